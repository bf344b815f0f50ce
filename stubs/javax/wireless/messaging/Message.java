/*
 * Stand-in for the Wireless Messaging API (JSR 120), which no registry serves: a message, of
 * which the game calls no member.
 */
package javax.wireless.messaging;

public interface Message
{
}
