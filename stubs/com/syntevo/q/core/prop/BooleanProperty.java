// Stand-in for the maker's property library, which cannot be had: a boolean property whose key and
// default come from the @QPropDescB annotation on its subclass's `extends` clause.
package com.syntevo.q.core.prop;

public abstract class BooleanProperty extends Property {
  public boolean getValue() {
    QPropDescB desc = getClass().getAnnotatedSuperclass().getAnnotation(QPropDescB.class);
    String value = lookup(desc.key());
    return value == null ? desc.def() : Boolean.parseBoolean(value);
  }
}
