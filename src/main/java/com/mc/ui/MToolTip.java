package com.mc.ui;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 *  The MToolTip implements a tool tip window.
 *  However, this MToolTip is a bit more flashy, by letting the box grow upwards
 *  from its bottom line.
 *
 */

public class MToolTip {

  /**
   *  Constant no style is selected.
   */

  private static final int NO_STYLE = -1;

  /**
   *  Constant for standard tip style.
   */

  public static final int STANDARD = 0;

  /**
   *  Constant for Swing tip style.
   */

  public static final int SWING = 1;

  /**
   *  Constant for MOR tip style.
   */

  public static final int MOR = 2;

  /**
   *  The default font.
   */

  private static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 11);

  /**
   *  The delay for before anything happens.
   */

  private static final int HOVER_DELAY = 500;

  /**
   *  The delay for how fast the box pops.
   */

  private static final int GROW_TIME = 150;

  /**
   *  The delay for how long the box stays.
   */

  private static final int SHOW_TIME = 7000;

  /**
   *  The record of when the mouse moved.
   */

  private static volatile long moveTime = 0;

  /**
   *  The frame used when the owner is not inside a frame.
   */

  private static Frame DEFAULT_FRAME = new Frame();

  /**
   *  The frame containing this MToolTip's owner.
   */

  private Frame frame;

  /**
   *  The Window used to display the tip.
   */

  private static Window window;

  /**
   *  The owner of this tip (if set).
   */

  private Component owner;

  /**
   *  The text.
   */

  private String text;

  /**
   *  The tip's font.
   */

  private Font font;

  /**
   *  The tip's background.
   */

  private Color background;

  /**
   *  The tip's foreground.
   */

  private Color foreground;

  /**
   *  The tip's border color.
   */

  private Color borderColor;

  /**
   *  The tip's style.
   */

  private int style;

  /**
   *  The distance between text and tip's border.
   */

  private int margin = 1;

  /**
   *  The thread to wait for a moment and then show the tip.
   */

  private static TipThread tipThread;

  /**
   *  A flag set to indicate the tip is being revealed.
   */

  private static volatile boolean revealed = false;

  /**
   *  The image to display in the RevealThread.
   */

  private Image tipImage;

  // Mouse motion listener to check for tool tip

  private MouseMotionListener motionListener = new MouseMotionListener() {

    // The tip and its timing state are static, so only one tip is active at a time across all
    // owners.
    private final MToolTip tip = MToolTip.this;

    public synchronized void mouseMoved(MouseEvent e) {

      // A tip without text, null or empty, is skipped.
      if (revealed || (tip.text == null) || tip.text.equals(""))
        return;

      //--   Maintain a record of when tip activities started

      moveTime = ((moveTime == 0) && (tipThread != null)) ? 0 : System.currentTimeMillis();

      // Moving during the hover wait updates the anchor point. moveTime was refreshed above, so
      // the wait restarts.
      if ((tipThread != null) && tipThread.isAlive())
        tipThread.mouse = e.getPoint();

      // A finished thread is cleared through hide so that the next move can start a new one.
      if ((tipThread != null) && !tipThread.isAlive())
        MToolTip.hide();

      if ((tipThread == null) && (moveTime > 0)) {
        tipThread = new TipThread(tip, e.getPoint());
        tipThread.start();

      }

    }

    public void mouseDragged(MouseEvent e) {

      /* nothing */

    }

  };

  /**
   *  The mouse listener to cancel the tool tip if the mouse is clicked.
   */

  private MouseListener mouseListener = new TipMouseListener(this);

  /**
   *  Constructs a new MToolTip bound to the specified owner component and
   *  with the specified text.
   */

  public MToolTip(Component owner, String text) {

    this(owner, text, STANDARD);

  }

  /**
   *  Constructs a new MToolTip bound to the specified owner component
   *  and with the specified text and tip style.
   */

  public MToolTip(Component owner, String text, int style) {

    this.owner = owner;
    this.text = text;

    setStyle(style);

    frame = findFrame(owner);
    // Windows need an owner frame, so a shared hidden frame is used when the owner has no frame
    // ancestor.
    frame = (frame == null) ? DEFAULT_FRAME : frame;

    //--   Listen for the mouse on the owner

    owner.addMouseListener(mouseListener);
    owner.addMouseMotionListener(motionListener);

  }

  /**
   * This walks up the containment tree and returns null when no Frame encloses the owner.
   */
  private static Frame findFrame(Component owner) {

    Container parent = owner.getParent();

    while ((parent != null) && !(parent instanceof Frame))
      parent = parent.getParent();

    return (Frame) parent;

  }

  /**
   *  Assumes all the parameters of a sample tip.
   */

  public void assume(MToolTip sample) {

    this.font = sample.getFont();
    this.background = sample.background;
    this.foreground = sample.foreground;
    this.borderColor = sample.borderColor;
    this.style = sample.style;
    this.margin = sample.margin;

    // The cached image is dropped so that the next display is rebuilt with the copied look.
    tipImage = null;

  }

  /**
   *  Returns the tip's font.
   */

  public Font getFont() {

    return font;

  }

  /**
   *  Sets the tip's font.
   */

  public void setFont(Font f) {

    // Any manual look change marks the style as custom and invalidates the cached image.
    this.style = NO_STYLE;
    this.tipImage = null;
    this.font = (f == null) ? DEFAULT_FONT : f;

  }

  /**
   *  Returns the tip's background.
   */

  public Color getBackground() {

    return background;

  }

  /**
   *  Sets the tip's background.
   */

  public void setBackground(Color c) {

    this.style = NO_STYLE;
    this.tipImage = null;
    this.background = (c == null) ? this.background : c;

  }

  /**
   *  Returns the tip's foreground.
   */

  public Color getForeground() {

    return foreground;

  }

  /**
   *  Sets the tip's foreground.
   */

  public void setForeground(Color c) {

    this.style = NO_STYLE;
    this.tipImage = null;
    this.foreground = (c == null) ? this.foreground : c;

  }

  /**
   *  Returns the tip's borderColor.
   */

  public Color getBorderColor() {

    return borderColor;

  }

  /**
   *  Sets the tip's borderColor.
   */

  public void setBorderColor(Color c) {

    this.style = NO_STYLE;
    this.tipImage = null;
    this.borderColor = (c == null) ? this.borderColor : c;

  }

  /**
   *  Returns the tip's text.
   *  @return a string
   */

  public String getText() {

    return text;

  }

  /**
   *  Sets the tip's text.
   *  @param text a string
   */

  public void setText(String text) {

    tipImage = null;
    this.text = text;

  }

  /**
   *  Returns the tip's style.
   */

  public int getStyle() {

    return style;

  }

  /**
   *  Sets the tip's style.
   */

  public void setStyle(int style) {

    this.style = style;
    this.font = DEFAULT_FONT;
    this.tipImage = null;

    switch (style) {
    case SWING:
      background = new Color(206, 207, 255);
      borderColor = Color.black;
      foreground = Color.black;
      break;

    case MOR:
      background = new Color(255, 250, 255);
      borderColor = new Color(249, 169, 0);
      foreground = Color.black;
      break;

    default:
      background = SystemColor.info;
      borderColor = SystemColor.infoText;
      foreground = SystemColor.infoText;
      // Unknown style values fall back to STANDARD with system tooltip colors.
      this.style = STANDARD;
      break;
    }

  }

  /**
   *  Hides the tip window (which is the static window for all tips).
   *  Releases all the threads bound to this static operation.
   *
   */

  synchronized static void hide() {

    //-   Kill the timer

    moveTime = 0;

    //-   Wait for the reveal to stop, unless the reveal itself hides after a failed step

    while ((tipThread != null) && (tipThread.reveal != null)  && tipThread.reveal.isAlive()
        && (tipThread.reveal != Thread.currentThread())) {
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
      }
    }

    //-   Dispose

    if ((window != null) && window.isShowing())
      window.dispose();

    window = null;

    //-   Null the tip and set hidden flag

    if ((tipThread != null) && !tipThread.isAlive())
      tipThread = null;

    revealed = false;

  }

  //----------------------------------------------------------------
  // Builds the tip image, waits until the mouse has rested for
  // HOVER_DELAY, then launches the reveal.  Mouse moves in the
  // meantime update the position and restart the wait.
  //----------------------------------------------------------------------

  private static class TipThread extends Thread {

    private MToolTip tip;
    private volatile Point mouse;
    private long startTime;
    private RevealThread reveal;

    TipThread(MToolTip tip, Point mouse) {

      setPriority(NORM_PRIORITY);
      this.tip = tip;
      this.mouse = mouse;

    }

    public synchronized void run() {

      //--   Build tip

      Thread draw = new Thread(  ) {

        public void run() {

          // Build the image

          if (tip.tipImage == null) {

            tip.font = (tip.font == null) ? DEFAULT_FONT : tip.font;
            int asc = tip.owner.getFontMetrics(tip.font).getAscent();
            int des = tip.owner.getFontMetrics(tip.font).getDescent();
            // Padding equals one descent above and below the text plus the margin. The width adds
            // half an ascent on each side.
            int h = asc + 2*des + 2*tip.margin;
            int w = tip.owner.getFontMetrics(tip.font).stringWidth(tip.text) + 2*(asc/2) + 2*tip.margin;

            tip.tipImage = tip.owner.createImage(w, h);
            Graphics g = tip.tipImage.getGraphics();

            g.setColor(tip.background);
            g.fillRect(0, 0, w - 1, h - 1);

            g.setColor(tip.borderColor);

            if (tip.style == MOR) {
              MBorder.draw3DRect(g, 0, 0, w - 1, h - 1, true, 1);
              MBorder.draw3DRect(g, 1, 1, w - 3, h - 3, false, 1);
            } else
              g.drawRect(0, 0, w - 1, h - 1);

            g.setFont(tip.font);
            g.setColor(tip.foreground);
            g.drawString(tip.text, asc/2 + tip.margin, h - 3*des/2 - 1 - tip.margin);
            g.dispose();

          }

        }

      };

      draw.start();

      //--   Wait for expiration of HOVER_DELAY

      while (((moveTime > 0) && (System.currentTimeMillis() - moveTime < HOVER_DELAY)) || draw.isAlive()) {
        try {
          Thread.sleep(10);
        } catch (InterruptedException e) {
        }
      }

      //--   If the tip has not been cancelled, place it below the mouse

      Point location = new Point(mouse);

      if (moveTime > 0) {

        //--   If the tip is off the right or bottom of the desktop, offset so it fits

        int w = tip.tipImage.getWidth(null);
        int h = tip.tipImage.getHeight(null);

        int x = tip.owner.getLocationOnScreen().x + location.x;
        int y = tip.owner.getLocationOnScreen().y + location.y + 25;

        int sWid = Toolkit.getDefaultToolkit().getScreenSize().width;
        int sHei = Toolkit.getDefaultToolkit().getScreenSize().height;

        // If the tip would overflow the right edge, it is shifted left. If it would overflow the
        // bottom, it is shown above the owner instead of below the mouse.
        x = (x + w < sWid) ? x : ((sWid - 1) - w);
        y = (y + h < sHei) ? y : tip.owner.getLocationOnScreen().y - h;

        location = new Point(x, y);

      }

      //--   Launch reveal thread

      startTime = System.currentTimeMillis();
      reveal = null;

      // Each reveal performs one growth step, so reveals are run repeatedly, one at a time, until
      // full height sets revealed or hide cancels.
      while ((moveTime > 0) && !revealed) {

        while ((reveal != null) && reveal.isAlive()) {
          try {
            Thread.sleep(10);
          } catch (InterruptedException e) {
          }
        }

        reveal = new RevealThread(this, location);
        reveal.tipThread = this;
        reveal.start();

      }

      long t = System.currentTimeMillis();

      // The tip stays up for SHOW_TIME unless a cancel clears moveTime.
      while ((moveTime > 0) && revealed && (System.currentTimeMillis() < t + SHOW_TIME)) {
        try {
          Thread.sleep(10);
        } catch (InterruptedException e) {
        }
      }

      reveal = null;
      MToolTip.hide();

    }

  }

  //----------------------------------------------------------------
  // Reveals the tooltip by growing the window upwards in
  // proportion to the time elapsed since the reveal started,
  // reaching full height after GROW_TIME.
  //----------------------------------------------------------------------

  private static class RevealThread extends Thread {

    private Image image;
    private Point location;
    private TipThread tipThread;

    RevealThread(TipThread td, Point location) {

      setPriority(MAX_PRIORITY);
      this.image = td.tip.tipImage;
      this.location = location;

    }

    //--   Performs one growth step of the window

    public void run() {

      try {

        // Locking on the tip serializes growth steps against other work synchronized on the same
        // tip.
        synchronized(tipThread.tip) {

          //--   Get the image measurements

          int w = image.getWidth(null);
          int h = image.getHeight(null);

          //--   Initiate the window

          if (window == null) {

            window = new Window(tipThread.tip.frame);
            window.setLocation(location.x, location.y);
            window.setSize(w, 1);

            Canvas canvas = new Canvas() {

              public void paint(Graphics g) {

                // The image is anchored to the bottom, so a growing window reveals it from its
                // bottom line upward.
                g.drawImage(image, 0, getSize().height - image.getHeight(null), null);

              }

            };

            window.add(canvas);
            window.show();

          }

          //--   Find the height in terms of elapsed time

          int ch = h * (int) (System.currentTimeMillis() - tipThread.startTime)/GROW_TIME;
          // cor is the window's decoration overhead, added so the canvas itself reaches the full
          // image height.
          int cor = window.getSize().height - window.getComponent(0).getBounds().height;
          cor = (cor > 0) ? cor : 0;

          if (ch >= h + cor) {

            ch = h + cor;
            revealed = true;

          }

          //--   Extend the window to the current height

          if (window != null) {
            window.setSize(w, ch);
            window.doLayout();

          }

          Thread.yield();

        }

      } catch (Exception x) {

        // Any failure, such as a window disposed mid-step, hides the tip.
        MToolTip.hide();

      }

    }

  }

}
