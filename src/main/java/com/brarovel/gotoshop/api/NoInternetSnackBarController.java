/*
 * Shows a message, given as an int, together with a retry action as a Kotlin function, and can
 * hide it again.
 */
package com.brarovel.gotoshop.api;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface NoInternetSnackBarController {
    void show(Function0<Unit> repeat, int message);

    void hide();
}
