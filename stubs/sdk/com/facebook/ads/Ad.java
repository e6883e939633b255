// Local stand-in for Facebook Audience Network (for builds and tests without Google/Facebook/VK services).
package com.facebook.ads;

public interface Ad {}
