/*
 * Orders MissionRewardTO items by ascending getOrder(), so orders 3, 1, 2 sort to 1, 2, 3, and
 * equal orders compare as 0. Because the raw Comparator casts its arguments, other element types
 * throw ClassCastException.
 */
package app.ui;

import com.obmelin.data.api.to.MissionRewardTO;

import java.util.Comparator;

public class MissionRewardComparator implements Comparator {

    @Override
    public int compare(Object first, Object second) {
        MissionRewardTO reward1 = (MissionRewardTO) first;
        MissionRewardTO reward2 = (MissionRewardTO) second;
        if( reward1.getOrder() == reward2.getOrder()){
            return 0 ;
        } else if( reward1.getOrder() < reward2.getOrder()){
            return -1;
        } else {
            return 1 ;
        }

    }

}
