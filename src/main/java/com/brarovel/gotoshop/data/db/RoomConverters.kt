package com.brarovel.gotoshop.data.db

import androidx.databinding.ObservableBoolean
import androidx.room.TypeConverter
import com.brarovel.gotoshop.api.model.products.ImageFull
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Конвертер данных для сохранения и извлечения из БД
 */
object RoomConverters {

    // the same Gson as App.gson(), without needing the Application (the database also opens before/without it)
    private val gson: Gson = GsonBuilder().create()

    @JvmStatic
    @TypeConverter
    fun intListToString(model: IntList?): String? {
        return model?.let { gson.toJson(it) }
    }

    @JvmStatic
    @TypeConverter
    fun stringToIntList(data: String?): IntList? {
        return gson.fromJson(data, IntList::class.java)
    }

    @JvmStatic
    @TypeConverter
    fun stringListToList(model: StringList): String {
        return gson.toJson(model)
    }

    @JvmStatic
    @TypeConverter
    fun stringToStringList(data: String): StringList {
        return gson.fromJson(data, StringList::class.java)
    }

    @JvmStatic
    @TypeConverter
    fun observableToBoolean(model: ObservableBoolean): Boolean {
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
        return data?.let { gson.toJson(it) }
    }

    @JvmStatic
    @TypeConverter
    fun stringToImageFull(data: String?): ImageFull? {
        return gson.fromJson(data, ImageFull::class.java)
    }

}
