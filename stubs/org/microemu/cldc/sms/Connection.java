/*
 * Stand-in for an SMS gateway, which MicroEmulator lacks: the connection that its Connector opens
 * for "sms://" addresses. An SMS here is a payment, so this is a billing stand-in: it answers
 * unpaid (send fails) unless a test's own call to setDelivering(true) lets it deliver; then it
 * keeps the address and text of the last message it sent.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements MessageConnection, ConnectionImplementation
{
  private static boolean delivering = false;
  private static String sentAddress = null;
  private static String sentText = null;
  private String address;

  public static void setDelivering(boolean deliver) {
    delivering = deliver;
  }

  public static String getSentAddress() {
    return sentAddress;
  }

  public static String getSentText() {
    return sentText;
  }

  public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
    Connection connection = new Connection();
    connection.address = name;
    return connection;
  }

  public Message newMessage(String type) {
    return new Text();
  }

  public void send(Message message) throws IOException {
    if (!delivering) throw new IOException("not paid");
    sentAddress = address;
    sentText = ((Text)message).text;
  }

  public void close() {
  }

  private static final class Text implements TextMessage
  {
    private String text;

    public void setPayloadText(String text) {
      this.text = text;
    }
  }
}
