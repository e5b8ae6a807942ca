/*
 * Defines the file manager's commands and builds its menu bar. Two static methods register
 * commands in an ActionRegistry, giving each a label and, for most, a category and default
 * shortcuts. An instance builds seven menus (File, Edit, View, Directory, Goto, Command, Help)
 * that share one ActionStateStore, and derives a label map from the finished menu bar. It also
 * keeps user-configured tools in step with the command registry, rebuilding them and refreshing
 * every added FileManagerCommand whenever the provider reports a change.
 */
package nortania;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

public final class MenuBuilder {
   /**
    * Both path-copying commands are registered without a category, unlike those in
    * registerFileManagerActions. COPY_PATH gets two default bindings, because shortcuts takes two
    * modifier/key pairs.
    */
   public static void registerPathActions(ActionRegistry registrar) {
      registrar.register(FileManagerCommand.COPY_PATH, "Copy Path").shortcuts(65536, 16777225, 4325376, 67);
      registrar.register(FileManagerCommand.COPY_NAME, "Copy Name");
   }

   /**
    * Every command here goes into the "File Manager" category. shortcut takes a modifier mask and
    * a key code, and commands registered without one get no default binding. Labels wrapped in
    * TextUtil.ellipsis are registered in their ellipsis form.
    */
   public static void registerFileManagerActions(ActionRegistry registrar) {
      String contextName = "File Manager";
      registrar.register(FileManagerCommand.OPEN, "Open").category("File Manager").shortcut(0, 13);
      registrar.register(FileManagerCommand.RENAME, TextUtil.ellipsis("Rename")).category("File Manager").shortcut(0, 16777227);
      registrar.register(FileManagerCommand.VIEW, "View").category("File Manager").shortcut(0, 16777228);
      registrar.register(FileManagerCommand.EDIT, "Edit").category("File Manager").shortcut(0, 16777229);
      registrar.register(FileManagerCommand.CREATE_FILE, TextUtil.ellipsis("Create File")).category("File Manager").shortcut(131072, 16777229);
      registrar.register(FileManagerCommand.COPY_TO, TextUtil.ellipsis("Copy To")).category("File Manager").shortcut(0, 16777230);
      registrar.register(FileManagerCommand.FORGET_COPIED_FILES, "Forget Copied/Cut Files").category("File Manager");
      registrar.register(FileManagerCommand.CREATE_LINK, TextUtil.ellipsis("Create Link")).category("File Manager").shortcut(131072, 16777230);
      // Modifiers are combined with bitwise OR. EDIT_LINK uses the same key as CREATE_LINK plus
      // KeyModifiers.PRIMARY, and COPY_TO and PACK use that key code with other modifiers.
      registrar.register(FileManagerCommand.EDIT_LINK, TextUtil.ellipsis("Edit Link")).category("File Manager").shortcut(131072 | KeyModifiers.PRIMARY, 16777230);
      registrar.register(FileManagerCommand.MOVE_TO, TextUtil.ellipsis("Move To")).category("File Manager").shortcut(0, 16777231);
      registrar.register(FileManagerCommand.MOVE_TO_TRASH, "Move To Trash").category("File Manager").shortcut(0, 16777233);
      // DELETE shares MOVE_TO_TRASH's key code and adds a modifier.
      registrar.register(FileManagerCommand.DELETE, TextUtil.ellipsis("Delete")).category("File Manager").shortcut(131072, 16777233);
      registrar.register(FileManagerCommand.PACK, TextUtil.ellipsis("Pack")).category("File Manager").shortcut(65536, 16777230);
      registrar.register(FileManagerCommand.UNPACK, TextUtil.ellipsis("Unpack")).category("File Manager").shortcut(65536, 16777234);
      registrar.register(FileManagerCommand.CHECK_AT_VIRUSTOTAL, "Check at virustotal.com").category("File Manager");
      registrar.register(FileManagerCommand.CALCULATE_CHECKSUM, "Calculate Checksum").category("File Manager");
      registrar.register(FileManagerCommand.SET_TIME, TextUtil.ellipsis("Set Time")).category("File Manager");
      registrar.register(FileManagerCommand.PERMISSIONS, TextUtil.ellipsis("Permissions")).category("File Manager").shortcut(65536, 13);
      registrar.register(FileManagerCommand.COPY_DIRECTORY, "Copy Directory").category("File Manager");
      // Two bindings, both without modifiers; the first key code also appears, with a modifier, in
      // COPY_PATH's binding.
      registrar.register(FileManagerCommand.TOGGLE_SELECTION, "Toggle Selection").category("File Manager").shortcuts(0, 16777225, 0, 32);
      registrar.register(FileManagerCommand.INVERT_SELECTION, "Invert Selection").category("File Manager").shortcut(0, 16777258);
      registrar.register(FileManagerCommand.SELECT, TextUtil.ellipsis("Select")).category("File Manager").shortcut(0, 16777259);
      registrar.register(FileManagerCommand.DESELECT, TextUtil.ellipsis("Deselect")).category("File Manager").shortcut(0, 16777261);
      registrar.register(FileManagerCommand.SELECT_UNEQUAL_FILES, "Select Unequal Files").category("File Manager");
      registrar.register(FileManagerCommand.COPY, "Copy").category("File Manager").shortcut(KeyModifiers.PRIMARY, 67);
      registrar.register(FileManagerCommand.CUT, "Cut").category("File Manager").shortcut(KeyModifiers.PRIMARY, 88);
      registrar.register(FileManagerCommand.REMEMBER_SORTING, "Remember Sorting Now").category("File Manager");
      registrar.register(FileManagerCommand.REMEMBER_SORTING_FOR_PATH, "Remember Sorting For This Path").category("File Manager");
      // The same key is bound twice: once with PRIMARY alone and once with PRIMARY plus another
      // modifier.
      registrar.register(FileManagerCommand.SHOW_HIDDEN_ENTRIES, "Show Hidden Entries").category("File Manager").shortcuts(KeyModifiers.PRIMARY, 72, KeyModifiers.PRIMARY | 131072, 72);
      // The five sort commands use PRIMARY with consecutive key codes, in the order they appear in
      // the View menu.
      registrar.register(FileManagerCommand.SORT_BY_NAME, "Sort by Name").category("File Manager").shortcut(KeyModifiers.PRIMARY, 49);
      registrar.register(FileManagerCommand.SORT_BY_EXTENSION, "Sort by Extension").category("File Manager").shortcut(KeyModifiers.PRIMARY, 50);
      registrar.register(FileManagerCommand.SORT_BY_SIZE, "Sort by Size").category("File Manager").shortcut(KeyModifiers.PRIMARY, 51);
      registrar.register(FileManagerCommand.SORT_BY_TIME, "Sort by Last Modified Time").category("File Manager").shortcut(KeyModifiers.PRIMARY, 52);
      registrar.register(FileManagerCommand.SORT_BY_ATTRIBUTES, "Sort by Attributes").category("File Manager").shortcut(KeyModifiers.PRIMARY, 53);
      registrar.register(FileManagerCommand.REREAD_FILE_ASSOCIATIONS, "Reread File Associations").category("File Manager");
      registrar.register(FileManagerCommand.REFRESH, "Refresh").category("File Manager").shortcut(KeyModifiers.PRIMARY, 82);
      // The key code depends on Platform.isMac(); CHANGE_RIGHT_PATH follows the same pattern.
      registrar.register(FileManagerCommand.CHANGE_LEFT_PATH, TextUtil.ellipsis("Change Left Path")).category("File Manager").shortcut(65536, Platform.isMac() ? 49 : 16777226);
      registrar.register(FileManagerCommand.CHANGE_RIGHT_PATH, TextUtil.ellipsis("Change Right Path")).category("File Manager").shortcut(65536, Platform.isMac() ? 50 : 16777227);
      registrar.register(FileManagerCommand.CHANGE_DIRECTORY, TextUtil.ellipsis("Change Directory")).category("File Manager").shortcut(65536, 80);
      registrar.register(FileManagerCommand.EDIT_FAVORITE, TextUtil.ellipsis("Remember/Edit Favorite")).category("File Manager");
      registrar.register(FileManagerCommand.NEW_DIRECTORY, TextUtil.ellipsis("New Directory")).category("File Manager").shortcut(0, 16777232);
      registrar.register(FileManagerCommand.DETERMINE_DIRECTORY_SIZE, "Determine Directory Size").category("File Manager").shortcut(0, 16777234);
      registrar.register(FileManagerCommand.CONNECT_SFTP, TextUtil.ellipsis("Connect to SFTP-Server")).category("File Manager");
      registrar.register(FileManagerCommand.GOTO_CHILD_DIRECTORY, "Goto Child Directory").category("File Manager").shortcut(0, 16777220);
      registrar.register(FileManagerCommand.GOTO_PARENT_DIRECTORY, "Goto Parent Directory").category("File Manager").shortcut(0, 16777219);
      registrar.register(FileManagerCommand.GOTO_OPPOSITE_DIRECTORY, "Goto Opposite Directory").category("File Manager").shortcut(131072 | KeyModifiers.PRIMARY, 79);
      registrar.register(FileManagerCommand.GOTO_PREVIOUS_DIRECTORY, "Goto Previous Directory").category("File Manager").shortcut(65536, 16777219);
      registrar.register(FileManagerCommand.GOTO_NEXT_DIRECTORY, "Goto Next Directory").category("File Manager").shortcut(65536, 16777220);
      registrar.register(FileManagerCommand.RECENT_DIRECTORY, TextUtil.ellipsis("Recent Directory")).category("File Manager").shortcut(KeyModifiers.PRIMARY, 80);
      registrar.register(FileManagerCommand.WIPE_FREE_SPACE, TextUtil.ellipsis("Wipe Free Space")).category("File Manager");
   }

   /**
    * FileManagerCommand instances that are invalidated and updated on provider changes; because it
    * is a HashSet, adding one twice keeps a single entry.
    */
   private final Set tools;
   /**
    * Maps each ActionKey to its Tool in the order getTools returned them; it is rebuilt by
    * refreshTools, and the LinkedHashMap gives forEachTool that order.
    */
   private final Map toolMap;
   /**
    * One state store shared by every menu entry and by label creation.
    */
   private final ActionStateStore dataStore;
   /**
    * Registry that receives registerTool and unregisterTool calls for tool actions.
    */
   private final CommandRegistry context;
   /**
    * Created from the finished menu bar, then kept current for tool keys by refreshTools.
    */
   private final Map labels;
   private final ToolsManager toolSource;
   private final MenuBarDefinition menuBar;

   /**
    * The order matters: all menus are added and finish is called before createLabels, and labels
    * must exist before refreshTools writes tool labels into it. Tools are synced once here and
    * again on every provider change.
    */
   public MenuBuilder(Context provider) {
      this.tools = new HashSet();
      this.toolMap = new LinkedHashMap();
      this.dataStore = new ActionStateStore();
      this.context = provider.getCommandRegistry();
      this.toolSource = provider.getApplication().getServices().getToolConfiguration();
      LabelProvider registrar = this.context.getLabelProvider();
      this.menuBar = new MenuBarDefinition();
      this.menuBar.addMenu(this.buildFileMenu(registrar));
      this.menuBar.addMenu(this.buildEditMenu(registrar));
      this.menuBar.addMenu(this.buildViewMenu(registrar));
      this.menuBar.addMenu(this.buildDirectoryMenu(registrar));
      this.menuBar.addMenu(this.buildGotoMenu(registrar));
      this.menuBar.addMenu(this.buildCommandMenu(registrar));
      this.menuBar.addMenu(this.buildHelpMenu(registrar));
      this.menuBar.finish();
      this.labels = this.menuBar.createLabels(this.dataStore, null);
      this.refreshTools();
      // On each provider change, tool registrations and labels are rebuilt first. Then every
      // tracked command is invalidated in one pass before a second pass updates each one.
      provider.addChangeListener(() -> {
         this.refreshTools();
         for (FileManagerCommand tool : (Set<FileManagerCommand>) this.tools) {
            tool.invalidate();
         }

         for (FileManagerCommand tool : (Set<FileManagerCommand>) this.tools) {
            tool.update();
         }

      });
   }

   /**
    * Exposes the shared store under the ActionStates type.
    */
   public ActionStates getDataStore() {
      return this.dataStore;
   }

   public MenuBarDefinition getMenuBar() {
      return this.menuBar;
   }

   /**
    * The lambda reads labels at call time, so labels added later by refreshTools are visible; a
    * key with no label gives null.
    */
   public LabelProvider getLabelResolver() {
      return (key) -> {
         return (String)this.labels.get(key);
      };
   }

   /**
    * update runs once at once, independent of change events; adding the same command again runs
    * update again but keeps one entry.
    */
   public void addTool(FileManagerCommand tool) {
      this.tools.add(tool);
      tool.update();
   }

   /**
    * A removed command gets no further invalidate or update calls from the change listener.
    */
   public void removeTool(FileManagerCommand tool) {
      this.tools.remove(tool);
   }

   /**
    * Passes each key and Tool in toolMap order, as left by the last refreshTools.
    */
   public void forEachTool(BiConsumer consumer) {
      for (Map.Entry entry : (Set<Map.Entry>) this.toolMap.entrySet()) {
         consumer.accept(entry.getKey(), entry.getValue());
      }

   }

   /**
    * Syncs by difference. With old keys {A, B} and tools now keyed B and C, the toolMap becomes
    * {B, C}, B and C are registered with the label "Tool: " plus their name, and only A is
    * unregistered and loses its label. On the first call the map is empty, so nothing is
    * unregistered.
    */
   private void refreshTools() {
      Set oldKeys = new HashSet(this.toolMap.keySet());
      this.toolMap.clear();

      // If two tools share a key, the later one wins in toolMap and labels, though registerTool is
      // called for both.
      for (Tool data : (List<Tool>) this.toolSource.getTools()) {
         ActionKey key = data.getKey();
         this.toolMap.put(key, data);
         String label = "Tool: " + data.getName();
         this.context.registerTool(key, label);
         this.labels.put(key, label);
         oldKeys.remove(key);
      }

      for (ActionKey key : (Set<ActionKey>) oldKeys) {
         this.context.unregisterTool(key);
         this.labels.remove(key);
      }

   }

   /**
    * Entries take their registered labels, except CREATE_FILE, which shows "Create New" in
    * ellipsis form. EXIT is added only when the platform does not use an application menu.
    */
   private MenuDefinition buildFileMenu(LabelProvider registrar) {
      MenuDefinition menu = new MenuDefinition("File");
      menu.addAction(FileManagerCommand.OPEN, registrar, this.dataStore);
      menu.addAction(FileManagerCommand.RENAME, registrar, this.dataStore);
      menu.addAction(FileManagerCommand.VIEW, registrar, this.dataStore);
      menu.addAction(FileManagerCommand.EDIT, registrar, this.dataStore);
      menu.addLabeledAction(FileManagerCommand.CREATE_FILE, TextUtil.ellipsis("Create New"), this.dataStore);
      menu.addAction(FileManagerCommand.COPY_TO, registrar, this.dataStore);
      menu.addAction(FileManagerCommand.CREATE_LINK, registrar, this.dataStore);
      menu.addAction(FileManagerCommand.EDIT_LINK, registrar, this.dataStore);
      menu.addAction(FileManagerCommand.MOVE_TO, registrar, this.dataStore);
      menu.addAction(FileManagerCommand.MOVE_TO_TRASH, registrar, this.dataStore);
      menu.addAction(FileManagerCommand.DELETE, registrar, this.dataStore);
      menu.addSeparator();
      menu.addAction(FileManagerCommand.PACK, registrar, this.dataStore);
      menu.addAction(FileManagerCommand.UNPACK, registrar, this.dataStore);
      menu.addSeparator();
      menu.addAction(FileManagerCommand.CALCULATE_CHECKSUM, registrar, this.dataStore);
      menu.addAction(FileManagerCommand.CHECK_AT_VIRUSTOTAL, registrar, this.dataStore);
      menu.addSeparator();
      menu.addAction(FileManagerCommand.SET_TIME, registrar, this.dataStore);
      menu.addAction(FileManagerCommand.PERMISSIONS, registrar, this.dataStore);
      menu.addSeparator();
      menu.addAction(FileManagerCommand.CLOSE, registrar, this.dataStore);
      if (!Platform.usesAppMenu()) {
         menu.addAction(FileManagerCommand.EXIT, registrar, this.dataStore);
      }

      return menu;
   }

   /**
    * PREFERENCES is added only when the platform does not use an application menu.
    */
   private MenuDefinition buildEditMenu(LabelProvider registrar) {
      MenuDefinition menu = new MenuDefinition("Edit");
      menu.addAction(FileManagerCommand.COPY, registrar, this.dataStore);
      menu.addAction(FileManagerCommand.CUT, registrar, this.dataStore);
      menu.addAction(FileManagerCommand.PASTE, registrar, this.dataStore);
      menu.addAction(FileManagerCommand.FORGET_COPIED_FILES, registrar, this.dataStore);
      menu.addSeparator();
      menu.addAction(FileManagerCommand.COPY_PATH, registrar, this.dataStore);
      menu.addAction(FileManagerCommand.COPY_NAME, registrar, this.dataStore);
      menu.addAction(FileManagerCommand.COPY_DIRECTORY, registrar, this.dataStore);
      menu.addSeparator();
      menu.addAction(FileManagerCommand.TOGGLE_SELECTION, registrar, this.dataStore);
      menu.addAction(FileManagerCommand.INVERT_SELECTION, registrar, this.dataStore);
      menu.addAction(FileManagerCommand.SELECT, registrar, this.dataStore);
      menu.addAction(FileManagerCommand.DESELECT, registrar, this.dataStore);
      menu.addAction(FileManagerCommand.SELECT_UNEQUAL_FILES, registrar, this.dataStore);
      menu.addSeparator();
      menu.addAction(FileManagerCommand.CUSTOMIZE, registrar, this.dataStore);
      menu.addSeparator();
      if (!Platform.usesAppMenu()) {
         menu.addAction(FileManagerCommand.PREFERENCES, registrar, this.dataStore);
      }

      return menu;
   }

   /**
    * Sorting commands come first, then the hidden-entries toggle, then the reload commands, with
    * separators between the groups.
    */
   private MenuDefinition buildViewMenu(LabelProvider registrar) {
      MenuDefinition menu = new MenuDefinition("View");
      menu.addAction(FileManagerCommand.SORT_BY_NAME, registrar, this.dataStore);
      menu.addAction(FileManagerCommand.SORT_BY_EXTENSION, registrar, this.dataStore);
      menu.addAction(FileManagerCommand.SORT_BY_SIZE, registrar, this.dataStore);
      menu.addAction(FileManagerCommand.SORT_BY_TIME, registrar, this.dataStore);
      menu.addAction(FileManagerCommand.SORT_BY_ATTRIBUTES, registrar, this.dataStore);
      menu.addAction(FileManagerCommand.REMEMBER_SORTING, registrar, this.dataStore);
      menu.addAction(FileManagerCommand.REMEMBER_SORTING_FOR_PATH, registrar, this.dataStore);
      menu.addSeparator();
      menu.addAction(FileManagerCommand.SHOW_HIDDEN_ENTRIES, registrar, this.dataStore);
      menu.addSeparator();
      menu.addAction(FileManagerCommand.REREAD_FILE_ASSOCIATIONS, registrar, this.dataStore);
      menu.addAction(FileManagerCommand.REFRESH, registrar, this.dataStore);
      return menu;
   }

   /**
    * NEW_DIRECTORY is shown as "New" in ellipsis form instead of its registered "New Directory"
    * label.
    */
   private MenuDefinition buildDirectoryMenu(LabelProvider registrar) {
      MenuDefinition menu = new MenuDefinition("Directory");
      menu.addAction(FileManagerCommand.CHANGE_LEFT_PATH, registrar, this.dataStore);
      menu.addAction(FileManagerCommand.CHANGE_RIGHT_PATH, registrar, this.dataStore);
      menu.addAction(FileManagerCommand.CHANGE_DIRECTORY, registrar, this.dataStore);
      menu.addSeparator();
      menu.addAction(FileManagerCommand.EDIT_FAVORITE, registrar, this.dataStore);
      menu.addSeparator();
      menu.addLabeledAction(FileManagerCommand.NEW_DIRECTORY, TextUtil.ellipsis("New"), this.dataStore);
      menu.addAction(FileManagerCommand.DETERMINE_DIRECTORY_SIZE, registrar, this.dataStore);
      menu.addSeparator();
      menu.addAction(FileManagerCommand.WIPE_FREE_SPACE, registrar, this.dataStore);
      menu.addSeparator();
      menu.addAction(FileManagerCommand.CONNECT_SFTP, registrar, this.dataStore);
      return menu;
   }

   /**
    * The first five entries use short labels such as "Parent" and "Next" in place of their
    * registered "Goto ..." labels.
    */
   private MenuDefinition buildGotoMenu(LabelProvider registrar) {
      MenuDefinition menu = new MenuDefinition("Goto");
      menu.addLabeledAction(FileManagerCommand.GOTO_CHILD_DIRECTORY, "Directory", this.dataStore);
      menu.addLabeledAction(FileManagerCommand.GOTO_PARENT_DIRECTORY, "Parent", this.dataStore);
      menu.addLabeledAction(FileManagerCommand.GOTO_PREVIOUS_DIRECTORY, "Previous", this.dataStore);
      menu.addLabeledAction(FileManagerCommand.GOTO_NEXT_DIRECTORY, "Next", this.dataStore);
      menu.addLabeledAction(FileManagerCommand.GOTO_OPPOSITE_DIRECTORY, "Opposite Directory", this.dataStore);
      menu.addSeparator();
      menu.addAction(FileManagerCommand.RECENT_DIRECTORY, registrar, this.dataStore);
      return menu;
   }

   /**
    * The compare and merge entries get explicit ellipsis labels, and the menu ends with a
    * separator and a group named "tools".
    */
   private MenuDefinition buildCommandMenu(LabelProvider registrar) {
      MenuDefinition menu = new MenuDefinition("Command");
      menu.addAction(FileManagerCommand.RUN_COMMAND, registrar, this.dataStore);
      menu.addLabeledAction(FileManagerCommand.COMPARE_FILES, TextUtil.ellipsis("Compare Files"), this.dataStore);
      menu.addLabeledAction(FileManagerCommand.MERGE_FILES, TextUtil.ellipsis("Merge Files"), this.dataStore);
      menu.addLabeledAction(FileManagerCommand.COMPARE_DIRECTORIES, TextUtil.ellipsis("Compare Directories"), this.dataStore);
      menu.addSeparator();
      menu.addGroup("tools");
      return menu;
   }

   /**
    * WELCOME, REGISTER and ABOUT are added only when the platform does not use an application
    * menu; HELP_TOPICS comes from HelpCommands.
    */
   private MenuDefinition buildHelpMenu(LabelProvider registrar) {
      MenuDefinition menu = new MenuDefinition("Help");
      if (!Platform.usesAppMenu()) {
         menu.addAction(FileManagerCommand.WELCOME, registrar, this.dataStore);
      }

      menu.addAction(HelpCommands.HELP_TOPICS, registrar, this.dataStore);
      menu.addSeparator();
      menu.addAction(FileManagerCommand.KEYBOARD_SHORTCUTS, registrar, this.dataStore);
      menu.addSeparator();
      menu.addAction(FileManagerCommand.CHECK_FOR_UPDATES, registrar, this.dataStore);
      menu.addAction(FileManagerCommand.CHECK_FOR_LATEST_BUILD, registrar, this.dataStore);
      menu.addSeparator();
      menu.addAction(FileManagerCommand.CONTACT_SUPPORT, registrar, this.dataStore);
      if (!Platform.usesAppMenu()) {
         menu.addAction(FileManagerCommand.REGISTER, registrar, this.dataStore);
         menu.addAction(FileManagerCommand.ABOUT, registrar, this.dataStore);
      }

      return menu;
   }
}
