/*
 * Gives a URL string through one method, so callers can read it without knowing its source.
 */
package com.brarovel.gotoshop.api;

public interface IUrlProvider {
    String getUrl();
}
