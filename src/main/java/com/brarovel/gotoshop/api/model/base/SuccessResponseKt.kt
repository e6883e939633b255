@file:JvmName("SuccessResponseKt")

package com.brarovel.gotoshop.api.model.base

val ISuccessResponse.isSuccess get() = this.success == ISuccessResponse.STATUS_OK

@JvmName("checkSuccess") fun ISuccessResponse.isSuccess() = isSuccess

@JvmName("checkSuccessOf") fun isSuccess(response: ISuccessResponse) = response.isSuccess
