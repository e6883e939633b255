/*
 * Models a city parsed by Gson, with name variants, location and a current flag that is not a
 * constructor field. Sorting follows id through compareTo, while equality is left to object
 * identity because equals is not overridden. The create helpers either copy an existing city or
 * build a sparse one with unspecified fields set to null.
 */
package com.brarovel.gotoshop.api.model.cities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

import kotlin.jvm.JvmStatic

class City(

    @SerializedName("id")
    var id: Int,
    @Expose @SerializedName("name")
    var name: String?,
    @Expose @SerializedName("name2")
    var name2: String?,
    @Expose @SerializedName("name3")
    var name3: String?,
    @Expose @SerializedName("state")
    var state: String?,
    @Expose @SerializedName("region")
    var region: String?,
    @Expose @SerializedName("lat")
    var latitude: Double?,
    @Expose @SerializedName("lng")
    var longitude: Double?,
    @Expose @SerializedName("diff")
    var diff: String?

) : Serializable, Comparable<City> {

    /**
     * Declared outside the constructor, so no create helper copies it and each newly built
     * instance starts as false.
     */
    var current: Boolean = false

    override fun compareTo(other: City): Int {
        return this.id.compareTo(other.id)
    }

    interface DaoHelper {
        fun insert(cities: List<City>)
        fun getAll(): List<City>
        fun deleteAll()
    }

    companion object {
        private const val serialVersionUID: Long = 0

        /**
         * Copies every constructor field, but current is not carried over and resets to false.
         */
        @JvmStatic
        fun create(city: City): City = City(
            city.id, city.name, city.name2, city.name3, city.state,
            city.region, city.latitude, city.longitude, city.diff
        )

        @JvmStatic
        fun create(id: Int, name: String?, lat: Double?, lng: Double?): City {
            return City(
                id = id,
                name = name,
                name2 = null,
                name3 = null,
                state = null,
                region = null,
                latitude = lat,
                longitude = lng,
                diff = null
            )
        }

        /**
         * Builds a city known only by its id, with every other field null.
         */
        @JvmStatic
        fun create(id: Int): City {
            return City(
                id = id,
                name = null,
                name2 = null,
                name3 = null,
                state = null,
                region = null,
                latitude = null,
                longitude = null,
                diff = null
            )
        }
    }
}

// Case-insensitive sort by name; cities without a name come first
fun List<City>.sortByName(): List<City> = sortedBy { it.name?.toLowerCase() }
