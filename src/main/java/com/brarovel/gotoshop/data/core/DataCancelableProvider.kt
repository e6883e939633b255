/*
 * Stands in for a cancelable that is assigned later, so callers can cancel a request before it
 * exists. A cancel() made while cancelable is null is remembered and applied to the next value
 * assigned.
 */
package com.brarovel.gotoshop.data.core

class DataCancelableProvider : IDataCancelable {

    var cancelable: IDataCancelable? = null
        @Synchronized
        set(value) {
            field = value
            // The pending cancel is used only once. It cancels this value and is then cleared, so
            // later assignments are not cancelled.
            if (canceled) {
                value?.cancel()
                canceled = false
            }
        }

    // Remembers a cancel requested before any cancelable was set
    private var canceled = false

    override fun repeat() {
        cancelable?.repeat()
    }

    @Synchronized
    override fun cancel() {
        val cancelable = cancelable
        if (cancelable == null) {
            canceled = true
        } else {
            cancelable.cancel()
        }
    }
}
