package com.mc.ui;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 *  An MButton is a label that can be pushed with the mouse or with the focus
 *  action key.  It is drawn raised at rest and lowered while it is pressed,
 *  and generates an ActionEvent when it is released.
 *
 *  @see MToggleButton
 *
 */

public class MButton extends MLabel {

  /**
   *  The MBorder type the button is drawn with.
   */

  private int style;

  /**
   *  The pressed state, as drawn.
   */

  boolean pressed = false;

  /**
   *  Set when the pressed state has changed and is not drawn yet.
   */

  boolean changed = false;

  /**
   *  The mouse button is held down on the button.
   */

  boolean mouseDown = false;

  /**
   *  The mouse is over the button.
   */

  boolean mouseOver = false;

  /**
   *  The focus action key is held down.
   */

  boolean focusDown = false;

  /**
   *  The ActionListeners.
   */

  private Vector listeners = new Vector(0, 1);

  /**
   *  Initializes an MButton with a text label and image and specified style.
   */

  public MButton(String text, String icon, int style) {

    super(text, icon, CENTER);

    this.style = style;
    setBorderType(style);
    setBorderRaised(true);

    setFocusTraversable(true);
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);

  }

  /**
   *  Returns the MBorder type the button is drawn with.
   */

  public int getStyle() {

    return style;

  }

  /**
   *  Directs the button state to be a function of the current properties.
   */

  synchronized void setState() {

    boolean pressed0 = pressed;

    pressed = (mouseDown && mouseOver) || (focusDown && focused);
    changed = pressed ^ pressed0 ? true : changed;

    drawState();

  }

  /**
   *  Shows the pressed state with a lowered border, the released state with a raised one.
   */

  void drawState() {

    if (changed) {
      changed = false;
      setBorderRaised(!pressed);

    }

  }

  /**
   *  When a MButton is released the associated ActionEvent is generated.
   */

  void doRelease() {

    ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand());

    for (int i = 0; i < listeners.size(); i++)
      ((ActionListener) listeners.elementAt(i)).actionPerformed(e);

  }

  /**
   *  Returns the command name of the action events: the button's text.
   */

  public String getActionCommand() {

    return getText();

  }

  /**
   *  Registers the specified ActionListener to receive the action events of this button.
   */

  public synchronized void addActionListener(ActionListener l) {

    if (l != null)
      listeners.addElement(l);

  }

  /**
   *  Removes the specified action listener.
   */

  public synchronized void removeActionListener(ActionListener l) {

    if (l != null)
      listeners.removeElement(l);

  }

  /**
   *  Follows the mouse to press and release the button.
   */

  protected void processEvent(AWTEvent e) {

    if (e instanceof MouseEvent) {

      boolean release = false;

      switch (e.getID()) {
      case MouseEvent.MOUSE_PRESSED:
        mouseDown = true;
        mouseOver = true;
        break;

      case MouseEvent.MOUSE_RELEASED:
        // Only a release over the button that was pressed on it is an action.
        release = mouseDown && mouseOver;
        mouseDown = false;
        break;

      case MouseEvent.MOUSE_ENTERED:
        mouseOver = true;
        break;

      case MouseEvent.MOUSE_EXITED:
        mouseOver = false;
        break;
      }

      setState();

      if (release)
        doRelease();

    }

    super.processEvent(e);

  }

  /**
   *  Presses the button with the focus action key, and releases it with an action
   *  while the button keeps the focus.
   */

  void processFocusActionKeyEvent(KeyEvent e) {

    boolean release = (e.getID() == KeyEvent.KEY_RELEASED) && focused;

    focusDown = (e.getID() == KeyEvent.KEY_PRESSED);
    setState();

    if (release)
      doRelease();

  }

}
