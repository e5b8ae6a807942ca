// Stand-in for the maker's property library, which cannot be had: a property whose value is set
// under its key as a system property or in the values the program hands in (its settings).
package com.syntevo.q.core.prop;

import java.util.Properties;

public abstract class Property {
  private static Properties values = new Properties();

  public static void setValues(Properties settings) {
    values = settings;
  }

  protected static String lookup(String key) {
    String value = System.getProperty(key);
    return value != null ? value : values.getProperty(key);
  }
}
