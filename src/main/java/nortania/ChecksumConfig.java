/*
 * Gives the checksum page access to the settings it persists.
 */
package nortania;

/**
 * Where the checksum page keeps its algorithm choice and its column widths.
 */
public interface ChecksumConfig {
  Settings getSettings();
}
