/*
 * Success response whose lists key holds the notes lists the server returned.
 */
package com.brarovel.gotoshop.api.model.noteslists

import com.brarovel.gotoshop.api.model.base.SuccessResponse
import com.google.gson.annotations.SerializedName

class NotesListsWrapper(
    @SerializedName("lists")
    val lists: List<NotesList>
) : SuccessResponse()
