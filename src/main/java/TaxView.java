/**
 * Shows the shared stock store as a Date, Name and Number table.
 */
public class TaxView extends View {

  private Table table;

  TaxView() {
    String header[] = {
      "Date","Name","Number"
    };
    table = new Table(header, PST.TABLE_ROWS, PST.stockStore);
    addMain(table);
  }
}
