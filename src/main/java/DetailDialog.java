/*
 * Collects a date, buy/sell type, share count and price for one transaction and, on OK, builds a
 * Transaction from them and hands it to the shared stock store. The main frame is then repainted
 * so its current table reloads. init lays out a four-row label/field grid above an OK/Cancel bar,
 * and both buttons route to actionPerformed.
 */
import java.awt.Button;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* dialog to add a buy/sell transaction */
public class DetailDialog extends Dialog
	implements ActionListener {

    /**
     * Width in columns for the date and number text fields.
     */
    private static final int COLS = 10;
    private static final String OK="OK";
    private static final String CANCEL="Cancel";

    private TextField dateText;
    private TextField numberText;
    private Money cost;
    private Choice typeField;

    public DetailDialog() {
	super(PST.pst,"New Stock");
	init();
    }

    /**
     * Any command other than OK, including Cancel or a null event, only closes the dialog and
     * stores nothing.
     */
    public void actionPerformed(ActionEvent e) {
	String c = (e!=null ? e.getActionCommand() : null);

	if(c!=null && c.equals(OK)) {
	    // A count that is not a valid int becomes 0, because PST.stringToInt swallows the parse
	    // error.
	    int number=PST.stringToInt(numberText.getText());
	    int type=Transaction.stringToType(typeField.getSelectedItem());
	    // Text is read as day.month.year; any part that fails to parse keeps its default of 1, 1
	    // or 1970.
	    PSTDate date=new PSTDate(dateText.getText());
	    // The price text is converted to hundredths only here, not while typing.
	    MoneyData data=cost.getData();

	    // The date is stored as epoch milliseconds from PSTDate.toLong.
	    Transaction trans=new Transaction(type,date.toLong(),number,data);

	    PST.stockStore.addStockDetail(trans);
	    // PST.repaint calls update on each Table in its current panel, so the visible list picks
	    // up the new entry.
	    PST.pst.repaint();
	}
	dispose();
    }

    private void init() {
	Label datel = new Label("Date");
	Label typel = new Label("Type");
	Label numberl = new Label("Number");
	Label costl = new Label("Price");
	// Starts as today's date in dd.mm.yyyy form.
	dateText=new TextField((new PSTDate()).toString(),COLS);
	// With currency NONE the price field shows just "0", without a comma part.
	cost=new Money(Money.NONE,0L);
	numberText=new TextField(COLS);
	// The first entry added, buy, is the one selected by default.
	typeField=new Choice();
	// the two transaction types
	typeField.add(Transaction.typeToString(Transaction.TYPE_BUY));
	typeField.add(Transaction.typeToString(Transaction.TYPE_SELL));
	Button ok = new Button(OK);
	ok.addActionListener(this);
	ok.setActionCommand(OK);
	Button canc = new Button(CANCEL);
	canc.addActionListener(this);
	canc.setActionCommand(CANCEL);

	// Each label must be added directly before its field, because the grid fills row by row.
	Container w1 = new Panel(new GridLayout(4,2));
	w1.add(datel);
	w1.add(dateText);
	w1.add(typel);
	w1.add(typeField);
	w1.add(numberl);
	w1.add(numberText);
	w1.add(costl);
	w1.add(cost);
	Container w2 = new Panel();
	w2.add(ok);
	w2.add(canc);

	add("Center",w1);
	add("South",w2);
	// pack sizes the window to fit the grid and the button bar.
	pack();
    }
}
