/*
 * Two-way mapping where convertTo turns a T into a V and convertFrom reverses it.
 */
package com.dortavik.compass.vendorcontract.converter;

public interface Converter<T, V> {

  V convertTo(T source);

  T convertFrom(V source);
}
