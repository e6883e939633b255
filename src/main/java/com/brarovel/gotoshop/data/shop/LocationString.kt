package com.brarovel.gotoshop.data.shop

import com.brarovel.gotoshop.api.handler.StrLocation

/** The location of a shops request: the same thing as the handlers' [StrLocation]. */
typealias LocationString = StrLocation

/**
 * These only read lat and lng. Nothing is parsed or checked.
 */
val LocationString.latitude: String? get() = lat
val LocationString.longitude: String? get() = lng
