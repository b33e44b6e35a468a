/*
 * Sorts chat messages newest first by subtracting in reverse order; Math.signum reduces the
 * difference to -1, 0 or 1 instead of casting the raw difference to int.
 */
package app.data;

import com.obmelin.data.api.to.ChatMsgTO;

import java.util.Comparator;

public class ChatMsgTimeComparator implements Comparator {

  @Override
  public int compare(Object lhs, Object rhs) {
    ChatMsgTO p1 = (ChatMsgTO) lhs;
    ChatMsgTO p2 = (ChatMsgTO) rhs;
    return (int) Math.signum(p2.getCreateTime() - p1.getCreateTime());
  }
}
