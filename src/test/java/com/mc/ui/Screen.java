package com.mc.ui;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;

/**
 *  Shows components in a real Frame and works them with the mouse and keyboard, as a user would.
 */

class Screen {

  static final Robot robot;

  static {

    try {
      robot = new Robot();
      robot.setAutoDelay(20);
    } catch (Exception e) {
      // Robot's constructor throws a checked exception, for example when headless, and a static
      // initializer can't, so the class fails to load instead.
      throw new ExceptionInInitializerError(e);
    }

  }

  /**
   *  Shows the components in a new Frame, at the bounds they were given.
   */

  static Frame show(Component... components) {

    Frame frame = new Frame("test");
    frame.setLayout(null);
    frame.setBounds(50, 50, 400, 300);

    for (int i = 0; i < components.length; i++)
      frame.add(components[i]);

    frame.setVisible(true);
    frame.toFront();
    // Lets the frame be shown and settle before any input is sent.
    robot.waitForIdle();
    robot.delay(300);
    robot.waitForIdle();
    return frame;

  }

  /**
   *  Moves the mouse to the centre of the component.
   */

  static void moveTo(Component c) {

    Point p = c.getLocationOnScreen();
    // Halves round down: a 60×21 component at (100, 80) gets (130, 90).
    robot.mouseMove(p.x + c.getWidth() / 2, p.y + c.getHeight() / 2);
    robot.waitForIdle();

  }

  static void press() {

    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot.waitForIdle();

  }

  static void release() {

    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    robot.waitForIdle();

  }

  /**
   *  Clicks on the centre of the component.
   */

  static void click(Component c) {

    moveTo(c);
    press();
    release();

  }

  /**
   *  Presses and releases a key.
   */

  static void type(int key) {

    robot.keyPress(key);
    robot.waitForIdle();
    robot.keyRelease(key);
    robot.waitForIdle();

  }

  /**
   *  Paints the shown component into an image of its size, on the event thread.
   */

  static BufferedImage paint(Component c) throws Exception {

    BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
    // Blocks until painting ends, so the image is complete on return; must not be called on the
    // event thread.
    EventQueue.invokeAndWait(() -> c.paint(image.getGraphics()));
    return image;

  }

}
