/*
 * Adds collection-wide conversion in both directions to the single-item Converter contract.
 */
package com.dortavik.compass.vendorcontract.converter;

public interface ListConverter<T, V> extends Converter<T, V> {

  Iterable<V> convertListTo(Iterable<T> source);

  Iterable<T> convertListFrom(Iterable<V> source);
}
