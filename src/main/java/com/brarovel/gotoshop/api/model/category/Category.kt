/*
 * Models a product category read from JSON by Gson, where equality and hashing go by id while
 * sorting goes by order. The create helpers fill only the leading fields, leaving the rest null
 * and order at 0.
 */
package com.brarovel.gotoshop.api.model.category

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import kotlin.jvm.JvmStatic

class Category(

    @SerializedName("id")
    var id: Int?,
    @SerializedName("name")
    var name: String?,
    @SerializedName("discounts")
    var discounts: Int?,
    @SerializedName("order")
    var order: Int = 0

) : Serializable, Comparable<Category> {

    /**
     * Equality looks only at id, so two categories whose ids are both null are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Category
        return id == other.id
    }

    override fun hashCode(): Int {
        return id ?: 0
    }

    /**
     * Sorting uses order alone, so categories with the same order compare as 0 even when their ids
     * differ.
     */
    override fun compareTo(other: Category): Int {
        return this.order.compareTo(other.order)
    }

    override fun toString(): String {
        return "Category{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", discounts=" + discounts +
                '}'
    }

    interface DaoHelper {
        fun insert(categories: List<Category>)
        fun getAll(): List<Category>
        fun deleteAll()
    }

    companion object {

        private const val serialVersionUID: Long = 1000010

        @JvmStatic
        fun create(): Category = Category(null, null, null)
        @JvmStatic
        fun create(id: Int?): Category = Category(id, null, null)
        @JvmStatic
        fun create(id: Int?, name: String?): Category = Category(id, name, null)
    }
}
