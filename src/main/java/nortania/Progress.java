package nortania;

/**
 * What background work tells of its progress.
 */
public interface Progress {
  void setMessage( String message );
}
