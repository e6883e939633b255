// Local stand-in for the VK SDK (for builds and tests without Google/Facebook/VK services).
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public interface VKCallback<RESULT> {
    void onResult(RESULT res);

    void onError(VKError error);
}
