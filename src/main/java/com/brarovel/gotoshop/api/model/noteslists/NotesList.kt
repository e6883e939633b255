/*
 * A notes list as the API returns it, with every field nullable so that an absent key stays null.
 * DaoHelper declares the storage calls: insert a batch, delete all, read all.
 */
package com.brarovel.gotoshop.api.model.noteslists

import com.google.gson.annotations.SerializedName

class NotesList(
    @SerializedName("id")
    var id: Int?,
    @SerializedName("name")
    var name: String?,
    @SerializedName("users_id")
    var usersId: Int?,
    @SerializedName("status")
    var status: Int?,
    @SerializedName("main")
    var main: Int?,
    @SerializedName("url")
    var url: String?
) {
    interface DaoHelper {
        fun insert(list: List<NotesList>)
        fun deleteAll()
        fun getAll(): List<NotesList>
    }
}
