/*
 * Annotation kept at runtime so reflection can read its name and fieldName attributes.
 */
package com.dortavik.compass.vendorcontractapi.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface BillingComponent {
    String name() default "";
    String fieldName() default "";
}
