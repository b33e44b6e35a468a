/*
 * Drives the grab dialog through fields shared by its callbacks. onCreate restores the gift from
 * the arguments, onCreateView looks up the views and makes this dialog their click handler, and
 * onActivityCreated sends the server list request with a GiftServerCallback built around this
 * dialog. The server and role popups get listener objects built with this dialog, and
 * selectedServerIndex and selectedRoleIndex point into servers and into the role list that
 * rolesByServer holds for the chosen server. The grab branch of onClick reads those indexes to
 * build its post, and the static show helpers switch the views into their end states.
 */
package app.gift;

import androidx.fragment.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.account.AccountManager;
import app.api2.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.PagedRequest;
import app.data.request.TypedRequest;
import app.ui.DialogHelper;
import app.ui.ToastHelper;
import app.ui.detail.CustomAlertDialog;
import app.geetest.UiHelper;

import app.ui.AppUtils;

import app.util.StringUtils;

import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.data.api.to.gift.GiftRoleTo;
import com.obmelin.data.api.to.gift.GiftServerTo;
import com.obmelin.data.api.to.gift.GiftTO;
import com.obmelin.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Dialog for grabbing a gift bag: loads the channel's servers, lets the user pick a server and
 * then a role, and posts the grab request. The gift is passed through the constructor and kept in
 * the arguments, so a re-created dialog gets it back.
 */
public class GiftBagDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Created on the first grab with setCancelable(false) and reused by later grabs.
     */
    public DialogHelper loadingDialog;
    public GiftTO gift;
    /**
     * Null until filled; every onClick branch that reads it checks for null and empty before
     * indexing.
     */
    public List<GiftServerTo> servers;
    /**
     * Role lists keyed by server id, read by the grab branch and both popup branches.
     */
    public Map<String, List<GiftRoleTo>> rolesByServer = new HashMap<>();
    public TextView openButton;
    public TextView statusText;
    public TextView titleText;
    public ImageView serverArrow;
    public ImageView roleArrow;
    /**
     * Index into servers, 0 by default, so with no pick the grab and role branches use the first
     * server.
     */
    public int selectedServerIndex;
    /**
     * -1 means no role is chosen; the grab branch shows a toast instead of posting while it stays
     * -1.
     */
    public int selectedRoleIndex = -1;
    public ProgressBar topProgressBar;
    public ProgressBar bottomProgressBar;
    public View roleAnchorLine;
    public View roleAnchor;
    public View confirmButton;
    public CustomAlertDialog resourceLoader;

    /**
     * The no-argument form lets the framework re-create the dialog; the gift then comes only from
     * the arguments read in onCreate.
     */
    public GiftBagDialog() {
    }

    public GiftBagDialog(GiftTO gift) {
        this.gift = gift;
        Bundle args = new Bundle();
        args.putParcelable("gift", gift);
        this.setArguments(args);
    }

    /**
     * Runs after onCreate has restored the gift and after onCreateView has bound the progress bar
     * and title views used here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.topProgressBar.setVisibility(View.VISIBLE);
        this.titleText.setText(this.getContext().getString(R.string.gift_receive_loading_servers));
        Type responseType = new GiftServerListToken(this).getType();
        WeakHashMap<String, String> params = new WeakHashMap<>();
        params.put("token", AccountManager.getUserToken());
        // The channel and gift bag ids come from the gift restored in onCreate.
        params.put("channelId", String.valueOf(this.gift.getChannelTO().getId()));
        params.put("giftBagId", String.valueOf(this.gift.getId()));
        params.put("ps", String.valueOf(100));
        params.put("pn", String.valueOf(1));
        String url = StringUtils.buildUrl(ApiUrls.GIFT_BAG_SRVS, ApiUrls.encryptedApiUri);
        PagedRequest pagedGiftRequest = new PagedRequest(this.getContext(), url, params, responseType);
        // GiftServerCallback is constructed with this dialog; reload() then starts the request.
        pagedGiftRequest.addListener(new GiftServerCallback(this));
        pagedGiftRequest.reload();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gift_receive_close:
                this.dismiss();
                break;

            case R.id.open: {
                // Launches the channel's app when its package is installed, or opens the app page
                // for that package when it is not.
                String pkgName = this.gift.getChannelTO().getPkgName();
                if (AppUtils.isPackageInstalled(this.getContext(), pkgName)) {
                    AppUtils.launchApp(this.getContext(), pkgName);
                    break;
                }
                UiHelper.openAppPage(this.getContext(), pkgName);
                break;
            }

            case R.id.gift_receive_grab: {
                // Each failed check in this branch shows the same choose-role toast and returns
                // without posting.
                List<GiftServerTo> serverList = this.servers;
                if (serverList != null && !serverList.isEmpty()) {
                    // selectedServerIndex has to lie within servers; a null entry at that index is
                    // handled like a missing pick.
                    GiftServerTo giftServerTo = this.servers.get(this.selectedServerIndex);
                    if (giftServerTo == null) {
                        ToastHelper.getInstance(this.getContext()).showToast(R.string.gift_receive_choose_role, 0);
                        return;
                    }
                    // Looked up by the server's id; a null or empty role list falls through to the
                    // toast below.
                    List<GiftRoleTo> roles = this.rolesByServer.get(giftServerTo.getServerId());
                    if (roles != null && !roles.isEmpty()) {
                        if (this.selectedRoleIndex == -1) {
                            ToastHelper.getInstance(this.getContext()).showToast(R.string.gift_receive_choose_role, 0);
                            return;
                        }
                        // selectedRoleIndex indexes the selected server's role list, so it has to
                        // fit that list's size.
                        GiftRoleTo giftRoleTo = roles.get(this.selectedRoleIndex);
                        String s = StringUtils.buildUrl(ApiUrls.GIFT_GRAB_BAG, ApiUrls.encryptedApiUri);
                        // Starts from the common parameters of the other ApiUrls class and adds
                        // the channel, gift bag, server and role ids.
                        Map<String, String> params = app.api.ApiUrls.getCommonParams();
                        params.put("channelId", String.valueOf(this.gift.getChannelTO().getId()));
                        params.put("giftBagId", String.valueOf(this.gift.getId()));
                        params.put("serverId", giftServerTo.getServerId());
                        params.put("roleId", giftRoleTo.getRoleId());
                        // The reply is parsed as DGRespTO; GiftReceiveListener also receives the
                        // chosen server and role.
                        BaseRequest postRequest = new TypedRequest(this.getContext(), s, params, DGRespTO.class);
                        postRequest.addListener(new GiftReceiveListener(this, this.getContext(), giftServerTo, giftRoleTo));
                        // The URL variable is reused for the loading message text once the request
                        // has been built.
                        s = this.getContext().getString(R.string.gift_receive_not_installed);
                        if (this.loadingDialog == null) {
                            this.loadingDialog = new DialogHelper(this.getContext());
                            this.loadingDialog.setCancelable(false);
                        }

                        // The message is shown before reload(), so it is already visible while the
                        // post is in flight.
                        this.loadingDialog.showMessage(s);
                        postRequest.reload();
                        break;
                    }
                    ToastHelper.getInstance(this.getContext()).showToast(R.string.gift_receive_choose_role, 0);
                    return;
                }
                ToastHelper.getInstance(this.getContext()).showToast(R.string.gift_receive_choose_role, 0);
                return;
            }

            case R.id.gift_role_picker:
            case R.id.gift_role_text:
            case R.id.gift_role_layout: {
                List<GiftServerTo> serverList = this.servers;
                // the server list may not be loaded yet
                if (serverList == null || serverList.isEmpty()) {
                    break;
                }
                // Opens the role popup only when the selected server has at least one role.
                List<GiftRoleTo> roleList = this.rolesByServer.get(serverList.get(this.selectedServerIndex).getServerId());
                if (roleList != null && roleList.size() > 0) {
                    this.serverArrow.setImageResource(R.drawable.gift_receive_arrow_up);
                    // Roles are wrapped as ServerItem entries that carry only a name, so one popup
                    // class lists both servers and roles.
                    ArrayList<GiftServerPopup.ServerItem> serverOptions = new ArrayList<>();
                    for (GiftRoleTo role : roleList) {
                        GiftServerPopup.ServerItem postRes = new GiftServerPopup.ServerItem();
                        postRes.name = role.getRoleName();
                        serverOptions.add(postRes);
                    }
                    // The popup width follows the measured width of roleAnchorLine, and the
                    // current role index, or -1, is passed in.
                    GiftServerPopup popup = new GiftServerPopup(this.getContext(), roleAnchorLine.getMeasuredWidth(), selectedRoleIndex, serverOptions);
                    popup.showAsDropDown(roleAnchor);
                    // RoleSelectListener gets the same option list the popup shows, built in
                    // roleList order, so positions line up with roles.
                    popup.selectListener = new RoleSelectListener(this, serverOptions);
                    popup.setOnDismissListener(new ServerDismissListener2(this));
                }
                break;
            }

            case R.id.gift_server_layout: {
                List<GiftServerTo> serverList = this.servers;
                if (serverList == null || serverList.size() <= 0) {
                    break;
                }
                this.roleArrow.setImageResource(R.drawable.gift_receive_arrow_up);
                ArrayList<GiftServerPopup.ServerItem> serverOptions = new ArrayList<>();
                for (GiftServerTo server : serverList) {
                    GiftServerPopup.ServerItem postRes = new GiftServerPopup.ServerItem();
                    // hasRole depends only on whether the server id is a key, so a server mapped
                    // to an empty list still counts as having roles.
                    postRes.hasRole = rolesByServer.get(server.getServerId()) != null;
                    postRes.name = server.getSrvName();
                    serverOptions.add(postRes);
                }
                GiftServerPopup popup1 = new GiftServerPopup(this.getContext(), roleAnchorLine.getMeasuredWidth(), selectedServerIndex, serverOptions);
                popup1.showAsDropDown(roleAnchorLine);
                // Both listeners are constructed with this dialog after the popup is shown.
                popup1.selectListener = new ServerSelectListener(this);
                popup1.setOnDismissListener(new ServerDismissListener(this));
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments holding a "gift" parcelable, as the one-argument constructor sets up.
        this.gift = this.getArguments().getParcelable("gift");
        // Style 0 is STYLE_NORMAL; the theme makes the dialog full screen with no title bar.
        this.setStyle(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.gift_receive, container);
        this.statusText = (TextView)rootView.findViewById(R.id.get);
        this.titleText = (TextView)rootView.findViewById(R.id.notice);
        this.serverArrow = (ImageView)rootView.findViewById(R.id.server_arrow);
        this.roleArrow = (ImageView)rootView.findViewById(R.id.role_arrow);
        this.topProgressBar = (ProgressBar)rootView.findViewById(R.id.progress);
        this.bottomProgressBar = (ProgressBar)rootView.findViewById(R.id.gift_receive_progress_bottom);
        this.roleAnchorLine = rootView.findViewById(R.id.line1);
        this.roleAnchor = rootView.findViewById(R.id.anchor);
        this.openButton = (TextView)rootView.findViewById(R.id.open);
        this.confirmButton = rootView.findViewById(R.id.ok);
        // Every view bound here uses this dialog as its listener, so onClick dispatches on the
        // view id.
        rootView.findViewById(R.id.gift_receive_grab).setOnClickListener(this);
        rootView.findViewById(R.id.gift_receive_close).setOnClickListener(this);
        rootView.findViewById(R.id.copy).setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        this.openButton.setOnClickListener(this);
        this.statusText.setOnClickListener(this);
        this.serverArrow.setOnClickListener(this);
        // Replaces the window background with a translucent color.
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));
        return rootView;
    }

    /**
     * Toggles the server arrow and the status text together.
     */
    public final void setActionsEnabled(boolean enabled) {
        this.serverArrow.setEnabled(enabled);
        this.statusText.setEnabled(enabled);
    }

    /**
     * The static helpers take the dialog explicitly and touch its views, so onCreateView must
     * already have run. This one appends a comma to the status text, hides the bottom progress
     * bar, shows the open button and disables the actions.
     */
    public static void showNoGifts(GiftBagDialog dialog) {
        dialog.statusText.setText(R.string.gift_receive_no_role);
        dialog.statusText.append("，");
        dialog.bottomProgressBar.setVisibility(View.GONE);
        dialog.openButton.setVisibility(View.VISIBLE);
        dialog.setActionsEnabled(false);
    }

    /**
     * Sets both the title and status texts, hides both progress bars, and disables the confirm
     * button along with the actions.
     */
    public static void showLoadFailed(GiftBagDialog dialog) {
        dialog.titleText.setText(R.string.gift_receive_no_server);
        dialog.topProgressBar.setVisibility(View.GONE);
        dialog.statusText.setText(R.string.gift_receive_no_role);
        dialog.bottomProgressBar.setVisibility(View.GONE);
        dialog.confirmButton.setEnabled(false);
        dialog.setActionsEnabled(false);
    }
}
