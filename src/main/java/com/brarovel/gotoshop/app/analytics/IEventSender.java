/*
 * Sends one analytics event that is identified only by its name.
 */
package com.brarovel.gotoshop.app.analytics;

public interface IEventSender {
    void event(String name);
}
