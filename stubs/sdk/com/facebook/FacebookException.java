// Local stand-in for the Facebook SDK (login and Graph) (for builds and tests without Google/Facebook/VK services).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException() {}

    public FacebookException(String message) {
        super(message);
    }
}
