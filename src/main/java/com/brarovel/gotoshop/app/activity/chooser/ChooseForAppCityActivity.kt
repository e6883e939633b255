/*
 * Shows the cities from the cities repository and lets the user pick one. The model's search field
 * drives loading: each change calls load from offset 0, and load then asks for the next page from
 * the end of the list until the total count is reached, so the whole list fills without scrolling.
 * A request counter and the stored cancelable let only the newest chain of requests write into the
 * model. A tap on a city stores it in GlobalIntent, then either restarts the app from the splash
 * screen or just closes the screen.
 */
package com.brarovel.gotoshop.app.activity.chooser

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.api.ErrorHandler
import com.brarovel.gotoshop.api.NoInternetSnackbarManager
import com.brarovel.gotoshop.api.model.cities.CitiesWrapper
import com.brarovel.gotoshop.api.model.cities.City
import com.brarovel.gotoshop.app.activity.SplashActivity
import com.brarovel.gotoshop.app.activity.base.BaseActivity
import com.brarovel.gotoshop.data.Step
import com.brarovel.gotoshop.data.city.CitiesRequestData
import com.brarovel.gotoshop.data.core.ErrorCode
import com.brarovel.gotoshop.data.core.IBaseError
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable
import com.brarovel.gotoshop.data.core.NoCancelable
import com.brarovel.gotoshop.databinding.ActivityChooseCityBinding
import com.brarovel.gotoshop.globals.GlobalIntent

/**
 * The city picker: the cities that have shops, searchable by name. A chosen city becomes the app's city; on the
 * first launch, or when the city changed, the app starts again from the splash screen to load that city's data.
 */
class ChooseForAppCityActivity : BaseActivity(), CityChooserController {

    companion object {
        private const val EXTRA_FIRST_LAUNCH = "extra.first.launch"
        private const val PAGE_SIZE = 100

        @JvmStatic
        fun start(activity: Activity, firstLaunch: Boolean) {
            activity.startActivity(
                Intent(activity, ChooseForAppCityActivity::class.java)
                    .putExtra(EXTRA_FIRST_LAUNCH, firstLaunch)
            )
        }
    }

    private val model = CityChooserModel("", true)
    private val snackbarManager by lazy(LazyThreadSafetyMode.NONE) { NoInternetSnackbarManager(this) }
    private var cancelable: IDataCancelable? = null
    // a newer request (search changed) makes the answers of the older ones void
    private var request = 0

    private val searchChanged = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            load(0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: ActivityChooseCityBinding = DataBindingUtil.setContentView(this, R.layout.activity_choose_city)
        binding.controller = this
        binding.model = model

        if (intent.getBooleanExtra(EXTRA_FIRST_LAUNCH, false)) {
            setTitle(R.string.notif_create_choose_city)
        } else {
            initActionBar(R.string.notif_create_choose_city)
        }

        // The callback is attached before the first load, so every later edit of the search
        // restarts paging at offset 0.
        model.search.addOnPropertyChangedCallback(searchChanged)
        load(0)
    }

    override fun onDestroy() {
        // Detaching the callback and cancelling the running request keeps answers from being
        // written into the model after the screen is gone.
        model.search.removeOnPropertyChangedCallback(searchChanged)
        cancelable?.cancel()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** Loads the page of cities from [offset], then the next ones until the total count is reached. */
    private fun load(offset: Int) {
        // Each call takes a new number, including the follow-up page loads, and a callback whose
        // number is no longer the latest returns at once. So a slower answer to an earlier search
        // cannot overwrite a newer one.
        val current = ++request
        cancelable?.cancel()
        model.progress.set(true)

        val cities = model.cities as MutableList<City>
        // The first page passes -1 as the known total; later pages pass the count the server gave
        // before.
        val step = Step(PAGE_SIZE, offset, if (offset == 0) -1 else model.totalCount.get())
        val data = CitiesRequestData(offset > 0, step, model.search.get())
        val requested = App.get().citiesRepository.get(data, object : IDataCallback<CitiesWrapper, String> {
            override fun onSuccess(result: CitiesWrapper) {
                if (current != request) return
                snackbarManager.onSuccess()
                val page = result.cities.orEmpty()
                val cityId = GlobalIntent.getCity()?.id
                // Marks the city the app already uses, by id, so the list can show it. With no
                // city set, nothing is marked.
                page.forEach { it.current = it.id == cityId }
                // A first page replaces the list; later pages append to it.
                if (offset == 0) cities.clear()
                cities.addAll(page)
                // When the answer has no count, the cities held so far count as the total, which
                // ends the paging.
                model.totalCount.set(result.totalCount ?: cities.size)
                // For example, with 250 cities and pages of 100, the chain loads offsets 0, 100
                // and 200 and stops at 250. An empty page also stops it, so progress is turned off
                // even if the count says more remain.
                if (page.isNotEmpty() && cities.size < model.totalCount.get()) {
                    load(cities.size)
                } else {
                    model.progress.set(false)
                }
            }

            override fun onError(error: IBaseError<out String>) {
                if (current != request) return
                model.progress.set(false)
                // -1 means no internet connection
                if (error.code == ErrorCode.REQUEST_FAILED) {
                    snackbarManager.onFailure(error.t)
                }
                ErrorHandler.handleErrorData(error.data)
            }
        })
        cancelable = requested
        if (requested !is NoCancelable) {
            snackbarManager.setCancelable(requested)
        }
    }

    override fun onClick(city: City) {
        val previous = GlobalIntent.getCity()
        GlobalIntent.setCity(city, this)
        // The previous city is read before setCity so the two ids can be compared. On a first
        // launch, or for a different city, the task is cleared and the splash screen loads the new
        // city's data; otherwise the screen just closes.
        if (intent.getBooleanExtra(EXTRA_FIRST_LAUNCH, false) || previous?.id != city.id) {
            startActivity(
                Intent(this, SplashActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }
        finish()
    }
}
