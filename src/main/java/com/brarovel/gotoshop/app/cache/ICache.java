/*
 * Minimal contract for a cache that stores, returns and empties one value of type T.
 */
package com.brarovel.gotoshop.app.cache;

public interface ICache<T> {

    void save(T object);

    T load();

    void clear();

}
