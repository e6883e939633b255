// Local stand-in for the VK SDK (for builds and tests without Google/Facebook/VK services).
package com.vk.sdk.api;

import com.vk.sdk.api.methods.VKApiUsers;

public final class VKApi {
    private VKApi() {}

    public static VKApiUsers users() {
        return new VKApiUsers();
    }
}
