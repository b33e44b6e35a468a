/*
 * Raw comparator that sorts MissionRewardTO elements by ascending order value, e.g. orders 2 and 5
 * give -1. Equal orders give 0, and other element types fail the cast.
 */
package app.ui.callbacks;

import com.obmelin.data.api.to.MissionRewardTO;

import java.util.Comparator;

public class MissionRewardOrderComparator implements Comparator {
    @Override
    public int compare(Object first, Object second) {
        MissionRewardTO reward1 = (MissionRewardTO) first;
        MissionRewardTO reward2 = (MissionRewardTO) second;
        if (reward1.getOrder() == reward2.getOrder()) {
            return 0;
        }
        return reward1.getOrder() < reward2.getOrder() ? -1 : 1;
    }
}
