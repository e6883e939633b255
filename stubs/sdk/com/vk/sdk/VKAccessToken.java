// Local stand-in for the VK SDK (for builds and tests without Google/Facebook/VK services).
package com.vk.sdk;

/** The token of the last successful {@link VKSdk#login}. */
public class VKAccessToken {
    /**
     * Held in memory only; the SDK persists it.
     */
    private static VKAccessToken current;

    public String userId;
    public String accessToken;
    /** Null when the configured account has no e-mail. */
    public String email;
    public boolean httpsRequired;

    VKAccessToken(String userId, String accessToken, String email) {
        this.userId = userId;
        this.accessToken = accessToken;
        this.email = email;
    }

    /** Null before the first successful login. */
    public static VKAccessToken currentToken() {
        return current;
    }

    static void setCurrent(VKAccessToken token) {
        current = token;
    }
}
