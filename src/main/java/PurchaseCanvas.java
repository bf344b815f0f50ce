import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Buying by SMS. FIRE confirms a purchase, which a StateMachineThread sends; the count of
 * purchases made is kept in a record store.
 */
public final class PurchaseCanvas extends Canvas
{
  private static final String CONTACT_NUMBER = "10660001";
  private static final String ACCESS_CODE = "BUY 0001";
  private static final int PURCHASE_LIMIT = 3;
  private static int savedCount = 0;
  /**
   * 100, 101 and 102 wait for the player's confirmation; 103 the send failed; 104 bought, more may
   * be bought; 105 bought, nothing more to buy.
   */
  int screenMode;
  private boolean confirmed = false;

  PurchaseCanvas() {
    setFullScreenMode(true);
    screenMode = savedCount < PURCHASE_LIMIT ? 100 : 105;
  }

  static String getContactNumber(PurchaseCanvas owner) {
    return CONTACT_NUMBER;
  }

  static String getAccessCode(PurchaseCanvas owner) {
    return ACCESS_CODE;
  }

  static int getSavedCount(PurchaseCanvas owner) {
    return savedCount;
  }

  static int getPurchaseLimit(PurchaseCanvas owner) {
    return PURCHASE_LIMIT;
  }

  static void incrementSavedCount(PurchaseCanvas owner) {
    savedCount++;
  }

  void saveState() {
    try {
      RecordStore store = RecordStore.openRecordStore("buy", true);
      byte[] data = { (byte)savedCount };
      if (store.getNumRecords() == 0)
        store.addRecord(data, 0, 1);
      else
        store.setRecord(1, data, 0, 1);
      store.closeRecordStore();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  static void loadBuyState() {
    savedCount = 0;
    try {
      RecordStore store = RecordStore.openRecordStore("buy", true);
      if (store.getNumRecords() > 0)
        savedCount = store.getRecord(1)[0];
      store.closeRecordStore();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** Sends a text SMS; true when it was sent. */
  static boolean sendSms(String number, String text) {
    MessageConnection connection = null;
    try {
      connection = (MessageConnection)Connector.open(new StringBuffer().append("sms://").append(number).toString());
      TextMessage message = (TextMessage)connection.newMessage(MessageConnection.TEXT_MESSAGE);
      message.setPayloadText(text);
      connection.send(message);
      return true;
    } catch (Throwable t) {
      return false;
    } finally {
      try {
        if (connection != null) connection.close();
      } catch (Exception e) {
      }
    }
  }

  protected final void paint(Graphics g) {
    g.setColor(0x000000);
    g.fillRect(0, 0, getWidth(), getHeight());
    boolean waiting = (confirmed) && (screenMode < 103);
    Sprite.drawOutlinedText(g, Strings.get(waiting ? 106 : screenMode), getWidth() >> 1, 50);
    Sprite.drawOutlinedText(g, Strings.replace(Strings.replace(Strings.get(107), "%C", String.valueOf(savedCount)), "%L", String.valueOf(PURCHASE_LIMIT)), getWidth() >> 1, 80);
    if (waiting)
      // until the thread changes the mode
      repaint();
    else
      Sprite.drawOutlinedText(g, Strings.get(screenMode < 103 ? 108 : 109), getWidth() >> 1, 150);
  }

  /** On 100 to 102 FIRE confirms the purchase; any other key, or any key on 103 to 105, goes back to the menu. */
  protected final void keyPressed(int keyCode) {
    if (screenMode < 103) {
      if (confirmed) return;
      if (getGameAction(keyCode) == FIRE) {
        confirmed = true;
        new StateMachineThread(this).start();
        repaint();
        return;
      }
    }
    Display.getDisplay(Main.midlet).setCurrent(MenuScreen.instance);
  }
}
