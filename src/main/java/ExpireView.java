/*
 * Lists stocks from the shared store by name, symbol and expiry, with Detail and Edit buttons that
 * act on the selected table row. PST switches the store to MODE_EXPIRE before showing this view,
 * so row indices refer to the store in that mode.
 */
import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * view over expired stocks
 */
public class ExpireView extends View
implements ActionListener {
    /**
     * action command to edit entry
     */
    private static final String EDIT="Edit";
    /**
     * action command to show details
     */
    private static final String DETAIL="Detail";

    /**
     * list all
     */
    private Table table;

    ExpireView() {
        String[] columns = {"Name", "Symbol", "Expire"};
        // Shows PST.TABLE_ROWS rows at a time, a count that main doubles when not running on a
        // palm.
        table=new Table(columns, PST.TABLE_ROWS, PST.stockStore);
        addMain(table);

        // create and control button panel
        Button b2 = new Button(DETAIL);
        b2.addActionListener(this);
        b2.setActionCommand(DETAIL);
        addButton(b2);

        Button b1 = new Button(EDIT);
        b1.addActionListener(this);
        b1.setActionCommand(EDIT);
        addButton(b1);
    }

    /**
     * handle actions
     */
    public void actionPerformed(ActionEvent e) {
	String command=e.getActionCommand();
	int index=table.getSelectedRow();

	// Both commands need a selected row; an index of -1 is skipped.
	if(command.equals(EDIT) && index!=-1) {
	    System.out.println("ExpirePane: wrong index");
	    // KnownDialog uses this index to load the stock and later to replace it.
	    KnownDialog dd=new KnownDialog(index);
	    dd.show();
	} else if(command.equals(DETAIL) && index!=-1) {
	    // showDetail switches the store to detail mode for this row and swaps in a new DetailView.
	    PST.showDetail(index);
	}
    }
}
