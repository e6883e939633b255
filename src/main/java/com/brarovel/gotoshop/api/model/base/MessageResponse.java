/*
 * Success response carrying one text message, which is read only through its getter.
 */
package com.brarovel.gotoshop.api.model.base;

public class MessageResponse extends SuccessResponse {
    private String message;

    public String getMessage(){
        return message;
    }
}
