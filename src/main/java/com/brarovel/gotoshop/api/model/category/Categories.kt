/*
 * Success response that carries categories and their total. @SerializedName pins the JSON keys, so
 * renaming a property leaves parsing unchanged.
 */
package com.brarovel.gotoshop.api.model.category

import com.brarovel.gotoshop.api.model.base.SuccessResponse
import com.google.gson.annotations.SerializedName

class Categories(
    @SerializedName("categories")
    val categories: List<Category>,
    @SerializedName("totalCount")
    val totalCount: Int
) : SuccessResponse()
