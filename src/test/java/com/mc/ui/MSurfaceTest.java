/*
 * Tests MSurface's gradient fill in two ways: with the static draw on plain images, to check where
 * the light falls for a given bulge and direction, and with an instance bound to a shown canvas,
 * to check that it follows later changes to the canvas or to itself. Brightness is compared
 * through the red channel alone.
 */
package com.mc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import org.junit.After;
import org.junit.Test;

public class MSurfaceTest {

  private static final Color BACK = new Color(120, 140, 160);

  private Frame frame;

  @After
  public void dispose() {

    if (frame != null)
      frame.dispose();

  }

  private static BufferedImage draw(int w, int h, float bulge, float direction) {

    BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    // The gradient is drawn straight onto the image's graphics at the origin, with no component
    // involved.
    MSurface.draw(image.getGraphics(), 0, 0, w, h, BACK, bulge, direction);
    return image;

  }

  private static int red(BufferedImage image, int x, int y) {

    // Red alone serves as the measure of brightness.
    return new Color(image.getRGB(x, y)).getRed();

  }

  @Test
  public void noBulgeFillsPlainColor() {

    // Zero bulge gives every pixel exactly BACK, whatever the direction.
    BufferedImage image = draw(50, 40, 0f, 30f);

    for (int x = 0; x < 50; x++)
      for (int y = 0; y < 40; y++)
        assertEquals(BACK.getRGB(), image.getRGB(x, y));

  }

  @Test
  public void bulgeDrawsGradientAlongDirection() {

    // small angle: horizontal lines, brightest at the top
    BufferedImage rows = draw(100, 100, 0.3f, 0f);
    // The top row gets exactly brighter(BACK, bulge), and each row is uniform across.
    assertEquals(MIcon.brighter(BACK, 0.3f).getRGB(), rows.getRGB(0, 0));
    assertEquals(rows.getRGB(0, 50), rows.getRGB(99, 50));
    assertTrue(red(rows, 0, 0) > red(rows, 0, 50) && red(rows, 0, 50) > red(rows, 0, 99));

    // past the threshold: vertical lines, brightest at the left
    BufferedImage columns = draw(100, 100, 0.3f, 90f);
    assertEquals(columns.getRGB(50, 0), columns.getRGB(50, 99));
    assertTrue(red(columns, 0, 0) > red(columns, 50, 0) && red(columns, 50, 0) > red(columns, 99, 0));

    // on either side of the threshold (45 degrees here) the same corner stays the brightest
    BufferedImage under = draw(100, 100, 0.3f, -44f);
    BufferedImage over = draw(100, 100, 0.3f, -46f);
    // At -44 and -46 degrees the top right stays brighter than the bottom left.
    assertTrue(red(under, 99, 0) > red(under, 0, 99));
    assertTrue(red(over, 99, 0) > red(over, 0, 99));

  }

  @Test
  public void drawsAnewAfterCanvasOrSurfaceChanges() throws Exception {

    Canvas canvas = new Canvas();
    canvas.setBounds(10, 40, 60, 40);
    canvas.setBackground(BACK);
    frame = Screen.show(canvas);

    MSurface surface = new MSurface(canvas);
    BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);

    // Index 0 is passed, and the surface takes its size and color from the 60x40 canvas, so pixel
    // (59,39) is BACK.
    surface.draw(image.getGraphics(), 0);
    assertEquals(BACK.getRGB(), image.getRGB(59, 39));

    // No setter is called on the surface, so the next draw must notice the new canvas color and
    // size by itself.
    canvas.setBackground(Color.red);
    surface.draw(image.getGraphics(), 0);
    assertEquals(Color.red.getRGB(), image.getRGB(59, 39));

    canvas.setSize(80, 50);
    surface.draw(image.getGraphics(), 0);
    assertEquals(Color.red.getRGB(), image.getRGB(79, 49));

    surface.setBulge(0.3f);
    surface.draw(image.getGraphics(), 0);
    // After setBulge, the top is brighter than row 49, the canvas's last row.
    assertTrue(red(image, 0, 0) > red(image, 0, 49));

  }

}
