/*
 * Background work that gets progress and cancel access and returns what runs afterwards on the UI
 * thread.
 */
package nortania;

/**
 * Work done off the UI thread; the result, when not null, runs on the UI thread afterwards.
 */
public interface ProgressTask {
  TaskResult run( Progress progress, CancelMonitor monitor ) throws Exception;
}
