import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * The game's texts, read once from /strings.txt: one "id=text" a line, UTF-8, where "\n" in a text
 * stands for a line break.
 */
public final class Strings
{
  private static Hashtable texts = null;

  public static String get(int id) {
    if (texts == null) {
      texts = new Hashtable();
      try {
        InputStream in = GameConfig.openResource("strings.txt");
        InputStreamReader reader = new InputStreamReader(in, "UTF-8");
        StringBuffer line = new StringBuffer();
        int c;
        do {
          c = reader.read();
          if ((c == '\n') || (c == -1)) {
            String text = line.toString();
            int eq = text.indexOf('=');
            if (eq > 0)
              texts.put(new Integer(Integer.parseInt(text.substring(0, eq).trim())), replace(text.substring(eq + 1), "\\n", "\n"));
            line.setLength(0);
          }
          else if (c != '\r') {
            line.append((char)c);
          }
        } while (c != -1);
        reader.close();
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    }
    return (String)texts.get(new Integer(id));
  }

  /** Replaces every occurrence of from in text by to. */
  public static String replace(String text, String from, String to) {
    StringBuffer result = new StringBuffer();
    int start = 0;
    int found;
    while ((found = text.indexOf(from, start)) >= 0) {
      result.append(text.substring(start, found)).append(to);
      start = found + from.length();
    }
    return result.append(text.substring(start)).toString();
  }
}
