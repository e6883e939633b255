// Local stand-in for the Facebook SDK (login and Graph) (for builds and tests without Google/Facebook/VK services).
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
