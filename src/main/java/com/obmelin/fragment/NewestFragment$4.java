package com.obmelin.fragment;

import com.android.volley.VolleyError;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.to.GameNoticeListTO;
import com.obmelin.data.api.to.GameNoticeTO;
import com.obmelin.data.enums.DisplayConstants;
import com.obmelin.data.newmodel.DataCallback;

/**
 * Notice callback for NewGamesFragment. It fills up to three notice icons from the first entries of
 * the result.
 */
final class NewestFragment$4 implements DataCallback {
    final NewGamesFragment this$0;
    
    NewestFragment$4(NewGamesFragment newestfragment) {
        this$0 = newestfragment;
    }
 
    @Override
    public final void onSuccess(Object obj) {
    	GameNoticeListTO tempTO = (GameNoticeListTO) obj;
        // Null data or an empty list leaves the icons unchanged.
        if (tempTO == null || tempTO.getGameNoticeList() == null || tempTO.getGameNoticeList().size() <= 0)
            return;
        // All icons use the same display type.
        int iconType = DisplayConstants.iconDisplayType;
        // With three or more notices, only the first three are shown.
        if (tempTO.getGameNoticeList().size() >= 3)
        {
            ImageLoadUtils.loadImageFitXY(this$0.getActivity(), this$0.firstIcon, ((GameNoticeTO)tempTO.getGameNoticeList().get(0)).getIconUrl(), iconType);
            // 0 is View.VISIBLE.
            this$0.firstIcon.setVisibility(0);
            ImageLoadUtils.loadImageFitXY(this$0.getActivity(), this$0.secondIcon, ((GameNoticeTO)tempTO.getGameNoticeList().get(1)).getIconUrl(), iconType);
            this$0.secondIcon.setVisibility(0);
            ImageLoadUtils.loadImageFitXY(this$0.getActivity(), this$0.thirdIcon, ((GameNoticeTO)tempTO.getGameNoticeList().get(2)).getIconUrl(), iconType);
            this$0.thirdIcon.setVisibility(0);
        } else
        if (tempTO.getGameNoticeList() != null && tempTO.getGameNoticeList().size() == 1)
        {
            ImageLoadUtils.loadImageFitXY(this$0.getActivity(), this$0.firstIcon, ((GameNoticeTO)tempTO.getGameNoticeList().get(0)).getIconUrl(), iconType);
            this$0.firstIcon.setVisibility(0);
        } else
        if (tempTO.getGameNoticeList() != null && tempTO.getGameNoticeList().size() == 2)
        {
            ImageLoadUtils.loadImageFitXY(this$0.getActivity(), this$0.firstIcon, ((GameNoticeTO)tempTO.getGameNoticeList().get(0)).getIconUrl(), iconType);
            this$0.firstIcon.setVisibility(0);
            ImageLoadUtils.loadImageFitXY(this$0.getActivity(), this$0.secondIcon, ((GameNoticeTO)tempTO.getGameNoticeList().get(1)).getIconUrl(), iconType);
            this$0.secondIcon.setVisibility(0);
        }
    }

    /**
     * Errors are ignored, and the icons keep their previous state.
     */
    @Override
    public final void onError(VolleyError volleyerror) {
    }
}
