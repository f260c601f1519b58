package com.mc.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Shape;
import java.beans.PropertyChangeSupport;

public class MSurface {

  private float bulge;
  private float direction;
  private float colorModifier;
  private Component canvas;
  private Image image;
  private int lastInset;
  private int lastWidth;
  private int lastHeight;
  private float lastBulge;
  private float lastDirection;
  private float lastColorModifier;
  private Color lastBackground;
  protected PropertyChangeSupport changeSupport;

  /**
   *  Creates a surface drawn onto the specified canvas.
   *
   */

  public MSurface(Component canvas) {

    this.canvas = canvas;

    bulge = 0F;
    direction = 0F;
    colorModifier = 0F;

  }

  /**
   *  Returns the value of the surface bulge, which determines the color difference
   *  of the surface gradient.
   *
   */

  public float getBulge() {

    return bulge;

  }

  /**
   *  Sets the value of the surface bulge.
   *  Fires a "surfaceBulge" property change.
   *
   */

  public void setBulge(float bulge) {

    Float oldValue = new Float(this.bulge);
    this.bulge = bulge;

    if (changeSupport != null)
      changeSupport.firePropertyChange("surfaceBulge", oldValue, new Float(bulge));

  }

  /**
   *  Returns the value of the surface direction in degrees.
   *
   */

  public float getDirection() {

    return direction;

  }

  /**
   *  Sets the value of the surface direction in degrees.
   *  Fires a "surfaceDirection" property change.
   *
   */

  public void setDirection(float direction) {

    Float oldValue = new Float(this.direction);
    this.direction = direction;

    if (changeSupport != null)
      changeSupport.firePropertyChange("surfaceDirection", oldValue, new Float(direction));

  }

  /**
   *  Returns the value of the surface color modifier.
   *
   */

  public float getColorModifier() {

    return colorModifier;

  }

  /**
   *  Sets the value of the surface color modifier.
   *  Fires a "surfaceColorModifier" property change.
   *
   */

  public void setColorModifier(float factor) {

    Float oldValue = new Float(colorModifier);
    this.colorModifier = factor;

    if (changeSupport != null)
      changeSupport.firePropertyChange("surfaceColorModifier", oldValue, new Float(factor));

  }


  /**
   *  Draws the surface, rebuilding the cached image whenever the canvas or
   *  the surface properties have changed.
   */

  public void draw(Graphics g, int inset) {

    // The cached image is rebuilt when there is none yet, or when the canvas size, background,
    // inset or any surface property differs from the values it was built with. A null canvas skips
    // the comparison but still throws on rebuild.
    if ((image == null) || ((canvas != null) &&
        ((lastInset != inset) || (canvas.getSize().width != lastWidth) ||
         (canvas.getSize().height != lastHeight) || !canvas.getBackground().equals(lastBackground) ||
         (bulge != lastBulge) || (direction != lastDirection) || (colorModifier != lastColorModifier)))) {

      image = canvas.createImage(canvas.getSize().width, canvas.getSize().height);
      Graphics g2 = image.getGraphics();

      g2.setColor(canvas.getBackground());
      g2.fillRect(0, 0, canvas.getSize().width, canvas.getSize().height);
      // The gradient is filled inside the inset border. Its base color is the canvas background
      // brightened by colorModifier, so a modifier of 0 passes the background through to
      // MIcon.brighter unchanged.
      draw(g2, inset, inset, (canvas.getSize().width - 2*inset),
           (canvas.getSize().height - 2*inset), MIcon.brighter(canvas.getBackground(), colorModifier),
           bulge, direction);
      g2.dispose();

      // These snapshots must be taken after drawing, since the next call compares against them to
      // decide whether the cache is stale.
      lastInset = inset;
      lastWidth = canvas.getSize().width;
      lastHeight = canvas.getSize().height;
      lastBackground = canvas.getBackground();

      lastBulge = bulge;
      lastDirection = direction;
      lastColorModifier = colorModifier;

    }

    // The image is drawn at the origin, not at the inset, because it already covers the whole
    // canvas.
    if (image != null)
      g.drawImage(image, 0, 0, canvas);

  }

  /**
   *  Draws a filled rectangle with a gradient along a direction.
   *
   *  The direction is in degrees of x-axis deflection and is clamped to -90..90.
   *  The fill background color is specified by 'c' (the current color if null).
   *  The bulge is a value directly proportional to the color difference of the gradient.
   *  0 means there is no gradient (this is actually a shortcut).
   *
   *  General Equation :   y = y0 + (x - x0)*tan(d)
   *
   *  Directions within d0 = atan[ sqrt(h/w) ] deg are drawn as lines crossing the
   *  left and right sides, other directions as lines crossing the top and bottom sides.
   *
   */

  public static void draw(Graphics g, int x, int y, int w, int h, Color c, float bulge, float direction) {

    //--   Set the defaults

    c = (c == null) ? g.getColor() : c;
    // The caller's color is saved so that both return paths leave the Graphics as they found it.
    Color c0 = g.getColor();

    //--   If there is no gradient, then shortcut

    if (bulge == 0) {

      g.setColor(c);
      g.fillRect(x, y, w, h);
      g.setColor(c0);
      return;
    }

    //--   Designate a clip

    Shape clip = g.getClip();
    // Diagonal lines run past the rectangle, so the clip confines them to it. The caller's clip is
    // restored at the end.
    g.setClip(x, y, w, h);

    //--   Initial

    int d = 0;
    int b = 0;
    int k = 0;
    boolean v;

    //--   Set upper and lower tolerances

    direction = (direction < -90) ? -90 : (direction > 90) ? 90 : direction;

    //--   Choose horizontal or vertical lines depending on the direction

    double angle = Math.atan( Math.sqrt( h / (double) w ) ) * 180 / Math.PI;

    // The threshold grows with the aspect ratio. For w=100 and h=100 it is atan(1) = 45 degrees.
    // For w=400 and h=100 it is atan(0.5), about 26.6 degrees.
    if ((direction <= angle) && (direction >= -angle)) {

      //--   The line will cross left and right sides.

      v = false;  // use horizontal lines
      // d is the vertical drop across the width. For w=100 at 20 degrees, d = (int)(100*0.364) =
      // 36, giving k = h + 36 lines so the slant covers the corners.
      d = (int) (w * Math.tan(direction * Math.PI / 180));
      k = h + Math.abs(d);

    } else {

      //--   Reference the y-axis

      v = true;  // use vertical lines
      // d is the horizontal shift across the height. Dividing by tan keeps it finite here, because
      // this branch is reached only for angles beyond the threshold.
      d = (int) (h / Math.tan(direction * Math.PI / 180));
      k = w + Math.abs(d);
      // Steep negative directions flip the bulge so the light end stays on the same side as
      // positive angles approach 90.
      bulge = (direction < -angle) ? -bulge : bulge;

    }

    // With a negative slope the lines must start d before the origin, so the sweep still reaches
    // the far corner.
    b = (d < 0) ? d : 0;

    //--   Get the color components of both gradient ends

    Color c1 = MIcon.brighter(c, bulge);
    Color c2 = MIcon.brighter(c, -bulge);

    int r1 = c1.getRed();
    int g1 = c1.getGreen();
    int b1 = c1.getBlue();

    int r2 = c2.getRed();
    int g2 = c2.getGreen();
    int b2 = c2.getBlue();

    //--   Fill in rectangle using the gradient

    for (int i = 0; i < k; i++) {

      // The color is interpolated by integer arithmetic from c1 at i=0 toward c2. Because of (k -
      // i)/k the last line is one step short of c2.
      g.setColor(new Color(r2 + (r1 - r2) * (k - i) / k,
                           g2 + (g1 - g2) * (k - i) / k,
                           b2 + (b1 - b2) * (k - i) / k));

      if (v)
        g.drawLine(x + b + i, y, x - d + b + i, (y + h) - 1);
      else
        g.drawLine(x, y + b + i, (x + w) - 1, y - d + b + i);

    }

    //--   Restore clip parameters

    g.setClip(clip);
    g.setColor(c0);

  }
}
