package app.ui;

import com.obmelin.data.api.to.MissionRewardTO;

import java.util.Comparator;

public class MissionRewardComparator implements Comparator {

    @Override
    public int compare(Object arg0, Object arg1) {
        MissionRewardTO o0 = (MissionRewardTO) arg0;
        MissionRewardTO o1 = (MissionRewardTO) arg1;
        if( o0.getOrder() == o1.getOrder()){
            return 0 ;
        } else if( o0.getOrder() < o1.getOrder()){
            return -1;
        } else {
            return 1 ;
        }

    }

}
