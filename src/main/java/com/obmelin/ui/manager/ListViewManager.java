/*
 * Keeps list-page UI state and turns list items into page-change events. A lazily built singleton
 * holds per-page list positions and sort orders in memory. It backs the sort orders and one saved
 * chart page with PreferenceUtil, and it clears itself when a system exit UiEvent fires. Builders
 * map a ResourceTO, a cursor row, a ManagedItem or a PkgRefGameInfoTO to a PageLayoutIdentity
 * whose page id and attachment tell the receiver which page to open. Click listeners and
 * OnItemClick wrap such identities in a SYSTEM_ACTION_CHANGE_PAGE UiEvent, and a touch listener
 * turns a long horizontal drag into a move to the neighbouring page of the same three-page cycle.
 */
package com.obmelin.ui.manager;

import android.content.Context;
import android.database.Cursor;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.obmelin.R;
import com.obmelin.constants.DataConstant;
import com.obmelin.constants.EventConstant;
import com.obmelin.constants.UIConstant;
import com.obmelin.data.net.UriHelper;
import com.obmelin.data.to.DataDirTO;
import com.obmelin.data.to.GameTO;
import com.obmelin.data.to.NetgameTO;
import com.obmelin.data.to.ResourceTO;
import com.obmelin.data.to.SoftwareTO;
import com.obmelin.data.to.type.CommonListItemColumn;
import com.obmelin.data.to.type.DataType;
import com.obmelin.download.ManagedItem;
import com.obmelin.download.SortType;
import com.obmelin.system.SystemUtil;
import com.obmelin.to.PkgRefGameInfoTO;
import com.obmelin.ui.identity.DirAttachment;
import com.obmelin.ui.identity.DissertationAttachment;
import com.obmelin.ui.identity.GameInfoAttachment;
import com.obmelin.ui.identity.PageLayoutIdentity;
import com.obmelin.ui.uiEvent.UiEvent;
import com.obmelin.ui.uiEvent.UiEventListener;
import com.obmelin.ui.uiEvent.UiEventManager;
import app.ui.PreferenceUtil;
import com.obmelin.util.UiUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the three constant interfaces so their constants, such as CATEGORY_SYSTEM and
 * SYSTEM_ACTION_CHANGE_PAGE, can be used without qualification. Callers share one instance through
 * getInstance.
 */
public class ListViewManager implements EventConstant, DataConstant, UIConstant {

    /**
     * Taken from SystemUtil.getApplicationContext at construction; every preference,
     * PageLayoutManager and screen-width lookup in this class goes through it.
     */
    private Context context;

    /**
     * Cleared by destroy, so the next getInstance call builds a fresh instance, which registers
     * its own exit listener.
     */
    private static ListViewManager instance;

    /**
     * Three string resources, the same count as the listeners getNewNavigationListeners returns.
     */
    public final static int[] newestArray = {R.string.three_title_newest, R.string.three_title_hot,
            R.string.three_title_sort};

    /**
     * Three string resources, the same count as the listeners getDissNavigationListeners returns.
     */
    public final static int[] recommendArray = {R.string.three_title_dissertation,
            R.string.three_title_fivestar, R.string.three_title_assortment};

    /**
     * Three string resources, the same count as the listeners getManagerNavigationListeners
     * returns.
     */
    public final static int[] manageArray = {
            R.string.title_installed,
            R.string.title_downloading,
            R.string.title_downloaded};

    /**
     * Saved list positions keyed by PageLayoutIdentity.getId(). They are held only in memory, so
     * destroy discards them.
     */
    private Map<String, Integer> positionMap = new HashMap<String, Integer>();

    /**
     * Static, unlike the maps, so destroy leaves it untouched and the value outlives the instance.
     */
    private static int indexPosition = 0;
    /**
     * Public and static, and destroy does not reset it.
     */
    public static int tagPosition = 0;

    /**
     * In-memory cache in front of the SortType_<pid> preference keys; getSortType fills it on the
     * first read of each page id.
     */
    private Map<Long, SortType> sortTypeMap = new HashMap<Long, SortType>();

    private String savePositionKey;
    
    /**
     * Resource id of the saved chart page. It is refreshed whenever getNowChartDetailAttachment
     * reads it or saveChartDetailAttachment writes it, so it holds whichever of the two happened
     * last.
     */
    public String chartResId;
    
    /**
     * Private so that instances come only from getInstance.
     */
    private ListViewManager() {
        context = SystemUtil.getApplicationContext();
        UiEventManager uiEventManger = UiEventManager.getInstance();
        // release cached state when this event fires
        UiEvent eue = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_EXIT);
        uiEventManger.registerUiEventListener(eue, new UiEventListener() {
            @Override
            public void onUiEvent(UiEvent uiEvent) {
                destroy();
            }
        });
    }

    /**
     * Static accessor pair for one cover-flow index shared by all callers; it starts at 0.
     */
    public static int getHomeCoverFlowPosition() {
        return indexPosition;
    }

    public static void setHomeCoverFlowPosition(int position) {
        indexPosition = position;
    }

    /**
     * synchronized so that two threads calling at once cannot each build an instance and register
     * two exit listeners.
     */
    public static synchronized ListViewManager getInstance() {
        if (instance == null) {
            instance = new ListViewManager();
        }
        return instance;
    }

    /**
     * After this call the old instance must not be used for position or sort calls, and
     * getInstance returns a new one with empty maps. Saved preferences, indexPosition and
     * tagPosition keep their values.
     */
    public void destroy() {
        positionMap = null;
        sortTypeMap = null;
        instance = null;
    }

    /**
     * Returns 0 when nothing was stored for this identity's id, so a page opened for the first
     * time starts from position 0.
     */
    public int getPosition(PageLayoutIdentity identity) {
        Integer position = positionMap.get(identity.getId());
        return position == null ? 0 : position;
    }

    /**
     * Overwrites any earlier value for the same id, so identities with equal getId() share one
     * slot.
     */
    public void putPosition(PageLayoutIdentity identity, int position) {
        positionMap.put(identity.getId(), position);
    }

    /**
     * Returns -1 when no chart page id has been saved, or after saveChartDetailAttachment stored
     * -1 for page 1809050201.
     */
    public long getNowChartId() {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(context);
        return preferenceUtil.getLong("KEY_CHART_NOW_PID", -1);
    }

    /**
     * Builds a DirAttachment from the three saved string keys; each is null if it was never saved.
     * Calling this also refreshes chartResId.
     */
    public DirAttachment getNowChartDetailAttachment() {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(context);
        DirAttachment attachment = new DirAttachment();
        chartResId = preferenceUtil.getString("KEY_CHART_NOW_RESID", null);
        attachment.setDirId(chartResId);
        attachment.setName(preferenceUtil.getString("KEY_CHART_NOW_NAME", null));
        attachment.setIcon(preferenceUtil.getString("KEY_CHART_NOW_ICON", null));
        return attachment;
    }

    /**
     * The attachment is cast before the page id is checked, so it must be a DirAttachment or null
     * for every identity passed in. For page 1809050201 only the saved pid is reset to -1; the
     * resid, name and icon keys keep their old values, and getNowChartId then reports nothing
     * saved. Any other pid stores all four keys. For example, an item built from a ranking/ Dir
     * gets pid 2209050201, and after it is saved the third listener of getNewNavigationListeners
     * reopens that page with the same dir id.
     */
    public void saveChartDetailAttachment(PageLayoutIdentity identity) {
        DirAttachment attachment = (DirAttachment) identity.getAttachment();
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(context);
        long pid = identity.getPageLayouId();
        if (pid == 1809050201l) {
            preferenceUtil.saveLong("KEY_CHART_NOW_PID", -1);
        } else {
            chartResId = attachment.getDirId();
            preferenceUtil.saveString("KEY_CHART_NOW_RESID",
                    chartResId);
            preferenceUtil.saveString("KEY_CHART_NOW_NAME", attachment.getName());
            preferenceUtil.saveString("KEY_CHART_NOW_ICON", attachment.getIcon());
            preferenceUtil.saveLong("KEY_CHART_NOW_PID", pid);
        }
    }

    /**
     * Each click reuses the single UiEvent created here, replacing its attachment before
     * triggering it; the list holds three listeners, one per target page.
     */
    public List<View.OnClickListener> getNewNavigationListeners() {
        final UiEvent cue = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_CHANGE_PAGE);
        List<View.OnClickListener> list = new ArrayList<View.OnClickListener>(3);
        list.add(new View.OnClickListener() {
            public void onClick(View v) {
                cue.setAttachment(new PageLayoutIdentity(1509050201l));
                UiEventManager.getInstance().triggerUiEvent(cue);
            }
        });
        list.add(new View.OnClickListener() {
            public void onClick(View v) {
                cue.setAttachment(new PageLayoutIdentity(1609050201l));
                UiEventManager.getInstance().triggerUiEvent(cue);
            }
        });
        // The target is chosen at click time, not when the list is built. With no saved chart pid
        // it opens 1809050201 with no attachment; otherwise it reopens the saved pid with the
        // DirAttachment rebuilt from preferences.
        list.add(new View.OnClickListener() {
            public void onClick(View v) {
                PageLayoutIdentity identity = new PageLayoutIdentity();
                long pid = getNowChartId();
                if (pid == -1) {
                    pid = 1809050201l;
                } else {
                    identity.setAttachment(getNowChartDetailAttachment());
                }
                identity.setPageLayouId(pid);
                cue.setAttachment(identity);
                UiEventManager.getInstance().triggerUiEvent(cue);
            }
        });
        return list;
    }

    /**
     * Uses the same shared-event pattern as getNewNavigationListeners, with fixed targets
     * 2009050201, 1709050201 and 1909050201 in that order. The swipe cycle in getScroll2PageId
     * follows the same order.
     */
    public List<View.OnClickListener> getDissNavigationListeners() {
        final UiEvent cue = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_CHANGE_PAGE);
        List<View.OnClickListener> list = new ArrayList<View.OnClickListener>(3);
        list.add(new View.OnClickListener() {
            public void onClick(View v) {
                cue.setAttachment(new PageLayoutIdentity(2009050201l));
                UiEventManager.getInstance().triggerUiEvent(cue);
            }
        });
        list.add(new View.OnClickListener() {
            public void onClick(View v) {
                cue.setAttachment(new PageLayoutIdentity(1709050201l));
                UiEventManager.getInstance().triggerUiEvent(cue);
            }
        });
        list.add(new View.OnClickListener() {
            public void onClick(View v) {
                cue.setAttachment(new PageLayoutIdentity(1909050201l));
                UiEventManager.getInstance().triggerUiEvent(cue);
            }
        });
        return list;
    }

    /**
     * Fixed targets 2609050201, 2409050201 and 2509050201; getScroll2PageId moves through them in
     * this order on a rightward drag.
     */
    public List<View.OnClickListener> getManagerNavigationListeners() {
        final UiEvent cue = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_CHANGE_PAGE);
        List<View.OnClickListener> list = new ArrayList<View.OnClickListener>(3);
        list.add(new View.OnClickListener() {
            public void onClick(View v) {
                cue.setAttachment(new PageLayoutIdentity(2609050201l));
                UiEventManager.getInstance().triggerUiEvent(cue);
            }
        });
        list.add(new View.OnClickListener() {
            public void onClick(View v) {
                cue.setAttachment(new PageLayoutIdentity(2409050201l));
                UiEventManager.getInstance().triggerUiEvent(cue);
            }
        });
        list.add(new View.OnClickListener() {
            public void onClick(View v) {
                cue.setAttachment(new PageLayoutIdentity(2509050201l));
                UiEventManager.getInstance().triggerUiEvent(cue);
            }
        });
        return list;
    }

    /**
     * Writes both the cache and the preference, for example under SortType_2409050201. The
     * preference holds sortType.toString(), which getSortType later passes to SortType.valueOf.
     */
    public void putSortType(long pid, SortType sortType) {
        sortTypeMap.put(pid, sortType);
        PreferenceUtil.getInstance(context).saveString("SortType_" + pid, sortType.toString());
    }

    /**
     * Looks in the cache first, then in the preference, and picks a per-page default only when
     * both are missing. The result is always passed to putSortType, so a default is persisted on
     * first read and later reads come from the cache.
     */
    public SortType getSortType(long pid) {
        SortType sortType = sortTypeMap.get(pid);
        if (sortType == null) {
            String lastValue = PreferenceUtil.getInstance(context).getString("SortType_" + pid, null);
            // For example, the first read for pid 2509050201 finds no preference, chooses
            // DATE_DESC and saves it. A first read for 2409050201 gets DATE, and every other pid
            // gets NAME.
            if (lastValue == null || "".equals(lastValue)) {
                if (pid == 2509050201l) {
                    sortType = SortType.DATE_DESC;
                } else if (pid == 2409050201l) {
                    sortType = SortType.DATE;
                } else {
                    sortType = SortType.NAME;
                }
            } else {
                // valueOf needs the stored text to equal a constant name exactly.
                sortType = SortType.valueOf(lastValue);
            }
            putSortType(pid, sortType);
        }
        return sortType;
    }

    /**
     * Chooses the page id from the data type and, for Dir items, from the id prefix. If a Dir id
     * has none of the four prefixes, or the data type is not Dir, Game, Software or Netgame, the
     * returned identity has neither a page id nor an attachment set here.
     */
    public PageLayoutIdentity getPageLayoutIdentity(ResourceTO to) {
        PageLayoutIdentity pageLayoutIdentity = new PageLayoutIdentity();
        DataType dataType = to.dataType;
        String resId = to.id;
        switch (dataType) {
            case Dir:
                // activity/ items need the DataDirTO subtype for the description, so to must be a
                // DataDirTO in this branch.
                if(resId.startsWith("activity/")) {
                    pageLayoutIdentity.setPageLayouId(13050201l);
                    DissertationAttachment attachment = new DissertationAttachment();
                    attachment.setDirId(resId);
                    attachment.setName(to.name);
                    String icon = to.icon;
                    // An icon with a ';' after its first character keeps only the text after the
                    // first ';', so a;b;c becomes b;c. A leading ';' gives index 0, and the icon
                    // is then kept whole.
                    if(icon!=null && icon.indexOf(';')>0) {
                        icon = icon.substring(icon.indexOf(';')+1);
                    }
                    attachment.setIcon(icon);
                    DataDirTO dirTo = (DataDirTO) to;
                    attachment.setDesc(dirTo.desc);
                    pageLayoutIdentity.setAttachment(attachment);
                } else if(resId.startsWith("category/")) {
                    pageLayoutIdentity.setPageLayouId(2109050201l);
                    DirAttachment attachment = new DirAttachment();
                    attachment.setDirId(resId);
                    attachment.setName(to.name);
                    pageLayoutIdentity.setAttachment(attachment);
                } else if(resId.startsWith("ranking/")) {
                    pageLayoutIdentity.setPageLayouId(2209050201l);
                    DirAttachment attachment = new DirAttachment();
                    attachment.setDirId(resId);
                    attachment.setName(to.name);
                    attachment.setIcon(to.icon);
                    pageLayoutIdentity.setAttachment(attachment);
                } else if(resId.startsWith("tag/")) {
                    pageLayoutIdentity.setPageLayouId(2309050201l);
                    DirAttachment attachment = new DirAttachment();
                    attachment.setDirId(resId);
                    // tag/ items take their name from DataDirTO.tags, so to must be a DataDirTO
                    // here as well.
                    DataDirTO dataDirTO = (DataDirTO) to;
                    attachment.setName(dataDirTO.tags);
                    pageLayoutIdentity.setAttachment(attachment);
                }
                break;
            // Game, Software and Netgame all open page 2910050201 with a GameInfoAttachment filled
            // from the same fields. They differ only in which id goes into setGid: gameId,
            // softwareId or netgameId.
            case Game:
                GameTO game = (GameTO) to;
                pageLayoutIdentity.setPageLayouId(2910050201l);
                GameInfoAttachment attachment = new GameInfoAttachment();
                attachment.setId(game.id);
                attachment.setDataType(dataType);
                attachment.setResTypeid(game.resourceTypeId);
                attachment.setGid(game.gameId);
                attachment.setFileSize(game.fileSize);
                attachment.setIcon(game.icon);
                attachment.setName(game.name);
                attachment.setPkgId(game.packageId);
                attachment.setPkgName(game.packageName);
                attachment.setVersionCode(game.versionCode);
                attachment.setVersionName(game.versionName);
                attachment.setStars(game.stars);
                attachment.setTypeName(game.categoryName);
                attachment.setChargeType(game.chargeTypeName);
                attachment.setCommentCnt(game.comments);
                attachment.setEnName(game.enName);

                List<String> urls = game.urls;
                List<String> downUrls = game.downUrls;
                attachment.setDownUrls(downUrls);
                attachment.setUrls(urls);
                pageLayoutIdentity.setAttachment(attachment);
                break;
            case Software:
                SoftwareTO game2 = (SoftwareTO) to;
                pageLayoutIdentity.setPageLayouId(2910050201l);
                GameInfoAttachment attachment2 = new GameInfoAttachment();
                attachment2.setId(game2.id);
                attachment2.setDataType(dataType);
                attachment2.setResTypeid(game2.resourceTypeId);
                attachment2.setGid(game2.softwareId);
                attachment2.setFileSize(game2.fileSize);
                attachment2.setIcon(game2.icon);
                attachment2.setName(game2.name);
                attachment2.setPkgId(game2.packageId);
                attachment2.setPkgName(game2.packageName);
                attachment2.setVersionCode(game2.versionCode);
                attachment2.setVersionName(game2.versionName);
                attachment2.setStars(game2.stars);
                attachment2.setTypeName(game2.categoryName);
                attachment2.setChargeType(game2.chargeTypeName);
                attachment2.setCommentCnt(game2.comments);
                attachment2.setEnName(game2.enName);

                List<String> urls2 = game2.urls;
                List<String> downUrls2 = game2.downUrls;
                attachment2.setDownUrls(downUrls2);
                attachment2.setUrls(urls2);
                pageLayoutIdentity.setAttachment(attachment2);
                break;
            case Netgame:
                NetgameTO game3 = (NetgameTO) to;
                pageLayoutIdentity.setPageLayouId(2910050201l);
                GameInfoAttachment attachment3 = new GameInfoAttachment();
                attachment3.setId(game3.id);
                attachment3.setDataType(dataType);
                attachment3.setResTypeid(game3.resourceTypeId);
                attachment3.setGid(game3.netgameId);
                attachment3.setFileSize(game3.fileSize);
                attachment3.setIcon(game3.icon);
                attachment3.setName(game3.name);
                attachment3.setPkgId(game3.packageId);
                attachment3.setPkgName(game3.packageName);
                attachment3.setVersionCode(game3.versionCode);
                attachment3.setVersionName(game3.versionName);
                attachment3.setStars(game3.stars);
                attachment3.setTypeName(game3.categoryName);
                attachment3.setChargeType(game3.chargeTypeName);
                attachment3.setCommentCnt(game3.comments);
                attachment3.setEnName(game3.enName);

                List<String> urls3 = game3.urls;
                List<String> downUrls3 = game3.downUrls;
                attachment3.setDownUrls(downUrls3);
                attachment3.setUrls(urls3);
                pageLayoutIdentity.setAttachment(attachment3);
                break;

        }
        return pageLayoutIdentity;
    }

    /**
     * Applies the same mapping as the ResourceTO overload but reads a cursor row. Every column is
     * fetched by CommonListItemColumn ordinal, so the enum order must match the column order of
     * the query that produced the cursor; reordering the enum shifts every read.
     */
    public PageLayoutIdentity getPageLayoutIdentity(Cursor cursor) {
        PageLayoutIdentity pageLayoutIdentity = new PageLayoutIdentity();
        // DATA_TYPE must hold an exact DataType constant name for valueOf.
        DataType dataType = DataType.valueOf(cursor.getString(CommonListItemColumn.DATA_TYPE.ordinal()));
        String resId = cursor.getString(CommonListItemColumn.ID.ordinal());
        switch (dataType) {
            case Dir:
                if(resId.startsWith("activity/")) {
                    pageLayoutIdentity.setPageLayouId(13050201l);
                    DissertationAttachment attachment = new DissertationAttachment();
                    attachment.setDirId(resId);
                    attachment.setName(cursor.getString(CommonListItemColumn.NAME.ordinal()));
                    String icon = cursor.getString(CommonListItemColumn.DIR_ICON.ordinal());
                    if(icon!=null && icon.indexOf(';')>0) {
                        icon = icon.substring(icon.indexOf(';')+1);
                    }
                    attachment.setIcon(icon);
                    // For activity/ rows the description is read from the RES_ICON column, and the
                    // icon from DIR_ICON, trimmed at the first ';' as in the other overload.
                    attachment.setDesc(cursor.getString(CommonListItemColumn.RES_ICON.ordinal()));
                    pageLayoutIdentity.setAttachment(attachment);
                } else if(resId.startsWith("category/")) {
                    pageLayoutIdentity.setPageLayouId(2109050201l);
                    DirAttachment attachment = new DirAttachment();
                    attachment.setDirId(resId);
                    attachment.setName(cursor.getString(CommonListItemColumn.NAME.ordinal()));
                    pageLayoutIdentity.setAttachment(attachment);
                } else if(resId.startsWith("ranking/")) {
                    pageLayoutIdentity.setPageLayouId(2209050201l);
                    DirAttachment attachment = new DirAttachment();
                    attachment.setDirId(resId);
                    attachment.setName(cursor.getString(CommonListItemColumn.NAME.ordinal()));
                    attachment.setIcon(cursor.getString(CommonListItemColumn.DIR_ICON.ordinal()));
                    pageLayoutIdentity.setAttachment(attachment);
                } else if(resId.startsWith("tag/")) {
                    pageLayoutIdentity.setPageLayouId(2309050201l);
                    DirAttachment attachment = new DirAttachment();
                    attachment.setDirId(resId);
                    // tag/ rows take their name from the COMMENTS column.
                    attachment.setName(cursor.getString(CommonListItemColumn.COMMENTS.ordinal()));
                    pageLayoutIdentity.setAttachment(attachment);
                }
                break;
            // The three game-like types share one branch here; unlike the ResourceTO overload, the
            // gid always comes from the GAME_ID column.
            case Game:
            case Software:
            case Netgame:
                pageLayoutIdentity.setPageLayouId(2910050201l);
                GameInfoAttachment attachment3 = new GameInfoAttachment();
                attachment3.setId(cursor.getString(CommonListItemColumn.ID.ordinal()));
                attachment3.setDataType(dataType);
                attachment3.setResTypeid(cursor.getLong(CommonListItemColumn.RESOURCE_TYPE_ID.ordinal()));
                attachment3.setGid(cursor.getLong(CommonListItemColumn.GAME_ID.ordinal()));
                attachment3.setFileSize(cursor.getLong(CommonListItemColumn.FILE_SIZE.ordinal()));
                attachment3.setIcon(cursor.getString(CommonListItemColumn.RES_ICON.ordinal()));
                attachment3.setName(cursor.getString(CommonListItemColumn.NAME.ordinal()));
                attachment3.setPkgId(cursor.getLong(CommonListItemColumn.PKG_ID.ordinal()));
                attachment3.setPkgName(cursor.getString(CommonListItemColumn.PKG_NAME.ordinal()));
                attachment3.setVersionCode(cursor.getInt(CommonListItemColumn.VER_CODE.ordinal()));
                attachment3.setVersionName(cursor.getString(CommonListItemColumn.VER_NAME.ordinal()));
                attachment3.setStars(cursor.getInt(CommonListItemColumn.STARS.ordinal()));
                attachment3.setTypeName(cursor.getString(CommonListItemColumn.CATEGORY_NAME.ordinal()));
                attachment3.setChargeType(cursor.getString(CommonListItemColumn.CHARGE_TYPE_NAME.ordinal()));
                attachment3.setCommentCnt(cursor.getInt(CommonListItemColumn.COMMENTS.ordinal()));
                attachment3.setEnName(cursor.getString(CommonListItemColumn.EN_NAME.ordinal()));

                // URLS and DOWN_URLS hold lists as ';'-joined text, so u1;u2 becomes [u1, u2].
                // Arrays.asList returns fixed-size lists that reject add and remove.
                List<String> urls3 = Arrays.asList(cursor.getString(CommonListItemColumn.URLS.ordinal()).split(";"));
                List<String> downUrls3 = Arrays.asList(cursor.getString(CommonListItemColumn.DOWN_URLS.ordinal()).split(";"));
                attachment3.setDownUrls(downUrls3);
                attachment3.setUrls(urls3);
                pageLayoutIdentity.setAttachment(attachment3);
                break;
        }
        return pageLayoutIdentity;
    }

    /**
     * Items lacking a resource type id or a game id (null or 0) open page 14050201 with only the
     * package name. All other items open 2910050201 with a full GameInfoAttachment.
     */
    public PageLayoutIdentity getAppInfoIdentity(ManagedItem item) {
        Long rtid = item.getResourceTypeId();
        Long gid = item.getGameId();
        PageLayoutIdentity pageLayoutIdentity = new PageLayoutIdentity();
        GameInfoAttachment attachment = new GameInfoAttachment();
        // The null checks come first, so the == 0 comparisons never unbox a null Long.
        if (rtid == null || gid == null || rtid == 0 || gid == 0) {
            pageLayoutIdentity.setPageLayouId(14050201l);
            attachment.setPkgName(item.getPackageName());
        } else {
            pageLayoutIdentity.setPageLayouId(2910050201l);
            attachment.setResTypeid(rtid);
            attachment.setGid(gid);
            // The resource id and data type are derived from rtid through UriHelper rather than
            // read from the item.
            attachment.setId(UriHelper.getResourceId(rtid, gid));
            attachment.setDataType(UriHelper.getDataTypeByResourceTypeId(rtid));
            attachment.setPkgName(item.getPackageName());
            attachment.setFileSize(item.getFileSize());
            attachment.setName(item.getAppName());
            attachment.setVersionName(item.getVersionName());
            attachment.setVersionCode(item.getVersionCode());
            attachment.setIcon(item.getGameIcon());
            Long packageId = item.getPackageId();
            if (packageId == null) {
                packageId = 0l;
            }
            attachment.setPkgId(packageId);
        }
        pageLayoutIdentity.setAttachment(attachment);
        return pageLayoutIdentity;
    }

    /**
     * Always opens 2910050201. The gid comes from to.getId(), and the resource id and data type
     * are derived from the resource type through UriHelper.
     */
    public PageLayoutIdentity getAppInfoIdentity(PkgRefGameInfoTO to) {
        PageLayoutIdentity pageLayoutIdentity = new PageLayoutIdentity();
        GameInfoAttachment attachment = new GameInfoAttachment();
        pageLayoutIdentity.setPageLayouId(2910050201l);
        long rtid = to.getResourceTypeId();
        long gid = to.getId();
        attachment.setResTypeid(rtid);
        attachment.setGid(gid);
        attachment.setId(UriHelper.getResourceId(rtid, gid));
        attachment.setDataType(UriHelper.getDataTypeByResourceTypeId(rtid));
        attachment.setPkgId(to.getPackageId());
        attachment.setPkgName(to.getPackageName());
        attachment.setFileSize(to.getFileSize());
        attachment.setName(to.getName());
        attachment.setVersionName(to.getVersionName());
        attachment.setVersionCode(to.getVersionCode());
        attachment.setIcon(to.getIcon());
        // The three counts are narrowed with (int), which keeps the low 32 bits, so a count above
        // 2147483647 would wrap to a negative value.
        long hotCnt = to.getHotCnt();
        attachment.setHotCnt((int) hotCnt);
        long good = to.getGoodRatingCnt();
        attachment.setGoodReputation((int) good);
        long bad = to.getBadRatingCnt();
        attachment.setBadReputation((int) bad);
        
        pageLayoutIdentity.setAttachment(attachment);
        return pageLayoutIdentity;
    }


    /**
     * The view's tag must be a PageLayoutIdentity or null; a null tag makes the click do nothing.
     * For pages 2209050201 and 1809050201, the identity is saved as the current chart and handed
     * to bottom navigation slot 1 before the change-page event fires.
     */
    public void OnItemClick(View view) {
        PageLayoutIdentity identity = (PageLayoutIdentity) view.getTag();
        if (identity != null) {
            final UiEvent cpue = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_CHANGE_PAGE);
            cpue.setAttachment(identity);
            long pid = identity.getPageLayouId();
            if (pid == 2209050201l || pid == 1809050201l) {
                saveChartDetailAttachment(identity);
                PageLayoutManager pm = PageLayoutManager.getInstance(context);
                pm.getBottomNavigation().setNavigationPosition(1, identity);
            }
            UiEventManager.getInstance().triggerUiEvent(cpue);
        }
    }


	/**
	 * True for the nine pages reached through the three navigation-listener lists plus 2209050201.
	 * Only these pages react to horizontal drags in getOnTouchListenerForScroll.
	 */
	public boolean isListenInScroll(long pageId) {
		return pageId == 1509050201l || pageId == 1609050201l
				|| pageId == 1809050201l || pageId == 2009050201l
				|| pageId == 1709050201l || pageId == 1909050201l
				|| pageId == 2409050201l || pageId == 2509050201l
				|| pageId == 2609050201l || pageId == 2209050201l;
	}
	
	// Next page in the swipe cycle of the current tab group, or -1 if none
	public long getScroll2PageId(float distance) {
		// The page is read at call time. A positive distance (finger moved right) counts as not
		// left; zero or a negative distance counts as left.
		PageLayoutManager pm = PageLayoutManager.getInstance(context);
		long nowPageId = pm.getPageIdNow();
		boolean isLeft = true;
		if(distance > 0) {
			isLeft = false;
		}
		// There are three closed cycles, each in navigation-list order: 1509050201, 1609050201,
		// 1809050201; then 2009050201, 1709050201, 1909050201; then 2609050201, 2409050201,
		// 2509050201. A rightward drag moves forward and wraps, a leftward drag moves back, and
		// 2209050201 behaves as 1809050201. For example, on 1509050201 a distance of -600 gives
		// isLeft true and returns 1809050201. Any other page returns -1.
		return nowPageId == 1509050201l && isLeft ? 1809050201l
				: nowPageId == 1509050201l && !isLeft ? 1609050201l
				: nowPageId == 1609050201l && isLeft ? 1509050201l
				: nowPageId == 1609050201l && !isLeft ? 1809050201l
				: (nowPageId == 1809050201l || nowPageId == 2209050201l) && isLeft ? 1609050201l
				: (nowPageId == 1809050201l || nowPageId == 2209050201l) && !isLeft ? 1509050201l
				: nowPageId == 2009050201l && isLeft ? 1909050201l
				: nowPageId == 2009050201l && !isLeft ? 1709050201l
				: nowPageId == 1709050201l && isLeft ? 2009050201l
				: nowPageId == 1709050201l && !isLeft ? 1909050201l
				: nowPageId == 1909050201l && isLeft ? 1709050201l
				: nowPageId == 1909050201l && !isLeft ? 2009050201l
				: nowPageId == 2609050201l && isLeft ? 2509050201l
				: nowPageId == 2609050201l && !isLeft ? 2409050201l
				: nowPageId == 2409050201l && isLeft ? 2609050201l
				: nowPageId == 2409050201l && !isLeft ? 2509050201l
				: nowPageId == 2509050201l && isLeft ? 2409050201l
				: nowPageId == 2509050201l && !isLeft ? 2609050201l
				: -1l;
	}


    /**
     * The returned listener keeps the drag state in its two fields: onDown decides whether the
     * current page takes part and records the start x, and onScroll measures from that start. The
     * fields belong to the listener, not to the detector built inside onTouch, so they persist
     * from one touch event to the next.
     */
    public View.OnTouchListener getOnTouchListenerForScroll() {
        return new View.OnTouchListener() {
        	private boolean isListenInScroll = false;
        	private float downX;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                GestureDetector gestureDetector = null;
                gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        PageLayoutManager pm = PageLayoutManager.getInstance(context);
                        // Re-checked on every press, so the decision follows the page shown when
                        // the finger goes down.
                        isListenInScroll = isListenInScroll(pm.getPageIdNow());
                        if(isListenInScroll) {
                        	downX = e.getX();
                        }
                        // Returns false, so the press itself is not consumed by this listener.
                        return false;
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                                           float velocityX, float velocityY) {
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {

                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                            float distanceX, float distanceY) {
                        if(!isListenInScroll) {
                        	return false;
                        }
                        // The drag must exceed half the screen width in either direction. On a
                        // 1080-pixel-wide screen the threshold is 540, so a move from x 100 to x
                        // 700 (distance 600) changes the page, while a move from 100 to 500 does
                        // not.
                        float sign = UiUtil.getScreenWidth(context)/2;
                        float distance = e2.getX()-downX;
                        if(distance>sign || distance<-sign) {
                        	long toPageId = getScroll2PageId(distance);
                        	// Pages outside the three cycles leave the event unconsumed and the
                        	// page unchanged.
                        	if(toPageId == -1) {
                        		return false;
                        	}
                        	PageLayoutManager.getInstance(context).changePage(toPageId);
                        	// Cleared after a change so the rest of this drag cannot switch the
                        	// page again; the next onDown re-arms it.
                        	isListenInScroll = false;
                        } else {
                        	return false;
                        }
                        // true tells the detector, and through it onTouch, that the event was
                        // consumed.
                        return true;
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {

                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return false;
                    }
                });
                return gestureDetector.onTouchEvent(event);
            }
        };
    }

    /**
     * Returns whatever setSavePositionKey last stored, or null if it was never called.
     */
    public String getSavePositionKey() {
        return savePositionKey;
    }

    /**
     * Stores the value as given; null is accepted.
     */
    public void setSavePositionKey(String savePositionKey) {
        this.savePositionKey = savePositionKey;
    }
}
