/*
 * Wraps a category together with two lists of shops, exposing its id, name and discounts for data
 * binding and basing equality and hashing on the wrapped category.
 */
package com.brarovel.gotoshop.api.model.category

import androidx.databinding.BaseObservable

import com.brarovel.gotoshop.api.model.shop.Shop

import java.io.Serializable

open class CategoryShops(val category: Category?) : BaseObservable(), Serializable, Comparator<Category> {
    open lateinit var shops: List<Shop>
    open lateinit var shopsAll: List<Shop>

    init {
        shops = ArrayList()
        shopsAll = ArrayList()
    }

    /**
     * Each getter throws if the category or the field it reads is null.
     */
    fun getId(): Int {
        return category!!.id!!
    }

    fun getName(): String {
        return category!!.name!!
    }

    fun getDiscounts(): Int {
        return category!!.discounts!!
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CategoryShops
        return category == other.category
    }

    /**
     * A null o1 yields 0, while a null o2 counts as order 0, so an o1 with order 3 compares as
     * greater than it.
     */
    override fun compare(o1: Category?, o2: Category?): Int {
        return if (o1 == null) 0 else o1.order.compareTo(o2?.order ?: 0)
    }

    override fun hashCode(): Int {
        return category?.hashCode() ?: 0
    }
}
