// Local stand-in for Firebase Cloud Messaging (for builds and tests without Google/Facebook/VK services).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A plain Service; no pushes arrive offline. A test hands a message to the app's subclass with
 * {@code service.onMessageReceived(new RemoteMessage.Builder("app").addData("type", "1").build())}.
 */
public abstract class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {}

    public void onNewToken(String token) {}

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
