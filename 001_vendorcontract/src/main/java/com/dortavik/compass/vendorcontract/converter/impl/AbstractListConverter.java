package com.dortavik.compass.vendorcontract.converter.impl;

import com.dortavik.compass.vendorcontract.converter.ListConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Bulk forms of convertTo and convertFrom, element by element and in order. A null source gives
 * an empty list.
 */
public abstract class AbstractListConverter<T, V> implements ListConverter<T, V> {

  @Override
  public List<V> convertListTo(Iterable<T> source) {
    List<V> result = new ArrayList<>();
    if (source != null) {
      source.forEach(item -> result.add(convertTo(item)));
    }
    return result;
  }

  @Override
  public List<T> convertListFrom(Iterable<V> source) {
    List<T> result = new ArrayList<>();
    if (source != null) {
      source.forEach(item -> result.add(convertFrom(item)));
    }
    return result;
  }
}
