package com.brarovel.gotoshop.data.favorite

import com.brarovel.gotoshop.api.model.products.ProductsWrapper
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable

/**
 * Сервис работы с избранными продуктами
 */
interface FavoriteDataSource {

    /**
     * Добавления продукта в избранное
     */
    fun add(data: FavoriteProductChangeRequestData, callback: IDataCallback<Unit, String>): IDataCancelable

    /**
     * Удаление продукта из избранного
     */
    fun delete(data: FavoriteProductChangeRequestData, callback: IDataCallback<Unit, String>): IDataCancelable

    /**
     * Удаление все продуктов из избранного
     */
    fun removeAll(data: FavoriteProductChangeRequestData, callback: IDataCallback<Unit, String>): IDataCancelable

    /**
     * Получение всех избранных продуктов
     */
    fun getAll(data: FavoriteProductRequestData, callback: IDataCallback<ProductsWrapper, String>): IDataCancelable

    /**
     * Кеширование избранных продуктов
     */
    fun setAll(data: ProductsWrapper, callback: IDataCallback<Unit, String>): IDataCancelable

}
