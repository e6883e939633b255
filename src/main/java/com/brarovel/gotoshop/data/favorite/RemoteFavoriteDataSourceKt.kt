@file:JvmName("RemoteFavoriteDataSourceKt")

package com.brarovel.gotoshop.data.favorite

internal const val FIELDS = "id,name,image336,imagefull,countPlus,countMinus,discounts_id,shops_ids,comments,daystitle,noted,date,discount_name" +
		",color,url,notalladdr,liked,priceafter,pricebefore,units"
