import com.mc.io.MFile;
import com.mc.ui.MBorder;
import com.mc.ui.MButton;
import com.mc.ui.MLabel;
import com.mc.ui.MSelectableGroup;
import com.mc.ui.MToggleButton;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;

/**
 *  The library's short example: a label, a push button that counts its clicks on the label,
 *  and three toggle buttons in one group.  Run it against the built jar, with this folder on
 *  the class path for the icon (see README).
 */

public class Example {

  public static void main(String[] args) {

    Frame frame = new Frame("mc-ui example");
    frame.setLayout(new FlowLayout());

    MLabel label = new MLabel("No clicks yet", "/icon.png", MLabel.CENTER);
    label.setBackground(new Color(170, 190, 220));
    label.setBorderType(MBorder.ROUND);
    label.setBackgroundBulge(0.3f);
    label.setBackgroundDirection(20f);
    label.setToolTipText("A label with an icon, a round border and a gradient");
    label.setPrefSize(new Dimension(200, 40));
    frame.add(label);

    MButton button = new MButton("Click me", "", MBorder.ETCHED2);
    int[] clicks = {0};
    button.addActionListener(e -> label.setText("Clicks: " + (++clicks[0])));
    frame.add(button);

    MSelectableGroup group = new MSelectableGroup();
    String[] names = {"Red", "Green", "Blue"};

    for (int i = 0; i < names.length; i++) {
      MToggleButton toggle = new MToggleButton(names[i]);
      toggle.setGroup(group);
      toggle.addItemListener(e -> {
        if (e.getStateChange() == ItemEvent.SELECTED)
          System.out.println(((MToggleButton) e.getItem()).getText() + " selected");
      });
      frame.add(toggle);
    }

    System.out.println("com/mc/ui: " + Arrays.toString(MFile.list("com/mc/ui", MFile.NO_PATH, MFile.FILES)));

    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });

    frame.pack();
    frame.setVisible(true);

  }

}
