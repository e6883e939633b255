/*
 * Anything whose work can be started again with repeat().
 */
package com.brarovel.gotoshop.data.core

interface IDataRepeatable {
    fun repeat()
}
