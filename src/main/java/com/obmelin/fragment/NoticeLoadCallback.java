/*
 * Receives the notice list loaded for NewGamesFragment's header and shows its first one to three
 * icons there. onSuccess writes straight into the owner's firstIcon, secondIcon and thirdIcon
 * fields with loadCornerMarkImage and makes each used icon visible. onError does nothing. The
 * owner must have set those fields first; NewGamesFragment does this before creating this
 * callback.
 */
package com.obmelin.fragment;

import android.view.View;

import com.android.volley.VolleyError;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.to.GameNoticeListTO;
import com.obmelin.data.enums.DisplayConstants;
import com.obmelin.data.newmodel.DataCallback;

final class NoticeLoadCallback implements DataCallback {

    /**
     * Holds the fragment for as long as the loader keeps this callback.
     */
    final NewGamesFragment owner;

    NoticeLoadCallback(NewGamesFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onError(VolleyError error)
    {
    }

    @Override
    public final void onSuccess(Object obj)
    {
        // The cast throws ClassCastException if the loader delivers a non-null object of another
        // type.
        obj = (GameNoticeListTO)obj;
        // A null result, a missing list or an empty list leaves the header unchanged.
        if(obj != null && ((GameNoticeListTO) (obj)).getGameNoticeList() != null && ((GameNoticeListTO) (obj)).getGameNoticeList().size() > 0)
        {
            int iconStyle = DisplayConstants.ICON_STYLE;
            // With five notices, entries 0, 1 and 2 fill the first, second and third icons and the
            // rest are ignored.
            if(((GameNoticeListTO) (obj)).getGameNoticeList().size() >= 3)
            {
                ImageLoadUtils.loadCornerMarkImage(owner.getActivity(), owner.firstIcon, ((GameNoticeListTO) (obj)).getGameNoticeList().get(0).getIconUrl(), iconStyle);
                owner.firstIcon.setVisibility(View.VISIBLE);
                ImageLoadUtils.loadCornerMarkImage(owner.getActivity(), owner.secondIcon, ((GameNoticeListTO) (obj)).getGameNoticeList().get(1).getIconUrl(), iconStyle);
                owner.secondIcon.setVisibility(View.VISIBLE);
                ImageLoadUtils.loadCornerMarkImage(owner.getActivity(), owner.thirdIcon, ((GameNoticeListTO) (obj)).getGameNoticeList().get(2).getIconUrl(), iconStyle);
                owner.thirdIcon.setVisibility(View.VISIBLE);
            } else
            if(((GameNoticeListTO) (obj)).getGameNoticeList() != null && ((GameNoticeListTO) (obj)).getGameNoticeList().size() == 1)
            {
                ImageLoadUtils.loadCornerMarkImage(owner.getActivity(), owner.firstIcon, ((GameNoticeListTO) (obj)).getGameNoticeList().get(0).getIconUrl(), iconStyle);
                owner.firstIcon.setVisibility(View.VISIBLE);
            } else
            if(((GameNoticeListTO) (obj)).getGameNoticeList() != null && ((GameNoticeListTO) (obj)).getGameNoticeList().size() == 2)
            {
                ImageLoadUtils.loadCornerMarkImage(owner.getActivity(), owner.firstIcon, ((GameNoticeListTO) (obj)).getGameNoticeList().get(0).getIconUrl(), iconStyle);
                owner.firstIcon.setVisibility(View.VISIBLE);
                ImageLoadUtils.loadCornerMarkImage(owner.getActivity(), owner.secondIcon, ((GameNoticeListTO) (obj)).getGameNoticeList().get(1).getIconUrl(), iconStyle);
                owner.secondIcon.setVisibility(View.VISIBLE);
                // This return ends the method just as falling through would.
                return;
            }
        }
    }
}
