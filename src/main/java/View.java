/*
 * Base panel for screens: a Close button on the east sending "Close" to PST.pst, a west button
 * strip filled by addButton, and a north main panel set by addMain.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Panel;

public class View extends Panel {
  private Panel buttonPanel;

  View() {
    buttonPanel = new Panel();

    setLayout(new BorderLayout());
    Panel exit = new Panel();
    Button b = new Button("Close");
    b.addActionListener(PST.pst);
    b.setActionCommand("Close");
    exit.add(b);
    add("East", exit);
    add("West", buttonPanel);
  }

  void addButton(Button b) {
    buttonPanel.add(b);
  }

  void addMain(Panel m) {
    add("North", m);
  }
}
