/*
 * Plain enum of three answers; ArchiveItem's extraction stops only on ABORT.
 */
package nortania;

/**
 * The user's answer to a question asked during work: go on, skip this one, or stop.
 */
public enum Answer {
  OK, SKIP, ABORT
}
