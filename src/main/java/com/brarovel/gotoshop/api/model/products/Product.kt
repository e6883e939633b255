package com.brarovel.gotoshop.api.model.products

/** In the favourites: the condition of [Product.DaoHelper.getAllFavorite]. */
fun Product.isFavorite(): Boolean = notedClean == 1
