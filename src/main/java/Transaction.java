/*
 * One buy or sell of a quantity on a date with a cost, serialized in the layout Stock.read and
 * Stock.write embed. read takes the enclosing record's version and skips fields older versions
 * lacked; write always emits the full layout.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Transaction {
  public static final int TYPE_BUY     = 0;
  public static final int TYPE_SELL    = 1;

  /**
   * Compared with System.currentTimeMillis in inTax, so it is in the same milliseconds.
   */
  private long date;
  private int type;
  private int number;
  private MoneyData cost;

  private Transaction() {
    cost = new MoneyData();
  }

  public Transaction(int type, long date, int number, MoneyData cost) {
    this.type = type;
    this.date = date;
    this.number = number;
    if(cost == null) {
      cost = new MoneyData();
      cost.type = Money.NONE;
      cost.value = 0;
    }
    this.cost = cost;
  }

  public int compareByDate(Transaction t) {
    int x = 0;
    // Uses the sign of the long difference instead of casting it to int, which could lose its
    // sign.
    long l = date - t.date;
    if(l < 0)
      x = -1;
    else if(l > 0)
      x = 1;
    return x;
  }

  public long getDate() {
    return date;
  }

  public int getNumber() {
    // Sells are negative so Stock.getHave can simply sum counts into the position.
    return type == TYPE_BUY ? number : -number;
  }

  public int getType() {
    return type;
  }

  public boolean inTax() {
    long now = System.currentTimeMillis() ;
    // True while the transaction is under PST.DAY_TAX days old; the long literals keep the product
    // from overflowing int.
    long tax_t = PST.DAY_TAX*24L*60L*60L*1000L;
    return (date+tax_t > now);
  }

  public static Transaction read(int version, DataInputStream in) 
    throws IOException {
    Transaction t = new Transaction();

    t.type = in.readByte();
    t.number = in.readShort();

    if(version > 3) {
      t.date = in.readLong();
    }
    if(version > 4) {
      if(version == 5)
	t.cost.type = Money.NONE;
      else
	t.cost.type = in.readByte();
      t.cost.value = in.readLong();
    }
    return t;
  }

  public static int stringToType(String s) {
    int res;

    // Any text other than "buy", including unknown text, becomes a sell.
    if(s.equals("buy"))
      res = TYPE_BUY;
    else
      res = TYPE_SELL;

    return res;
  }

  public static String typeToString(int t) {
    String s;

    switch(t) {
    case TYPE_BUY:
      s = "buy";
      break;
    default:
      s = "sell";
      break;
    }
    return s;
  }

  public void write(DataOutputStream out)
    throws IOException {
    out.writeByte(type);
    out.writeShort(number);
    out.writeLong(date);
    out.writeByte(cost.type);
    out.writeLong(cost.value);
  }
}
