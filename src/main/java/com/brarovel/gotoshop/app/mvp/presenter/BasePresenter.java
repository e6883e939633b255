/*
 * Marker interface with no members, giving presenter interfaces a common type.
 */
package com.brarovel.gotoshop.app.mvp.presenter;

public interface BasePresenter {
}
