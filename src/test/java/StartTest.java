/*
 * Starts the MIDlet in the emulator, then checks that the story appears within ten seconds and
 * that the menu measured the device's whole screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.DeviceDisplay;

public class StartTest
{
  @Test
  public void startShowsTheStoryOnTheFullScreen() throws Exception {
    Phone.start();
    Displayable story = Phone.waitFor(StageCanvas.class, 10);
    assertTrue(story instanceof StageCanvas);
    // The menu sets full-screen mode before it reads its size.
    DeviceDisplay screen = DeviceFactory.getDevice().getDeviceDisplay();
    assertEquals(screen.getFullWidth(), MenuScreen.width);
    assertEquals(screen.getFullHeight(), MenuScreen.height);
  }
}
