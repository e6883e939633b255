/*
 * Marker annotation that is kept only in source and is gone at run time.
 */
package com.brarovel.gotoshop.api.model.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LikedStatus{}
