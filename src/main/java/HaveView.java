import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * view over all active stocks
 */
public class HaveView extends View
implements ActionListener {
    /**
     * action command to show details
     */
    private static final String DETAIL="Detail";

    /**
     * list all
     */
    private Table table;

    HaveView() {
        String[] columns = {"Name", "Symbol", "Number"};
        table=new Table(columns, PST.TABLE_ROWS, PST.stockStore);
        addMain(table);

        // create and control button panel
	Button b2 = new Button(DETAIL);
	b2.addActionListener(this);
	b2.setActionCommand(DETAIL);
        addButton(b2);
    }

    /**
     * handle actions
     */
    public void actionPerformed(ActionEvent e) {
	String command=e.getActionCommand();
	int index=table.getSelectedRow();

	// Ignored without a selected row; otherwise the row index goes to PST.showDetail, which
	// switches the store to that stock.
	if(command.equals(DETAIL) && index!=-1) {
	    PST.showDetail(index);
	}
    }
}
