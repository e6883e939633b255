package com.brarovel.gotoshop.data.shop

import com.brarovel.gotoshop.api.model.shop.ShopsWrapper
import com.brarovel.gotoshop.data.Step

/**
 * step.offset decides whether the local store replaces or appends.
 */
class ShopsSaveData(
  val step: Step,
  val search: String?,
  val shopsWrapper: ShopsWrapper
)
