import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.cldc.sms.Connection;

/** In name order: the purchases that reach the limit come last, as nothing can be bought after them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PurchaseTest
{
  private static final int BUY = 3;

  @BeforeClass
  public static void start() throws Exception {
    Phone.start();
    Phone.menu();
  }

  /** Opens the purchase from the menu's buy item. */
  private static PurchaseCanvas open() throws Exception {
    Phone.choose(BUY);
    return (PurchaseCanvas)Phone.waitFor(PurchaseCanvas.class, 5);
  }

  /**
   * Confirms with FIRE and waits for the purchase's thread to end: mode 100 passes through 104 on
   * its way to 105, so the mode alone does not tell that the thread is done.
   */
  private static void confirm(PurchaseCanvas purchase) throws Exception {
    Phone.press(Canvas.FIRE);
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      if (thread instanceof StateMachineThread) thread.join(5000);
    }
  }

  private static void back() throws Exception {
    Phone.key('0');
    assertSame(MenuScreen.instance, Phone.waitFor(MenuScreen.class, 5));
  }

  @Test
  public void anUnpaidSmsFailsAndCountsNothing() throws Exception {
    Connection.setDelivering(false);
    PurchaseCanvas purchase = open();
    int count = PurchaseCanvas.getSavedCount(purchase);
    confirm(purchase);
    assertEquals(103, purchase.screenMode);
    assertEquals(count, PurchaseCanvas.getSavedCount(purchase));
    back();
  }

  @Test
  public void purchasesAreCountedAndSavedUpToTheLimit() throws Exception {
    Connection.setDelivering(true);
    for (int count = 1; count <= 3; count++) {
      PurchaseCanvas purchase = open();
      assertEquals(100, purchase.screenMode);
      confirm(purchase);
      assertEquals(count < 3 ? 104 : 105, purchase.screenMode);
      assertEquals("sms://" + PurchaseCanvas.getContactNumber(purchase), Connection.getSentAddress());
      assertEquals(PurchaseCanvas.getAccessCode(purchase), Connection.getSentText());
      PurchaseCanvas.loadBuyState();
      assertEquals(count, PurchaseCanvas.getSavedCount(purchase));
      back();
    }
    // nothing more to buy
    assertEquals(105, open().screenMode);
    back();
  }

  @Test
  public void purchases101And102EndIn105() throws Exception {
    Connection.setDelivering(true);
    for (int mode = 101; mode <= 102; mode++) {
      PurchaseCanvas purchase = open();
      purchase.screenMode = mode;
      confirm(purchase);
      assertEquals(105, purchase.screenMode);
      back();
    }
  }
}
