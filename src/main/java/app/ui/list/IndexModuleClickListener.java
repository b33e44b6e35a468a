/*
 * Opens a list page for one home-page module when it is tapped, titled by the module and loading
 * the moduleList endpoint under the encrypted API base with the module id as the id parameter,
 * then logs a fixed view event.
 */
package app.ui.list;

import android.net.Uri;
import android.view.View;

import app.api2.ApiUrls;
import app.geetest.UiHelper;
import app.ui.EventTracker;

import com.obmelin.DiguaApp;
import com.obmelin.ui.GameCategoryActivity2.ParcelableMap;
import com.obmelin.data.api.to.IndexModuleTO;

import java.util.HashMap;

public final class IndexModuleClickListener
  implements View.OnClickListener
{
  public final IndexModuleTO module;

  @Override
  public final void onClick(View view)
  {
    IndexModuleTO indexModule = module;
    // The parameter map is wrapped in a ParcelableMap and read back out, and the map read back is
    // what the page receives.
    ParcelableMap parcelableMap = new ParcelableMap();
    HashMap<String, String> params = new HashMap();
    params.put("id", String.valueOf(indexModule.moduleId));
    parcelableMap.setMap(params);
    UiHelper.openPageWithParams(DiguaApp.instance, indexModule.title, Uri.withAppendedPath(ApiUrls.encryptedApiUri, "indexModule/moduleList").toString(), (HashMap)parcelableMap.getMap());

    EventTracker.logEvent("view", "homepage_tabs_choice", "", "more_横版背景图");
  }

  public IndexModuleClickListener(IndexModuleTO module)
  {
    this.module = module;
  }
}
