package com.sun.kjava;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Stand-in for the Palm handheld's record database, which no registry serves; only the members
 * that PST calls. The records of one database live in one file in the working directory, named
 * after its creator and type ("db-CREATOR-TYPE.dat"), and the file is written on each change, so
 * that the next start finds them.
 */
public class Database {
  private File file;
  /**
   * The records as byte arrays, in record number order; null while no database is open.
   */
  private Vector records = null;

  /**
   * Opens the database that create made for this type and creator. The mode is not used.
   */
  public Database(int type, int creator, int mode) {
    file = new File("db-" + creator + "-" + type + ".dat");
    try {
      DataInputStream in = new DataInputStream(new FileInputStream(file));
      try {
        Vector v = new Vector();
        for(int n = in.readInt(); n > 0; n--) {
          byte buf[] = new byte[in.readInt()];
          in.readFully(buf);
          v.addElement(buf);
        }
        records = v;
      } finally {
        in.close();
      }
    } catch(IOException e) {
      records = null;
    }
  }

  /**
   * Makes an empty database for this creator and type; the card, name and resDB are not used.
   */
  public static boolean create(int cardNo, String name, int creator, int type, boolean resDB) {
    Database db = new Database(type, creator, 0);
    db.records = new Vector();
    return db.save();
  }

  public boolean isOpen() {
    return records != null;
  }

  public boolean addRecord(byte data[]) {
    records.addElement(data);
    return save();
  }

  public boolean setRecord(int i, byte data[]) {
    if(i < 0 || i >= records.size())
      return false;
    records.setElementAt(data, i);
    return save();
  }

  /**
   * Removes record i; the later records move down one.
   */
  public boolean deleteRecord(int i) {
    if(i < 0 || i >= records.size())
      return false;
    records.removeElementAt(i);
    return save();
  }

  public byte[] getRecord(int i) {
    return i >= 0 && i < records.size() ? (byte[]) records.elementAt(i) : null;
  }

  public int getNumberOfRecords() {
    return records.size();
  }

  public void close() {
    records = null;
  }

  private boolean save() {
    try {
      DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
      try {
        out.writeInt(records.size());
        for(int i = 0; i < records.size(); i++) {
          byte buf[] = (byte[]) records.elementAt(i);
          out.writeInt(buf.length);
          out.write(buf);
        }
      } finally {
        out.close();
      }
      return true;
    } catch(IOException e) {
      return false;
    }
  }
}
