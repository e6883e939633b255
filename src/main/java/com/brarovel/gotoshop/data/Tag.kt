package com.brarovel.gotoshop.data

import java.io.Serializable

/** A selected category of the category filter; equal by id. */
class Tag<T>(val id: Int, val name: String) : Serializable {

    /**
     * The name and the type argument T play no part in equality or in the hash.
     */
    override fun equals(other: Any?): Boolean = other is Tag<*> && other.id == id

    override fun hashCode(): Int = id
}
