/*
 * Holds one shop record in which every field, ids and sort included, is a non-null String, so any
 * numeric use needs parsing first.
 */
package com.brarovel.gotoshop.api.model.catalog

data class Shop(
    val categories_id: String,
    val created: String,
    val datainfo: String,
    val datalink: String,
    val id: String,
    val image: String,
    val name: String,
    val notified: String,
    val otherinfo: String,
    val phone: String,
    val slug: String,
    val sort: String,
    val status: String,
    val users_id: String,
    val website: String
)
