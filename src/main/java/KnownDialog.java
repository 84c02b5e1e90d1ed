/*
 * Creates a stock, or edits one chosen by its index in the shared store, using one form for name,
 * symbol, type, expiry and strike. The constructor picks the mode: init(-1) starts with empty
 * fields, while any other index loads that stock. Picking a type calls itemStateChanged, which
 * enables or disables the expiry and strike inputs. On OK, actionPerformed builds a fresh Stock
 * from the fields, copies over the old stock's transactions when editing, and stores it before
 * repainting the main frame.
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

/* dialog to create or update a stock */
public class KnownDialog extends Dialog
	implements ActionListener, ItemListener {

    public static final int COLS = 10;
    private static final String OK="OK";
    private static final String CANCEL="Cancel";

    private TextField nameText;
    private TextField symbolText;
    private Choice typeField;
    private TextField expireText;
    private Money strike;

    /**
     * Index of the stock being edited, or -1 for a new one; on OK it decides between updateStock
     * and addStock.
     */
    private int stockIndex;

    public KnownDialog() {
	super(PST.pst,"New Stock");
	init(-1);
    }

    public KnownDialog(int idx) {
	super(PST.pst,"Edit Stock");
	init(idx);
    }

    public void actionPerformed(ActionEvent e) {
	String c = (e!=null ? e.getActionCommand() : null);

	if(c!=null && c.equals(OK)) {
	    // Expiry and strike are read even when disabled, so a new TYPE_STOCK stores the date
	    // parsed from "-" and a zero strike.
	    PSTDate p=new PSTDate(expireText.getText());
	    // The selected label is turned back into a constant with Stock.stringToType; the Choice
	    // was filled from typeToString.
	    Stock stock=new Stock(Stock.stringToType(typeField.getSelectedItem()),
				  symbolText.getText(),
				  nameText.getText(),
				  p.toLong(),strike.getData());
	    if(stockIndex!=-1) {
		// the edited stock keeps its buy/sell transactions
		Vector v=PST.stockStore.getStock(stockIndex).getTransactions();
		// The null check lets a stock with no transaction list still be updated.
		for(int i=0;v!=null && i<v.size();i++) {
		    stock.addTransaction((Transaction)v.elementAt(i));
		}
		// Replaces the entry at the same index that init read from.
		PST.stockStore.updateStock(stockIndex,stock);
	    } else {
		PST.stockStore.addStock(stock);
	    }
	    PST.pst.repaint();
	}
	dispose();
    }

    private void init(int idx) {
	stockIndex=idx;
	Stock stock=null;
	if(idx!=-1) {
	    // The index is taken in the store's current mode and is used again unchanged on OK.
	    stock=PST.stockStore.getStock(idx);
	}

	Label sym = new Label("Symbol");
	Label nam = new Label("Name");
	Label typ = new Label("Type");
	Label stri = new Label("Strike");
	Label exp = new Label("Expire");
	typeField=new Choice();
	// the three stock types
	typeField.add(Stock.typeToString(Stock.TYPE_STOCK));
	typeField.add(Stock.typeToString(Stock.TYPE_OPTION));
	typeField.add(Stock.typeToString(Stock.TYPE_CERTIFICAT));

	if(stock!=null) {
	    symbolText=new TextField(stock.getSymbol(),COLS);
	    nameText=new TextField(stock.getName(),COLS);
	    // Selection is by label, so the stored type must map to one of the three labels added
	    // above.
	    typeField.select(Stock.typeToString(stock.getType()));
	    if(stock.hasExpire()) {
		expireText=new TextField(stock.getExpireString(),COLS);
	    } else {
		// A stock without expiry shows "-" in a disabled field.
		expireText=new TextField("-",COLS);
		expireText.setEnabled(false);
	    }
	    if(stock.hasStrike()) {
		strike=new Money(stock.getStrike());
	    } else {
		// A disabled Money panel turns off both its currency choice and its amount field.
		strike=new Money(Money.NONE,0L);
		strike.setEnabled(false);
	    }
	} else {
	    symbolText=new TextField(COLS);
	    nameText=new TextField(COLS);
	    expireText=new TextField("-",COLS);
	    expireText.setEnabled(false);
	    strike=new Money(Money.NONE,0L);
	    strike.setEnabled(false);
	}
	// Calling select in code raises no item event, so these enabled states stay until the user
	// picks a type.
	typeField.addItemListener(this);
	Button ok = new Button(OK);
	ok.addActionListener(this);
	ok.setActionCommand(OK);
	Button canc = new Button(CANCEL);
	canc.addActionListener(this);
	canc.setActionCommand(CANCEL);

	// Five label/field rows, filled row by row in the order they are added.
	Container w1 = new Panel(new GridLayout(5,2));
	w1.add(nam);
	w1.add(nameText);
	w1.add(sym);
	w1.add(symbolText);
	w1.add(typ);
	w1.add(typeField);
	w1.add(exp);
	w1.add(expireText);
	w1.add(stri);
	w1.add(strike);
	Container w2 = new Panel();
	w2.add(ok);
	w2.add(canc);

	add("Center",w1);
	add("South",w2);
	pack();
    }

    /**
     * TYPE_OPTION enables expiry and strike, TYPE_CERTIFICAT only expiry, TYPE_STOCK neither.
     * Deselection events are ignored.
     */
    public void itemStateChanged(ItemEvent e) {
	if(e.getStateChange()==ItemEvent.SELECTED) {
	    String t=(String)e.getItem();
	    // Compared against the same typeToString labels that filled the Choice.
	    boolean opt=t.equals(Stock.typeToString(Stock.TYPE_OPTION));
	    boolean cert=t.equals(Stock.typeToString(Stock.TYPE_CERTIFICAT));
	    expireText.setEnabled(opt || cert);
	    strike.setEnabled(opt);
	}
    }
}
