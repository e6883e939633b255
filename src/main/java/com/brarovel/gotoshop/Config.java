/*
 * Holds one mutable global flag, isDifferentLangSupported, on by default.
 */
package com.brarovel.gotoshop;

public class Config {
    public static boolean isDifferentLangSupported = true;
}
