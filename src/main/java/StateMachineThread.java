/**
 * Sends the owner's access code by SMS to its contact number on a separate thread and moves the
 * owner's screenMode on the result: 100 saves and normally shows 104, while 101 and 102 lead to
 * 105. A failed send or any exception gives 103.
 */
final class StateMachineThread extends Thread
{
  private final PurchaseCanvas owner;

  StateMachineThread(PurchaseCanvas owner)
  {
    this.owner = owner;
  }

  public final synchronized void run() {
    try {
      if (PurchaseCanvas.sendSms(PurchaseCanvas.getContactNumber(this.owner), PurchaseCanvas.getAccessCode(this.owner))) {
        switch (this.owner.screenMode) {
        case 100:
          PurchaseCanvas.incrementSavedCount(this.owner);
          this.owner.saveState();
          this.owner.screenMode = 104;

          // Shows 105 instead once the saved count reaches the purchase limit.
          if (PurchaseCanvas.getPurchaseLimit(this.owner) - PurchaseCanvas.getSavedCount(this.owner) == 0) break;
          return;
        case 101:
          this.owner.screenMode = 105;
          return;
        case 102:
          break;
        default:
          return;
        }
        this.owner.screenMode = 105;
        return;
      }
      this.owner.screenMode = 103;
    } catch (Exception e) {
      this.owner.screenMode = 103;
    }
  }
}
