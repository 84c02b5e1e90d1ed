import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Main class.
 * For table view use {@link Table}.
 * For editing stocks use {@link Stock}
 * or better {@link KnownDialog}.
 * For handling of buy/sell details use {@link Transaction}
 * or {@link DetailDialog}.
 * @see Stock
 * @see StockStore
 * @see Transaction
 * @see Table
 */
public class PST extends Frame
    implements ActionListener {
    /*
     * class vars
     */

    /**
     * database type
     */
    public static final int DB_TYPE=1783649108;
    /**
     * database creator application
     */
    public static final int DB_CREATOR=1783649108;
    /**
     * database name
     */
    public static final String DB_NAME="PST Stock DB";

    /**
     * command to set view to show all stocks
     */
    public static final String ALL="All";
    /**
     * command to set view to show owned stocks
     */
    public static final String HAVE="Have";
    /**
     * command to set view to show expired stocks
     */
    public static final String EXPIRE="Expire";
    /**
     * command to set view to do tax calculation
     */
    public static final String TAX="Tax";
    /**
     * used when leaving detail view
     * @see #actionPerformed(ActionEvent)
     */
    public static final String CLOSE="Close";

    /**
     * treat one year as 365 days
     */
    public static int DAY_TAX=365;
    /**
     * number of table rows to show at the same time
     */
    public static int TABLE_ROWS=10;

    /*
     * shared state
     */

    /**
     * the application instance
     */
    public static PST pst = null;
    /**
     * Store if app runs on a real palm.
     * If running on emulator this has different layout and size.
     */
    public static boolean palm=false;
    /**
     * stock store, holding all stocks
     */
    public static StockStore stockStore = null;

    /**
     * the container panel holding the current view
     */
    private Panel current;
    /**
     * view over all, non detail panel, global stocks
     */
    private Panel view_all;
    /**
     * view over "Have", non detail panel
     */
    private Panel view_have;
    /**
     * view over "Expire", non detail panel
     */
    private Panel view_expire;
    /**
     * view over "TaX", non detail panel
     */
    private Panel view_tax;
    /**
     * main window panel
     */
    private Panel view_main;

    /**
     * debug output field
     */
    private Label debug = new Label("?",Label.RIGHT);
    /**
     * status output field
     */
    private Label status = new Label("init...",Label.LEFT);

    /*
     * instance methods
     */

    /**
     * init app
     */
    PST() {
	// Set first so setStatus and setDebug, which do nothing while pst is null, already work during
	// construction.
	pst = this;
	setTitle("PST");

	// init data structure
	stockStore = new StockStore();

	// create and control button panel
	Button b1 = new Button(ALL);
	Button b2 = new Button(HAVE);
	Button b3 = new Button(EXPIRE);
	Button b4 = new Button(TAX);

	Panel bar1 = new Panel(new BorderLayout());
	bar1.add("East",debug);
	bar1.add("West",status);

	// Three rows: the fixed view button, the variable view buttons and an empty stats area.
	view_main = new Panel(new GridLayout(3,1,0,0));

	Panel gall = new Panel(new BorderLayout());
	gall.add("North",new Label("fixed"));
	gall.add("West",b1);
	view_main.add(gall);
	Panel gauf = new Panel(new BorderLayout());
	gauf.add("North",new Label("variable"));
	gauf.add("West",b2);
	gauf.add("Center",b3);
	gauf.add("East",b4);
	view_main.add(gauf);
	gauf = new Panel(new BorderLayout());
	gauf.add("North",new Label("stats"));
	view_main.add(gauf);

	setLayout(new BorderLayout());
	add("South",bar1);
	add("Center",view_main);

	current=view_main;
	pack();

	// Views are built only after the store exists and after pack, so the frame is first sized to
	// the main panel alone; each view reads stockStore and TABLE_ROWS when built.
	view_all = new KnownView();
	b1.addActionListener(this);
	b1.setActionCommand(ALL);
	view_have = new HaveView();
	b2.addActionListener(this);
	b2.setActionCommand(HAVE);
	view_expire = new ExpireView();
	b3.addActionListener(this);
	b3.setActionCommand(EXPIRE);
	view_tax = new TaxView();
	b4.addActionListener(this);
	b4.setActionCommand(TAX);

	addWindowListener(new Closer(this));

	setDebug();
	setStatus("ready...");
    }

    /**
     * handle actions
     */
    public void actionPerformed(ActionEvent e) {
	// The current panel is removed first; every non-null command then puts a panel in the center
	// and records it in current.
	setStatus("changing...");
	// select panel and change mode
	remove(current);
	if(e!=null) {
	    // Each view sets its store mode before being shown. Any other command, CLOSE included,
	    // returns to the main panel.
	    if(e.getActionCommand().equals(ALL)) {
		stockStore.setMode(StockStore.MODE_KNOWN);
		add("Center",view_all);
		current=view_all;
	    } else if(e.getActionCommand().equals(HAVE)) {
		stockStore.setMode(StockStore.MODE_HAVE);
		add("Center",view_have);
		current=view_have;
	    } else if(e.getActionCommand().equals(EXPIRE)) {
		stockStore.setMode(StockStore.MODE_EXPIRE);
		add("Center",view_expire);
		current=view_expire;
	    } else if(e.getActionCommand().equals(TAX)) {
		stockStore.setMode(StockStore.MODE_TAX);
		add("Center",view_tax);
		current=view_tax;
	    } else {
		// Close
		add("Center",view_main);
		current=view_main;
	    }
	}

	// repaint
	validate();
	repaint();
	setDebug();
	setStatus("ready...");
    }

    /**
     * repaint, and reload the table of the current view from the store, since a Frame's repaint
     * does not reach its child panels
     */
    public void repaint() {
	super.repaint();
	for(int i=0;current!=null && i<current.getComponentCount();i++) {
	    if(current.getComponent(i) instanceof Table) {
		((Table)current.getComponent(i)).update();
	    }
	}
    }

    /**
     * call actionPerformed with correct command for closing detail panel
     * @see #actionPerformed(ActionEvent)
     */
    public static void closeDetail() {
	if(pst!=null) {
	    // Sends CLOSE, which falls to the last branch of actionPerformed and restores the main
	    // panel.
	    pst.actionPerformed(new ActionEvent(pst,0,CLOSE));
	}
    }

    /**
     * start the application
     */
    public static void main(String[] args) {
	// Only the exact value "palm" counts as a real palm.
	String p = System.getProperty("microedition.platform");
	if(p!=null && p.equals("palm")) {
	    palm=true;
	} else {
	    palm=false;
	    // Doubled here, before new PST() builds the views whose tables read TABLE_ROWS.
	    TABLE_ROWS*=2;
	}

	pst = new PST();
	pst.show();

	// fixed window size when not running on a palm
	if(!palm) {
	    // Applied after show, so it replaces the size set by pack.
	    pst.setSize(260,490);
	}
    }


    /**
     * set heap-mem debug entry
     */
    public static void setDebug() {
	if(pst!=null) {
	    // Collects garbage first so the figure reflects live data; e.g. 4000 kB total with 1000 kB
	    // free shows "3000kB (75%)".
	    Runtime.getRuntime().gc();
	    long f = Runtime.getRuntime().freeMemory()/1024L;
	    long t = Runtime.getRuntime().totalMemory()/1024L;
	    long u = t-f;
	    pst.debug.setText((new StringBuffer())
			      .append(u)
			      .append("kB (")
			      .append(u*100L/t)
			      .append("%)")
			      .toString());
	}
    }

    /**
     * set status entry
     */
    public static void setStatus(String msg) {
	if(pst!=null) {
	    pst.status.setText(msg);
	}
    }

    /**
     * show details of one {@link Stock}
     * @see Stock
     * @see #closeDetail()
     */
    public static void showDetail(int index) {
	if(pst!=null) {
	    // The store is switched to the chosen stock before the detail view is built; closeDetail
	    // later leaves this view.
	    stockStore.setDetailMode(index);
	    DetailView detail=new DetailView();
	    pst.remove(pst.current);
	    pst.add("Center",detail);
	    pst.current=detail;
	    pst.validate();
	    pst.repaint();
	}
    }

    /**
     * convert String to int
     * if String is not convertable return 0
     */
    public static int stringToInt(String s) {
	// Null or non-numeric text gives 0, since Integer.parseInt throws NumberFormatException for
	// both.
	int r=0;
	try {
	    r=Integer.parseInt(s);
	}
	catch (NumberFormatException e) {}
	return r;
    }

    /**
     * convert String to long
     * if String is not convertable return -1
     */
    public static long stringToLong(String s) {
	// Reads digits only; any non-digit, a sign included, or an empty string gives -1. "42" gives
	// 42, "4a" gives -1.
	long r=0;
	boolean ok=false;
	for(int i=0;i<s.length();i++) {
	    char c = s.charAt(i);

	    ok = Character.isDigit(c);
	    if(ok) {
		r=10*r+Character.digit(c,10);
	    } else {
		break;
	    }
	}
	return ok ? r : -1;
    }

    static class Closer extends WindowAdapter {
	private final PST obj;

	Closer(PST obj) {
	    this.obj = obj;
	}

	/**
	 * Closing the window ends the whole program.
	 */
	public void windowClosing(WindowEvent e) {
	    System.exit(0);
	}
    }
}
