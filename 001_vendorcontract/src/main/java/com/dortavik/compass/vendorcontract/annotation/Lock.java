/*
 * One distributed lock on a method: a namespace, a key expression, and optional wait and lease
 * times in seconds.
 */
package com.dortavik.compass.vendorcontract.annotation;

import com.dortavik.compass.vendorcontract.enums.LockNamespace;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Lock {

    LockNamespace ns();

    /**
     * Long.MIN_VALUE here and in leaseTime means unset; LockingAspect then waits 60 seconds and
     * sets no lease.
     */
    long timeoutInSeconds() default Long.MIN_VALUE;

    long leaseTime() default Long.MIN_VALUE;

    String key();
}
