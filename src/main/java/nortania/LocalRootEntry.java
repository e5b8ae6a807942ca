package nortania;

/**
 * The top of an archive shown in a panel; the archive issue fills it.
 */
public abstract class LocalRootEntry extends ArchiveItem {
}
