// Local stand-in for the VK SDK (for builds and tests without Google/Facebook/VK services).
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKAccessToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only {@code users.get}. {@link #executeWithListener} posts {@code onComplete} with
 * {@code {"response":[{"id","first_name","last_name","photo_max","email"}]}} built from system property
 * {@code gotoshop.stub.vk.account} (format in com.vk.sdk.VKServiceActivity; photo_max is "" without a photo URL).
 * Without a logged-in token or the property, or for any other method, it posts {@code onError}.
 * {@code onProgress} and {@code attemptFailed} are never called.
 */
public class VKRequest {
    /**
     * Neither flag has any effect in this stub.
     */
    public boolean secure = true;
    public boolean useSystemLanguage = true;

    private final String method;

    /**
     * The parameters are ignored, so users.get always answers with the configured account, unlike
     * the SDK, which sends them.
     */
    public VKRequest(String method, VKParameters parameters) {
        this.method = method;
    }

    public void executeWithListener(VKRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String value = System.getProperty("gotoshop.stub.vk.account");
            String[] f = (value == null ? "" : value + ",,,").split(",", -1);
            if (!"users.get".equals(method) || VKAccessToken.currentToken() == null || f[0].trim().isEmpty()) {
                listener.onError(new VKError(VKError.VK_REQUEST_FAILED, "No VK account for " + method));
                return;
            }
            String name = f[1].trim();
            int space = name.indexOf(' ');
            try {
                JSONObject user = new JSONObject()
                        .put("id", idValue(f[0].trim()))
                        .put("first_name", space < 0 ? name : name.substring(0, space))
                        .put("last_name", space < 0 ? "" : name.substring(space + 1).trim())
                        .put("photo_max", f[3].trim());
                if (!f[2].trim().isEmpty()) user.put("email", f[2].trim());
                listener.onComplete(new VKResponse(new JSONObject().put("response", new JSONArray().put(user))));
            } catch (JSONException e) {
                listener.onError(new VKError(VKError.VK_REQUEST_FAILED, e.toString()));
            }
        });
    }

    private static Object idValue(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return id;
        }
    }

    /** Request events; every method is a no-op. */
    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) {}

        public void onError(VKError error) {}

        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {}

        public void onProgress(VKProgressType progressType, long bytesLoaded, long bytesTotal) {}
    }

    public enum VKProgressType {
        Download,
        Upload
    }
}
