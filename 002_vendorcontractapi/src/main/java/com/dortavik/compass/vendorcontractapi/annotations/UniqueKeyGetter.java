/*
 * Attribute-less marker annotation retained at runtime for reflective lookup.
 */
package com.dortavik.compass.vendorcontractapi.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface UniqueKeyGetter {
}
