/*
 * Error data typed to String, built from an error and a description, with null passed as the third
 * value.
 */
package com.brarovel.gotoshop.api.model.base;

public class StringErrorData extends ErrorData<String> {
    public StringErrorData(String error, String description) {
        super(error, description, null);
    }
}
