/*
 * Drives real buttons on screen through the Screen helper's mouse and keys, recording in one
 * shared vector both the action commands (as strings) and the item events. Because both kinds
 * share the vector, the tests check the order and count of entries as well as their values.
 */
package com.mc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;
import org.junit.After;
import org.junit.Test;

public class MButtonTest {

  private Frame frame;

  /**
   * Shared by every listener, so one click on a toggle adds an ItemEvent followed by its command
   * string.
   */
  private Vector events = new Vector();

  @After
  public void dispose() {

    if (frame != null)
      frame.dispose();

  }

  private MButton button(MButton b, int x) {

    // Each button is 100x30 at y=40, and the x argument spaces buttons apart so they do not
    // overlap.
    b.setBounds(x, 40, 100, 30);
    b.addActionListener(e -> events.addElement(e.getActionCommand()));
    return b;

  }

  private MToggleButton toggle(String text, int x) {

    MToggleButton b = (MToggleButton) button(new MToggleButton(text), x);
    b.addItemListener(e -> events.addElement(e));
    return b;

  }

  @Test
  public void pushButtonAnswersClickAndSpaceKey() {

    MButton b = button(new MButton("OK", "", MBorder.ETCHED2), 20);
    frame = Screen.show(b);
    // At rest the border is raised, and pressing lowers it.
    assertTrue(b.isBorderRaised());

    Screen.moveTo(b);
    Screen.press();
    assertFalse("lowered while held", b.isBorderRaised());
    Screen.release();
    assertTrue(b.isBorderRaised());
    assertEquals("[OK]", events.toString());

    // pressed, then dragged off the button before the release: no action
    Screen.press();
    Point p = b.getLocationOnScreen();
    // This moves 250 right and 150 down from the button's corner, well outside its 100x30 bounds,
    // so the release is off the button.
    Screen.robot.mouseMove(p.x + 250, p.y + 150);
    Screen.release();
    assertTrue(b.isBorderRaised());
    // The count is still 1: the dragged-off release fired nothing.
    assertEquals(1, events.size());

    b.requestFocus();
    Screen.robot.waitForIdle();
    assertTrue(b.isFocusOwner());
    // With the focus on the button, typing space counts as a click and adds a second "OK".
    Screen.type(KeyEvent.VK_SPACE);
    assertEquals("[OK, OK]", events.toString());

  }

  @Test
  public void toggleButtonSelectsAndDeselects() {

    MToggleButton b = toggle("On", 20);
    frame = Screen.show(b);

    Screen.click(b);
    // Selecting records two entries, the SELECTED ItemEvent and then the command "On".
    assertEquals(2, events.size());
    assertEquals(ItemEvent.SELECTED, ((ItemEvent) events.elementAt(0)).getStateChange());
    assertEquals("On", events.elementAt(1));
    assertEquals("On", b.getSelectedObjects()[0]);
    assertFalse("held down while selected", b.isBorderRaised());

    events.clear();
    Screen.click(b);
    // Deselecting records only the DESELECTED ItemEvent, and getSelectedObjects then returns null.
    assertEquals(1, events.size());
    assertEquals(ItemEvent.DESELECTED, ((ItemEvent) events.elementAt(0)).getStateChange());
    assertNull(b.getSelectedObjects());
    assertTrue(b.isBorderRaised());

  }

  @Test
  public void groupKeepsOneSelected() {

    MSelectableGroup group = new MSelectableGroup();
    MToggleButton[] b = {toggle("A", 20), toggle("B", 140), toggle("C", 260)};

    for (int i = 0; i < b.length; i++)
      b[i].setGroup(group);

    frame = Screen.show(b);

    Screen.click(b[0]);
    Screen.click(b[1]);
    // Selecting B deselects A, and the group reports B.
    assertFalse(b[0].isSelected());
    assertTrue(b[1].isSelected());
    assertSame(b[1], group.getSelected());

    // a click on the selected member leaves it selected, with no event
    events.clear();
    Screen.click(b[1]);
    assertTrue(b[1].isSelected());
    assertSame(b[1], group.getSelected());
    assertEquals(0, events.size());

    // the program selects a member through the group
    group.setSelected(b[2]);
    assertFalse(b[1].isSelected());
    assertTrue(b[2].isSelected());
    assertFalse("held down while selected", b[2].isBorderRaised());
    // Index 1 is checked because setSelected records another event first, at index 0.
    assertEquals(ItemEvent.SELECTED, ((ItemEvent) events.elementAt(1)).getStateChange());

  }

}
