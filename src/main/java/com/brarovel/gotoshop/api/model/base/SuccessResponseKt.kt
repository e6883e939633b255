@file:JvmName("SuccessResponseKt")

package com.brarovel.gotoshop.api.model.base

val ISuccessResponse.isSuccess get() = this.success == ISuccessResponse.STATUS_OK
