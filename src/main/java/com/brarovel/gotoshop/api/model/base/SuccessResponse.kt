package com.brarovel.gotoshop.api.model.base

open class SuccessResponse(override val success: Int = 0): ISuccessResponse
