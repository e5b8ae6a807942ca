/*
 * Polled by long-running work to learn whether the user asked it to stop.
 */
package nortania;

public interface CancelMonitor {
  boolean isCanceled();
}
