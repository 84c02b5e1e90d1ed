/*
 * Presents the stored Stock records to a Table through TableData. Each mode rebuilds current_index
 * in setMode: a list of Detail entries, each naming a record number and, in tax and detail modes,
 * a transaction index, filtered and then bubble-sorted by name, expiry or transaction date. Every
 * edit writes the record and then calls setMode again so the rows match the database. Records are
 * decoded from the database on each getData and getStock call rather than cached. Detail mode is
 * entered through setDetailMode with a visible row and stays bound to that record number in
 * current_stock until a list mode is set.
 */
import com.sun.kjava.Database;

import java.util.Vector;

/**
 * Table model over the record database. The mode picks which records are listed. current_index
 * maps each visible row to a record number and a transaction index.
 */
public class StockStore implements TableData {
  public static final int MODE_KNOWN    = 0;
  public static final int MODE_HAVE     = 1;
  public static final int MODE_EXPIRE   = 2;
  public static final int MODE_TAX      = 3;

  public static final int MODE_DETAIL   = 10;

  private Database db;
  private int mode = MODE_KNOWN;
  /**
   * -1 in list modes; in detail mode, the record number whose transactions are listed.
   */
  private int current_stock = -1;
  /**
   * Null until setMode first runs; getMax and getStock index it unchecked, so setMode must run
   * before the table is used.
   */
  private Detail current_index[] = null;

  public class Detail {
    public int stock;
    public int transactionIndex;
  }

  /**
   * If the database cannot be opened it is created and opened again.
   */
  public StockStore() {
    db = new Database(PST.DB_TYPE, PST.DB_CREATOR, 3);
    if(!db.isOpen()) {
      Database.create(0, PST.DB_NAME, PST.DB_CREATOR, PST.DB_TYPE, false);
      db = new Database(PST.DB_TYPE, PST.DB_CREATOR, 3);
    }
  }

  /**
   * Refused in detail mode. The record is appended, and setMode rebuilds the index so it appears
   * in sorted position.
   */
  public boolean addStock(Stock s) {
    boolean res = false;
    if(mode != MODE_DETAIL) {
      byte out[] = s.write();
      res = db.addRecord(out);
      setMode(mode);
    }
    return res;
  }  

  /**
   * Only in detail mode: the transaction joins the bound stock and the whole record is rewritten
   * at current_stock.
   */
  public boolean addStockDetail(Transaction t) {
    boolean res = false;

    if(mode == MODE_DETAIL) {
      Stock s = getStock(current_stock);
      s.addTransaction(t);
      byte out[] = s.write();
      res = db.setRecord(current_stock, out);
      setMode(mode);
    }
    return res;
  }  

  /**
   * One visible row: the record it reads and the transaction it shows (0 in list modes that do not
   * use it).
   */
  private void addToVector(Vector v, int stock, int transactionIndex, 
			   int max) {
    Detail s = new Detail();
    s.stock = stock;
    s.transactionIndex = transactionIndex;
    v.addElement(s);
  }

  public void close() {
    db.close();
  }

  public boolean delStock(int index) {
    boolean res = false;
    // index is a visible row, mapped to a record number. current_index is null until setMode
    // has run once.
    if(index >= 0 && index < current_index.length && 
       mode != MODE_DETAIL) {
      // Visible rows are sorted, so the row must be mapped to its record number before deleting.
      int irec = current_index[index].stock;
      if(irec >= 0 && irec < db.getNumberOfRecords()) {
	res = db.deleteRecord(irec);
	setMode(mode);
      }
    }
    return res;
  }  

  public boolean delStockDetail(int index) {
    boolean res = false;

    if(mode == MODE_DETAIL) {
      Stock s = getStock(current_stock);
      // Rows are sorted by date, so the row maps to the transaction's stored position through
      // current_index.
      s.delTransaction(current_index[index].transactionIndex);
      byte out[] = s.write();
      res = db.setRecord(current_stock, out);
      setMode(mode);
    }
    return res;
  }  

  /**
   * Returns "-" for an unknown column, a missing stock or a missing transaction, so the table
   * always gets text.
   */
  public String getData(int col, int row) {
    Stock s = null;
    Transaction t;
    String res = "-";

    switch(mode) {
    case MODE_EXPIRE:
      s = getStock(row);
      if(s != null) {
	switch(col) {
	case 0:
	  res = s.getName();
	  break;
	case 1:
	  res = s.getSymbol();
	  break;
	case 2:
	  res = s.getExpireString();
	  break;
	case 3:
	  res = s.getStrikeString();
	  break;
	}
      }
      break;
    case MODE_HAVE:
      s = getStock(row);
      if(s != null) {
	switch(col) {
	case 0:
	  res = s.getName();
	  break;
	case 1:
	  res = s.getSymbol();
	  break;
	case 2:
	  res = String.valueOf(s.getHave());
	  break;
	}
      }
      break;
    case MODE_KNOWN:
      s = getStock(row);
      if(s != null) {
	switch(col) {
	case 0:
	  res = s.getName();
	  break;
	case 1:
	  res = s.getSymbol();
	  break;
	case 2:
	  res = Stock.typeToString(s.getType());
	  break;
	}
      }
      break;
    case MODE_TAX:
      s = getStock(row);
      if(s != null) {
	// getStock maps the row to its record; current_index supplies which of that stock's
	// transactions this row shows.
	t = s.getTransaction(current_index[row].transactionIndex);
	if(t != null) {
	  switch(col) {
	  case 0:
	    res = new PSTDate(t.getDate()).toString();
	    break;
	  case 1:
	    res = s.getName();
	    break;
	  case 2:
	    res = String.valueOf(t.getNumber());
	    break;
	  } 
	}
      } 
      break;
    case MODE_DETAIL:
      s = getStock(current_stock);
      // In detail mode getStock ignores the row and always returns the bound stock.
      if(s != null && row < current_index.length) {
	t = s.getTransaction(current_index[row].transactionIndex);
	if(t != null) {
	  switch(col) {
	  case 0:
	    res = new PSTDate(t.getDate()).toString();
	    break;
	  case 1:
	    res = Transaction.typeToString(t.getType());
	    break;
	  case 2:
	    res = String.valueOf(t.getNumber());
	    break;
	  } 
	}
      }
      break;
    }
    return res;
  }

  public int getMax() {
    return current_index.length;
  }

  /**
   * List modes map the visible row through current_index; detail mode always returns the bound
   * record. Anything out of range gives null.
   */
  public Stock getStock(int i) {
    int irec = -1;
    Stock s = null;

    if(i >= 0 && i < current_index.length && mode != MODE_DETAIL)
      irec = current_index[i].stock;
    if(mode == MODE_DETAIL)
      irec = current_stock;
    
    if(irec >= 0 && irec < db.getNumberOfRecords()) {
      byte buf[] = db.getRecord(irec);
      s = Stock.read(buf);
    }
    return s;
  }

  public void setDetailMode(int irow) {
    setMode(MODE_DETAIL, irow);
  }

  /**
   * Used as a refresh after edits. From detail mode the bound record number is passed along;
   * choosing a list mode then resets current_stock in the private overload.
   */
  public void setMode(int mode) {
    if(this.mode == MODE_DETAIL)
      setMode(mode, current_stock);
    else
      setMode(mode, -1);
  }

  private void setMode(int mode, int istock) {
    Vector v = new Vector();
    Stock s;

    // On entry current_stock is -1, and istock is a visible row turned into a record number
    // here. On a refresh, istock is already a record number.
    if(mode == MODE_DETAIL) {
      if(current_stock == -1) {
	istock = current_index[istock].stock;
	current_stock = istock;
	this.mode = mode;
      }
      byte b[] = db.getRecord(istock);
      s = Stock.read(b);
      Vector transactions = s.getTransactions();
      int n = transactions.size();
      System.out.println(s.getName()+" has "+n);
      for(int j = 0; j < n; j++) {
	Detail d = new Detail();
	d.stock = istock;
	d.transactionIndex = j;
	v.addElement(d);
      }
    } else {
      this.mode = mode;
      current_stock = -1;
      // In list modes every record is decoded once to decide whether it gets a row.
      for(int i = 0; i < db.getNumberOfRecords(); i++) {
	byte buf[] = db.getRecord(i);
	switch(mode) {
	case MODE_EXPIRE:
	  s = Stock.read(buf);
	  // Expiry view lists only options or certificates with a positive holding.
	  if(s.hasExpire() && s.getHave() > 0)
	    addToVector(v, i, 0, 0);
	  break;
	case MODE_HAVE:
	  if(Stock.read(buf).getHave() > 0)
	    addToVector(v, i, 0, 0);
	  break;
	case MODE_KNOWN:
	  addToVector(v, i, 0, 0);
	  break;
	// Tax view gives one row per transaction whose inTax is true, so a stock can fill several
	// rows.
	case MODE_TAX:
	  Stock stock = Stock.read(buf);
	  Vector transactions = stock.getTransactions();
	  if(transactions != null) {
	    for(int j = 0; j < transactions.size(); j++) {
	      Transaction t = (Transaction) transactions.elementAt(j);
	      if(t.inTax())
		addToVector(v, i, j, 0);
	    }
	  }
	  break;
	}
      }
    }
    current_index = new Detail[v.size()];
    v.copyInto(current_index);

    // Bubble sort: passes repeat until one makes no swap, since swap returns false. Names C, A, B
    // become A, C, B then A, B, C in the first pass; the second pass swaps nothing and ends. Equal
    // keys are not swapped, so record order is kept for ties.
    Detail s0[] = current_index;
    boolean done = false;
    while(!done) {
      done = true;
      for(int i = 0; i < s0.length-1; i++) {
	switch(mode) {
	case MODE_EXPIRE:
	  Stock s1 = Stock.read(db.getRecord(s0[i].stock));
	  Stock s2 = Stock.read(db.getRecord(s0[i+1].stock));
	  int c = s1.compareByExpire(s2);
	  if(c > 0)
	    done = swap(s0, i);
	  break;
	case MODE_HAVE:
	case MODE_KNOWN:
	  s1 = Stock.read(db.getRecord(s0[i].stock));
	  s2 = Stock.read(db.getRecord(s0[i+1].stock));
	  c = s1.compareByName(s2);
	  if(c > 0)
	    done = swap(s0, i);
	  break;
	case MODE_TAX:
	// In detail mode all entries name the same record, so this orders that stock's transactions by
	// date.
	case MODE_DETAIL:
	  s1 = Stock.read(db.getRecord(s0[i].stock));
	  s2 = Stock.read(db.getRecord(s0[i+1].stock));
	  Transaction t1 = s1.getTransaction(s0[i].transactionIndex);
	  Transaction t2 = s2.getTransaction(s0[i+1].transactionIndex);
	  
	  c = t1.compareByDate(t2);
	  if(c > 0) {
	    done = swap(s0, i);
	  }
	  break;	  
	}
      }
    }
  }

  /**
   * Swaps two neighbouring entries; returns false so the sort makes another pass.
   */
  private boolean swap(Detail s0[], int i) {
    Detail tmp;
    tmp = s0[i];
    s0[i] = s0[i+1];
    s0[i+1] = tmp;
    return false;
  }

  /**
   * Replacement is delete then append, so the stock ends up with a new record number; if the
   * delete fails nothing is added.
   */
  public boolean updateStock(int index, Stock s) {
    boolean res = false;

    if(mode != MODE_DETAIL)
      if(delStock(index))
	res = addStock(s);

    return res;
  }

}
