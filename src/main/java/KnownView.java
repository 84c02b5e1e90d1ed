import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * view over all known stocks
 */
public class KnownView extends View
implements ActionListener {
    /**
     * action command to create new entry
     */
    private static final String NEW="New";
    /**
     * action command to edit entry
     */
    private static final String EDIT="Edit";
    /**
     * action command to remove entry
     */
    private static final String DEL="Del";
    /**
     * action command to show details
     */
    private static final String DETAIL="Detail";

    /**
     * list all
     */
    private Table table;

    /**
     * Builds over PST.stockStore with PST.TABLE_ROWS rows; PST sets the store to MODE_KNOWN before
     * showing this view.
     */
    KnownView() {
        String[] columns = {"Name", "Symbol", "Type"};
        table=new Table(columns, PST.TABLE_ROWS, PST.stockStore);
        addMain(table);

        // create and control button panel
	Button b2 = new Button(DETAIL);
	b2.addActionListener(this);
	b2.setActionCommand(DETAIL);
        addButton(b2);

        Button b1 = new Button(NEW);
        b1.addActionListener(this);
        b1.setActionCommand(NEW);
        addButton(b1);

        Button b1a = new Button(EDIT);
        b1a.addActionListener(this);
        b1a.setActionCommand(EDIT);
        addButton(b1a);

        Button b3 = new Button(DEL);
        b3.addActionListener(this);
        b3.setActionCommand(DEL);
        addButton(b3);
    }

    /**
     * handle actions
     */
    public void actionPerformed(ActionEvent e) {
	String command=e.getActionCommand();
	int index=table.getSelectedRow();

	// New works without a selection; Del, Edit and Detail need a selected row and are ignored at
	// -1. The row index is passed as the stock index to the store, KnownDialog and PST.showDetail.
	if(command.equals(NEW)) {
	    KnownDialog dd=new KnownDialog();
	    dd.show();
	} else if(command.equals(DEL) && index!=-1) {
	    // delete stock
	    PST.stockStore.delStock(index);
	    PST.pst.repaint();
	} else if(command.equals(EDIT) && index!=-1) {
	    // edit stock
	    KnownDialog dd=new KnownDialog(index);
	    dd.show();
	} else if(command.equals(DETAIL) && index!=-1) {
	    PST.showDetail(index);
	}
    }
}
