/*
 * Action-sheet click handler that removes one favorited forum: it dismisses the sheet, builds a
 * removal URL on the encrypted API base, and posts the user's token, encoded device info, forum id
 * and title, and user id. The result goes to FavForumDeleteCallback, which receives the adapter,
 * its context and the forum. Adapter, dialog and forum are fixed at construction, so each listener
 * serves exactly one forum row.
 */
package app.ui.fragment;

import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.api.ApiUrls;
import app.api2.ApiContext;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.geetest.UiHelper;
import app.ui.detail.ActionSheetDialog;

import app.util.StringUtils;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.data.api.to.FavForumTO;
import com.dorrevik.db.DatabaseUtil;

import java.util.Map;

public final class RemoveFavoriteClickListener implements View.OnClickListener {

public final FavForumFragment.FavForumAdapter parent;

public final ActionSheetDialog dialog;

public final FavForumTO forum;

@Override
public final void onClick(View v) {
  ActionSheetDialog dialog = this.dialog;
  dialog.dismiss();
  Uri apiUri = app.api2.ApiUrls.encryptedApiUri;
  String url = StringUtils.buildUrl(app.api2.ApiUrls.ACCOUNT_CENTER_REMOVE_FAVORITE_V76, apiUri);
  Map<String, String> params = ApiUrls.getOptionalPagedParams(false);
  params.put("token", parent.fragment.token);
  String deviceKey = ApiContext.getInstance(parent.fragment.getActivity()).deviceKey;
  FragmentActivity activity = parent.fragment.getActivity();
  params.put("imsi", UiHelper.encodeDeviceInfo(deviceKey, DatabaseUtil.getDeviceInfo(activity)));
  // resourceType is sent as the fixed string "14" for every forum removal.
  params.put("resourceType", "14");
  params.put("resourceId", Long.toString(forum.getId()));
  // getExtendedInfo() must be non-null here, since its title is read without a check.
  params.put("resourceName", forum.getExtendedInfo().getTitle());
  params.put("mid", Long.toString(parent.fragment.userId));
  BaseRequest request = new TypedRequest<DGRespTO>(parent.context, url, params, DGRespTO.class);
  request.addListener(new FavForumDeleteCallback(parent, parent.context, forum));
  request.reload();
}

public RemoveFavoriteClickListener(FavForumFragment.FavForumAdapter parent, ActionSheetDialog dialog, FavForumTO forum) {

  this.parent = parent;
  this.dialog = dialog;
  this.forum = forum;
}
}
