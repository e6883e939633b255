/*
 * A handle that does nothing, for work that cannot be cancelled or repeated.
 */
package com.brarovel.gotoshop.data.core

object NoCancelable: IDataCancelable {
    override fun repeat() {}
    override fun cancel() {}
}
