/*
 * Turns a system-message response into a sticky EventBus event and never posts null. A null
 * response, a missing page, null data or zero items is replaced by one placeholder item whose
 * message has business category 105, so subscribers get at least one item. Errors post nothing.
 */
package app.account;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.message.PullItemPage;
import com.obmelin.data.api.to.message.PullItemTO;
import com.obmelin.data.api.to.message.PullMessageTO;
import com.obmelin.data.api.to.message.PullSystemMessageTO;

import app.data.request.ResponseCallback;
import de.greenrobot.event.EventBus;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageListener105 implements ResponseCallback {
  @Override
  public void onResponse(Object response) {
    PullSystemMessageTO pullSystemMessageTO = (PullSystemMessageTO) response;
    if (pullSystemMessageTO == null) {
      pullSystemMessageTO = new PullSystemMessageTO();
    }
    if (pullSystemMessageTO.getRes() == null) {
      pullSystemMessageTO.setRes(new PullItemPage());
    }
    // countItems is called only when the data list is not null, because the || stops at the null
    // check.
    if (pullSystemMessageTO.getRes().getDatas() == null
        || StringUtils.countItems(pullSystemMessageTO) == 0) {
      List<PullItemTO> items = new ArrayList<>(1);
      PullItemTO t = new PullItemTO();
      PullMessageTO m = new PullMessageTO();
      m.setBusinessCategory(105);
      t.setSystemMessage(m);
      items.add(t);
      pullSystemMessageTO.getRes().setDatas(items);
    }
    // A sticky post keeps the latest event, so subscribers that register later still receive it.
    EventBus.getDefault().postSticky(pullSystemMessageTO);
  }

  @Override
  public void onErrorResponse(VolleyError error) {}
}
