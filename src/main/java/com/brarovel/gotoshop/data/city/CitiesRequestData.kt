/*
 * Parameters for a cities lookup; force or a non-empty search skips the local read.
 */
package com.brarovel.gotoshop.data.city

import com.brarovel.gotoshop.data.Step

class CitiesRequestData(
    val force: Boolean,
    val step: Step,
    val search: String?
)
