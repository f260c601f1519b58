/*
 * Checks MLabel's layout, preferred size, text cutting, property events, text styles and copy
 * constructor. Most tests show the label on screen with Screen.show, grab its pixels with
 * Screen.paint, and find the icon or text by scanning for exact colors. The background is BACK and
 * the foreground black, so any pure black pixel is text and any other change from BACK is icon,
 * border or shadow.
 */
package com.mc.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Vector;
import java.util.function.IntPredicate;
import org.junit.After;
import org.junit.Test;

public class MLabelTest {

  private static final Color BACK = new Color(160, 160, 160);

  private Frame frame;

  @After
  public void dispose() {

    if (frame != null)
      frame.dispose();

  }

  /**
   * Every test label is 30 high at (10,40) and uses BACK and black, which the pixel predicates
   * below depend on.
   */
  private static MLabel label(String text, String icon, int alignment, int width) {

    MLabel label = new MLabel(text, icon, alignment);
    label.setBounds(10, 40, width, 30);
    label.setBackground(BACK);
    label.setForeground(Color.black);
    return label;

  }

  private static boolean dark(int rgb) {

    // Alpha is ignored, and only pure black counts.
    return (rgb & 0xFFFFFF) == 0;

  }

  private static boolean iconRed(int rgb) {

    // True only for pixels of the exact color the tests expect in the icon.
    return (rgb & 0xFFFFFF) == 0xC82828;

  }

  /** The first or last column holding a pixel that the test accepts. */

  private static int column(BufferedImage image, IntPredicate test, boolean first) {

    // Columns are scanned left to right. With first set, found is written only once, at the
    // leftmost match; without it, every match overwrites found, which leaves the rightmost. The
    // result is -1 when no pixel matches.
    int found = -1;

    for (int x = 0; x < image.getWidth(); x++)
      for (int y = 0; y < image.getHeight(); y++)
        if (test.test(image.getRGB(x, y)) && (found < 0 || !first))
          found = x;

    return found;

  }

  private static int changed(BufferedImage image) {

    int n = 0;

    for (int x = 0; x < image.getWidth(); x++)
      for (int y = 0; y < image.getHeight(); y++)
        n += (image.getRGB(x, y) & 0xFFFFFF) == (BACK.getRGB() & 0xFFFFFF) ? 0 : 1;

    return n;

  }

  @Test
  public void drawsIconAndTextWhereAlignmentPutsThem() throws Exception {

    MLabel label = label("Hi", "/img/a.png", MAlignments.LEFT, 200);
    frame = Screen.show(label);

    BufferedImage left = Screen.paint(label);
    assertEquals("icon against the left edge", 0, column(left, MLabelTest::iconRed, true));
    int text = column(left, MLabelTest::dark, true);
    // The 4-pixel-wide icon plus a gap of 5 puts the text at column 9 or later.
    assertTrue("text right of the icon and gap", text >= 4 + 5 && text < 15);

    label.setHorizontalAlignment(MAlignments.RIGHT);
    BufferedImage right = Screen.paint(label);
    int tw = label.getFontMetrics(label.getFont()).stringWidth("Hi");
    // With RIGHT alignment the icon starts at the right edge minus the text width, the gap of 5
    // and the icon width of 4.
    assertEquals(200 - tw - 5 - 4, column(right, MLabelTest::iconRed, true));
    assertTrue(column(right, MLabelTest::dark, false) > 190);

  }

  @Test
  public void cutsTooLongTextWithDots() throws Exception {

    String text = "A text much too long for the label";
    MLabel cut = label(text, "", MAlignments.LEFT, 80);
    frame = Screen.show(cut);

    FontMetrics fm = cut.getFontMetrics(cut.getFont());
    String shown = text;

    // This drops one character from the end at a time and appends "...", until the text fits into
    // 80 pixels. For example, the first step gives the text minus its last character, plus "...".
    for (int i = text.length() - 1; fm.stringWidth(shown) > 80; i--)
      shown = text.substring(0, i) + "...";

    MLabel fits = label(shown, "", MAlignments.LEFT, 80);
    // The label is placed lower so it does not overlap the cut label.
    fits.setBounds(10, 200, 80, 30);
    frame.add(fits);
    Screen.robot.waitForIdle();

    BufferedImage a = Screen.paint(cut);
    BufferedImage b = Screen.paint(fits);
    // The cut label must be pixel for pixel the same as a label that shows the already-cut text.
    assertArrayEquals(b.getRGB(0, 0, 80, 30, null, 0, 80), a.getRGB(0, 0, 80, 30, null, 0, 80));

  }

  @Test
  public void preferredSizeHoldsContentBorderAndMargins() {

    MLabel label = new MLabel("Hello", "/img/a.png", MAlignments.CENTER);
    label.setFont(new Font("Dialog", Font.PLAIN, 14));
    label.setBorderType(MBorder.BEVEL);
    label.setMargins(new Insets(1, 2, 3, 4));

    FontMetrics fm = label.getFontMetrics(label.getFont());
    // Width is the text, icon 4, gap 5, the bevel thickness 2 on each side, and margins 2 and 4.
    // Height is the font height, the bevel twice, and margins 1 and 3; the 3-pixel icon adds
    // nothing there.
    assertEquals(new Dimension(fm.stringWidth("Hello") + 4 + 5 + 2 * 2 + 2 + 4, fm.getHeight() + 2 * 2 + 1 + 3),
        label.getPreferredSize());

  }

  @Test
  public void settersFireChangesAndRepaint() {

    int[] paints = {0};
    // The anonymous subclass counts paint calls to prove that the setters repaint.
    MLabel label = new MLabel("a") {
      public void paint(Graphics g) {
        paints[0]++;
        super.paint(g);
      }
    };
    label.setBounds(10, 40, 100, 30);
    frame = Screen.show(label);

    Vector changes = new Vector();
    label.addPropertyChangeListener(e -> changes.addElement(e.getPropertyName() + "=" + e.getNewValue()));
    int before = paints[0];

    label.setGap(9);
    label.setText(null);
    Screen.robot.waitForIdle();

    // setText(null) fires text with an empty value and stores "".
    assertEquals("[gap=9, text=]", changes.toString());
    assertEquals("", label.getText());
    assertTrue("repainted", paints[0] > before);

  }

  @Test
  public void textStylesDrawTheirShadows() throws Exception {

    MLabel label = label("Shadow", "", MAlignments.CENTER, 120);
    frame = Screen.show(label);
    int normal = changed(Screen.paint(label));

    int[] styles = {MLabel.TEXT_STYLE_SHADOW, MLabel.TEXT_STYLE_LOWERED, MLabel.TEXT_STYLE_RAISED};

    for (int i = 0; i < styles.length; i++) {
      label.setTextStyle(styles[i]);
      // Each shadow style must change more pixels than plain text.
      assertTrue("style " + styles[i], changed(Screen.paint(label)) > normal);
    }

    label.setTextStyle(MLabel.TEXT_STYLE_NORMAL);
    label.setEnabled(false);
    // A disabled label also draws more pixels than an enabled one.
    assertTrue("disabled", changed(Screen.paint(label)) > normal);

  }

  @Test
  public void copiesSampleWithoutSharingItsParts() {

    MLabel sample = new MLabel("sample", "", MAlignments.RIGHT);
    sample.setMargins(new Insets(1, 2, 3, 4));
    sample.setDisplacement(new Point(5, 6));
    sample.setTextStyle(MLabel.TEXT_STYLE_SHADOW);
    sample.setBorderType(MBorder.ROUND);
    sample.setBackgroundBulge(0.4f);

    MLabel copy = new MLabel(sample);
    assertEquals(MAlignments.RIGHT, copy.getHorizontalAlignment());
    assertEquals(MLabel.TEXT_STYLE_SHADOW, copy.getTextStyle());
    assertEquals(MBorder.ROUND, copy.getBorderType());
    assertEquals(0.4f, copy.getBackgroundBulge(), 0f);
    assertEquals(sample.getMargins(), copy.getMargins());
    // The copy gets equal margins and displacement, but in objects of its own.
    assertNotSame(sample.getMargins(), copy.getMargins());
    assertEquals(sample.getDisplacement(), copy.getDisplacement());
    assertNotSame(sample.getDisplacement(), copy.getDisplacement());

  }

}
