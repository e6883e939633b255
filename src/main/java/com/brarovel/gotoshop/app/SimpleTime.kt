/*
 * Holds an hour and minute pair printed as H:MM, for example 9 and 5 giving "9:05". Out-of-range
 * values throw only while the shared debug flag is set.
 */
package com.brarovel.gotoshop.app

import java.text.DecimalFormat

data class SimpleTime(
    val hours: Int = 0,
    val minutes: Int = 0
) {

    companion object {
        var debug = false

        private val formater = DecimalFormat("00")

    }

    init {
        if(!valid && debug)
            throw IllegalStateException("Simple time have invalid value hours: $hours or minutes: $minutes")
    }

    private val valid: Boolean
        get() = hours in 0..23 && minutes in 0..59

    override fun toString(): String =
        "$hours:${formater.format(minutes)}"

}

/**
 * Null input gives null. A string with no colon, or with a non-numeric part, throws.
 */
fun String?.toSimpleTime(): SimpleTime? =
    this?.split(":")?.let {
        SimpleTime(
            it[0].toInt(),
            it[1].toInt()
        )
    }
