/*
 * Shows the twelve Unix mode bits of a permission value as check boxes and builds a new value from
 * them. addControls lays out an eight-column grid: three full-width rows for set-user-ID,
 * set-group-ID and sticky, then an r/w/x header and one row each for owner, group and other, with
 * boxes in columns 2, 4 and 6. Each box starts selected when its bit is set in the value given to
 * the constructor. buildApplier ORs the bits of the selected boxes and passes the result to the
 * subclass's createApplier, so addControls must have run first.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;

abstract class PosixPermissionsEditor extends AttributeEditor
{
    private final int permissionBits;
    private ToggleButton setUidBox;
    private ToggleButton setGidBox;
    private ToggleButton stickyBox;
    private ToggleButton ownerReadBox;
    private ToggleButton ownerWriteBox;
    private ToggleButton ownerExecBox;
    private ToggleButton groupReadBox;
    private ToggleButton groupWriteBox;
    private ToggleButton groupExecBox;
    private ToggleButton otherReadBox;
    private ToggleButton otherWriteBox;
    private ToggleButton otherExecBox;

    /**
     * Subclasses decide what the bits are applied to; the argument holds only the bits whose boxes
     * were selected.
     */
    protected abstract Applier createApplier(int permissionBits);

    protected PosixPermissionsEditor(int permissionBits)
    {
        this.permissionBits = permissionBits;
    }

    @Override
    public void addControls(Settings settings, Composite parent)
    {
        final GridBuilder r = GridBuilder.create(parent);

        // Content columns 0, 2, 4 and 6 are separated by gap columns 1, 3 and 5, and the fill
        // column 7 takes the spare width.
        r.addColumn();
        r.addGapColumn();
        r.addColumn();
        r.addGapColumn();
        r.addColumn();
        r.addGapColumn();
        r.addColumn();
        r.addFillColumn();

        // Unix mode bits in octal: 04000, 02000, 01000
        setUidBox = createBitBox("Set User ID on Execution",
            2048, r, settings, parent);
        setGidBox = createBitBox("Set Group ID on Execution",
            1024, r, settings, parent);
        stickyBox = createBitBox("Sticky", 512, r,
            settings, parent);

        // The header labels sit in the same columns as the boxes below them.
        r.add(WidgetFactory.createLabel("r", parent), r.nextRow(), 2,
            Alignment.CENTER, Alignment.CENTER);
        r.add(WidgetFactory.createLabel("w", parent), r.currentRow(), 4,
            Alignment.CENTER, Alignment.CENTER);
        r.add(WidgetFactory.createLabel("x", parent), r.currentRow(), 6,
            Alignment.CENTER, Alignment.CENTER);
        r.addRowGap();

        r.add(WidgetFactory.createLabel("Owner", parent), r.nextRow(), 0);
        ownerReadBox = createGridBox(256, 2,
            r, parent);
        ownerWriteBox = createGridBox(128, 4,
            r, parent);
        ownerExecBox = createGridBox(64, 6,
            r, parent);
        r.addRowGap();

        r.add(WidgetFactory.createLabel("Group", parent), r.nextRow(), 0);
        groupReadBox = createGridBox(32, 2, r,
            parent);
        groupWriteBox = createGridBox(16, 4,
            r, parent);
        groupExecBox = createGridBox(8, 6, r,
            parent);
        r.addRowGap();

        r.add(WidgetFactory.createLabel("Other", parent), r.nextRow(), 0);
        otherReadBox = createGridBox(4, 2, r,
            parent);
        otherWriteBox = createGridBox(2, 4, r,
            parent);
        otherExecBox = createGridBox(1, 6, r,
            parent);
    }

    @Override
    public Applier buildApplier()
    {
        // Example: owner read and write plus group read and other read give 256|128|32|4 = 420,
        // which is octal 0644.
        return createApplier(
            bitIfSet(2048, setUidBox) |
            bitIfSet(1024, setGidBox) |
            bitIfSet(512, stickyBox) |
            bitIfSet(256, ownerReadBox) |
            bitIfSet(128, ownerWriteBox) |
            bitIfSet(64, ownerExecBox) |
            bitIfSet(32, groupReadBox) |
            bitIfSet(16, groupWriteBox) |
            bitIfSet(8, groupExecBox) |
            bitIfSet(4, otherReadBox) |
            bitIfSet(2, otherWriteBox) |
            bitIfSet(1, otherExecBox));
    }

    private ToggleButton createBitBox(String label, int bit, GridBuilder r,
        Settings settings, Composite parent)
    {
        final ToggleButton toggleButton = new ToggleButton(label, parent);
        // Mask test: with permissionBits 04755 (2541), bit 2048 is set, so the box starts
        // selected.
        toggleButton.setSelected((permissionBits & bit) == bit);
        r.add(toggleButton.getControl(), r.nextRow(), 0, 1, 8);
        return toggleButton;
    }

    private ToggleButton createGridBox(int bit, int column, GridBuilder r,
        Composite parent)
    {
        final ToggleButton toggleButton = new ToggleButton("", parent);
        toggleButton.setSelected((permissionBits & bit) == bit);
        // The box is placed in the row started by the preceding label, so each label must be added
        // before its three boxes.
        r.add(toggleButton.getControl(), r.currentRow(), column,
            Alignment.CENTER, Alignment.CENTER);
        return toggleButton;
    }

    private int bitIfSet(int bit, ToggleButton toggleButton)
    {
        return toggleButton.isSelected() ? bit : 0;
    }
}
