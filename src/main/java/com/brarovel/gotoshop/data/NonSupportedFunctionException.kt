/*
 * IllegalStateException thrown by notSupported for functions a class does not support.
 */
package com.brarovel.gotoshop.data

class NonSupportedFunctionException(message: String) : IllegalStateException(message)
