/*
 * Serializable paging window: limit items from offset, out of totalCount.
 */
package com.brarovel.gotoshop.data

import java.io.Serializable

data class Step(val limit: Int, val offset: Int, val totalCount: Int) : Serializable
