/*
 * Marker interface with no members, giving model classes a common type.
 */
package com.brarovel.gotoshop.app.mvp.model;

public interface BaseModel {
}
