/*
 * The default code 0 keeps isSuccess false unless the server sends 1.
 */
package com.brarovel.gotoshop.api.model.base

open class SuccessResponse(override val success: Int = 0): ISuccessResponse

val ISuccessResponse.isSuccess get() = this.success == ISuccessResponse.STATUS_OK
