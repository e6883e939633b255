package com.brarovel.gotoshop.api;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface NoInternetSnackBarController {
    void show(Function0<Unit> function, int code);

    void hide();
}
