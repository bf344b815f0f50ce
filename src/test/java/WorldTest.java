/*
 * Starts the MIDlet once and skips the story, then checks the world page and the sprite drawing
 * against the static Sprite caches that these tests share. Tests that open a world end with FIRE,
 * which returns to the menu page that Phone.choose expects.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class WorldTest
{
  /**
   * Sprites that only level mode, item 0, loads; STAGE_IDS are those that only stage mode, item 1,
   * loads.
   */
  private static final int[] LEVEL_IDS = { 21, 25, 32, 33, 34, 59, 60, 61, 63, 67, 76, 77, 78, 87 };
  private static final int[] STAGE_IDS = { 22, 24, 31, 69, 79 };

  @BeforeClass
  public static void start() throws Exception {
    Phone.start();
    Phone.menu();
  }

  private static void assertLoaded(int[] ids, boolean loaded) {
    for (int i = 0; i < ids.length; i++) assertEquals("sprite " + ids[i], loaded, Sprite.spriteCache[ids[i]] != null);
  }

  @Test
  public void eachModeLoadsItsGroupAndBackReleasesIt() throws Exception {
    Phone.choose(0);
    assertEquals(0, Settings.gameVariant);
    assertLoaded(LEVEL_IDS, true);
    assertLoaded(STAGE_IDS, false);
    assertNotNull(Sprite.spriteCache[85]);
    // On the world page any key but LEFT or RIGHT goes back to the menu and releases every sprite.
    Phone.press(Canvas.FIRE);
    assertLoaded(LEVEL_IDS, false);
    Phone.choose(1);
    assertEquals(1, Settings.gameVariant);
    assertLoaded(STAGE_IDS, true);
    assertLoaded(LEVEL_IDS, false);
    Phone.press(Canvas.FIRE);
    assertLoaded(STAGE_IDS, false);
  }

  @Test
  public void eachWorldSetsItsIconsAndColour() throws Exception {
    Phone.choose(0);
    assertEquals(0, Settings.currentWorld);
    // LEFT wraps from world 0 to world 3, RIGHT from 3 to 0
    Phone.press(Canvas.LEFT);
    assertEquals(3, Settings.currentWorld);
    // Each RIGHT adds one modulo 4, so from world 3 the loop visits worlds 0 to 3.
    for (int world = 0; world < 4; world++) {
      Phone.press(Canvas.RIGHT);
      assertEquals(world, Settings.currentWorld);
      // 9257 is 0x002429, the same value as worldColors[2], written in decimal.
      assertEquals(world == 2 ? 9257 : LevelData.worldColors[world], Sprite.worldColor);
      assertEquals(world < 2, Sprite.leftIcon != null);
      // The right icon is frame 0 of sprite 4, 6, 7 or 8; the bottom icons are sprite 88 plus the
      // world.
      assertSame(Sprite.spriteCache[new int[] { 4, 6, 7, 8 }[world]][0], Sprite.rightIcon);
      assertSame(Sprite.spriteCache[88 + world], Sprite.iconFrames);
    }
    Phone.press(Canvas.FIRE);
  }

  @Test
  public void drawScorePadsWithZerosAndAColonAdvancesFour() {
    Sprite[] digits = Sprite.spriteCache[0];
    int[] colours = new int[11];
    for (int i = 0; i < 11; i++) {
      Image frame = Image.createImage(5, 7);
      digits[i].draw(frame.getGraphics(), 0, 0);
      colours[i] = Phone.pixel(frame, 2, 3);
    }
    Image image = Image.createImage(40, 7);
    Sprite.drawScore(image.getGraphics(), "7:5", 0, 0, 4);
    // Expected frame per column: a padding zero, then 7 and 5, each five columns wide, around the
    // colon, frame 10, which takes only four.
    int[] expected = { 0, 0, 0, 0, 0, 7, 7, 7, 7, 7, 10, 10, 10, 10, 5, 5, 5, 5, 5 };
    for (int x = 0; x < expected.length; x++) assertEquals("x " + x, colours[expected[x]], Phone.pixel(image, x, 3));
    // Past the last glyph the new mutable image keeps its initial white.
    assertEquals(0xffffff, Phone.pixel(image, expected.length, 3));
  }

  @Test
  public void drawWithOverlayPaintsTheBaseFrameOverTheOverlay() {
    Sprite.loadSprite(89);
    Sprite[] icons = Sprite.spriteCache[89];
    Image image = Image.createImage(16, 16);
    icons[1].draw(image.getGraphics(), 0, 0);
    int overlay = Phone.pixel(image, 8, 8);
    icons[0].draw(image.getGraphics(), 0, 0);
    int base = Phone.pixel(image, 2, 8);
    image = Image.createImage(16, 16);
    icons[3].drawWithOverlay(image.getGraphics(), 0, 0);
    // frame 0, the base, is opaque on its left half only
    assertEquals(base, Phone.pixel(image, 2, 8));
    // On the right half, where frame 0 is transparent, the overlay frame shows through.
    assertEquals(overlay, Phone.pixel(image, 13, 8));
  }

  @Test
  public void drawOfASheetFrameKeepsTheCallersClip() {
    Graphics g = Image.createImage(40, 40).getGraphics();
    g.setClip(3, 4, 30, 20);
    // Drawing frame 3 of the sliced digit sheet must leave the clip set above unchanged.
    Sprite.spriteCache[0][3].draw(g, 10, 10);
    assertEquals(3, g.getClipX());
    assertEquals(4, g.getClipY());
    assertEquals(30, g.getClipWidth());
    assertEquals(20, g.getClipHeight());
  }

  @Test
  public void derivedEntriesOfASpriteInNumberedFilesFillTheSlotsAfterItsFiles() throws Exception {
    // the title, sprite 12, keeps its three files (marker 32) and gains frame 0 flipped, then
    // frame 1 over frame 0, a three-byte entry, last
    Field data = Sprite.class.getDeclaredField("spriteData");
    Field info = Sprite.class.getDeclaredField("spriteInfo");
    data.setAccessible(true);
    info.setAccessible(true);
    ((byte[][][])data.get(null))[12] = new byte[][] { { 32, 3 }, { 1, 0 }, { 4, 1, 0 } };
    ((byte[])info.get(null))[12 * 3 + 2] = 3;
    // Clearing the slot makes loadSprite build sprite 12 again from the patched entry.
    Sprite.spriteCache[12] = null;
    Sprite.loadSprite(12);
    // Three files plus two derived entries: slots 3 and 4 follow the files.
    assertEquals(5, Sprite.spriteCache[12].length);
    assertNotNull(Sprite.spriteCache[12][3]);
    assertNotNull(Sprite.spriteCache[12][4]);
  }
}
