/*
 * Shows the detail page for one game, software or netgame, filled from a GameInfoAttachment read
 * from the page identity. onCreate inflates the scroll view, takes the shared title and download
 * button from PageLayoutManager, wires rating, share and screenshot clicks, and builds a
 * DataItemLoader. beforShow stores the attachment, renders it at once through notifyGameInfo, then
 * asks the loader for fresh data, whose callback copies the loaded TO into the same attachment and
 * renders again. Ratings go out through ApiRequest; preference keys record whether the item was
 * already rated and the highest count seen. beforShow, onRefresh and the click handlers rely on
 * fields that only onCreate sets.
 */
package com.obmelin.ui.pageLayout;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.obmelin.R;
import com.obmelin.data.adapter.ThumbsAdapter;
import com.obmelin.data.net.DataItemLoader;
import com.obmelin.data.net.RequestListener;
import com.obmelin.data.net.UriHelper;
import com.obmelin.data.to.GameTO;
import com.obmelin.data.to.NetgameTO;
import com.obmelin.data.to.ResourceTO;
import com.obmelin.data.to.SoftwareTO;
import com.obmelin.data.to.type.DataType;
import com.obmelin.data.widget.ApiRequest;
import com.obmelin.download.DiguaService;
import com.obmelin.download.ManagedItem;
import com.obmelin.download.ManagedItemStatus;
import com.obmelin.system.DiguaApplication;
import com.obmelin.data.enums.ResourceType;
import com.obmelin.ui.identity.GameInfoAttachment;
import com.obmelin.ui.identity.PageLayoutIdentity;
import com.obmelin.ui.manager.BitmapManager;
import com.obmelin.ui.manager.GameInfoManager;
import com.obmelin.ui.manager.PageLayoutManager;
import com.obmelin.ui.manager.SettingManager;
import com.obmelin.ui.widget.BottomNavigation;
import com.obmelin.ui.widget.GameInfoContent;
import com.obmelin.ui.widget.GameTitle;
import com.obmelin.util.NetHelpers;
import app.ui.PreferenceUtil;
import app.ui.ToastHelper;
import com.obmelin.util.UiUtil;

import java.io.File;
import java.util.List;

/**
 * 游戏详情
 * 
 */
public class GameDetailPageLayout extends BasePageLayout {

    public static final String TAG = "GameDetailPageLayout";

    private GameInfoContent gameInfo;
    private ScrollView scrollView;
    private LinearLayout linearLayout;
    private GameTitle gameTitle;
    private ThumbsAdapter adapter;
    /**
     * Set in beforShow and changed in place by the loader callback, so getTopNavigationView,
     * onRefresh and later renders all see the loaded data.
     */
    private GameInfoAttachment attachment;
    private GameDownloadBtn downloadBtn;

    private DataItemLoader<ResourceTO> loader;
    /**
     * Created on the first onRefresh and reused afterwards; the loader callback dismisses it.
     */
    private ProgressDialog refreshDialog;
    /**
     * Stops a second share thread from starting while one is running; the thread clears it in its
     * finally block.
     */
    private boolean isShareThreadRunning;
    /**
     * Photo URLs from the last render; share uses them to find a cached screenshot, and onPause
     * drops them.
     */
    private List<String> urlList;

    /**
     * True from sending a rating request until onRatingAdded runs; it only decides which toast a
     * repeated rating tap shows.
     */
    private boolean isSending = false;

    /**
     * 游戏介绍 Constructor
     * 
     * @param context
     */
    public GameDetailPageLayout(Context context) {
        super(context);
    }

    @Override
    protected PageLayoutIdentity initPageLayouIdentity() {
        return null;
    }

    @Override
    protected void onCreate() {
        final PageLayoutManager pm = PageLayoutManager.getInstance(context);

        scrollView =
                (ScrollView) LayoutInflater.from(context).inflate(R.layout.layout_gameinfo, null);

        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setFadingEdgeLength(0);
        linearLayout = (LinearLayout) scrollView.findViewById(R.id.linearLayout_layout);
        // The title and download button come from PageLayoutManager rather than being built here;
        // the button's view goes into the manager's download layout.
        gameTitle = pm.getGameTitle();
        gameInfo = new GameInfoContent(context);
        linearLayout.addView(gameInfo);

        // button
        downloadBtn = pm.getGameDownloadBtn();
        pm.getDownloadLayout().addView(downloadBtn.getShowView());

        gameInfo.setGoodReputationOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReputation(true);
            }
        });

        gameInfo.setBadReputationOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReputation(false);
            }
        });

        gameInfo.setShareOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });


        gameInfo.setSceenshotOnItemOnClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the attachment from the identity at click time. The URLs and tapped
                // position go into the GameInfoManager singleton before the page change, and
                // nothing happens when the item has no photos.
                GameInfoAttachment attachment = (GameInfoAttachment) pageLayouIdentity.getAttachment();
                List<String> photos = attachment.getPhotoUrls();
                if (photos != null && photos.size() > 0) {
                    GameInfoManager.getInstance().setPhotoUrls(photos);
                    GameInfoManager.getInstance().setPhotoPosition(position);
                    changePageLayout(401L);
                }
            }
        });

        loader =
                new DataItemLoader<ResourceTO>(context,
                        new DataItemLoader.DataItemLoadListener<ResourceTO>() {
							
							@Override
							public void onLoaded(ResourceTO item, android.os.Bundle extras) {
								// Dismissed before the result is checked, so a refresh dialog
								// closes whether the load succeeded or not.
								if (refreshDialog != null) {
									refreshDialog.dismiss();
								}
								// The result is applied only when extras carry no response-code
								// entry and an item arrived. The data type picks which converter
								// fills the attachment; any other type leaves it unchanged but
								// still re-renders.
								if (extras.get("com.kmfrog.android.reboot.cursor.extra.RESPONSE_CODE") == null && item != null) {
									DataType dataType = item.dataType;
									switch (dataType) {
									case Game:
										GameTO gameTO = (GameTO) item;
										attachment.GameTo2This(gameTO);
										break;
									case Software:
										SoftwareTO softwareTO = (SoftwareTO) item;
										attachment.SoftwareTO2This(softwareTO);
										break;
									case Netgame:
										NetgameTO netgameTO = (NetgameTO) item;
										attachment.NetgameTo2This(netgameTO);
										break;
									default:
										break;
									}
									// Button and content are redrawn from the updated attachment.
									downloadBtn.show(attachment);
									notifyGameInfo(attachment);
								}
							}
                        });
    }

    @Override
    public void beforShow() {
        // The attachment must be read before the button, title and content use it. Cached data is
        // shown first, then the loader is pointed at the content-provider URI with true, whereas
        // onRefresh passes false.
        downloadBtn.showDownLoadBtn();
        attachment = (GameInfoAttachment) pageLayouIdentity.getAttachment();

        downloadBtn.show(attachment);

        initGameTitle();

        // Cleared for each showing, so a repeated rating tap shows the already-rated toast rather
        // than the uploading one.
        isSending = false;
        notifyGameInfo(attachment);

        // get resource from content provider
        Uri uri =
                UriHelper.getDynamicDataDirUri(attachment.getDataType(), attachment.getId());
        loader.changeUri(uri, true);
    }

    private void initGameTitle() {
        String name = attachment.getName();
        String enName = attachment.getEnName();
        String iconUrl = attachment.getIcon();

        gameTitle.setPageId(2910050201L);
        gameTitle.setVisibility(View.VISIBLE);
        gameTitle.setGameName(name, enName);
        gameTitle.show(attachment);
        BitmapManager bm = BitmapManager.getInstance();
        bm.bind(gameTitle.getIconImageView(), iconUrl, R.drawable.icon_null,
                SettingManager.isAutoLoadIcon());
    }

    /**
     * Created lazily. onPause sets it to null, so the first render after a pause builds a new
     * adapter.
     */
    private ThumbsAdapter getThumbsAdapter() {
        if (adapter == null) {
            adapter = new ThumbsAdapter(context);
        }
        return adapter;
    }

    public void notifyGameInfo(GameInfoAttachment attachment) {
        gameInfo.setResourceType(attachment.getResTypeid());
        
        urlList = attachment.getPhotoUrls();
        // Thumbnails are set only for a non-empty list; otherwise the current adapter is left as
        // is. With three URLs, one merged URL is built from the list, then setMergeThumbUrl(url,
        // 3) and setDotSize(3) are called.
        if (urlList != null && urlList.size() > 0) {
            String url = UriHelper.getPhotoUrl(urlList);
            int size = urlList.size();
            getThumbsAdapter().setMergeThumbUrl(url, size);
            gameInfo.setAdapter(getThumbsAdapter());
            gameInfo.setDotSize(size);
        }

        String typeName = attachment.getTypeName();
        gameInfo.setType(getStringForNotNull(typeName));

        String lang = attachment.getLang();
        gameInfo.setLanguage(getStringForNotNull(lang));

        int stars = attachment.getStars();
        gameInfo.setStars(stars);

        long fileSize = attachment.getFileSize();
        gameInfo.setSize(UiUtil.formatFileSize(fileSize));

        String date = attachment.getDate();
        gameInfo.setUpdateTime(getStringForNotNull(date));

        String cType = attachment.getChargeType();
        gameInfo.setChargeType(getStringForNotNull(cType));

        int hotCnt = attachment.getHotCnt();
        gameInfo.setHeat(Integer.toString(hotCnt));

        String desc = attachment.getDesc();
        // Turns CRLF into LF, so "a\r\nb" becomes "a\nb"; a null description shows as empty text.
        if (desc != null) {
            desc = desc.replace("\r\n", "\n");
        }
        gameInfo.setInfo(getStringForNotNull(desc));

        String version = attachment.getVersionName();
        String pkgName = attachment.getPkgName();
        long resId = attachment.getResTypeid();
        long gid = attachment.getGid();

        // The old version row is filled only when DiguaService reports an upgradable or upgrading
        // state, using the version of the managed item. If that item is null, the row is neither
        // filled nor hidden.
        DiguaService diguaService = DiguaService.getInstance();
        ManagedItemStatus itemStatus =
                diguaService.getManagedItemStatus(pkgName, resId, gid);

        gameInfo.setNewVersion(getStringForNotNull(version));

        if (ManagedItemStatus.UPGRADABLE.equals(itemStatus)
                || ManagedItemStatus.UPGRADING_DOWNLOADING.equals(itemStatus)
                || ManagedItemStatus.UPGRADING_DOWNLOADED.equals(itemStatus)) {
            ManagedItem managedItem =
                    diguaService.getManagedItem(pkgName, resId, gid);

            if (managedItem != null) {
                String oldVersion = managedItem.getVersionName();
                gameInfo.setOldVersion(getStringForNotNull(oldVersion));
            }
        } else {
            gameInfo.hideOldVersion();
        }

        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(context);

        // The shown count is the larger of the attachment's value and the value saved after a
        // successful rating; the attachment's value is also the default when nothing is saved.
        // Attachment 10 with saved 11 shows 11, and attachment 12 with saved 11 shows 12.
        int good = attachment.getGoodReputation();
        int goodNow = preferenceUtil.getInt(
                "KEY_RATING_GOOD_" + resId
                        + "_" + gid, good);
        if (goodNow > good) {
            good = goodNow;
        }
        gameInfo.setGoodReputation(Integer.toString(good));

        int bad = attachment.getBadReputation();
        int badNow = preferenceUtil.getInt(
                "KEY_RATING_BAD_" + resId
                        + "_" + gid, bad);
        if (badNow > bad) {
            bad = badNow;
        }
        gameInfo.setBadReputation(Integer.toString(bad));
        gameTitle.setGameName(attachment.getName(), attachment.getEnName());
        gameTitle.notifyCommentCnt(attachment.getCommentCnt(), resId, gid);
    }

    @Override
    public void afterShow() {
    }

    @Override
    protected void onConfigPort() {
        // Each orientation change scrolls back to the top before switching the content's mode.
        scrollView.scrollTo(0, 0);
        gameInfo.changeToPortMode();
    }

    @Override
    protected void onConfigLand() {
        scrollView.scrollTo(0, 0);
        gameInfo.changeToLandMode();
    }

    @Override
    protected boolean notifyBottomNavigation(BottomNavigation bottomNavigation) {
        return isShowBottomNavigation();
    }

    @Override
    protected void onPause() {
        // Hides the button, releases the adapter and drops the URL list, so share attaches no
        // screenshot until the next render refills urlList.
        downloadBtn.hideDownLoadBtn();
        if (adapter != null) {
            adapter.onPause();
            adapter = null;
            if (urlList != null) {
                urlList = null;
            }
        }
        gameTitle.setVisibility(View.GONE);
    }

    @Override
    public View getShowView() {
        return scrollView;
    }

    @Override
    protected void onDestroy() {
    }

    @Override
    public void onRefresh() {
        // get resource from content provider
        Uri uri =
                UriHelper.getDynamicDataDirUri(attachment.getDataType(),
                        attachment.getId());
        loader.changeUri(uri, false);

        // The loader is restarted before the dialog is shown. The dialog can be cancelled by the
        // user and is closed by the loader callback; the method uses the attachment field, so
        // beforShow must have run first.
        if (refreshDialog == null) {
            refreshDialog = new ProgressDialog(context);
        }
        refreshDialog.setMessage("数据刷新中,请稍后...");
        refreshDialog.setIndeterminate(true);
        refreshDialog.setCancelable(true);
        refreshDialog.show();
    }

    @Override
    public boolean isAnnalAtBackList() {
        return true;
    }

    @Override
    public boolean isSaveInMemory() {
        return true;
    }

    @Override
    protected boolean haveRefresh() {
        return true;
    }

    @Override
    protected boolean isShowMenu() {
        return true;
    }

    @Override
    public boolean isShowTopNavigation() {
        return true;
    }

    @Override
    protected View getTopNavigationView() {
        // Repeats the title setup from initGameTitle without setting the page id or visibility.
        String name = attachment.getName();
        String enName = attachment.getEnName();
        String iconUrl = attachment.getIcon();

        gameTitle.setGameName(name, enName);
        gameTitle.show(attachment);
        BitmapManager bm = BitmapManager.getInstance();
        bm.bind(gameTitle.getIconImageView(), iconUrl, R.drawable.icon_null,
                SettingManager.isAutoLoadIcon());
        return gameTitle;
    }

    @Override
    protected boolean isShowBottomNavigation() {
        return false;
    }

    /**
     * Gives the content setters empty text in place of null.
     */
    private String getStringForNotNull(String str) {
        return str == null ? "" : str;
    }

    private void share() {
        GameInfoAttachment attachment =
                (GameInfoAttachment) pageLayouIdentity.getAttachment();
        final String name = attachment.getName();
        final long gid = attachment.getGid();
        final long rid = attachment.getResTypeid();

        final String type;
        // Picks the path segment by comparing the resource type id with the NETGAME and SOFTWARE
        // ids; any other id counts as "game".
        if (rid == ResourceType.NETGAME.getId().longValue()) {
            type = "netgame";
        } else if (rid == ResourceType.SOFTWARE.getId().longValue()) {
            type = "software";
        } else {
            type = "game";
        }
        // The check and set happen on the calling thread, and the finally block clears the flag
        // even if building or starting the chooser throws.
        if (!isShareThreadRunning) {
            isShareThreadRunning = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                        String text =
                                "推荐一款好玩的#Android#应用《%s》，可以从http://apps.example/%s/%d/ 或地瓜游戏中心下载。";
                        // A name "X", type "game" and gid 5 fill the template as 《X》 and the path
                        // game/5/.
                        intent.putExtra(Intent.EXTRA_TEXT, String.format(text, name, type, gid));

                        // The cache file path comes from the same merged photo URL used for the
                        // thumbnails. When that file exists it is attached as a stream and the
                        // type becomes image/png. Any exception while finding it is swallowed, so
                        // the share still goes out as plain text.
                        if (urlList != null) {
                            String url = UriHelper.getPhotoUrl(urlList);
                            File cacheDirRoot = DiguaApplication.getDiguaCacheDir();
                            File dir = UriHelper.getCacheFileParentPath(cacheDirRoot, url);

                            try {
                                String filename = UriHelper.getCacheFilename(url);
                                File cacheFile = new File(dir, filename);
                                if (cacheFile.exists()) {
                                    Uri screenshotUri = Uri.fromFile(cacheFile);
                                    intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                                    intent.setType("image/png");
                                }
                            } catch (Exception e) {
                            }
                        }

                        Intent chooser =
                                Intent.createChooser(intent, "请选择分享方式");
                        // The flag is required when starting an activity from a Context that is
                        // not an Activity.
                        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(chooser);
                    } finally {
                        isShareThreadRunning = false;
                    }
                };
            }).start();
        }
    }

    /**
     * Sends one rating per item. No network gives a toast and saves nothing. A request sets
     * isSending and saves the rated flag as soon as it is sent, so a second tap during the upload
     * reaches the already-rated branch and shows the uploading toast. After the upload it shows
     * the already-rated toast.
     */
    private void onReputation(boolean isGood) {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(context);
        GameInfoAttachment attachment =
                (GameInfoAttachment) pageLayouIdentity.getAttachment();
        final long gid = attachment.getGid();
        final long rid = attachment.getResTypeid();
        final String key = getRatingAddedKey(rid, gid);
        final boolean isGood_f = isGood;
        boolean isReputationed = preferenceUtil.getBoolean(key, false);
        if (!isReputationed) {
            if (NetHelpers.hasConnectedNetwork(context)) {
                ApiRequest apiRequest =
                        new ApiRequest(context, new RequestListener() {
                            @Override
                            public void onComplete(Cursor cursor) {
                                onRatingAdded(cursor, isGood_f, rid, gid);
                            }
                        });
                // Set before the query is started, so the flag is in place before onRatingAdded
                // can clear it.
                isSending = true;

                if (isGood) {
                    apiRequest.changeQuery(UriHelper.getGoodRatingUri(gid, rid));
                } else {
                    apiRequest.changeQuery(UriHelper.getBadRatingUri(gid, rid));
                }
                // Saved before any response; onRatingAdded sets it back to false if the upload
                // fails, which allows another try.
                PreferenceUtil.getInstance(context).saveBoolean(key, true);
            } else {
                ToastHelper.getInstance(context).makeText(R.string.dialog_no_network_title);
            }
        } else {
            if (isSending) {
                ToastHelper.getInstance(context).makeText(R.string.reputation_uploading);
            } else {
                ToastHelper.getInstance(context).makeText(R.string.reputationed_info);
            }
        }
    }

    /**
     * With rid 1 and id 42 the key is "KEY_IS_GAME_REPUTATIONED_1_42".
     */
    private String getRatingAddedKey(final long rid, final long id) {
        return "KEY_IS_GAME_REPUTATIONED_" + rid
                + "_" + id;
    }

    /**
     * Runs from the ApiRequest callback. The toast joins the good or bad label with the result
     * text, and isSending is cleared at the end on both paths.
     */
    private void onRatingAdded(Cursor cursor, boolean isGood, long rid, long gid) {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(context);
        int trRes;
        if (isGood) {
            trRes = R.string.reputation_good;
        } else {
            trRes = R.string.reputation_bad;
        }
        String typeText = context.getResources().getString(trRes);
        String resultText;

        // Only response code 200 counts as success; any other code shows the failure text and
        // clears the rated flag.
        if (ApiRequest.getResponseCode(cursor) == 200) {
            resultText = context.getResources().getString(R.string.add_1);
            ApiRequest.getPostRequestReturnCnt(cursor);
            String key;
            GameInfoAttachment attachment =
                    (GameInfoAttachment) pageLayouIdentity.getAttachment();
            int result;
            int now;
            // result and now both start as the attachment's count, so the test below holds and the
            // count goes up by one. With a good count of 10, the attachment, the view and the
            // saved KEY_RATING_GOOD_ key all become 11, and notifyGameInfo later reads that saved
            // value as a lower bound.
            if (isGood) {
                key =
                        "KEY_RATING_GOOD_"
                                + rid + "_" + gid;
                result = attachment.getGoodReputation();
                now = result;
            } else {
                key =
                        "KEY_RATING_BAD_"
                                + rid + "_" + gid;
                result = attachment.getBadReputation();
                now = result;
            }
            if (result <= now) {
                result = now + 1;
                if (isGood) {
                    attachment.setGoodReputation(result);
                } else {
                    attachment.setBadReputation(result);
                }
            }

            if (isGood) {
                gameInfo.setGoodReputation(Integer.toString(result));
            } else {
                gameInfo.setBadReputation(Integer.toString(result));
            }
            preferenceUtil.saveInt(key, result);
        } else {
            resultText = context.getResources().getString(R.string.upload_fail);
            preferenceUtil.saveBoolean(getRatingAddedKey(rid, gid), false);
        }
        Toast.makeText(context, typeText + resultText, Toast.LENGTH_SHORT)
                .show();
        isSending = false;
    }

}
