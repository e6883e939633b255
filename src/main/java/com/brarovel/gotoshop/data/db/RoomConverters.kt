/*
 * Room type converters that store IntList, StringList and ImageFull as JSON text through the app's
 * shared Gson instance, and ObservableBoolean as a plain Boolean column. Each pair of functions
 * must stay inverse, so that a stored value reads back equal.
 */
package com.brarovel.gotoshop.data.db

import androidx.databinding.ObservableBoolean
import androidx.room.TypeConverter
import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.api.model.products.ImageFull

/**
 * Конвертер данных для сохранения и извлечения из БД
 */
object RoomConverters {

    @JvmStatic
    @TypeConverter
    fun intListToString(model: IntList?): String? {
        // A null list maps to a null column rather than to the JSON text "null".
        return model?.let { App.get().gson().toJson(it) }
    }

    @JvmStatic
    @TypeConverter
    fun stringToIntList(data: String?): IntList? {
        // Gson returns null for a null input string, so a null column reads back as a null list.
        return App.get().gson().fromJson(data, IntList::class.java)
    }

    @JvmStatic
    @TypeConverter
    fun stringListToList(model: StringList): String {
        return App.get().gson().toJson(model)
    }

    @JvmStatic
    @TypeConverter
    fun stringToStringList(data: String): StringList {
        return App.get().gson().fromJson(data, StringList::class.java)
    }

    @JvmStatic
    @TypeConverter
    fun observableToBoolean(model: ObservableBoolean): Boolean {
        // Only the current value is stored; observers attached to the ObservableBoolean are not
        // kept, since reading builds a new instance.
        return model.get()
    }

    @JvmStatic
    @TypeConverter
    fun booleanToObservable(data: Boolean): ObservableBoolean {
        return ObservableBoolean(data)
    }

    @JvmStatic
    @TypeConverter
    fun imageFullToString(data: ImageFull?): String? {
        return data?.let { App.get().gson().toJson(it) }
    }

    @JvmStatic
    @TypeConverter
    fun stringToImageFull(data: String?): ImageFull? {
        // As with IntList, a null column gives a null ImageFull.
        return App.get().gson().fromJson(data, ImageFull::class.java)
    }

}
