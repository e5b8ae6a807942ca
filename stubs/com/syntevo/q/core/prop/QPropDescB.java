// Stand-in for the maker's property library, which cannot be had: the annotation that describes a
// boolean property on the `extends` clause of its class.
package com.syntevo.q.core.prop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE_USE)
public @interface QPropDescB {
  String key();

  boolean def();

  boolean needsRestart() default false;

  String desc() default "";
}
