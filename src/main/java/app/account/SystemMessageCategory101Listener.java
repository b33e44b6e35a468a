/*
 * Same flow as the other category listeners, for category 101. A missing reply or page is filled
 * in, and an empty item list becomes a single placeholder item marked 101. The result is then
 * posted sticky. Errors post nothing.
 */
package app.account;

import app.data.request.ResponseCallback;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.message.PullItemPage;
import com.obmelin.data.api.to.message.PullItemTO;
import com.obmelin.data.api.to.message.PullMessageTO;
import com.obmelin.data.api.to.message.PullSystemMessageTO;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageCategory101Listener implements ResponseCallback {

    @Override
    public void onResponse(Object response) {
        PullSystemMessageTO pullTO = (PullSystemMessageTO) response;
        // Filling in nulls first means the later getRes().getDatas() chain cannot hit a null
        // object.
        if (pullTO == null) {
            pullTO = new PullSystemMessageTO();
        }
        if (pullTO.getRes() == null) {
            pullTO.setRes(new PullItemPage());
        }
        // The placeholder carries only the category, so subscribers can tell which request came
        // back empty.
        if (pullTO.getRes().getDatas() == null || pullTO.getRes().getDatas().size() == 0) {
            List<PullItemTO> items = new ArrayList<>(1);
            PullItemTO item = new PullItemTO();
            PullMessageTO messageTO = new PullMessageTO();
            messageTO.setBusinessCategory(101);
            item.setSystemMessage(messageTO);
            items.add(item);
            pullTO.getRes().setDatas(items);
        }
        // This replaces any earlier sticky PullSystemMessageTO, including those from the other
        // categories.
        EventBus.getDefault().postSticky(pullTO);
    }

    @Override
    public void onErrorResponse(VolleyError e) {
        //不处理出错的情况
    }
}
