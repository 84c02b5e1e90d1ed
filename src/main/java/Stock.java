/*
 * Holds one security (symbol, name, type code, transactions, expiry and strike) and converts it to
 * and from a versioned byte layout built with Data streams. write() always emits the current
 * VERSION layout. read() accepts older layouts, reading only the fields each version had and
 * leaving defaults for the rest. The quantity held is not stored but summed from signed
 * transaction counts. Type codes double as indexes into TYPES, which stringToType and typeToString
 * translate in both directions.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class Stock {
  /**
   * Written as the first byte by write(); read() uses the stored byte to decide which later fields
   * are present.
   */
  public static final int VERSION        = 6;

  public static final int TYPE_STOCK     = 0;
  public static final int TYPE_OPTION    = 1;
  public static final int TYPE_CERTIFICAT = 2;
  public static final int TYPE_UNKNOWN   = -1;
  
  /**
   * Each name's position equals its TYPE_ constant, which both stringToType and typeToString rely
   * on.
   */
  public static final String TYPES[] = {
    "stock",
    "option",
    "certificat"
  };

  private String name;
  private String symbol;
  private int type;
  /**
   * Stays null until addTransaction runs or a record of version 2 or later is read;
   * getTransactions hands it out as is, so callers may receive null.
   */
  private Vector transactions = null;
  private long expire = -1;
  private MoneyData strike = null;

  /**
   * Used by read(); the fresh strike object lets the version 5 and later branch fill its fields in
   * place.
   */
  private Stock() {
    strike = new MoneyData();
  }

  public Stock(int type, String symbol, String name, 
	       long expire, MoneyData strike) {
    this.type = type;
    this.symbol = symbol != null ? symbol : "?";
    this.name = name != null ? name : "?";
    // hasExpire reads this.type, so type must be assigned first; types without an expiry get -1
    // whatever was passed.
    this.expire = hasExpire() ? expire : -1;
    // A missing strike becomes a Money.NONE value of 0, so write() can always serialize
    // strike.type and strike.value.
    if(strike == null) {
      strike = new MoneyData();
      strike.type = Money.NONE;
      strike.value = 0;
    }
    this.strike = strike;
    System.out.println("stock: "+symbol+", "+name+", "+
		       typeToString(type)+", "+
		       getHave()+", "+
		       new PSTDate(this.expire).toString()+", "+
		       Money.toString(strike));
  }

  public void addTransaction(Transaction t) {
    if(transactions == null)
      transactions = new Vector();
    transactions.addElement(t);
  }

  /**
   * Compares expiry dates through PSTDate and falls back to name, then symbol, when they compare
   * equal.
   */
  public int compareByExpire(Stock s) {
    PSTDate d1 = new PSTDate(expire);
    PSTDate d2 = new PSTDate(s.expire);
    int c = d1.compareTo(d2);
    if(c == 0)
      c = compareByName(s);
    return c;
  }

  public int compareByName(Stock s) {
    int c = name.compareTo(s.name);
    if(c == 0) {
      // Symbols break a name tie only when both are non-null; otherwise the result stays 0.
      if(symbol != null && s.symbol != null)
	c = symbol.compareTo(s.symbol);
    }
    return c;
  }

  public void delTransaction(int i) {
    if(transactions != null)
      transactions.removeElementAt(i);
  }

  public String getExpireString() {
    PSTDate d = new PSTDate(expire);
    return d.toString();
  }

  /**
   * Sums signed counts, since getNumber makes sells negative: buy 100 then sell 30 gives 70. No
   * transactions gives 0.
   */
  public int getHave() {
    int n = 0;
    int i = transactions != null ? transactions.size() : 0;

    while(i > 0) {
      i--;
      Transaction t = (Transaction) transactions.elementAt(i);
      n += t.getNumber();
    }
    return n;
  }

  public String getName() {
    return name;
  }

  public MoneyData getStrike() {
    return strike;
  }

  public String getStrikeString() {
    String s;
    if(hasStrike())
      s = Money.toString(strike);
    else
      s = "-";
    return s;
  }

  public String getSymbol() {
    return symbol;
  }

  /**
   * Returns null when there is no list or the index is past its end.
   */
  public Transaction getTransaction(int i) {
    Transaction t = null;
    if(transactions != null && i < transactions.size())
      t = (Transaction) transactions.elementAt(i);
    return t;
  }

  public Vector getTransactions() {
    return transactions;
  }

  public int getType() {
    return type;
  }

  public boolean hasExpire() {
    return (type == TYPE_OPTION || type == TYPE_CERTIFICAT);
  }

  public boolean hasStrike() {
    return (type == TYPE_OPTION);
  }

  /**
   * Layout: version byte, symbol, name, type byte, then by version a short count plus transactions
   * (2+), expiry long (3+), and strike (5+, with its type byte only from 6). A version 3 record
   * therefore keeps the default strike. Any exception discards the partial object and returns
   * null.
   */
  public static Stock read(byte buf[]) {
    Stock s = new Stock();
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(buf));
    try {
      int version = in.readByte();

      s.symbol = in.readUTF();
      s.name = in.readUTF();
      s.type = in.readByte();
      // For version 1 records transactions stays null and expire stays -1.
      if(version > 1) {
	int n = in.readShort();
	s.transactions = new Vector();
	while(n > 0) {
	  s.transactions.addElement(Transaction.read(version, in));
	  n--;
	}
      }
      if(version > 2)
	s.expire = in.readLong();
      if(version > 4) {
	// Version 5 stored only the strike value, so its type is taken as Money.NONE.
	if(version == 5)
	  s.strike.type = Money.NONE;
	else
	  s.strike.type = in.readByte();
	s.strike.value = in.readLong();
      }
    } catch(Exception e) {
      System.out.println("ex on read "+e);
      s = null;
    }
    return s;
  }

  /**
   * Returns TYPE_UNKNOWN when no name matches. s must not be null.
   */
  public static int stringToType(String s) {
    int t = TYPE_UNKNOWN;

    for(int i = 0; i < TYPES.length; i++) {
      if(s.equals(TYPES[i]))
	t = i;
    }
    return t;
  }

  /**
   * Codes outside TYPES, including TYPE_UNKNOWN, give "unknown".
   */
  public static String typeToString(int t) {
    String s = "unknown";
    if(t >= 0 && t < TYPES.length)
      s = TYPES[t];
    return s;
  }

  /**
   * Always writes the full current layout, so rewriting an older record upgrades it; returns null
   * if any write fails.
   */
  public byte[] write() {
    ByteArrayOutputStream bs = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bs);
    int i = transactions != null ? transactions.size() : 0;
    try {
      out.writeByte(VERSION);
      out.writeUTF(symbol);
      out.writeUTF(name);
      out.writeByte(type);
      // The count is stored in 16 bits and read back signed, so it round-trips only up to 32767
      // transactions.
      out.writeShort(i);
      // Transactions are written from first to last, the order in which read() appends them.
      for(int j = 0; j < i; j++) {
	Transaction t = (Transaction) transactions.elementAt(j);
	t.write(out);
      }
      out.writeLong(expire);
      out.writeByte(strike.type);
      out.writeLong(strike.value);
    } catch(Exception e) {
      return null;
    }
    return bs.toByteArray();
  }
}
