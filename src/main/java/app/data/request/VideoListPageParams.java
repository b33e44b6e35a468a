/*
 * PageableParams plus a "refresh" param. The first call to firstPageParams sends refresh=false and
 * then sets refreshed, so every later first-page request sends refresh=true. Next pages always
 * send refresh=false, and isFirstPage is inherited.
 */
package app.data.request;

import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.GameVideoTo;
import com.obmelin.data.api.to.VideoListTo;

import java.util.HashMap;
import java.util.Map;

/**
 * 分页参数
 */
public class VideoListPageParams extends PageableParams<DGPageableTO<VideoListTo, GameVideoTo>, GameVideoTo> {

	/**
	 * Lives as long as this instance; a new instance starts again with false.
	 */
	public boolean refreshed;

    @Override
    public Map<String, String> firstPageParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pn", String.valueOf(1));
        // For example, the first reload sends "false" and the second sends "true".
        if(refreshed){
        	params.put("refresh", String.valueOf(true));
        }else{
        	params.put("refresh", String.valueOf(false));
        	refreshed = true;
        }
        return params;
    }

    @Override
    public Map<String, String> nextPageParams(DGPageableTO<VideoListTo, GameVideoTo> pageData) {
        if (pageData == null) {
            return null;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("pn", String.valueOf(pageData.getCurrentPage() + 1));
        // Later pages always send refresh=false.
        params.put("refresh", String.valueOf(false));
        return params;
    }

}
