/*
 * Reads validation messages for the user form fields out of a Gson-parsed error map held by
 * OldPasswordDescriptor, casting each value to String.
 */
package com.brarovel.gotoshop.api.model.base.error;

import com.google.gson.internal.LinkedTreeMap;

public class UserErrorDescriptor extends OldPasswordDescriptor {

    public UserErrorDescriptor(LinkedTreeMap o) {
        super(o);
    }

    public String getName() {
        return (String) map.get("name");
    }

    public String getUserName() {
        return (String) map.get("username");
    }

    public String getPassword() {
        return (String) map.get("password");
    }
}
