import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * view over all details of one Stock
 */
public class DetailView extends View
implements ActionListener {
    /**
     * action command to add a buy/sell entry
     */
    private static final String ACT="Buy/Sell";
    /**
     * action command to remove entry
     */
    private static final String DEL="Del";

    /**
     * list all
     */
    private Table table;

    /**
     * The table reads PST.stockStore and PST.TABLE_ROWS, so both must be set before this view is
     * built.
     */
    DetailView() {
        String[] columns = {"Date", "Type", "Number"};
        table=new Table(columns, PST.TABLE_ROWS, PST.stockStore);
        addMain(table);

        // create and control button panel
        Button b1 = new Button(ACT);
        b1.addActionListener(this);
        b1.setActionCommand(ACT);
        addButton(b1);

        Button b2 = new Button(DEL);
        b2.addActionListener(this);
        b2.setActionCommand(DEL);
        addButton(b2);
    }

    /**
     * handle actions
     */
    public void actionPerformed(ActionEvent e) {
	String command=e.getActionCommand();
	int index=table.getSelectedRow();

	// Adding an entry needs no selection; deleting needs a selected row and is ignored while
	// getSelectedRow returns -1.
	if(command.equals(ACT)) {
	    DetailDialog dd=new DetailDialog();
	    dd.show();
	} else if(command.equals(DEL) && index!=-1) {
	    // delete detail
	    PST.stockStore.delStockDetail(index);
	    PST.pst.repaint();
	}
    }
}
