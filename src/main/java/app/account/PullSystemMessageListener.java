/*
 * The response is normalised in steps: a null response becomes a new PullSystemMessageTO, and a
 * missing page becomes an empty PullItemPage. A page with no items then gets its placeholder.
 * Because the post is sticky, subscribers that register later still receive the latest value. An
 * error response posts nothing, so any earlier sticky value remains.
 */
package app.account;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.message.PullItemPage;
import com.obmelin.data.api.to.message.PullItemTO;
import com.obmelin.data.api.to.message.PullMessageTO;
import com.obmelin.data.api.to.message.PullSystemMessageTO;

import app.util.StringUtils;
import app.data.request.ResponseCallback;

import java.util.ArrayList;
import de.greenrobot.event.EventBus;

/**
 * Passes the pulled system messages to EventBus.getDefault().postSticky. A null or empty result becomes a page
 * holding one placeholder item.
 */
public class PullSystemMessageListener implements ResponseCallback {

    @Override
    public void onErrorResponse(VolleyError volleyError) {
    }

    @Override
    public void onResponse(Object response) {
        PullSystemMessageTO obj = (PullSystemMessageTO) response;
        if (obj == null) {
            obj = new PullSystemMessageTO();
        }
        if (obj.getRes() == null) {
            obj.setRes(new PullItemPage());
        }
        if(obj.getRes().getDatas() == null || StringUtils.countPageItems(obj) == 0){
            //插入空类型
            ArrayList<PullItemTO> items = new ArrayList<>(1);
            PullItemTO item = new PullItemTO();
            PullMessageTO msg = new PullMessageTO();
            // The placeholder is distinguished only by businessCategory 2 on an otherwise empty
            // message.
            msg.setBusinessCategory(2);
            item.setSystemMessage(msg);
            items.add(item);
            obj.getRes().setDatas(items);
        }
        EventBus.getDefault().postSticky(obj);
    }

}
