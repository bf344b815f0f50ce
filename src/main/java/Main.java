import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: on its first start it loads the menu screen, then plays the story, which ends in a
 * new menu screen.
 */
public final class Main extends MIDlet
{
  public static Main midlet = null;

  protected void startApp() {
    if (midlet != null) {
      // resumed after a pause
      Sprite.resumeTrack();
      return;
    }
    midlet = this;
    Sprite.probeMidiSupport();
    try {
      new MenuScreen(this);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    new StageCanvas();
  }

  protected void pauseApp() {
    Sprite.stopTrack();
  }

  protected void destroyApp(boolean unconditional) {
    Sprite.stopTrack();
  }
}
