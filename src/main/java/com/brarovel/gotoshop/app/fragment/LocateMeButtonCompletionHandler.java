/*
 * Callback with a single no-argument handle() method.
 */
package com.brarovel.gotoshop.app.fragment;

public interface LocateMeButtonCompletionHandler {
    void handle();
}
