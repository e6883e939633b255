/*
 * Concrete list of Int, letting RoomConverters hand Gson a plain class.
 */
package com.brarovel.gotoshop.data.db

class IntList : ArrayList<Int>()
