import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;

public class StoryTest
{
  @Test
  public void storyPlaysItsScenesThenOpensANewMenu() throws Exception {
    Phone.start();
    MenuScreen loadingMenu = MenuScreen.instance;
    Displayable story = Phone.waitFor(StageCanvas.class, 10);
    assertTrue(story instanceof StageCanvas);
    // The scenes take about 35 s; nothing but their end opens the menu while no key is pressed.
    Displayable menu = Phone.waitFor(MenuScreen.class, 90);
    assertSame(MenuScreen.instance, menu);
    assertNotSame(loadingMenu, menu);
  }
}
