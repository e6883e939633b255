/*
 * Options for reading settings; force skips the local source.
 */
package com.brarovel.gotoshop.data.settings

class SettingsRequestData(val force: Boolean)
