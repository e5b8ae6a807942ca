/*
 * Defines the identifiers of the window's commands as shared ActionKey instances, each created
 * with its own field name as its id. A command can be bound to a BaseTask; invalidate() and
 * update() then forward to that task, either disabling it or letting it recompute its state from
 * the current context. The predefined constants are static and therefore shared by every window,
 * so binding a task to one of them replaces any earlier binding.
 */
package nortania;

/**
 * The commands of the file manager window.
 */
public final class FileManagerCommand extends ActionKey {
  /**
   * Each id is spelled exactly like its field name, and the constants are kept in alphabetical
   * order.
   */
  public static final FileManagerCommand ABOUT = new FileManagerCommand( "ABOUT" );
  public static final FileManagerCommand CALCULATE_CHECKSUM = new FileManagerCommand( "CALCULATE_CHECKSUM" );
  public static final FileManagerCommand CHANGE_DIRECTORY = new FileManagerCommand( "CHANGE_DIRECTORY" );
  public static final FileManagerCommand CHANGE_LEFT_PATH = new FileManagerCommand( "CHANGE_LEFT_PATH" );
  public static final FileManagerCommand CHANGE_RIGHT_PATH = new FileManagerCommand( "CHANGE_RIGHT_PATH" );
  public static final FileManagerCommand CHECK_AT_VIRUSTOTAL = new FileManagerCommand( "CHECK_AT_VIRUSTOTAL" );
  public static final FileManagerCommand CHECK_FOR_LATEST_BUILD = new FileManagerCommand( "CHECK_FOR_LATEST_BUILD" );
  public static final FileManagerCommand CHECK_FOR_UPDATES = new FileManagerCommand( "CHECK_FOR_UPDATES" );
  public static final FileManagerCommand CLOSE = new FileManagerCommand( "CLOSE" );
  public static final FileManagerCommand COMPARE_DIRECTORIES = new FileManagerCommand( "COMPARE_DIRECTORIES" );
  public static final FileManagerCommand COMPARE_FILES = new FileManagerCommand( "COMPARE_FILES" );
  public static final FileManagerCommand CONNECT_SFTP = new FileManagerCommand( "CONNECT_SFTP" );
  public static final FileManagerCommand CONTACT_SUPPORT = new FileManagerCommand( "CONTACT_SUPPORT" );
  public static final FileManagerCommand COPY = new FileManagerCommand( "COPY" );
  public static final FileManagerCommand COPY_DIRECTORY = new FileManagerCommand( "COPY_DIRECTORY" );
  public static final FileManagerCommand COPY_NAME = new FileManagerCommand( "COPY_NAME" );
  public static final FileManagerCommand COPY_PATH = new FileManagerCommand( "COPY_PATH" );
  public static final FileManagerCommand COPY_TO = new FileManagerCommand( "COPY_TO" );
  public static final FileManagerCommand CREATE_FILE = new FileManagerCommand( "CREATE_FILE" );
  public static final FileManagerCommand CREATE_LINK = new FileManagerCommand( "CREATE_LINK" );
  public static final FileManagerCommand CUSTOMIZE = new FileManagerCommand( "CUSTOMIZE" );
  public static final FileManagerCommand CUT = new FileManagerCommand( "CUT" );
  public static final FileManagerCommand DELETE = new FileManagerCommand( "DELETE" );
  public static final FileManagerCommand DESELECT = new FileManagerCommand( "DESELECT" );
  public static final FileManagerCommand DETERMINE_DIRECTORY_SIZE = new FileManagerCommand( "DETERMINE_DIRECTORY_SIZE" );
  public static final FileManagerCommand EDIT = new FileManagerCommand( "EDIT" );
  public static final FileManagerCommand EDIT_FAVORITE = new FileManagerCommand( "EDIT_FAVORITE" );
  public static final FileManagerCommand EDIT_LINK = new FileManagerCommand( "EDIT_LINK" );
  public static final FileManagerCommand EXIT = new FileManagerCommand( "EXIT" );
  public static final FileManagerCommand FORGET_COPIED_FILES = new FileManagerCommand( "FORGET_COPIED_FILES" );
  public static final FileManagerCommand GOTO_CHILD_DIRECTORY = new FileManagerCommand( "GOTO_CHILD_DIRECTORY" );
  public static final FileManagerCommand GOTO_NEXT_DIRECTORY = new FileManagerCommand( "GOTO_NEXT_DIRECTORY" );
  public static final FileManagerCommand GOTO_OPPOSITE_DIRECTORY = new FileManagerCommand( "GOTO_OPPOSITE_DIRECTORY" );
  public static final FileManagerCommand GOTO_PARENT_DIRECTORY = new FileManagerCommand( "GOTO_PARENT_DIRECTORY" );
  public static final FileManagerCommand GOTO_PREVIOUS_DIRECTORY = new FileManagerCommand( "GOTO_PREVIOUS_DIRECTORY" );
  public static final FileManagerCommand INVERT_SELECTION = new FileManagerCommand( "INVERT_SELECTION" );
  public static final FileManagerCommand KEYBOARD_SHORTCUTS = new FileManagerCommand( "KEYBOARD_SHORTCUTS" );
  public static final FileManagerCommand MERGE_FILES = new FileManagerCommand( "MERGE_FILES" );
  public static final FileManagerCommand MOVE_TO = new FileManagerCommand( "MOVE_TO" );
  public static final FileManagerCommand MOVE_TO_TRASH = new FileManagerCommand( "MOVE_TO_TRASH" );
  public static final FileManagerCommand NEW_DIRECTORY = new FileManagerCommand( "NEW_DIRECTORY" );
  public static final FileManagerCommand OPEN = new FileManagerCommand( "OPEN" );
  public static final FileManagerCommand PACK = new FileManagerCommand( "PACK" );
  public static final FileManagerCommand PASTE = new FileManagerCommand( "PASTE" );
  public static final FileManagerCommand PERMISSIONS = new FileManagerCommand( "PERMISSIONS" );
  public static final FileManagerCommand PREFERENCES = new FileManagerCommand( "PREFERENCES" );
  public static final FileManagerCommand RECENT_DIRECTORY = new FileManagerCommand( "RECENT_DIRECTORY" );
  public static final FileManagerCommand REFRESH = new FileManagerCommand( "REFRESH" );
  public static final FileManagerCommand REGISTER = new FileManagerCommand( "REGISTER" );
  public static final FileManagerCommand REMEMBER_SORTING = new FileManagerCommand( "REMEMBER_SORTING" );
  public static final FileManagerCommand REMEMBER_SORTING_FOR_PATH = new FileManagerCommand( "REMEMBER_SORTING_FOR_PATH" );
  public static final FileManagerCommand RENAME = new FileManagerCommand( "RENAME" );
  public static final FileManagerCommand REREAD_FILE_ASSOCIATIONS = new FileManagerCommand( "REREAD_FILE_ASSOCIATIONS" );
  public static final FileManagerCommand RUN_COMMAND = new FileManagerCommand( "RUN_COMMAND" );
  public static final FileManagerCommand SELECT = new FileManagerCommand( "SELECT" );
  public static final FileManagerCommand SELECT_UNEQUAL_FILES = new FileManagerCommand( "SELECT_UNEQUAL_FILES" );
  public static final FileManagerCommand SET_TIME = new FileManagerCommand( "SET_TIME" );
  public static final FileManagerCommand SHOW_HIDDEN_ENTRIES = new FileManagerCommand( "SHOW_HIDDEN_ENTRIES" );
  public static final FileManagerCommand SORT_BY_ATTRIBUTES = new FileManagerCommand( "SORT_BY_ATTRIBUTES" );
  public static final FileManagerCommand SORT_BY_EXTENSION = new FileManagerCommand( "SORT_BY_EXTENSION" );
  public static final FileManagerCommand SORT_BY_NAME = new FileManagerCommand( "SORT_BY_NAME" );
  public static final FileManagerCommand SORT_BY_SIZE = new FileManagerCommand( "SORT_BY_SIZE" );
  public static final FileManagerCommand SORT_BY_TIME = new FileManagerCommand( "SORT_BY_TIME" );
  public static final FileManagerCommand TOGGLE_SELECTION = new FileManagerCommand( "TOGGLE_SELECTION" );
  public static final FileManagerCommand UNPACK = new FileManagerCommand( "UNPACK" );
  public static final FileManagerCommand VIEW = new FileManagerCommand( "VIEW" );
  public static final FileManagerCommand WELCOME = new FileManagerCommand( "WELCOME" );
  public static final FileManagerCommand WIPE_FREE_SPACE = new FileManagerCommand( "WIPE_FREE_SPACE" );

  /**
   * Null until bind() is called; without a task, invalidate() and update() do nothing.
   */
  private BaseTask task;

  /**
   * Public so that commands can also be created at run time with other ids besides the constants.
   */
  public FileManagerCommand( String id ) {
    super( id );
  }

  /**
   * Binds a command made at run time, such as a tool's, to its task.
   */
  public void bind( BaseTask task ) {
    this.task = task;
  }

  public BaseTask getTask() {
    return task;
  }

  /**
   * Disables the bound task until the next update().
   */
  public void invalidate() {
    // Only disables; enabling again is left to the task's contextChanged, which update() triggers.
    if( task != null ) {
      task.setEnabled( false );
    }
  }

  public void update() {
    // The task decides its enabled state from the changed context.
    if( task != null ) {
      task.contextChanged();
    }
  }
}
