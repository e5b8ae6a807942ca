/*
 * Builds and runs one file-manager window: show creates the shell, two FilePanels sharing one
 * Selection, registers commands with their shortcuts, binds each command key to a task and builds
 * the menu bar from the MenuBuilder definition. Every bound task also listens to the Selection,
 * and each menu item follows its task's enabled and checked state. A display-wide key filter
 * handles shortcuts that menu accelerators can't hold and favorites' Shift shortcuts. The window
 * adds itself to the application's window list and removes its listeners when the shell is
 * disposed; everything except the constructor assumes show has run.
 */
package nortania;

import java.nio.charset.Charset;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.Nullable;

/**
 * One file-manager window: its shell with the menu bar, two panels side by side, the Selection
 * and the commands bound to it.
 */
public final class Context implements PageContext {
  private static final Log log = LogFactory.getLogger( "window" );

  private final AppServices services;
  private final CommandRegistry commandRegistry = new CommandRegistry();
  /**
   * Maps an accelerator code (modifier bits combined with the key) to its command, for shortcuts
   * no menu item carries.
   */
  private final Map<Integer, ActionKey> extraShortcuts = new HashMap<>();
  private Shell shell;
  private FilePanel left;
  private FilePanel right;
  private Selection selection;
  private ActionStates tasks;
  private MenuBuilder menuBuilder;
  private Menu toolsMenu;
  /**
   * The tool entries now in the menu, so fillTools can take them out before adding the current
   * ones.
   */
  private final Map<FileManagerCommand, MenuItem> toolItems = new HashMap<>();

  public Context( AppServices services ) {
    this.services = services;
  }

  /**
   * Builds the window and opens it.
   */
  public void show() {
    Display display = Display.getDefault();
    shell = new Shell( display );
    shell.setText( "nortania" );
    shell.setLayout( new FillLayout() );
    SashForm sash = new SashForm( shell, SWT.HORIZONTAL );
    // The Selection exists before the panels, which take this window, and gets both panels once
    // they are built.
    selection = new Selection( this );
    left = new FilePanel( this, sash );
    right = new FilePanel( this, sash );
    selection.setPanels( left, right );

    // Commands are registered before the MenuBuilder and the menu bar are made, since
    // createMenuBar reads their shortcuts from the registry.
    MenuBuilder.registerFileManagerActions( commandRegistry );
    MenuBuilder.registerPathActions( commandRegistry );
    commandRegistry.register( FileManagerCommand.PASTE, "Paste" ).shortcut( KeyModifiers.PRIMARY, 'V' );
    commandRegistry.register( FileManagerCommand.CLOSE, "Close" ).shortcut( KeyModifiers.PRIMARY, 'W' );
    commandRegistry.register( FileManagerCommand.EXIT, "Exit" ).shortcut( KeyModifiers.PRIMARY, 'Q' );
    commandRegistry.register( FileManagerCommand.PREFERENCES, TextUtil.ellipsis( "Preferences" ) );
    menuBuilder = new MenuBuilder( this );
    // bind writes each task into this store, which createMenuBar and perform read.
    tasks = menuBuilder.getDataStore();
    // Binding must come before the menu bar, or every entry would find no task and stay disabled.
    bindCommands();
    shell.setMenuBar( createMenuBar( menuBuilder.getMenuBar() ) );
    // Needs toolsMenu, which createMenuBar sets, and runs again whenever the tool configuration
    // changes.
    fillTools();
    addChangeListener( this::fillTools );
    // Each panel gets its own context menu; the favorite task listens to the Selection to follow
    // the current directory.
    for( FilePanel panel : List.of( left, right ) ) {
      panel.addHistoryButton( HistoryMenuAction.create( panel, selection ) );
      Menu popup = new Menu( panel.getControl() );
      addItem( popup, "Select All", PatternSelectAction.selectAction( selection ), 0 );
      addItem( popup, "Deselect All", PatternSelectAction.deselectAction( selection ), 0 );
      BaseTask addFavorite = new AddFavoriteAction( selection, this );
      selection.addListener( addFavorite );
      addItem( popup, TextUtil.ellipsis( "Add as Favorite" ), addFavorite, 0 );
      panel.getControl().setMenu( popup );
    }
    Listener shortcutFilter = this::handleExtraShortcut;
    // A display filter sees keys of every window, so handleExtraShortcut checks the shell; the
    // filter is removed on dispose.
    display.addFilter( SWT.KeyDown, shortcutFilter );
    // The window list is what EXIT walks to close every window.
    services.getWindows().add( this );
    shell.addDisposeListener( e -> {
      display.removeFilter( SWT.KeyDown, shortcutFilter );
      services.getWindows().remove( this );
    } );

    // Start directory 0 is for the left panel and 1 for the right one.
    left.navigateTo( services.getStartDirectory( 0 ) );
    right.navigateTo( services.getStartDirectory( 1 ) );
    shell.setSize( 1000, 650 );
    shell.open();
    left.getControl().setFocus();
    // The left panel starts with the focus and as the active panel.
    selection.setActive( left );
  }

  private void bindCommands() {
    ToolsManager tools = services.getToolConfiguration();
    FileAssociations associations = services.getFileAssociations();
    bind( FileManagerCommand.OPEN, OpenOrGotoAction.createOpen( tools, associations, selection, this, services.getExecutor() ) );
    bind( FileManagerCommand.GOTO_CHILD_DIRECTORY,
          OpenOrGotoAction.createGotoDirectory( tools, associations, selection, this, services.getExecutor() ) );
    bind( FileManagerCommand.GOTO_NEXT_DIRECTORY, new HistoryMenuAction( selection ) );
    bind( FileManagerCommand.GOTO_PREVIOUS_DIRECTORY, task( () -> {
      History history = selection.getTaskContext().getHistory();
      if( history.hasPrevious() ) {
        selection.getTaskContext().navigate( history.previous() );
      }
    } ) );
    bind( FileManagerCommand.GOTO_PARENT_DIRECTORY, task( () -> {
      SelectableItem item = selection.getItem();
      if( item != null && item.getParent() != null ) {
        selection.getTaskContext().navigateTo( item.getParent() );
      }
    } ) );
    bind( FileManagerCommand.GOTO_OPPOSITE_DIRECTORY, task( () -> {
      if( selection.getTargetItem() != null ) {
        selection.getTaskContext().navigateTo( selection.getTargetItem() );
      }
    } ) );
    bind( FileManagerCommand.TOGGLE_SELECTION, task( () -> selection.getActiveTree().toggleCursor() ) );
    bind( FileManagerCommand.INVERT_SELECTION, task( () -> selection.getActiveTree().invertMarks() ) );
    bind( FileManagerCommand.REFRESH, new OpenPathAction( selection ) );
    bind( FileManagerCommand.VIEW, new ViewFileAction( selection, this ) );
    bind( FileManagerCommand.EDIT, new OpenInEditorAction( services.getEditorLauncher(), selection, this ) );
    FavoritesManager favorites = services.getFavoritesManager();
    bind( FileManagerCommand.EDIT_FAVORITE, new ToggleFavoriteAction( this, favorites, selection, this ) );
    // Each panel's favorites menu gets the other panel's path along with its own history.
    bind( FileManagerCommand.CHANGE_LEFT_PATH, task( () -> new FavoritesMenu( left, favorites, left.getHistory(), right.getCurrentPath() )
      .open( left.getControl() ) ) );
    bind( FileManagerCommand.CHANGE_RIGHT_PATH, task( () -> new FavoritesMenu( right, favorites, right.getHistory(), left.getCurrentPath() )
      .open( right.getControl() ) ) );
    bind( FileManagerCommand.CHANGE_DIRECTORY, task( () -> {
      // the field starts with the directory and a separator, so that its subdirectories are listed
      TaskContext panel = selection.getTaskContext();
      String directory = panel.getCurrentPath() != null ? panel.getCurrentPath().toString() : "";
      // Adds the separator only when missing: "/home/user" becomes "/home/user/", while "/" and an
      // empty path stay as they are.
      String text = directory.isEmpty() || directory.endsWith( File.separator ) ? directory : directory + File.separator;
      new DirectoryCompleter( panel, new Holder<>( text ) ).open( panel.getControl() );
    } ) );
    ToggleAction showHidden = new ToggleAction( services.getShowHidden() );
    bind( FileManagerCommand.SHOW_HIDDEN_ENTRIES, showHidden );
    // Keeps the menu check in step when show-hidden changes anywhere and reads both panels again;
    // the listener is dropped when the shell is disposed.
    Runnable refreshPanels = () -> {
      showHidden.setChecked( services.getShowHidden().get() );
      left.refresh();
      right.refresh();
    };
    services.getShowHidden().addListener( refreshPanels );
    shell.addDisposeListener( e -> services.getShowHidden().removeListener( refreshPanels ) );
    bind( FileManagerCommand.SORT_BY_NAME, new ApplyPanelAction( selection, ViewMode.NAME ) );
    bind( FileManagerCommand.SORT_BY_EXTENSION, new ApplyPanelAction( selection, ViewMode.EXTENSION ) );
    bind( FileManagerCommand.SORT_BY_SIZE, new ApplyPanelAction( selection, ViewMode.SIZE ) );
    bind( FileManagerCommand.SORT_BY_TIME, new ApplyPanelAction( selection, ViewMode.TIME ) );
    bind( FileManagerCommand.SORT_BY_ATTRIBUTES, new ApplyPanelAction( selection, ViewMode.ATTRIBUTES ) );
    bind( FileManagerCommand.COPY_PATH, ListAction.createPathAction( selection ) );
    bind( FileManagerCommand.COPY_NAME, ListAction.createNameAction( selection ) );
    bind( FileManagerCommand.COPY_DIRECTORY, ListAction.createTextAction( selection ) );
    bind( FileManagerCommand.SELECT, new PatternSelectAction( true, selection, this ) );
    bind( FileManagerCommand.DESELECT, new PatternSelectAction( false, selection, this ) );
    bind( FileManagerCommand.SELECT_UNEQUAL_FILES, new RemoveEqualEntriesAction( selection ) );
    bind( FileManagerCommand.PREFERENCES, task( () -> new PreferencesDialog( this ).open( null ) ) );
    FileOperations fileOperations = services.getFileOperations();
    bind( FileManagerCommand.RENAME, new RenameOperation( selection, this, fileOperations, this ) );
    bind( FileManagerCommand.DELETE, new DeleteAction( selection, this, fileOperations ) );
    bind( FileManagerCommand.MOVE_TO_TRASH, new MoveToTrashAction( selection, this, services.getSettings(), fileOperations ) );
    bind( FileManagerCommand.CREATE_LINK, new CreateLinkAction( selection, this, this ) );
    bind( FileManagerCommand.EDIT_LINK, new EditLinkAction( selection, this, this ) );
    bind( FileManagerCommand.SET_TIME, new SetTimeAction( selection, this, fileOperations ) );
    bind( FileManagerCommand.PERMISSIONS, new PermissionsAction( selection, this, fileOperations ) );
    bind( FileManagerCommand.DETERMINE_DIRECTORY_SIZE, new DirectorySizeAction( selection, this ) );
    bind( FileManagerCommand.COPY_TO, new FileTransferAction( selection, this, services ) );
    bind( FileManagerCommand.MOVE_TO, new MoveAction( selection, this, services ) );
    bind( FileManagerCommand.COPY, new ClipboardFilesAction( selection, services.getClipboardState(), false ) );
    bind( FileManagerCommand.CUT, new ClipboardFilesAction( selection, services.getClipboardState(), true ) );
    bind( FileManagerCommand.FORGET_COPIED_FILES, ClipboardFilesAction.forget( services.getClipboardState() ) );
    bind( FileManagerCommand.PASTE, new PasteAction( selection, this, services ) );
    bind( FileManagerCommand.NEW_DIRECTORY, new CreateDirectoryAction( services, selection, this, fileOperations ) );
    bind( FileManagerCommand.CONNECT_SFTP,
          new NewSftpConnectionAction( selection, new SftpConnectionOpener( services, this, fileOperations, services.getSupplier() ) ) );
    bind( FileManagerCommand.CALCULATE_CHECKSUM, new ChecksumAction( fileOperations, services, services.getSettings(), selection, this ) );
    bind( FileManagerCommand.UNPACK, new UnpackAction( selection, services.getSevenZipLocator(), this, services.getExecutor(), services ) );
    bind( FileManagerCommand.REREAD_FILE_ASSOCIATIONS, task( associations::reload ) );
    bind( FileManagerCommand.CREATE_FILE, new CreateFileAction( services.getEditorLauncher(), services, selection, this, fileOperations ) );
    bind( FileManagerCommand.CLOSE, new BaseTask() {
      @Override
      protected void run() {
        // Closing the shell disposes it, and the dispose listeners then remove the key filter and
        // the window's entry in the list.
        shell.close();
      }
    } );
    bind( FileManagerCommand.EXIT, new BaseTask() {
      @Override
      protected void run() {
        // Iterates over a copy because each closed window removes itself from the list during the
        // loop.
        for( Context window : new ArrayList<>( services.getWindows() ) ) {
          window.getShell().close();
        }
      }
    } );
  }

  private static BaseTask task( Runnable action ) {
    return new RunnableAction( action );
  }

  private void bind( ActionKey key, BaseTask task ) {
    // Registers the task under the key and lets it hear Selection changes, so its enabled state
    // can follow the selection.
    tasks.put( key, task );
    selection.addListener( task );
  }

  /**
   * The SWT menu bar of the definition; an entry whose command has no task stays disabled.
   */
  private Menu createMenuBar( MenuBarDefinition definition ) {
    Menu bar = new Menu( shell, SWT.BAR );
    for( MenuDefinition menuDefinition : definition.getMenus() ) {
      MenuItem cascade = new MenuItem( bar, SWT.CASCADE );
      // The "&" makes the first letter of the menu name its mnemonic.
      cascade.setText( "&" + menuDefinition.getName() );
      Menu menu = new Menu( shell, SWT.DROP_DOWN );
      cascade.setMenu( menu );
      for( MenuDefinition.Entry entry : menuDefinition.getEntries() ) {
        // Entries without a command are separators when they have no label, or the "tools" marker,
        // which only records this menu for fillTools.
        if( entry.key() == null ) {
          if( entry.label() == null ) {
            new MenuItem( menu, SWT.SEPARATOR );
          }
          else if( entry.label().equals( "tools" ) ) {
            toolsMenu = menu;
          }
          continue;
        }
        List<Integer> shortcuts = commandRegistry.getShortcuts( entry.key() );
        BaseTask task = tasks.get( entry.key() );
        // Only the first shortcut becomes the accelerator; 0 means none, and an entry without a
        // task is disabled.
        MenuItem item = addItem( menu, entry.label(), task, shortcuts.isEmpty() ? 0 : shortcuts.get( 0 ) );
        if( task != null && task.getTitle() != null ) {
          // the label follows the command's state, such as "Add as Favorite" or "Edit Favorite"
          Runnable relabel = () -> {
            if( !item.isDisposed() ) {
              item.setText( task.getTitle() );
            }
          };
          relabel.run();
          task.addListener( relabel );
        }
        // GTK fires no menu accelerator for a bare arrow key: the key filter takes it too
        boolean bareArrow = !shortcuts.isEmpty() && shortcuts.get( 0 ) >= SWT.ARROW_UP && shortcuts.get( 0 ) <= SWT.ARROW_RIGHT;
        // Normally all shortcuts but the first go to the filter: [Ctrl+C, Ctrl+Insert] adds only
        // Ctrl+Insert; for a bare arrow the first is added as well.
        for( int shortcut : shortcuts.subList( bareArrow ? 0 : Math.min( 1, shortcuts.size() ), shortcuts.size() ) ) {
          extraShortcuts.put( shortcut, entry.key() );
        }
      }
    }
    return bar;
  }

  /**
   * A "Tool: NAME" entry per tool at the end of the menu with the tools group, each running the
   * tool on the selection; entries of earlier tools go.
   */
  private void fillTools() {
    // Takes out the previous tools completely: from the menu builder, as Selection listeners, and
    // from the menu.
    toolItems.forEach( ( command, item ) -> {
      menuBuilder.removeTool( command );
      selection.removeListener( command.getTask() );
      item.dispose();
    } );
    toolItems.clear();
    menuBuilder.forEachTool( ( key, tool ) -> {
      // Each tool gets a new command with the id of its key, bound to a task that runs the tool on
      // the selection.
      FileManagerCommand command = new FileManagerCommand( ( (ActionKey)key ).getId() );
      BaseTask task = new ToolOpenAction( (Tool)tool, selection, services.getExecutor(), this );
      command.bind( task );
      selection.addListener( task );
      menuBuilder.addTool( command );
      toolItems.put( command, addItem( toolsMenu, menuBuilder.getLabelResolver().getLabel( (ActionKey)key ), task, 0 ) );
    } );
  }

  private MenuItem addItem( Menu menu, String label, BaseTask task, int accelerator ) {
    // A task that is not checkable gives a push item; checkable ones become radio or check items.
    int style = task == null || !task.isCheckable() ? SWT.PUSH : task.isRadio() ? SWT.RADIO : SWT.CHECK;
    MenuItem item = new MenuItem( menu, style );
    item.setText( label );
    item.setAccelerator( accelerator );
    if( task == null ) {
      item.setEnabled( false );
      return item;
    }
    // The disposed check matters because tasks keep this listener after fillTools disposes a tool
    // item.
    Runnable update = () -> {
      if( !item.isDisposed() ) {
        item.setEnabled( task.isEnabled() );
        item.setSelection( task.isChecked() );
      }
    };
    update.run();
    task.addListener( update );
    item.addListener( SWT.Selection, event -> {
      // A radio item is also notified when it loses its check.
      if( style != SWT.RADIO || item.getSelection() ) {
        task.perform();
      }
      // Updating after perform sets the item's check back to the task's state, for example when
      // performing did not change it.
      update.run();
    } );
    return item;
  }

  /**
   * A command's second shortcut, which the menu entry can't hold, or a favorite's shortcut, which
   * switches the active panel to it; not taken from text fields.
   */
  private void handleExtraShortcut( Event event ) {
    // Only keys in this window count, and never in text fields, where Shift and a letter is
    // ordinary typing.
    if( !( event.widget instanceof Control control ) || control.getShell() != shell || control instanceof Text ) {
      return;
    }
    // Codes below 0x10000 are characters and are upper-cased, so a typed 'v' matches a shortcut
    // registered with 'V'; other key codes stay as they are.
    int key = event.keyCode < 0x10000 ? Character.toUpperCase( event.keyCode ) : event.keyCode;
    // Builds the same code as an accelerator, modifiers combined with the key, to look up the
    // command.
    ActionKey command = extraShortcuts.get( ( event.stateMask & SWT.MODIFIER_MASK ) | key );
    // A favorite is looked up only for Shift alone with a character key: Shift+D looks up 'D'.
    Favorite favorite = ( event.stateMask & SWT.MODIFIER_MASK ) == SWT.SHIFT && key < 0x10000
                        ? services.getFavoritesManager().find( (char)key ) : null;
    // A command shortcut wins over a favorite with the same key, and either case consumes the
    // event.
    if( command != null ) {
      event.doit = false;
      perform( command );
    }
    else if( favorite != null ) {
      event.doit = false;
      selection.getTaskContext().navigateTo( favorite.getPath() );
    }
  }

  /**
   * Opens the preferences on the Favorites page with the dialog that adds the directory, or edits
   * its favorite, placed over the control.
   */
  public void addFavorite( Path directory, Control over ) {
    PreferencesDialog preferences = new PreferencesDialog( this );
    preferences.setParent( over );
    preferences.addFavoriteFor( directory );
  }

  /**
   * Runs the command bound to the key, as its menu entry does.
   */
  public void perform( ActionKey key ) {
    BaseTask task = tasks.get( key );
    if( task != null ) {
      task.perform();
    }
  }

  /**
   * Opens the file in a viewer window; a null charset reads UTF-8.
   */
  public void open( Path file, @Nullable Charset charset ) {
    ViewerWindow.open( file, charset, this );
  }

  public Selection getSelection() {
    return selection;
  }

  public List<FilePanel> getPanels() {
    return List.of( left, right );
  }

  public AppServices getServices() {
    return services;
  }

  public AppServices getApplication() {
    return services;
  }

  public FileOperations getFileOperations() {
    return services.getFileOperations();
  }

  /**
   * What asks the user during the work of this title.
   */
  public OperationHandler createHandler( String title, TaskContext taskContext ) {
    return new OperationHandler( title, this );
  }

  /**
   * Reads both panels again.
   */
  public void refresh() {
    left.refresh();
    right.refresh();
  }

  public CommandRegistry getCommandRegistry() {
    return commandRegistry;
  }

  /**
   * Listens to changes of the tools while the window is open.
   */
  public void addChangeListener( Runnable listener ) {
    services.getToolConfiguration().addListener( listener );
    // The listener is removed when the shell is disposed, so a closed window is not notified of
    // later tool changes.
    shell.addDisposeListener( e -> services.getToolConfiguration().removeListener( listener ) );
  }

  @Override
  public Shell getShell() {
    return shell;
  }

  public PageContext getPageContext() {
    return this;
  }

  /**
   * Runs the code off the UI thread.
   */
  public void runAsync( Runnable runnable ) {
    services.getExecutor().execute( runnable );
  }

  /**
   * Runs the work off the UI thread with a progress dialog that can cancel it, then its result on
   * the UI thread; an error that escapes the work is shown.
   */
  public void runTask( String title, TaskContext taskContext, ProgressTask task ) {
    ProgressDialog dialog = new ProgressDialog( title, this );
    // The work runs on the executor, and closing the dialog and applying the result are posted
    // back to the UI thread.
    services.getExecutor().execute( () -> {
      try {
        TaskResult result = task.run( dialog, dialog );
        UiThread.asyncExec( () -> {
          dialog.close();
          // A null result means the work has nothing to apply in the window.
          if( result != null ) {
            result.apply( this );
          }
        }, this );
      } catch( Exception e ) {
        log.error( title + " failed", e );
        UiThread.asyncExec( dialog::close, this );
        // String.valueOf turns a missing exception message into "null" instead of failing.
        MessageDialog.showError( null, title, title + " failed.", String.valueOf( e.getMessage() ), false, this );
      }
    } );
  }
}
