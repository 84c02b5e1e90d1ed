/*
 * Drives PST end to end through its AWT components by sending action, item, mouse and adjustment
 * events on the event-dispatch thread, then reading back table cells and the stock store. Each
 * test starts from a deleted records file and a new, visible PST window with a ten-row table, and
 * ends with every window disposed and the platform property cleared. Helpers find components by
 * walking the container tree depth first, and treat the visible window owned by PST.pst as the
 * open dialog. Stocks are either put straight into PST.stockStore before a view button is pressed,
 * or entered through the New and Buy/Sell dialogs.
 */
import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.*;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * One test for each job of shared/JOBS.md (quitting aside), driven through PST's own buttons,
 * dialogs and tables on an empty records file; run under Xvfb.
 */
public class JobsTest {
  /**
   * One day in milliseconds, 86,400,000, kept long so that products such as 400*DAY stay in long
   * arithmetic.
   */
  static final long DAY = 24L*60L*60L*1000L;

  @Before
  public void start() throws Exception {
    // The name is built from the creator and type the same way the database names its file, so
    // deleting it makes the store start empty.
    new File("db-" + PST.DB_CREATOR + "-" + PST.DB_TYPE + ".dat").delete();
    // PST.main may overwrite this static, as the start test shows when it raises it to 20, so it
    // is reset before each window is built.
    PST.TABLE_ROWS = 10;
    // The helpers reach this window afterwards through the static PST.pst.
    on(() -> { new PST().setVisible(true); });
  }

  @After
  public void quit() throws Exception {
    // Disposing every window, dialogs included, also lets recordsPersistAcrossStarts call quit()
    // in the middle of a test to end a run.
    on(() -> { for(Window w : Window.getWindows()) w.dispose(); });
    // Keeps the "palm" setting made in the start test from reaching later tests.
    System.clearProperty("microedition.platform");
  }

  static void on(Runnable r) throws Exception {
    // invokeAndWait blocks until the runnable has run on the event thread, so the assertions that
    // follow see its effects; it cannot be called from the event thread itself.
    EventQueue.invokeAndWait(r);
  }

  /** The components of that type below c, depth first in the order they were added. */
  static <T> List<T> all(Container c, Class<T> type) {
    List<T> r = new ArrayList<>();
    for(Component k : c.getComponents()) {
      if(type.isInstance(k)) r.add(type.cast(k));
      // The recursion runs even when k itself matched, so nested matches are collected too, each
      // parent before its children.
      if(k instanceof Container) r.addAll(all((Container) k, type));
    }
    return r;
  }

  static Button button(Container c, String label) {
    for(Button b : all(c, Button.class))
      if(b.getLabel().equals(label)) return b;
    // Null when no button has that label; press turns this into a failed assertion with the label
    // as message.
    return null;
  }

  static void press(Container c, String label) throws Exception {
    Button b = button(c, label);
    assertNotNull(label, b);
    // dispatchEvent hands the event straight to the button's listeners, so no real mouse or
    // pointer position is needed.
    on(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand())));
  }

  static Dialog dialog() {
    for(Window w : PST.pst.getOwnedWindows())
      if(w.isVisible()) return (Dialog) w;
    return null;
  }

  static TextField field(Container c, int i) {
    // i counts text fields in depth-first order of adding; an index past the last one throws.
    return all(c, TextField.class).get(i);
  }

  static void choose(Choice c, String item) throws Exception {
    on(() -> {
      // select alone fires no item listeners, so the event is sent by hand so that the dialog
      // reacts, for example by enabling or disabling its fields.
      c.select(item);
      c.dispatchEvent(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
    });
  }

  static Table table() {
    List<Table> t = all(PST.pst, Table.class);
    // Null when no view is open, which the Close check relies on.
    return t.isEmpty() ? null : t.get(0);
  }

  static void click(int row) throws Exception {
    // The index is shifted by one, so click(0) hits the label row+1 of column 0.
    Label l = table().entries[0][row+1];
    on(() -> l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
  }

  /** What the scrollbar hands the table when its arrow (UNIT_INCREMENT) or thumb (TRACK) moves to v. */
  static void scroll(int type, int v) throws Exception {
    Scrollbar s = table().scroll;
    on(() -> {
      // Setting the value first keeps the scrollbar's own value equal to the one the event
      // carries.
      s.setValue(v);
      s.dispatchEvent(new AdjustmentEvent(s, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, type, v));
    });
  }

  static String[] column(int col, int n) {
    String r[] = new String[n];
    // Rows count from the top of the visible part of the table; empty rows read "-".
    for(int i = 0; i < n; i++) r[i] = table().getCell(col, i);
    return r;
  }

  static long date(String s) {
    return new PSTDate(s).toLong();
  }

  static Stock stock(int type, String name, long expire, int... numbers) {
    // The symbol is the name in upper case, so "Stock A" gets "STOCK A".
    Stock s = new Stock(type, name.toUpperCase(), name, expire, null);
    // Each number becomes a transaction dated now: a negative one sells its absolute value, any
    // other buys it, so 10, -4 leaves 6 held.
    for(int n : numbers)
      s.addTransaction(new Transaction(n < 0 ? Transaction.TYPE_SELL : Transaction.TYPE_BUY,
                                       System.currentTimeMillis(), Math.abs(n), null));
    return s;
  }

  static void add(Stock... stocks) {
    // Goes straight into the store, so a view shows these stocks only when its button is pressed
    // afterwards.
    for(Stock s : stocks) PST.stockStore.addStock(s);
  }

  /** New in All, the fields filled in, then OK. */
  static void newStock(String name, String symbol, String type, String expire) throws Exception {
    // Needs a view with a New button, such as All, already open.
    press(PST.pst, "New");
    Dialog d = dialog();
    on(() -> { field(d, 0).setText(name); field(d, 1).setText(symbol); });
    // The type is chosen before the expire date is typed, because choosing it enables or disables
    // the expire field.
    choose(all(d, Choice.class).get(0), type);
    on(() -> field(d, 2).setText(expire));
    press(d, "OK");
  }

  /** Buy/Sell in Detail, the fields filled in, then OK. */
  static void buySell(String date, String type, String number) throws Exception {
    // Needs the Detail view of a stock already open.
    press(PST.pst, "Buy/Sell");
    Dialog d = dialog();
    on(() -> { field(d, 0).setText(date); field(d, 1).setText(number); all(d, Choice.class).get(0).select(type); });
    press(d, "OK");
  }

  @Test
  public void startOpensTheWindowAndThePalmLayout() throws Exception {
    on(() -> PST.pst.dispose());
    PST.main(new String[0]);
    // An empty runnable waits until the events that main queued have been handled.
    on(() -> {});
    assertEquals("PST", PST.pst.getTitle());
    // The X server may still report the packed size once before the one set after show.
    for(int i = 0; i < 50 && !PST.pst.getSize().equals(new Dimension(260, 490)); i++) Thread.sleep(20);
    assertEquals(new Dimension(260, 490), PST.pst.getSize());
    // Without the platform property, main raised the rows from 10 to 20.
    assertEquals(20, PST.TABLE_ROWS);
    for(String b : new String[] {"All", "Have", "Expire", "Tax"})
      assertNotNull(b, button(PST.pst, b));
    assertEquals("ready...", all(PST.pst, Label.class).get(1).getText());
    // The first label shows a size and percentage such as "123kB (45%)".
    assertTrue(all(PST.pst, Label.class).get(0).getText().matches("\\d+kB \\(\\d+%\\)"));

    on(() -> PST.pst.dispose());
    // With the platform property set to "palm", main keeps the ten rows and does not give the
    // window the 260 by 490 size.
    System.setProperty("microedition.platform", "palm");
    PST.TABLE_ROWS = 10;
    PST.main(new String[0]);
    press(PST.pst, "All");
    assertEquals(10, table().rows);
    assertFalse(new Dimension(260, 490).equals(PST.pst.getSize()));
  }

  /** Stocks "Stock A" to "Stock L", added last first, listed in All. */
  static void twelveStocks() throws Exception {
    // Added from L back to A, so the sorted listing shows All sorts by name and not by insertion
    // order.
    for(int i = 11; i >= 0; i--)
      add(stock(Stock.TYPE_STOCK, "Stock " + (char) ('A' + i), -1));
    press(PST.pst, "All");
  }

  @Test
  public void allListsEveryStockByNameAndScrolls() throws Exception {
    twelveStocks();
    assertArrayEquals(new String[] {"Stock A", "STOCK A", "stock"}, table().getRow(0));
    assertArrayEquals(new String[] {"Stock A", "Stock B", "Stock C"}, column(0, 3));
    // Maximum minus visible amount is the largest value the scrollbar can take, which scrolls to
    // the end of the list.
    scroll(AdjustmentEvent.UNIT_INCREMENT, table().scroll.getMaximum() - table().scroll.getVisibleAmount());
    assertEquals("Stock L", table().getCell(0, 8));
    scroll(AdjustmentEvent.TRACK, 0);
    assertEquals("Stock A", table().getCell(0, 0));
    press(PST.pst, "Close");
    assertNull(table());
    assertNotNull(button(PST.pst, "Tax"));
  }

  @Test
  public void newStockIsStoredAndListed() throws Exception {
    press(PST.pst, "All");
    press(PST.pst, "New");
    Dialog d = dialog();
    Choice type = all(d, Choice.class).get(0);
    TextField strike = field(d, 3);
    // An option enables both the expire and strike fields, a certificat only the expire field, a
    // stock neither.
    choose(type, "option");
    assertTrue(field(d, 2).isEnabled() && strike.isEnabled());
    choose(type, "certificat");
    assertTrue(field(d, 2).isEnabled() && !strike.isEnabled());
    choose(type, "stock");
    assertFalse(field(d, 2).isEnabled() || strike.isEnabled());
    // Cancel disposes the dialog and stores nothing, so the store stays at zero stocks.
    press(d, "Cancel");
    assertFalse(d.isDisplayable());
    assertEquals(0, PST.stockStore.getMax());

    newStock("Zeta Corp", "ZET", "certificat", "01.03.2027");
    assertArrayEquals(new String[] {"Zeta Corp", "ZET", "certificat"}, table().getRow(0));
    assertEquals("01.03.2027", PST.stockStore.getStock(0).getExpireString());
  }

  /** In that view, Edit on the first row, one field changed, then OK. */
  static void edit(String view, int field, String text) throws Exception {
    press(PST.pst, view);
    click(0);
    press(PST.pst, "Edit");
    on(() -> field(dialog(), field).setText(text));
    press(dialog(), "OK");
  }

  @Test
  public void editStockKeepsItsTransactions() throws Exception {
    // Buying 10 and selling 4 leaves 6, which the Have view must still show after both edits.
    add(stock(Stock.TYPE_OPTION, "Alpha Opt", date("01.06.2027"), 10, -4));
    edit("All", 0, "Alpha Option");
    assertEquals("Alpha Option", table().getCell(0, 0));
    press(PST.pst, "Close");
    // The Expire view lists this held option, and field 1 of the dialog is the symbol, shown in
    // column 1.
    edit("Expire", 1, "AOP");
    assertEquals("AOP", table().getCell(1, 0));
    press(PST.pst, "Close");
    press(PST.pst, "Have");
    assertArrayEquals(new String[] {"Alpha Option", "AOP", "6"}, table().getRow(0));
  }

  @Test
  public void delRemovesTheSelectedStock() throws Exception {
    add(stock(Stock.TYPE_STOCK, "Alpha", -1), stock(Stock.TYPE_STOCK, "Beta", -1));
    press(PST.pst, "All");
    // With no row selected, Del removes nothing.
    press(PST.pst, "Del");
    assertEquals(2, PST.stockStore.getMax());
    click(0);
    press(PST.pst, "Del");
    assertEquals(1, PST.stockStore.getMax());
    assertArrayEquals(new String[] {"Beta", "-"}, column(0, 2));
  }

  static void detailOf(String... dates) throws Exception {
    Stock s = stock(Stock.TYPE_STOCK, "Alpha", -1);
    for(int i = 0; i < dates.length; i++)
      s.addTransaction(new Transaction(i % 2, date(dates[i]), 10+i, null));
    add(s);
    press(PST.pst, "All");
    click(0);
    press(PST.pst, "Detail");
  }

  @Test
  public void detailListsTransactionsByDate() throws Exception {
    detailOf("01.02.2026", "01.04.2026", "01.03.2020", "01.01.2025");
    assertArrayEquals(new String[] {"01.03.2020", "01.01.2025", "01.02.2026", "01.04.2026", "-"}, column(0, 5));
    assertArrayEquals(new String[] {"buy", "sell", "buy", "sell"}, column(1, 4));
    // Sorted by date, the 2020 buy of 12 comes first and the 2025 sell of 13 follows; sells show
    // as negative numbers.
    assertArrayEquals(new String[] {"12", "-13", "10", "-11"}, column(2, 4));
  }

  @Test
  public void buySellIsStoredAndListed() throws Exception {
    detailOf();
    press(PST.pst, "Buy/Sell");
    assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(new Date()), field(dialog(), 0).getText());
    Dialog d = dialog();
    press(d, "Cancel");
    assertFalse(d.isDisplayable());
    buySell("24.12.2026", "sell", "5");
    // Selling 5 with nothing bought leaves -5 held; holdings may go below zero.
    assertArrayEquals(new String[] {"24.12.2026", "sell", "-5"}, table().getRow(0));
    assertEquals(-5, PST.stockStore.getStock(0).getHave());
  }

  @Test
  public void delRemovesTheSelectedTransaction() throws Exception {
    detailOf("01.02.2026", "01.04.2026", "01.03.2020");
    // Sorted by date, the second row is the 01.02.2026 buy of 10; removing it leaves the buy of 12
    // and the sell of 11, so 1 is held.
    click(1);
    press(PST.pst, "Del");
    assertArrayEquals(new String[] {"01.03.2020", "01.04.2026", "-"}, column(0, 3));
    assertArrayEquals(new String[] {"12", "-11"}, column(2, 2));
    assertEquals(1, PST.stockStore.getStock(0).getHave());
  }

  @Test
  public void haveListsHeldStocksByName() throws Exception {
    // Gamma sells all 5 it bought and Delta has no transactions, so neither is listed; Alpha holds
    // 6 and Beta 3.
    add(stock(Stock.TYPE_STOCK, "Gamma", -1, 5, -5), stock(Stock.TYPE_STOCK, "Beta", -1, 3),
        stock(Stock.TYPE_STOCK, "Alpha", -1, 10, -4), stock(Stock.TYPE_STOCK, "Delta", -1));
    press(PST.pst, "Have");
    assertArrayEquals(new String[] {"Alpha", "Beta", "-"}, column(0, 3));
    assertArrayEquals(new String[] {"6", "3"}, column(2, 2));
  }

  @Test
  public void expireListsHeldOptionsAndCertificatesByDate() throws Exception {
    // Gamma holds nothing and Delta is a stock, so only Beta and Alpha show, earliest expiry
    // first.
    add(stock(Stock.TYPE_OPTION, "Alpha", date("01.06.2027"), 1),
        stock(Stock.TYPE_CERTIFICAT, "Beta", date("01.03.2027"), 1),
        stock(Stock.TYPE_OPTION, "Gamma", date("01.01.2027")),
        stock(Stock.TYPE_STOCK, "Delta", -1, 1));
    press(PST.pst, "Expire");
    assertArrayEquals(new String[] {"Beta", "Alpha", "-"}, column(0, 3));
    assertArrayEquals(new String[] {"01.03.2027", "01.06.2027"}, column(2, 2));
  }

  @Test
  public void taxListsTheLastYearsTransactionsByDate() throws Exception {
    long now = System.currentTimeMillis();
    Stock a = stock(Stock.TYPE_STOCK, "Alpha", -1);
    a.addTransaction(new Transaction(Transaction.TYPE_BUY, now - 2*DAY, 7, null));
    // At 400 days old, this buy falls outside the Tax view, which lists the Beta sell of 9 before
    // the Alpha buy of 7, oldest first.
    a.addTransaction(new Transaction(Transaction.TYPE_BUY, now - 400*DAY, 8, null));
    Stock b = stock(Stock.TYPE_STOCK, "Beta", -1);
    b.addTransaction(new Transaction(Transaction.TYPE_SELL, now - 10*DAY, 9, null));
    add(a, b);
    press(PST.pst, "Tax");
    assertArrayEquals(new String[] {new PSTDate(now - 10*DAY).toString(), new PSTDate(now - 2*DAY).toString(), "-"},
                      column(0, 3));
    assertArrayEquals(new String[] {"Beta", "Alpha"}, column(1, 2));
    assertArrayEquals(new String[] {"-9", "7"}, column(2, 2));
  }

  @Test
  public void recordsPersistAcrossStarts() throws Exception {
    press(PST.pst, "All");
    newStock("Zeta Corp", "ZET", "stock", "-");
    click(0);
    press(PST.pst, "Detail");
    buySell("24.12.2026", "buy", "3");
    // The records file is not deleted, so the new PST reads back the stock and its buy of 3.
    quit();
    on(() -> new PST());
    press(PST.pst, "Have");
    assertArrayEquals(new String[] {"Zeta Corp", "ZET", "3"}, table().getRow(0));
  }

  @Test
  public void selectedRowFollowsTheScroll() throws Exception {
    twelveStocks();
    // After this scroll, the second visible row is Stock E, whose index in the full list is 4;
    // selection keeps that list index, so Del removes Stock E and not the second stock.
    scroll(AdjustmentEvent.UNIT_INCREMENT, 13);
    click(1);
    assertEquals(4, table().getSelectedRow());
    assertEquals("Stock E", table().getCell(0, 1));
    press(PST.pst, "Del");
    assertEquals(11, PST.stockStore.getMax());
    for(int i = 0; i < 11; i++)
      assertNotEquals("Stock E", PST.stockStore.getData(0, i));
  }
}
