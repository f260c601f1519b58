/*
 * Tests MToolTip through real mouse movement: a label with tip text shows a tip window below the
 * pointer after the mouse rests on it, and a click hides it. A text change while the tip grows
 * must also end with the tip hidden. The tip is found as any showing window other than a Frame,
 * polled until a deadline. A last test checks without a screen how style values are mapped.
 */
package com.mc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Window;
import org.junit.After;
import org.junit.Test;

public class MToolTipTest {

  private Frame frame;

  @After
  public void dispose() {

    if (frame != null)
      frame.dispose();

  }

  /** The tip window showing, waiting for it up to the given time; it is seen while it still grows. */

  private static Window tip(long millis) {

    // Polls every millisecond until the deadline, and returns null if no such window shows.
    for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Screen.robot.delay(1)) {
      Window[] windows = Window.getWindows();

      for (int i = 0; i < windows.length; i++)
        if (windows[i].isShowing() && !(windows[i] instanceof Frame))
          return windows[i];
    }

    return null;

  }

  /** Moves the mouse onto the component and lets it rest there. */

  private static void hover(MLabel label) {

    Screen.moveTo(label);
    Point p = MouseInfo.getPointerInfo().getLocation();
    // Two small moves of 3 and then 5 pixels keep the pointer inside the 120x30 label after
    // moveTo.
    Screen.robot.mouseMove(p.x + 3, p.y + 1);
    Screen.robot.mouseMove(p.x + 5, p.y + 2);
    Screen.robot.waitForIdle();

  }

  @Test
  public void restingMouseShowsTipBelowPointerAndClickHidesIt() {

    MLabel plain = new MLabel("no tip");
    plain.setBounds(20, 40, 120, 30);
    MLabel label = new MLabel("with tip");
    label.setBounds(20, 120, 120, 30);
    label.setToolTipText("Some help");
    frame = Screen.show(plain, label);

    hover(plain);
    // A label without tip text must show nothing within 1.5 seconds.
    assertNull("no text, no tip", tip(1500));

    hover(label);
    Window tip = tip(3000);
    assertTrue("a tip shows", tip != null);
    // The tip's top lies below the pointer's current position.
    assertTrue("below the pointer", tip.getLocationOnScreen().y > MouseInfo.getPointerInfo().getLocation().y);

    Screen.press();
    Screen.release();
    // The tip window is given 200 ms to go after the click.
    Screen.robot.delay(200);
    assertTrue("hidden by the click", !tip.isShowing());

  }

  @Test
  public void textChangedWhileTheTipGrowsHidesIt() {

    MLabel label = new MLabel("with tip");
    label.setBounds(20, 120, 120, 30);
    label.setToolTipText("Some help");
    frame = Screen.show(label);

    hover(label);
    Window tip = tip(3000);

    // the next growth step finds no image and fails; a tip grown in full stays for its show time
    label.setToolTipText("Other help");
    assertTrue("a tip shows", tip != null);

    // Waits up to 9 seconds, in 50 ms steps, for the tip to go.
    for (long end = System.currentTimeMillis() + 9000; tip.isShowing() && (System.currentTimeMillis() < end); )
      Screen.robot.delay(50);

    assertTrue("hidden, not hung in the failed step", !tip.isShowing());

  }

  @Test
  public void stylesFallBackToStandardOrBecomeCustom() {

    Canvas owner = new Canvas();
    // An unknown style value such as 42 falls back to STANDARD.
    assertEquals(MToolTip.STANDARD, new MToolTip(owner, "x", 42).getStyle());

    MToolTip tip = new MToolTip(owner, "x", MToolTip.SWING);
    tip.setFont(new Font("Dialog", Font.BOLD, 12));
    // Setting a font or background on a tip made with a named style makes getStyle report -1.
    assertEquals("custom", -1, tip.getStyle());

    tip = new MToolTip(owner, "x", MToolTip.MOR);
    tip.setBackground(Color.yellow);
    assertEquals("custom", -1, tip.getStyle());

  }

}
