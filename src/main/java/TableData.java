/**
 * Underlying data model for table class.
 */
public interface TableData {

  /**
   * Get data
   */
  public String getData(int col, int index);

  /**
   * Get size of table.
   */
  public int getMax();
}
