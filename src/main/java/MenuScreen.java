import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The menu. Behind a loading bar it loads the sprite table, the menu and title sprites and the
 * labels, then shows the animated title and the items: the two modes, help, buy, music and exit.
 * A mode shows the worlds, one at a time.
 */
public final class MenuScreen extends Canvas implements Runnable
{
  /** The menu screen last created. */
  public static MenuScreen instance = null;
  public static int width;
  public static int height;
  /** One step for the table, six for the sound, then one for each sprite of the menu and startup groups. */
  private static final int LOAD_STEPS = 32;
  private static final int PAGE_MENU = 0;
  private static final int PAGE_HELP = 1;
  private static final int PAGE_WORLD = 2;
  private static final int ITEM_HELP = 2;
  private static final int ITEM_BUY = 3;
  private static final int ITEM_MUSIC = 4;
  private static final int ITEM_EXIT = 5;
  /** The text of each item; the music item shows the next text while muted. */
  private static final int[] ITEM_TEXTS = { 1, 2, 3, 4, 5, 7 };
  private boolean loading = true;
  private int page = PAGE_MENU;
  private int selected = 0;
  private int frame = 0;

  public MenuScreen(MIDlet midlet) throws IOException {
    instance = this;
    setFullScreenMode(true);
    width = getWidth();
    height = getHeight();
    Display.getDisplay(midlet).setCurrent(this);
    Sprite.loadSpriteTable(LOAD_STEPS);
    Sprite.advanceLoadProgress();
    Sprite.releaseAllSprites();
    Sprite.loadTitleFrames();
    Sprite.initLabels();
    loading = false;
    Sprite.playTrack(0);
    new Thread(this).start();
  }

  /** Shows each image read while the menu loads. */
  static void loadStep() {
    if ((instance != null) && (instance.loading)) {
      instance.repaint();
      instance.serviceRepaints();
    }
  }

  /** One frame every 100 ms at least, while this is the menu screen. */
  public final void run() {
    while (instance == this) {
      long beginTime = System.currentTimeMillis();
      frame++;
      repaint();
      serviceRepaints();
      long costTime = System.currentTimeMillis() - beginTime;
      if (costTime < 100) {
        try {
          Thread.sleep(100 - costTime);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /** Draws each line of the text centred, from y down. */
  static void drawLines(Graphics g, String text, int y) {
    int start = 0;
    int end;
    do {
      end = text.indexOf('\n', start);
      Sprite.drawOutlinedText(g, end < 0 ? text.substring(start) : text.substring(start, end), width >> 1, y);
      y += g.getFont().getHeight() + 2;
      start = end + 1;
    } while (end >= 0);
  }

  protected final void paint(Graphics g) {
    g.setColor(0x000000);
    g.fillRect(0, 0, width, height);
    if (loading) {
      g.setColor(0xffffff);
      g.drawRect(10, (height >> 1) - 5, width - 21, 10);
      g.fillRect(10, (height >> 1) - 5, (width - 20) * Math.min(GameConfig.loadProgress, GameConfig.loadSteps) / Math.max(GameConfig.loadSteps, 1), 10);
    }
    else if (page == PAGE_HELP) {
      drawLines(g, Sprite.labelText, 10);
    }
    else if (page == PAGE_WORLD) {
      g.setColor(Sprite.worldColor);
      g.fillRect(0, 0, width, height);
      Sprite.background.draw(g, 0, height - Sprite.background.height >> 1);
      if (Sprite.leftIcon != null) Sprite.leftIcon.draw(g, 8, 40);
      if (Sprite.rightIcon != null) Sprite.rightIcon.draw(g, width - Sprite.rightIcon.width - 8, 40);
      for (int i = 0; i < Sprite.iconFrames.length; i++) {
        Sprite.iconFrames[i].drawWithOverlay(g, 8 + i * (Sprite.iconFrames[i].width + 4), height - 30);
      }
      Sprite.drawScore(g, String.valueOf(Settings.currentWorld + 1), (width >> 1) - 5, 8, 2);
    }
    else {
      Sprite title = Sprite.titleFrames[frame % Sprite.titleFrames.length];
      title.draw(g, width - title.width >> 1, 10);
      int lineHeight = g.getFont().getHeight() + 4;
      for (int i = 0; i < ITEM_TEXTS.length; i++) {
        int y = 70 + i * lineHeight;
        if (i == selected) {
          g.setColor(0x80501a);
          g.fillRect(20, y - 2, width - 40, lineHeight);
        }
        Sprite.drawOutlinedText(g, Strings.get(((i == ITEM_MUSIC) && (Sprite.musicMuted)) ? ITEM_TEXTS[i] + 1 : ITEM_TEXTS[i]), width >> 1, y);
      }
    }
  }

  protected final void keyPressed(int keyCode) {
    if (loading) return;
    int action = getGameAction(keyCode);
    if (page == PAGE_HELP) {
      page = PAGE_MENU;
    }
    else if (page == PAGE_WORLD) {
      if ((action == LEFT) || (action == RIGHT)) {
        Settings.currentWorld = (Settings.currentWorld + (action == LEFT ? 3 : 1)) % 4;
        Sprite.loadLevelSprites();
      }
      else {
        page = PAGE_MENU;
        Sprite.releaseAllSprites();
      }
    }
    else if (action == UP) {
      selected = (selected + ITEM_TEXTS.length - 1) % ITEM_TEXTS.length;
    }
    else if (action == DOWN) {
      selected = (selected + 1) % ITEM_TEXTS.length;
    }
    else if (action == FIRE) {
      choose();
    }
    repaint();
  }

  private void choose() {
    switch (selected) {
    case ITEM_HELP:
      page = PAGE_HELP;
      break;
    case ITEM_BUY:
      Display.getDisplay(Main.midlet).setCurrent(new PurchaseCanvas());
      break;
    case ITEM_MUSIC:
      Sprite.musicMuted = !Sprite.musicMuted;
      if (Sprite.musicMuted)
        Sprite.stopTrack();
      else
        Sprite.resumeTrack();
      break;
    case ITEM_EXIT:
      Sprite.stopTrack();
      Main.midlet.notifyDestroyed();
      break;
    default:
      // the two modes: level mode is item 0, stage mode item 1
      Settings.gameVariant = selected;
      Settings.currentWorld = 0;
      Sprite.loadLevelSprites();
      page = PAGE_WORLD;
    }
  }
}
