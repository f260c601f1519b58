/*
 * Checks MBorder by drawing it onto an offscreen image filled with the canvas background, then
 * looking at which pixels changed. Before each draw, draw() gives the canvas the same size and
 * background as the image, so image coordinates match the component's.
 */
package com.mc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;
import org.junit.Test;

public class MBorderTest {

  private static final Color BACK = new Color(128, 128, 128);

  /**
   * Kept small so the nested pixel scans stay short.
   */
  private static final int W = 40, H = 30;

  private final Canvas canvas = new Canvas();

  /** Draws the border on an image filled with the canvas background. */

  private BufferedImage draw(MBorder border) {

    canvas.setSize(W, H);
    canvas.setBackground(BACK);

    BufferedImage image = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.getGraphics();
    g.setColor(BACK);
    g.fillRect(0, 0, W, H);
    border.draw(g);
    return image;

  }

  private static boolean drawn(BufferedImage image, int x, int y) {

    // Any pixel that differs from BACK counts as drawn, so a border pixel drawn in exactly BACK
    // would not be seen.
    return image.getRGB(x, y) != BACK.getRGB();

  }

  @Test
  public void eachTypeDrawsWithinItsThickness() {

    // Steps through every type id from LINE to ROUND, which needs those ids to be consecutive
    // ints.
    for (int type = MBorder.LINE; type <= MBorder.ROUND; type++) {
      MBorder border = new MBorder(canvas, type, true);
      BufferedImage image = draw(border);
      int t = border.getThickness();

      for (int x = 0; x < W; x++)
        for (int y = 0; y < H; y++)
          if (drawn(image, x, y))
            assertTrue("type " + type + " at " + x + "," + y, Math.min(Math.min(x, y), Math.min(W - 1 - x, H - 1 - y)) < t);

      // Column t-1 on the middle row must be drawn, so each border fills its full stated thickness
      // at least on the left.
      assertTrue("type " + type + " reaches its depth", drawn(image, t - 1, H / 2));
    }

  }

  @Test
  public void lineDarkensBorderColorEqualToBackground() {

    // A LINE color equal to the background is drawn darkened by brighter(-0.5), while red is drawn
    // as given.
    assertEquals(MIcon.brighter(BACK, -0.5f).getRGB(), draw(new MBorder(canvas, MBorder.LINE, false, BACK)).getRGB(0, H / 2));
    assertEquals(Color.red.getRGB(), draw(new MBorder(canvas, MBorder.LINE, false, Color.red)).getRGB(0, H / 2));

  }

  @Test
  public void staticDrawWithoutComponentUsesTheClip() {

    BufferedImage image = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.getGraphics();
    g.setClip(0, 0, W, H);

    // With no component the size comes from the clip, and the color from SystemColor.control
    // darkened.
    MBorder.draw(null, g, MBorder.LINE, false);
    assertEquals(MIcon.brighter(SystemColor.control, -0.5f).getRGB(), image.getRGB(0, H / 2));

    MBorder.draw(null, g, MBorder.ROUND, false, Color.red);
    assertEquals(Color.red.getRGB(), image.getRGB(W / 2, H - 1));

  }

  @Test
  public void raisedBevelIsLightTopLeftLoweredBottomRight() {

    // The bevel's light side is the background brightened by 0.3, and its dark side is the
    // background darkened by 0.5.
    int light = MIcon.brighter(BACK, 0.3f).getRGB();
    int dark = MIcon.brighter(BACK, -0.5f).getRGB();

    BufferedImage raised = draw(new MBorder(canvas, MBorder.BEVEL, true));
    assertEquals(light, raised.getRGB(0, H / 2));
    assertEquals(light, raised.getRGB(W / 2, 0));
    assertEquals(dark, raised.getRGB(W - 1, H / 2));
    assertEquals(dark, raised.getRGB(W / 2, H - 1));

    BufferedImage lowered = draw(new MBorder(canvas, MBorder.BEVEL, false));
    // Lowered swaps the sides: dark at top left, light at bottom right.
    assertEquals(dark, lowered.getRGB(0, H / 2));
    assertEquals(light, lowered.getRGB(W - 1, H / 2));

  }

  @Test
  public void emptyOrDisabledDrawsNothing() {

    MBorder disabled = new MBorder(canvas, MBorder.BEVEL, true);
    disabled.setEnabled(false);
    // The one-argument constructor is expected to give a border that draws nothing, like a
    // disabled bevel.
    MBorder[] borders = {new MBorder(canvas), disabled};

    for (int i = 0; i < borders.length; i++) {
      BufferedImage image = draw(borders[i]);

      for (int x = 0; x < W; x++)
        for (int y = 0; y < H; y++)
          assertTrue(!drawn(image, x, y));
    }

  }

}
