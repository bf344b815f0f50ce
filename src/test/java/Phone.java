import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet Main in MicroEmulator as a phone does, presses its keys and reads its screen. */
final class Phone
{
  static void start() throws InterruptedException {
    Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "Main" });
    settle();
  }

  static Displayable current() {
    return Display.getDisplay(Main.midlet).getCurrent();
  }

  /** Waits until the events queued so far, keys included, have been handled. */
  static void settle() throws InterruptedException {
    final CountDownLatch done = new CountDownLatch(1);
    Display.getDisplay(Main.midlet).callSerially(new Runnable() {
      public void run() {
        done.countDown();
      }
    });
    done.await(10, TimeUnit.SECONDS);
  }

  /** Waits up to the given seconds for a screen of the type to be current; returns the current screen. */
  static Displayable waitFor(Class type, int seconds) throws InterruptedException {
    long end = System.currentTimeMillis() + seconds * 1000L;
    while ((!type.isInstance(current())) && (System.currentTimeMillis() < end)) Thread.sleep(20);
    settle();
    return current();
  }

  static void press(int gameAction) throws InterruptedException {
    key(((Canvas)current()).getKeyCode(gameAction));
  }

  static void key(int keyCode) throws InterruptedException {
    DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
    display.keyPressed(keyCode);
    display.keyReleased(keyCode);
    settle();
  }

  /** The menu item that the user sees marked: a new menu marks the first. */
  private static int selected = 0;

  /** Skips the story with a key; returns the menu screen that it opens. */
  static MenuScreen menu() throws InterruptedException {
    waitFor(StageCanvas.class, 10);
    press(Canvas.FIRE);
    selected = 0;
    return (MenuScreen)waitFor(MenuScreen.class, 10);
  }

  /** Moves down the menu to the item, 0 to 5, and chooses it. */
  static void choose(int item) throws InterruptedException {
    for (; selected != item; selected = (selected + 1) % 6) press(Canvas.DOWN);
    press(Canvas.FIRE);
  }

  static Image shot(MenuScreen screen) {
    Image image = Image.createImage(MenuScreen.width, MenuScreen.height);
    screen.paint(image.getGraphics());
    return image;
  }

  /** The colours, 0xRRGGBB, of the image's pixels, row by row. */
  static int[] pixels(Image image) {
    int[] rgb = new int[image.getWidth() * image.getHeight()];
    image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
    for (int i = 0; i < rgb.length; i++) rgb[i] &= 0xffffff;
    return rgb;
  }

  static int pixel(Image image, int x, int y) {
    return pixels(image)[y * image.getWidth() + x];
  }
}
