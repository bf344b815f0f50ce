/*
 * Holds and draws image frames, loads a table of sprite descriptions and builds cached frame
 * arrays from it, and plays looping MIDI tracks. loadSpriteTable must run first: it allocates
 * spriteCache and fills the name, size and entry tables that loadSprite reads. Frames are sliced
 * from one sheet or read as numbered images, then extended with transformed copies and overlay
 * pairs. Groups of sprite ids are loaded and released together as the game moves between title,
 * menu and level screens, and one shared Player plays the current track.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class Sprite
{
  /**
   * Nothing in this class assigns this flag, so the sound checks below read whatever value it
   * starts with.
   */
  private static boolean soundEnabled = true;
  public static byte defaultValue = 9;
  public static Sprite[] titleFrames;
  public static Sprite[] titleFramesAlt;
  private Image image;
  private Image overlayImage;
  public int width;
  public int height;
  private int srcX;
  private int overlaySrcX;
  private int srcY;
  private int overlaySrcY;
  private boolean clipped = false;
  private boolean overlayClipped = false;
  /**
   * Lookup from a sprite's accumulated transform bits to the transform argument passed to
   * drawRegion; only indexes present in this table can be used.
   */
  private static int[] transforms = { 0, 2, 1, 3, 0, 0, 0, 0, 6, 0, 0, 0, 0, 0, 0, 0, 5 };
  /**
   * Zero means draw straight with drawImage; any other value goes through drawRegion with the
   * transforms lookup.
   */
  private byte transform = 0;

  private byte overlayTransform = 0;
  public static Sprite[][] spriteCache = null;

  private static String[] spriteNames = null;
  /**
   * Per-sprite extra entries read from the table: a two-byte entry is (flags, source frame) and a
   * three-byte entry is (4, overlay frame, base frame).
   */
  private static byte[][][] spriteData = null;

  /**
   * Three bytes per sprite id: frame width, frame height and the number of extra entries in
   * spriteData.
   */
  private static byte[] spriteInfo = null;
  public static byte mode = 0;
  public static int worldColor;
  private static byte[] startupSpriteIds = { 1, 12, 39, 40, 41, 42, 43, 44, 45, 46, 47, 62, 64, 72, 92, 0 };

  private static byte[] menuSpriteIds = { 65, 68, 66, 80, 81, 4, 6, 70, 20 };
  private static byte[] gameSpriteIds = { 15, 16, 17, 18, 19, 23, 26, 27, 30, 28, 29, 36, 37, 38, 57, 71, 73, 75, 82, 83, 84, 84, 94, 85 };

  private static byte[] levelSpriteIds = { 21, 25, 32, 33, 34, 59, 60, 61, 63, 67, 76, 77, 78, 87 };
  private static byte[] stageSpriteIds = { 22, 24, 31, 69, 79 };
  private static byte[] hudSpriteIds = { 13 };

  private static byte[] fontSpriteIds = { 2, 9, 10, 11, 14 };
  private static byte[] commonSpriteIds = { 3, 4, 5, 6, 7, 8, 88, 89, 90, 91 };

  private static boolean spritesLoaded = false;
  public static Sprite background = null;

  public static Sprite leftSprite = null;
  public static Sprite leftIcon = null;
  public static Sprite rightIcon = null;
  public static Sprite[] iconFrames = null;
  private static Player midiPlayer = null;
  private static int currentTrack = -1;
  private static boolean trackPlaying = false;

  public static boolean musicMuted = false;

  public static String labelText = null;

  /**
   * Paints the text in a dark colour at four diagonal one-pixel offsets, then in white on top.
   * The text is centred horizontally on x, with y as its top.
   */
  public static void drawOutlinedText(Graphics g, String text, int x, int y)
  {
    g.setColor(276381837);
    g.drawString(text, x - 1, y + 1, Graphics.TOP | Graphics.HCENTER);
    g.drawString(text, x - 1, y - 1, Graphics.TOP | Graphics.HCENTER);
    g.drawString(text, x + 1, y - 1, Graphics.TOP | Graphics.HCENTER);
    g.drawString(text, x + 1, y + 1, Graphics.TOP | Graphics.HCENTER);
    g.setColor(-1);
    g.drawString(text, x, y, Graphics.TOP | Graphics.HCENTER);
  }

  /**
   * Counts one loading step before loading. If loading throws, the error is swallowed and the
   * sprite keeps a null image and zero size.
   */
  public Sprite(String path) {
    MenuScreen.loadStep();
    try {
      this.image = GameConfig.loadImage(path);
      this.width = this.image.getWidth();
      this.height = this.image.getHeight();
      System.gc();
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Sub-frame that shares the source's image and shows only the w by h region at (x, y).
   */
  private Sprite(Sprite source, int x, int y, int w, int h) {
    this.image = source.image;
    this.width = w;
    this.height = h;
    this.srcX = x;
    this.srcY = y;
    this.clipped = true;
  }

  public final void draw(Graphics g, int x, int y) {
    int clipX;
    int clipY;
    int clipW;
    int clipH;
    if (this.clipped) {
      clipX = g.getClipX();
      clipY = g.getClipY();
      clipW = g.getClipWidth();
      clipH = g.getClipHeight();
      // Narrows the clip to the frame's box at (x, y); drawing the whole sheet shifted by the
      // region offset then shows only this region. The saved clip is restored afterwards so later
      // drawing is not cut off.
      g.clipRect(x, y, 
        Math.min(x + this.width, clipX + clipW) - x, 
        Math.min(y + this.height, clipY + clipH) - y);
      if (this.transform == 0)
        g.drawImage(this.image, x - this.srcX, y - this.srcY, Graphics.TOP | Graphics.LEFT);
      else
        g.drawRegion(this.image, this.srcX, this.srcY, this.width, this.height, transforms[this.transform], x, y, Graphics.TOP | Graphics.LEFT);
      g.setClip(clipX, clipY, clipW, clipH);
    }
    else if (this.transform == 0) {
      g.drawImage(this.image, x, y, Graphics.TOP | Graphics.LEFT);
    }
    else {
      g.drawRegion(this.image, 0, 0, this.width, this.height, transforms[this.transform], x, y, Graphics.TOP | Graphics.LEFT);
    }
  }

  /**
   * Copy of a frame, overlay included, with the given flag bits ORed into its transform, so flags
   * stack on the source's own.
   */
  private Sprite(Sprite source, int flags) {
    this.image = source.image;
    this.width = source.width;
    this.height = source.height;
    this.srcX = source.srcX;
    this.srcY = source.srcY;
    this.clipped = source.clipped;
    this.overlayImage = source.overlayImage;
    this.overlaySrcX = source.overlaySrcX;
    this.overlaySrcY = source.overlaySrcY;
    this.overlayClipped = source.overlayClipped;
    this.transform = (byte)(source.transform | flags);
  }

  /**
   * Pairs two already built frames: position, size and transform come from the base frame, and the
   * overlay frame supplies only its image, offset and transform.
   */
  private Sprite(Sprite[] frames, byte overlayIndex, byte baseIndex) {
    this.transform = frames[baseIndex].transform;
    this.width = frames[baseIndex].width;
    this.height = frames[baseIndex].height;
    this.image = frames[baseIndex].image;
    this.srcX = frames[baseIndex].srcX;
    this.srcY = frames[baseIndex].srcY;
    this.clipped = frames[baseIndex].clipped;
    this.overlayImage = frames[overlayIndex].image;
    this.overlaySrcX = frames[overlayIndex].srcX;
    this.overlaySrcY = frames[overlayIndex].srcY;
    this.overlayClipped = frames[overlayIndex].clipped;
    this.overlayTransform = frames[overlayIndex].transform;
  }

  /**
   * The overlay is drawn first, using the base frame's width and height, and the base frame is
   * then drawn on top by draw.
   */
  public final void drawWithOverlay(Graphics g, int x, int y)
  {
    if (this.overlayImage != null) {
      int clipX;
      int clipY;
      int clipW;
      int clipH;
      if (this.overlayClipped) {
        clipX = g.getClipX();
        clipY = g.getClipY();
        clipW = g.getClipWidth();
        clipH = g.getClipHeight();
        g.clipRect(x, y, 
          Math.min(x + this.width, clipX + clipW) - x, 
          Math.min(y + this.height, clipY + clipH) - y);
        if (this.overlayTransform == 0)
          g.drawImage(this.overlayImage, x - this.overlaySrcX, y - this.overlaySrcY, Graphics.TOP | Graphics.LEFT);
        else
          g.drawRegion(this.overlayImage, this.overlaySrcX, this.overlaySrcY, this.width, this.height, transforms[this.overlayTransform], x, y, Graphics.TOP | Graphics.LEFT);
        g.setClip(clipX, clipY, clipW, clipH);
      }
      else if (this.overlayTransform == 0) {
        g.drawImage(this.overlayImage, x, y, Graphics.TOP | Graphics.LEFT);
      }
      else {
        g.drawRegion(this.overlayImage, 0, 0, this.width, this.height, transforms[this.overlayTransform], x, y, Graphics.TOP | Graphics.LEFT);
      }
    }
    draw(g, x, y);
  }

  /**
   * Does nothing when the id is already cached, so calling it repeatedly is cheap and sprites
   * shared between groups are loaded only once.
   */
  public static final void loadSprite(int id) {
    if (spriteCache[id] == null) {
      GameConfig.loadProgress += 1;
      int frameCount;
      Sprite[] frames;
      // A first entry whose first byte is 32 or 64 means the frames are separate image files; its
      // second byte is the file count, halved when the marker is 64.
      if ((spriteInfo[(id * 3 + 2)] > 0) && ((spriteData[id][0][0] == 32) || (spriteData[id][0][0] == 64))) {
        // frames are stored as separate numbered images
        frameCount = spriteData[id][0][1];
        if (spriteData[id][0][0] == 64) frameCount /= 2;
        // Entry 0 only holds the marker, so one fewer slot is reserved for extra entries.
        frames = new Sprite[frameCount + (spriteInfo[(id * 3 + 2)] - 1)];
        for (int i = 0; i < frameCount; i++) {
          frames[i] = new Sprite(new StringBuffer().append(spriteNames[id]).append("_").append(i).append(".png").toString());
        }
      }
      else {
        // one image sliced into a grid of equally sized frames
        Sprite sheet = new Sprite(spriteNames[id]);
        int frameW = spriteInfo[(id * 3)];
        int frameH = spriteInfo[(id * 3 + 1)];
        // Width and height are stored as signed bytes, so a stored -128 is read back as 128.
        if (frameW < 0) frameW += 256;
        if (frameH < 0) frameH += 256;
        int cols = 1;
        int rows = 1;
        // If the frame size is zero or not smaller than the sheet, that axis keeps one cell. For
        // example, a 64 by 32 sheet with 16 by 16 frames gives 4 columns and 2 rows, so 8 frames
        // in row-major order.
        if (frameW < sheet.width) {
          if (frameW != 0) cols = sheet.width / frameW;
        }
        if (frameH < sheet.height) {
          if (frameH != 0) rows = sheet.height / frameH;
        }
        frameCount = cols * rows;
        frames = new Sprite[frameCount + spriteInfo[(id * 3 + 2)]];
        if (frameCount == 1) {
          frames[0] = sheet;
        }
        else for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
              frames[(row * cols + col)] = new Sprite(sheet, frameW * col, frameH * row, frameW, frameH);
            }
          }
      }

      int offset = 0;
      for (int k = 0; k < spriteInfo[(id * 3 + 2)]; k++) {
        // For numbered-image sprites entry 0 is skipped and later entries shift down one slot to
        // fill the array exactly.
        if ((spriteData[id][0][0] == 32) || (spriteData[id][0][0] == 64)) offset = -1;
        if (spriteData[id][k].length == 2) {
          if (((spriteData[id][0][0] != 32) && (spriteData[id][0][0] != 64)) || (k != 0))
            try {
              // The source index must point to a frame that is already filled, either a base frame
              // or an earlier entry.
              frames[(frameCount + k + offset)] = new Sprite(frames[spriteData[id][k][1]], spriteData[id][k][0]);
            }
            catch (Exception e) {
              e.printStackTrace();
            }
        }
        else {
          frames[(frameCount + k + offset)] = new Sprite(frames, spriteData[id][k][1], spriteData[id][k][2]);
        }
      }
      spriteCache[id] = frames;
    }
  }

  /**
   * Reads the table only once; later calls return at once while spriteCache is set. It reads 95
   * records, each with a name, width, height and entry count, after one leading byte that is read
   * and discarded.
   */
  public static final void loadSpriteTable(int steps) throws IOException {
    if (spriteCache == null) {
      GameConfig.prepareLoading(steps);
      spriteCache = new Sprite[95][];
      spriteNames = new String[95];
      spriteData = new byte[95][][];
      spriteInfo = new byte[285];
      DataInputStream stream = new DataInputStream(GameConfig.openResource("spr_s60.dat"));
      GameConfig.loadStepDone();
      stream.readByte();
      for (int i = 0; i < 95; i++) {
        spriteNames[i] = stream.readUTF();
        spriteInfo[(i * 3)] = stream.readByte();
        spriteInfo[(i * 3 + 1)] = stream.readByte();
        byte entryCount = spriteInfo[(i * 3 + 2)] = stream.readByte();
        if (entryCount <= 0) continue;
        spriteData[i] = new byte[entryCount][];
        for (int j = 0; j < entryCount; j++) {
          byte first = stream.readByte();
          byte second = stream.readByte();
          // A first byte of 4 marks a three-byte overlay entry, so a third byte follows.
          if (first == 4) {
            spriteData[i][j] = new byte[3];
            spriteData[i][j][2] = stream.readByte();
          }
          else {
            spriteData[i][j] = new byte[2];
          }
          spriteData[i][j][0] = first;
          spriteData[i][j][1] = second;
        }
      }
      stream.close();
    }
  }

  /**
   * Pads the text with leading zeros to minDigits and draws each character from the digit frames
   * of sprite 0, with frame 10 used for ':'. For example, "7" with minDigits 3 becomes "007",
   * drawn at x, x+5 and x+10; a colon advances only 4 pixels.
   */
  public static void drawScore(Graphics g, String text, int x, int y, int minDigits) {
    int length = text.length();
    while (length < minDigits) {
      text = new StringBuffer().append("0").append(text).toString();
      length++;
    }
    int drawX = x;
    for (int n = 0; n < length; n++) {
      char c = text.charAt(n);
      if (c == ':') {
        spriteCache[0][10].draw(g, drawX, y);
        drawX--;
      }
      else {
        spriteCache[0][(c - '0')].draw(g, drawX, y);
      }
      drawX += 5;
    }
  }

  /**
   * Clears only the cache slots; the frames themselves are reclaimed once nothing else holds them.
   */
  private static void releaseSprites(byte[] ids)
  {
    for (int i = 0; i < ids.length; i++) {
      spriteCache[ids[i]] = null;
    }
    System.gc();
  }

  private static void loadSprites(byte[] ids)
  {
    for (int i = 0; i < ids.length; i++)
      loadSprite(ids[i]);
  }

  /**
   * Drops every in-game group and reloads the menu group. Clearing spritesLoaded makes the next
   * loadLevelSprites load the game set again.
   */
  public static void releaseAllSprites()
  {
    releaseSprites(commonSpriteIds);
    releaseSprites(hudSpriteIds);
    releaseSprites(fontSpriteIds);
    releaseSprites(gameSpriteIds);
    releaseSprites(stageSpriteIds);
    releaseSprites(levelSpriteIds);
    loadSprites(menuSpriteIds);
    spritesLoaded = false;
  }

  public static void loadTitleFrames() {
    loadSprites(startupSpriteIds);
    try
    {
      loadSprite(12);
      // Both title arrays refer to the same cached frames of sprite 12.
      titleFrames = spriteCache[12];
      titleFramesAlt = spriteCache[12];
    }
    catch (Exception e)
    {
    }
  }

  /**
   * The common, hud and font groups are always released first because each world reloads its own
   * subset. The game and level or stage groups load only on the first call after
   * releaseAllSprites.
   */
  public static void loadLevelSprites() {
    releaseSprites(commonSpriteIds);
    releaseSprites(hudSpriteIds);
    releaseSprites(fontSpriteIds);
    if (!spritesLoaded) {
      releaseSprites(menuSpriteIds);
      releaseSprites(hudSpriteIds);
      releaseSprites(fontSpriteIds);
      loadSprites(gameSpriteIds);
      spritesLoaded = true;
      // Variant 0 uses the level group and any other variant uses the stage group.
      if (Settings.gameVariant == 0)
        loadSprites(levelSpriteIds);
      else {
        loadSprites(stageSpriteIds);
      }
      spritesLoaded = true;
    }
    // Sprite 85 is part of the game group, so it is loaded by this point.
    background = spriteCache[85][0];
    leftSprite = null;
    leftIcon = null;
    rightIcon = null;
    iconFrames = null;

    // The world's colour comes from LevelData unless a case below replaces it. A world number
    // outside 0 to 3 leaves all icons null.
    worldColor = LevelData.worldColors[Settings.currentWorld];
    switch (Settings.currentWorld) {
    case 0:
      loadSprites(hudSpriteIds);
      loadSprite(3);
      loadSprite(4);
      loadSprite(88);
      leftIcon = spriteCache[3][0];
      rightIcon = spriteCache[4][0];
      iconFrames = spriteCache[88];
      break;
    case 1:
      loadSprite(5);
      loadSprite(6);
      loadSprite(89);
      leftIcon = spriteCache[5][0];
      rightIcon = spriteCache[6][0];
      iconFrames = spriteCache[89];
      break;
    case 2:
      loadSprite(7);
      loadSprite(90);
      loadSprite(58);
      leftIcon = null;
      rightIcon = spriteCache[7][0];
      iconFrames = spriteCache[90];
      worldColor = 9257;
      break;
    case 3:
      loadSprite(58);
      loadSprites(fontSpriteIds);
      loadSprite(8);
      loadSprite(91);
      leftIcon = null;
      rightIcon = spriteCache[8][0];
      iconFrames = spriteCache[91];
    }
  }

  public static void probeMidiSupport()
  {
    try
    {
      Manager.createPlayer(null, "audio/midi");
    }
    catch (Exception e)
    {
    }
  }

  public static void advanceLoadProgress() {
    try {
      if (!soundEnabled) {
        GameConfig.loadProgress += 6;
        return;
      }
      for (int i = 0; i < 6; i++)
        GameConfig.loadProgress += 1;
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Restarts the last requested track only when nothing is marked as playing, such as after
   * stopTrack or after a muted playTrack that only recorded the track.
   */
  public static void resumeTrack() {
    if (trackPlaying)
      return;
    playTrack(currentTrack);
  }

  /**
   * When sound is off or muted it only records the track so resumeTrack can start it later. Asking
   * again for the track already playing does nothing, and -1 means no track. The track number
   * selects the resource /t<track>.mid, which loops without end. On any failure trackPlaying stays
   * false.
   */
  public static void playTrack(int track) {
    if ((!soundEnabled) || (musicMuted)) {
      currentTrack = track;
      return;
    }
    if ((currentTrack == track) && (trackPlaying))
      return;
    currentTrack = track;
    if (currentTrack == -1)
      return;
    try {
      stopTrack();
      midiPlayer = Manager.createPlayer(
        MenuScreen.instance.getClass().getResourceAsStream(new StringBuffer().append("/t").append(track).append(".mid").toString()), "audio/midi");
      midiPlayer.realize();
      midiPlayer.prefetch();
      midiPlayer.setLoopCount(-1);
      midiPlayer.start();
      trackPlaying = true;

    }
    catch (Throwable t)
    {
    }
  }

  public static void stopTrack()
  {
    // Cleared before the sound check, so resumeTrack will try again even when no player exists.
    trackPlaying = false;
    if (!soundEnabled)
      return;
    try {
      if (midiPlayer != null) {
        midiPlayer.stop();
        midiPlayer.deallocate();
        midiPlayer = null;
      }
    }
    catch (Exception e)
    {
    }
  }

  public static final void initLabels() {
    // Takes template string 134 and replaces each placeholder from %F through %W with its own
    // string, one after another from the innermost call outward.
    labelText = Strings.replace(Strings.replace(Strings.replace(Strings.replace(Strings.replace(Strings.replace(Strings.replace(Strings.replace(Strings.get(134), "%F", Strings.get(233)), "%M", Strings.get(234)), "%J", Strings.get(235)), "%B", Strings.get(238)), "%L", Strings.get(239)), "%D", Strings.get(240)), "%Q", Strings.get(236)), "%W", Strings.get(237));
  }
}
