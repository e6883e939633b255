@file:JvmName("SimpleTimeKt")

package com.brarovel.gotoshop.app

fun String?.toSimpleTime(): SimpleTime? =
    this?.split(":")?.let {
        SimpleTime(
            it[0].toInt(),
            it[1].toInt()
        )
    }
