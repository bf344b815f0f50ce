/**
 * The background colour, 0xRRGGBB, of each of the four worlds.
 */
public final class LevelData
{
  public static int[] worldColors = { 0x1e4a8c, 0x2e6b2a, 0x002429, 0x5c1f1a };
}
