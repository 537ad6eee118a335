/*
 * Groups Lock entries on a method; LockingAspect intercepts methods carrying it and tries to take
 * each listed lock before the method runs.
 */
package com.dortavik.compass.vendorcontract.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Locks {

    Lock[] value() default {};
}
