/*
 * A request handle that can be sent again or cancelled.
 */
package com.brarovel.gotoshop.data.core

interface IDataCancelable: IDataRepeatable {
    fun cancel()
}
