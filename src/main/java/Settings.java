/**
 * What the menu chose: the mode (0 level mode, else stage mode) and the world, 0 to 3.
 */
public final class Settings
{
  public static int gameVariant = 0;
  public static int currentWorld = 0;
}
