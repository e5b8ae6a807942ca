package nortania;

/**
 * How content sits in its grid cells: at the start, or taking the whole cell.
 */
public enum Alignment {
  BEGIN, FILL
}
