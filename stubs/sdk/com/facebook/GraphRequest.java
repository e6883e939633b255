// Local stand-in for the Facebook SDK (login and Graph) (for builds and tests without Google/Facebook/VK services).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the "me" request. {@link #executeAsync()} posts {@code {"id","name","email"}} of the account in
 * {@code gotoshop.stub.facebook.account} (see {@link FacebookSdk}) with a response without error, or, with no
 * account set, a null object and a response whose error carries a FacebookException.
 */
public final class GraphRequest {
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    /**
     * Parameters, "fields" included, are never read, unlike the real SDK: the reply always has id,
     * name and any email.
     */
    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            String[] account = FacebookSdk.account();
            if (account == null) {
                callback.onCompleted(null, new GraphResponse(new FacebookRequestError(
                        new FacebookException("No account: system property gotoshop.stub.facebook.account is unset"))));
                return;
            }
            JSONObject me = new JSONObject();
            try {
                me.put("id", account[0]).put("name", account[1]);
                if (!account[2].isEmpty()) me.put("email", account[2]);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            callback.onCompleted(me, new GraphResponse(null));
        });
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
