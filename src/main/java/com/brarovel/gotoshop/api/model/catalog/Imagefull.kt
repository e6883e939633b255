package com.brarovel.gotoshop.api.model.catalog

data class Imagefull(
    val h: Int,
    val src: String,
    val w: Int
)
