package com.mc.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

// Mouse listener that hides the tip when the mouse is clicked, pressed, released or exits

class TipMouseListener implements MouseListener {

  /**
   * The tip argument is ignored, because hide acts on the single static tip.
   */
  TipMouseListener(MToolTip tip) {}

  public void mouseExited(MouseEvent e) {

    // Any exit or button activity cancels the shared tip at once.
    MToolTip.hide();

  }

  public void mouseClicked(MouseEvent e) {

    MToolTip.hide();

  }

  public void mousePressed(MouseEvent e) {

    MToolTip.hide();

  }

  public void mouseReleased(MouseEvent e) {

    MToolTip.hide();

  }

  public void mouseEntered(MouseEvent e) {}

}
