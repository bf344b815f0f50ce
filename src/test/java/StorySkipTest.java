/*
 * Checks that a key pressed during the story opens, within two seconds, a new menu screen in place
 * of the one that loaded the resources.
 */
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;

public class StorySkipTest
{
  @Test
  public void aKeyOnTheStoryOpensANewMenuAtOnce() throws Exception {
    Phone.start();
    // Kept to tell the two menus apart.
    MenuScreen loadingMenu = MenuScreen.instance;
    assertTrue(Phone.waitFor(StageCanvas.class, 10) instanceof StageCanvas);
    Phone.key('5');
    Displayable menu = Phone.waitFor(MenuScreen.class, 2);
    assertSame(MenuScreen.instance, menu);
    assertNotSame(loadingMenu, menu);
  }
}
