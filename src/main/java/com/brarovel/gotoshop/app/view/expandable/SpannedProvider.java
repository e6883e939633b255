/*
 * Contract for an object that supplies a string through getBoldText.
 */
package com.brarovel.gotoshop.app.view.expandable;

public interface SpannedProvider {
    String getBoldText();
}
