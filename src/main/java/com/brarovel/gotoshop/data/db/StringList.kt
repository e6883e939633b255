/*
 * Concrete list of String, letting RoomConverters hand Gson a plain class.
 */
package com.brarovel.gotoshop.data.db

class StringList : ArrayList<String>()
