import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;

public class StoryTest
{
  private static int read(StageCanvas story, String name) throws Exception {
    Field field = StageCanvas.class.getDeclaredField(name);
    field.setAccessible(true);
    return field.getInt(story);
  }

  @Test
  public void storyPlaysItsScenesThenOpensANewMenu() throws Exception {
    Phone.start();
    MenuScreen loadingMenu = MenuScreen.instance;
    Displayable story = Phone.waitFor(StageCanvas.class, 10);
    assertTrue(story instanceof StageCanvas);
    // src/test/resources/6.png, spriteB of stage 4, is 54 wide, so from the 176-wide screen it
    // leaves in steps of 10 at exactly minus its width; once spriteC (7.png, 36 wide) has come in,
    // its pause must still count down from 10.
    StageCanvas canvas = (StageCanvas)story;
    while ((Phone.current() == story)
      && ((read(canvas, "stage") != 4) || (read(canvas, "spriteCX") < MenuScreen.width - 36))) Thread.sleep(5);
    assertEquals(-54, read(canvas, "spriteBX"));
    assertTrue(read(canvas, "counter") > 0);
    // The scenes take about 35 s; nothing but their end opens the menu while no key is pressed.
    Displayable menu = Phone.waitFor(MenuScreen.class, 90);
    assertSame(MenuScreen.instance, menu);
    assertNotSame(loadingMenu, menu);
  }
}
