/*
 * Checks the rules beneath the jobs: Stock.read decodes records of versions 1 to 5, built byte for
 * byte by record(), rejects version 6 and round-trips through write. Number parsing, comma-decimal
 * Money in hundredths, PSTDate months and the inTax boundary are checked with worked values.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

import org.junit.Test;

/**
 * The rules the jobs rest on: the record versions, number and money parsing, dates and the tax
 * period.
 */
public class RulesTest {
  /**
   * One day in milliseconds, used to place transactions relative to now.
   */
  static final long DAY = 24L*60L*60L*1000L;

  /** A stock record of that version: symbol, name, type, then whatever the version adds. */
  static byte[] record(int version, int transactions, long date, long money) throws Exception {
    ByteArrayOutputStream bs = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bs);
    out.writeByte(version);
    out.writeUTF("OPT");
    out.writeUTF("Option");
    out.writeByte(Stock.TYPE_OPTION);
    // From version 2 a short count of transactions follows, each with a type byte and a short
    // number, here sells of 4; version 4 adds a date to each and version 5 a further long.
    if(version > 1) {
      out.writeShort(transactions);
      for(int i = 0; i < transactions; i++) {
        out.writeByte(Transaction.TYPE_SELL);
        out.writeShort(4);
        if(version > 3) out.writeLong(date);
        if(version > 4) out.writeLong(money);
      }
    }
    // From version 3 a long expire date follows; version 5 ends with a long that reads back as the
    // strike value.
    if(version > 2) out.writeLong(date);
    if(version > 4) out.writeLong(money);
    return bs.toByteArray();
  }

  @Test
  public void stockReadsOlderRecordVersionsAndWritesTheCurrent() throws Exception {
    long date = new PSTDate("24.12.2026").toLong();
    Stock s = Stock.read(record(1, 0, date, 0));
    assertEquals("Option", s.getName());
    assertNull(s.getTransactions());
    // Two sells of 4 give -8 held; without dates the transaction date is 0, and without an expire
    // date the expiry shows as PSTDate(-1).
    s = Stock.read(record(2, 2, date, 0));
    assertEquals(-8, s.getHave());
    assertEquals(0, s.getTransaction(0).getDate());
    assertEquals(new PSTDate(-1).toString(), s.getExpireString());
    s = Stock.read(record(3, 1, date, 0));
    assertEquals("24.12.2026", s.getExpireString());
    // 1250 is stored in hundredths and read with type Money.NONE.
    s = Stock.read(record(5, 1, date, 1250));
    assertEquals(date, s.getTransaction(0).getDate());
    assertEquals(Money.NONE, s.getStrike().type);
    assertEquals(1250, s.getStrike().value);
    assertNull(Stock.read(new byte[] {6, 0}));

    s.getStrike().type = Money.EUR;
    // Adding a buy of 10 to the single sell of 4 gives 6 held after the round trip, and 1250 with
    // EUR shows as "EUR 12,50".
    s.addTransaction(new Transaction(Transaction.TYPE_BUY, date + DAY, 10, null));
    Stock r = Stock.read(s.write());
    assertEquals("OPT", r.getSymbol());
    assertEquals(Stock.TYPE_OPTION, r.getType());
    assertEquals(6, r.getHave());
    assertEquals("24.12.2026", r.getExpireString());
    assertEquals("EUR 12,50", r.getStrikeString());
  }

  @Test
  public void stringsTurnIntoNumbers() {
    // stringToLong accepts only digits and gives -1 otherwise, a minus sign or empty text
    // included; stringToInt takes a sign and gives 0 for bad or null input.
    assertEquals(42, PST.stringToLong("42"));
    assertEquals(-1, PST.stringToLong("4a"));
    assertEquals(-1, PST.stringToLong("-5"));
    assertEquals(-1, PST.stringToLong(""));
    assertEquals(-5, PST.stringToInt("-5"));
    assertEquals(0, PST.stringToInt("x"));
    assertEquals(0, PST.stringToInt(null));
  }

  @Test
  public void moneyReadsAndShowsHundredths() {
    Money m = new Money(Money.EUR, 0L);
    m.fvalue.setText("12,50");
    assertEquals(1250, m.getData().value);
    assertEquals(Money.EUR, m.getData().type);
    // A whole number gets two zero hundredths, 1200, and one decimal digit counts as tenths, so
    // "12,5" is 1250.
    m.fvalue.setText("12");
    assertEquals(1200, m.getData().value);
    m.fvalue.setText("12,5");
    assertEquals(1250, m.getData().value);
    MoneyData d = new MoneyData();
    d.type = Money.USD;
    d.value = 1205;
    assertEquals("12,05", Money.toNumber(d));
    // With type NONE the same 1205 shows only its whole part, "12".
    d.type = Money.NONE;
    assertEquals("12", Money.toNumber(d));
  }

  @Test
  public void datesKeepTheRealMonth() {
    Calendar c = Calendar.getInstance();
    // Calendar months count from zero, so January must still show as 01 and December as 12; noon
    // keeps the day clear of midnight.
    c.set(2026, Calendar.JANUARY, 15, 12, 0);
    assertEquals("15.01.2026", new PSTDate(c.getTimeInMillis()).toString());
    c.set(2026, Calendar.DECEMBER, 15, 12, 0);
    assertEquals("15.12.2026", new PSTDate(c.getTimeInMillis()).toString());
    c.setTimeInMillis(new PSTDate("24.12.2026").toLong());
    assertEquals(Calendar.DECEMBER, c.get(Calendar.MONTH));
    assertEquals("24.12.2026", new PSTDate(c.getTimeInMillis()).toString());
  }

  @Test
  public void taxPeriodEndsAfterDayTaxDays() {
    // Each transaction lies a minute either side of the edge, which leaves room for the clock to
    // move before inTax runs.
    long edge = System.currentTimeMillis() - PST.DAY_TAX*DAY;
    assertTrue(new Transaction(Transaction.TYPE_BUY, edge + 60000, 1, null).inTax());
    assertFalse(new Transaction(Transaction.TYPE_BUY, edge - 60000, 1, null).inTax());
  }
}
