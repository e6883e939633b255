package com.brarovel.gotoshop.api.model.base.error;

import com.google.gson.internal.LinkedTreeMap;

/*
        This class will be used, because Gson returns the following object
            string -> object
         */
public class OldPasswordDescriptor {

    LinkedTreeMap map;

    /**
     * Keeps the map as given, not a copy.
     */
    public OldPasswordDescriptor(LinkedTreeMap o) {
        map = o;
    }

    /**
     * Null when the key is absent; a non-string value throws ClassCastException.
     */
    public String getOldPassword() {
        return (String) map.get("oldpassword");
    }
}
