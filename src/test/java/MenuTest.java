import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest
{
  private static MenuScreen menu;

  @BeforeClass
  public static void start() throws Exception {
    Phone.start();
    menu = Phone.menu();
  }

  @Test
  public void menuIsShownWithTheSpriteTableLoaded() throws Exception {
    assertSame(MenuScreen.instance, Phone.current());
    // the loading bar is full
    assertTrue(GameConfig.loadProgress >= GameConfig.loadSteps);
    // sprite 0: one sheet sliced into 11 frames 5 px wide, for the digits and ':'
    assertEquals(11, Sprite.spriteCache[0].length);
    for (int i = 0; i < 11; i++) assertEquals(5, Sprite.spriteCache[0][i].width);
    // the title, stored as numbered images
    assertEquals(3, Sprite.titleFrames.length);
    // marker 64: two of the four files stored are loaded, then one flipped copy
    assertEquals(3, Sprite.spriteCache[1].length);
    assertNotNull(Sprite.spriteCache[1][2]);
    // a world's icons: two frames, a mirrored copy of frame 0 and frame 1 laid under frame 0;
    // frame 0 is opaque on its left half only
    Sprite.loadSprite(88);
    Sprite[] icons = Sprite.spriteCache[88];
    assertEquals(4, icons.length);
    assertNotNull(icons[3]);
    Image image = Image.createImage(16, 16);
    icons[0].draw(image.getGraphics(), 0, 0);
    int base = Phone.pixel(image, 2, 8);
    image = Image.createImage(16, 16);
    icons[2].draw(image.getGraphics(), 0, 0);
    assertEquals(0xffffff, Phone.pixel(image, 2, 8));
    assertEquals(base, Phone.pixel(image, 13, 8));
  }

  @Test
  public void helpShowsTheControlsWithEveryPlaceholderFilled() throws Exception {
    assertEquals(-1, Sprite.labelText.indexOf('%'));
    Phone.choose(2);
    Image expected = Image.createImage(MenuScreen.width, MenuScreen.height);
    Graphics g = expected.getGraphics();
    g.setColor(0x000000);
    g.fillRect(0, 0, MenuScreen.width, MenuScreen.height);
    MenuScreen.drawLines(g, Sprite.labelText, 10);
    assertArrayEquals(Phone.pixels(expected), Phone.pixels(Phone.shot(menu)));
    // any key goes back to the menu
    Phone.key('1');
    assertFalse(Arrays.equals(Phone.pixels(expected), Phone.pixels(Phone.shot(menu))));
  }

  @Test
  public void musicItemSwitchesTheMusicOffAndOn() throws Exception {
    boolean muted = Sprite.musicMuted;
    Phone.choose(4);
    assertEquals(!muted, Sprite.musicMuted);
    Phone.press(Canvas.FIRE);
    assertEquals(muted, Sprite.musicMuted);
  }

  @Test
  public void replaceReplacesEveryOccurrence() {
    assertEquals("5 and 5, 5", Strings.replace("%F and %F, %F", "%F", "5"));
    assertEquals("no placeholder", Strings.replace("no placeholder", "%F", "5"));
    assertEquals("ab", Strings.replace("a%M%Mb", "%M", ""));
  }
}
