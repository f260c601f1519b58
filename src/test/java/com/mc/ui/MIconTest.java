/*
 * Tests MIcon's image loading from the class path, its decolor and fade filters on a
 * half-transparent pixel, and its static color arithmetic.
 */
package com.mc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import org.junit.Test;

public class MIconTest {

  private static int pixel(Image image) throws Exception {

    int[] pix = new int[1];
    // grabPixels blocks until the 1x1 pixel arrives, so the result is the top-left pixel as an
    // ARGB int.
    new PixelGrabber(image, 0, 0, 1, 1, pix, 0, 1).grabPixels();
    return pix[0];

  }

  @Test
  public void loadsPngFromClassPathOrNothing() {

    MIcon icon = new MIcon("/img/a.png");
    // The test image a.png is 4x3 pixels.
    assertEquals(new Dimension(4, 3), icon.getSize());
    assertEquals("/img/a.png", icon.getPath());

    String[] wrong = {"/img/none.png", "/img/notes.txt"};

    for (int i = 0; i < wrong.length; i++) {
      // The same icon is reused, so a failed load must also clear the earlier image, size and
      // path.
      icon.setIcon(wrong[i]);
      assertSame(wrong[i], MIcon.NULL_IMAGE, icon.getIcon());
      assertEquals(new Dimension(0, 0), icon.getSize());
      assertNull(icon.getPath());
    }

    assertEquals(4, MIcon.load(this, "/img/a.png").getWidth(null));
    assertSame(MIcon.NULL_IMAGE, MIcon.load(this, "/img/none.png"));

  }

  @Test
  public void filtersKeepAlpha() throws Exception {

    BufferedImage red = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    // Half-transparent pure red (alpha 0x80).
    red.setRGB(0, 0, 0x80FF0000);

    // The expected gray is 0x55 = (255+0+0)/3, and the alpha 0x80 is kept.
    assertEquals(0x80555555, pixel(MIcon.getDecolored(red)));

    Color c = SystemColor.control;
    // The red pixel's channel sum of 255 is weighted once, the control color's sum twice, and the
    // total is divided by 9. Multiplying by 0x010101 copies that value into all three channels.
    int faded = (255 + 2 * (c.getRed() + c.getGreen() + c.getBlue())) / 9;
    assertEquals(0x80000000 | faded * 0x010101, pixel(MIcon.getFaded(red)));

  }

  @Test
  public void brighterAndMixColors() {

    Color gray = new Color(100, 100, 100);
    assertTrue(MIcon.brighter(gray, 0.3f).getRed() > 100);
    assertTrue(MIcon.brighter(gray, -0.3f).getRed() < 100);
    assertEquals(Color.white, MIcon.brighter(new Color(250, 250, 250), 0.5f));
    assertEquals(Color.black, MIcon.brighter(new Color(5, 5, 5), -0.9f));

    // Weight 0.25 takes a quarter of the first color and three quarters of the second: red
    // 100*0.25=25, green 100*0.75=75.
    assertEquals(new Color(25, 75, 0), MIcon.mixColors(new Color(100, 0, 0), new Color(0, 100, 0), 0.25f));

  }

}
