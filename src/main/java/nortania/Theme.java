/*
 * One shared instance serves every caller, and getColor answers null for every key, so users keep
 * their own color.
 */
package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.Nullable;

/**
 * The colors a theme sets under keys such as "text.background". The one theme is the default,
 * which sets none, so widgets keep their system colors.
 */
public final class Theme {
  private static final Theme instance = new Theme();

  private Theme() {
  }

  public static Theme getInstance() {
    return instance;
  }

  @Nullable
  public Color getColor( String key ) {
    return null;
  }
}
