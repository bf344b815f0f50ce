import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Loading of the jar's resources and the count of loading steps behind the menu's loading bar.
 */
public final class GameConfig
{
  public static int loadProgress = 0;
  /** The number of steps that the loading bar counts to. */
  public static int loadSteps = 0;
  /** Lets a key skip the story. */
  public static boolean keyExit = true;

  public static Image loadImage(String name) throws IOException {
    return Image.createImage(new StringBuffer().append("/").append(name).toString());
  }

  public static InputStream openResource(String name) {
    return GameConfig.class.getResourceAsStream(new StringBuffer().append("/").append(name).toString());
  }

  public static void prepareLoading(int steps) {
    loadProgress = 0;
    loadSteps = steps;
  }

  public static void loadStepDone() {
    loadProgress += 1;
    MenuScreen.loadStep();
  }
}
