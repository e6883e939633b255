/*
 * Empty marker interface that the view helper classes implement; it declares no members.
 */
package com.brarovel.gotoshop.app.mvp.view;

@SuppressWarnings( {"unused", "WeakerAccess"})
public interface BaseView {
}
