/*
 * A Panel showing a fixed grid of Labels beside a vertical Scrollbar, filled either through
 * setCell and setRow or from a TableData model. The header constructors put the titles in grid row
 * 0 and set first to 1, so content rows start below them. update() pulls model.getData for each
 * content row, offset by scroll_offset, and runs on every paint. Clicking a label toggles the
 * highlight of its row and stores it in active; getSelectedRow turns that grid row back into a
 * model index.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * A table representation composed of multiple labels.
 */
public class Table extends Panel implements MouseListener, AdjustmentListener {
  int mode;
  int cols;
  /**
   * Grid rows including the header row, if any.
   */
  int rows;

  /**
   * The row from which the user content begins.
   */
  int first = 0;

  /**
   * The selected row. -1 when not set.
   */
  int active = -1;

  /**
   * The model used for updating the table.
   */
  TableData model = null;
  Label[][] entries = null;

  Panel table;
  Scrollbar scroll;

  /**
   * Model index shown in the first content row.
   */
  int scroll_offset = 0;

  public Table(int cols, int rows) {
    init(cols, rows);
    initCells(cols, rows, null);
  }

  public Table(int cols, int rows, TableData model) {
    init(cols, rows);
    initCells(cols, rows, model);
  }

  public Table(String header[], int rows) {
    init(header.length, rows);
    initHeaders(header, rows, null);
  }

  public Table(String header[], int rows, TableData model) {
    init(header.length, rows);
    initHeaders(header, rows, model);
  }

  /**
   * Handle slider events.
   */
  public void adjustmentValueChanged(AdjustmentEvent event) {
    int type = event.getAdjustmentType();
    if(type == AdjustmentEvent.UNIT_INCREMENT ||
       type == AdjustmentEvent.UNIT_DECREMENT ||
       type == AdjustmentEvent.BLOCK_INCREMENT ||
       type == AdjustmentEvent.BLOCK_DECREMENT ||
       type == AdjustmentEvent.TRACK) {
      int v = event.getValue();
      // The offset changes only when the value leaves the shown window. With rows 10 and offset 0,
      // value 12 moves the offset to 2; a value below the offset becomes the new offset.
      if(v >= 0 && v < scroll_offset) {
	scroll_offset = v;
	update();
      } else if(v > scroll_offset+rows) {
	scroll_offset = v-rows;
	update();
      }
    }
  }

  public String getCell(int col, int row) {
    String res = null;
    // Callers pass content rows; adding first skips the header.
    row += first;
    if(col < cols && row < rows)
      res = entries[col][row].getText();
    return res;
  }

  public String[] getRow(int row) {
    String res[] = new String[cols];
    row += first;
    if(row < rows) {
      for(int col = 0; col < cols; col++)
	res[col] = entries[col][row].getText();
    }
    return res;
  }

  /**
   * Get index of selected row.
   */
  public int getSelectedRow() {
    // With a header (first 1), active row 3 and offset 5, the model index is 3 - 1 + 5 = 7.
    return active != -1 ? active-first+scroll_offset : -1;
  }

  private void init(int cols, int rows) {
    setLayout(new BorderLayout());
    table = new Panel(new GridLayout(rows, cols));
    // Maximum starts at 0; update() sets it from the model's size.
    scroll = new Scrollbar(Scrollbar.VERTICAL, 0, 1, 0, 0);
    scroll.setSize(scroll.getWidth(), getHeight());
    scroll.addAdjustmentListener(this);
    add("Center", table);
    add("East", scroll);
  }

  private void initCells(int cols, int rows, TableData model) {
    this.cols = cols;
    this.rows = rows;
    this.model = model;
    entries = new Label[cols][rows];

    for(int row = 0; row < rows; row++) {
      for(int col = 0; col < cols; col++) {
	Label l = new Label("-");
	entries[col][row] = l;
	// Header labels get no listener, so they can never be selected.
	if(row >= first)
	  l.addMouseListener(this);
	table.add(l);
      }
    }
  }

  private void initHeaders(String header[], int rows, TableData model) {
    // Must be set before initCells so row 0 gets no mouse listener and invert skips it.
    first = 1;
    initCells(header.length, rows, model);
    for(int col = 0; col < cols; col++)
      entries[col][0].setText(header[col]);
  }

  private void invert(int row, boolean active) {
    // Rows above first are left alone, which also makes invert(-1, ...) do nothing when no row is
    // selected.
    if(row >= first) {
      for(int col = 0; col < cols; col++) {
	if(active) {
	  entries[col][row].setForeground(Color.white);
	  entries[col][row].setBackground(Color.black);
	} else {
	  entries[col][row].setForeground(Color.black);
	  entries[col][row].setBackground(Color.white);
	}
      }
    }
  }

  public void mouseClicked(MouseEvent e) {
    Label l = (Label) e.getSource();
    for(int row = 0; row < rows; row++) {
      for(int col = 0; col < cols; col++) {
	if(l.equals(entries[col][row])) {
	  // A click on another row moves the highlight there; a click on the selected row clears the
	  // selection.
	  if(active != row) {
	    invert(active, false);
	    invert(row, true);
	    active = row;
	  } else {
	    invert(active, false);
	    active = -1;
	  }
	  break;
	} 
      }
    }
    PST.setDebug();
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
  }

  public void paint(Graphics g) {
    update();
    super.paint(g);
  }

  public void setCell(int col, int row, String v) {
    row += first;
    if(col < cols && row < rows)
      entries[col][row].setText(v);
  }

  public void setRow(int row, String v[]) {
    row += first;
    // Ignored unless v has exactly one entry per column.
    if(row < rows && v.length == cols) {
      for(int col = 0; col < cols; col++)
	entries[col][row].setText(v[col]);
    }
  }

  public void update() {
    if(model != null) {
      for(int row = first; row < rows; row++) {
	for(int col = 0; col < cols; col++) {
	  // Grid row to model index: content row plus scroll_offset.
	  String s = model.getData(col, row-first+scroll_offset);
	  entries[col][row].setText(s);
	}
      }
      // The extra 2 lets the scroll value go past the model's last index.
      scroll.setMaximum(model.getMax()+2);
    }
  }
}
