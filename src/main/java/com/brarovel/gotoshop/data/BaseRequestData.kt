/*
 * End position of a Step, for example offset 20 plus limit 10 gives 30.
 */
package com.brarovel.gotoshop.data

fun Step.size(): Int = offset + limit
