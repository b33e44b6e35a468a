/*
 * Handles the advertisement response for an AdvExpandLayout. After the base handler runs, it fills
 * and reveals the layout only when there is a live context and a non-empty game list. Any failed
 * check returns early and leaves the layout as it was.
 */
package app.ui.detail;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.AdvGameTO;
import com.obmelin.data.api.to.AdvInfoTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.ui.widget.AdvExpandLayout;

import app.data.request.ResponseHandler;

import java.util.List;

public class AdvResponseListener extends ResponseHandler<DGBaseTO<AdvInfoTO>> {//广告项目
    public final AdvExpandLayout layout;

    public AdvResponseListener(AdvExpandLayout advExpandLayout, Context context) {
        super(context);
        layout = advExpandLayout;
    }

    public void onErrorResponse(VolleyError volleyerror) {
        super.onErrorResponse(volleyerror);
    }

    @Override
    public void onResponse(DGBaseTO<AdvInfoTO> advInfoTODGBaseTO) {
        // The base handler runs first on every response, even on ones the checks below then
        // reject.
        super.onResponse(advInfoTODGBaseTO);
        Context context = layout.context;
        if (context == null)
            return;
        // A finishing Activity gets no view updates.
        if ((context instanceof Activity) && ((Activity) context).isFinishing())
            return;
        if (advInfoTODGBaseTO == null || advInfoTODGBaseTO.getData() == null)
            return;
        List<AdvGameTO> advGameTOList = advInfoTODGBaseTO.getData().getAdvGameTOList();
        if (advGameTOList == null || advGameTOList.isEmpty())
            return;
        // The layout is made visible only once a non-empty list is known; for example, a response
        // with zero games leaves its visibility unchanged.
        this.layout.setVisibility(View.VISIBLE);
        this.layout.resource.setAdvGameList(advGameTOList);
        this.layout.resource.setAdvVisible(true);
        this.layout.titleView.setText(this.layout.context.getString(R.string.adv_title_format, this.layout.resource.getName()));
        this.layout.addGameItems(advGameTOList);
    }
}
