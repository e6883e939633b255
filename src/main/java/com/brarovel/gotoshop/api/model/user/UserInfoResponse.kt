package com.brarovel.gotoshop.api.model.user

import com.google.gson.annotations.SerializedName

/**
 * Wrapper whose usercityinfo key carries a nullable UserInfo.
 */
class UserInfoResponse(
    @SerializedName("usercityinfo")
    val usercityinfo: UserInfo?
)
