package com.brarovel.gotoshop.data

import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicInteger

/**
 * API Helper class for [LiveData] instances, that implements [ObservableField],
 * that helps to use [LiveData] with [BindingAdapters],
 * that based on [ObservableField] instances, with using of [androidx.databinding.Observable].
 * So, when [ObservableField] have some listeners properties [ObservableField.addOnPropertyChangedCallback],
 * it listen changes of [LiveData], and change linked [ObservableField] values.
 * [LiveDataField] listens to changes of [LiveData] with method [Observer.onChanged].
 * [LiveDataField] can be as valid replacement of [ObservableField] in [BindingAdapters].
 */
class LiveDataField<T>(val source: LiveData<T>) : ObservableField<T>(), Observer<T> {

    /**
     * Counts registered property callbacks; source is observed only while this is above zero.
     */
    private var observersCount = AtomicInteger()

    /**
     * On [ObservableField] set some [Observable.OnPropertyChangedCallback], lets add this as [Observer] to [source].
     * Because of different lifecycle states of [LiveData] and [ViewDataBinding],
     * lets add [source] to [Observer]s in [Observable.OnPropertyChangedCallback] not weakly.
     */
    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        super.addOnPropertyChangedCallback(callback)
        // Only the first callback subscribes, so the source never holds this observer twice.
        if (observersCount.incrementAndGet() == 1)
            // observeForever is tied to no lifecycle, so the subscription stays active until the
            // last callback is removed.
            source.observeForever(this)
    }

    /**
     * Called when [source] changed with new value.
     * So, set new value to this [ObservableField].
     */
    override fun onChanged(value: T) {
        set(value)
    }

    /**
     * When the last callback is removed, stops observing [source].
     */
    override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        super.removeOnPropertyChangedCallback(callback)
        // Only removing the last callback unsubscribes, matching the single subscription.
        if (observersCount.decrementAndGet() == 0)
            source.removeObserver(this)
    }
}
