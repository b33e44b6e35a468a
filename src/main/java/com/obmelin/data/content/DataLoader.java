/*
 * Routes content URIs of the data contract to network fetches, a file cache of serialized objects,
 * or the download service, and also sends upgrade, server-message, download-count and log
 * requests. queryTO and queryCursor match a URI with the shared UriMatcher. For lists and items,
 * dir or item then build an API URL and read that URL's cache file if it is young enough. On a
 * miss they fetch and parse the JSON, write the result back on a background thread, and fall back
 * to a stale cache file if the fetch fails. Failures on these paths do not propagate; they become
 * response code and message entries in the caller's Bundle.
 */
package com.obmelin.data.content;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;
import android.os.Bundle;

import com.obmelin.data.DataContract;
import com.obmelin.data.net.HttpRunner;
import com.obmelin.data.net.JsonRequestHandlerAdapter;
import com.obmelin.data.net.ServerMessageRequestHandler;
import com.obmelin.data.net.UriHelper;
import com.obmelin.data.to.GameTO;
import com.obmelin.data.to.NetgameTO;
import com.obmelin.data.to.ResourceTO;
import com.obmelin.data.to.ServerMessageTO;
import com.obmelin.data.to.SoftwareTO;
import com.obmelin.data.to.parse.JsonParser;
import com.obmelin.download.DiguaService;
import com.obmelin.download.SortType;
import com.obmelin.system.DiguaApplication;
import com.obmelin.system.SystemUtil;
import com.obmelin.system.UserInfoHelper;
import com.obmelin.util.DateUtil;
import com.obmelin.util.FileUtil;
import com.obmelin.util.ImeiHelper;
import com.obmelin.util.LOG;
import app.ui.PreferenceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * Holds only static members; its shared state is the URI matcher and the upload lock built in the
 * static block.
 */
public abstract class DataLoader implements DataContract {

    private static final String TAG = "DataLoader";

    /**
     * Match codes returned by uriMatcher: 10000s are lists, 20000 is one item, 30000s are posts
     * and 40000s are managed download lists, while 1 to 4 are other list or lookup requests.
     */
    private static final int REQUEST_DIR = 10000;

    /**
     * Package-visible, and matched for two-segment paths under dir, whereas REQUEST_DIR takes
     * exactly one segment.
     */
    static final int REQUEST_DYNAMIC_DIR = 10001;

    private static final int REQUEST_ITEM = 20000;

    private static final int REQUEST_COMMENT_LIST = 1;

    private static final int REQUEST_SERVER_MSG_LIST = 2;

    private static final int REQUEST_CLIENT_INFO = 3;

    private static final int REQUEST_RES_BY_IDS = 4;

    private static final int POST_COMMENT = 30000;

    private static final int POST_GOOD_RATING = 30001;
    
    private static final int POST_BAD_RATING = 30002;
    
    private static final int POST_FEEDBACK = 300003;

    private static final int MANAGED_ITEM_DOWNLOADING = 40000;

    private static final int MANAGED_ITEM_DOWNLOADED = 40001;

    private static final int MANAGED_ITEM_INSTALLED = 40002;

    /**
     * Filled once in the static block, and every query method dispatches on its result; an
     * unregistered URI yields NO_MATCH, which no switch case handles, so the result stays null.
     */
    private static final UriMatcher uriMatcher;

    /**
     * Serializes log appends together with the truncate-and-upload step across the threads that
     * log starts.
     */
    private static final ReentrantLock uploadLock;
    
    
    static {
        // Paths taken from the contract URIs are registered without their leading slash, hence
        // each substring(1).
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // 资源列表
        uriMatcher.addURI(DataContract.AUTHORIY, "dir/*", REQUEST_DIR);
        uriMatcher.addURI(DataContract.AUTHORIY, "dir/*/*", REQUEST_DYNAMIC_DIR);
        // 资源详细
        uriMatcher.addURI(DataContract.AUTHORIY, "item/*", REQUEST_ITEM);
        // 评论列表
        uriMatcher.addURI(DataContract.AUTHORIY, DataContract.Comments.LIST_URI
                .getPath().substring(1), REQUEST_COMMENT_LIST);
        // 服务端消息列表
        uriMatcher.addURI(DataContract.AUTHORIY, DataContract.SERVER_MSG_URI
                .getPath().substring(1), REQUEST_SERVER_MSG_LIST);
        uriMatcher.addURI(DataContract.AUTHORIY, DataContract.CLIENT_INFO_URI
                .getPath().substring(1), REQUEST_CLIENT_INFO);
        uriMatcher.addURI(DataContract.AUTHORIY,
                DataContract.RES_BY_IDS_URI.getPath().substring(1),
                REQUEST_RES_BY_IDS);
        // 发表评论
        uriMatcher.addURI(DataContract.AUTHORIY,
                DataContract.Comments.ADD_URI.getPath().substring(1),
                POST_COMMENT);
        // Good rating
        uriMatcher.addURI(DataContract.AUTHORIY,
                DataContract.Comments.GOOD_RATING_URI.getPath()
                .substring(1), POST_GOOD_RATING);
        // Bad rating
        uriMatcher.addURI(DataContract.AUTHORIY,
                DataContract.Comments.BAD_RATING_URI.getPath()
                        .substring(1), POST_BAD_RATING);
        uriMatcher.addURI(DataContract.AUTHORIY,
                DataContract.Feedback.ADD_URI.getPath()
                        .substring(1), POST_FEEDBACK);

        uriMatcher.addURI(DataContract.AUTHORIY,
                DataContract.ManagedItem.DOWNLOADING_URI.getPath()
                        .substring(1), MANAGED_ITEM_DOWNLOADING);
        uriMatcher.addURI(DataContract.AUTHORIY,
                DataContract.ManagedItem.DOWNLOADED_URI.getPath()
                        .substring(1), MANAGED_ITEM_DOWNLOADED);
        uriMatcher.addURI(DataContract.AUTHORIY,
                DataContract.ManagedItem.INSTALLED_URI.getPath()
                        .substring(1), MANAGED_ITEM_INSTALLED);
        
        uploadLock = new ReentrantLock();
    }

    /**
     * 根据Uri读取Cursor
     * 
     * @param context
     * @param uri
     * @return
     */
    public static DiguaCursor queryCursor(Context context, Uri uri) {
        DiguaCursor cursor = null;
        // Only the four post codes produce a cursor; any other URI, including list and item URIs,
        // returns null.
        switch (uriMatcher.match(uri)) {
        case POST_COMMENT:
        case POST_GOOD_RATING:
        case POST_BAD_RATING:
        case POST_FEEDBACK: {
            cursor = post(context, uri);
            break;
        }
        }

        return cursor;
    }

    /**
     * 根据Uri读取查询对象
     * 
     * @param context
     * @param uri
     * @return
     */
    public static Object queryTO(Context context, Uri uri, Bundle extras) {
        // A value of 0 is treated as unset, and each branch substitutes its own default; -1 keeps
        // a cache file valid at any age and -2 bypasses the cache entirely (see loadFromCache).
        long cacheTimes = UriHelper.getAcceptCacheTimeMillis(uri);

        Object result = null;
        switch (uriMatcher.match(uri)) {
        case REQUEST_COMMENT_LIST:
        case REQUEST_DIR:
        case REQUEST_DYNAMIC_DIR: {
            // For example, 20 * 60 * 1000 = 1,200,000 ms, so a cache file written 30 minutes ago
            // (1,800,000 ms) is stale and triggers a network fetch.
            if (cacheTimes == 0) {
                cacheTimes = 20 * 60 * 1000;// 20分钟查询本地缓存，发起请求不能再缓存
            }
            result = dir(context, uri, "GET", cacheTimes, extras);
            break;
        }
        case REQUEST_ITEM:
        case REQUEST_CLIENT_INFO: {
            if (cacheTimes == 0) {
                cacheTimes = 50 * 60 * 1000;// 50分钟查询本地缓存，发起请求不能再缓存
            }
            result = item(context, uri, "GET", cacheTimes, extras);
            break;
        }
        case REQUEST_SERVER_MSG_LIST: {
            if (cacheTimes == 0) {
                cacheTimes = -1L;// 本地缓存不过期
            }
            result = dir(context, uri, "GET", cacheTimes, extras);
            break;
        }
        // The ids travel in a POST body with cache age -2, so nothing is read from or written to
        // the file cache, and no stale fallback is tried on failure.
        case REQUEST_RES_BY_IDS: {
            // 总是发起请求，去掉本地缓存
            result = dir(context, uri, "POST", -2L,
                    extras);
            break;
        }
        // The sort_type query parameter must name a SortType constant; Enum.valueOf throws on a
        // missing or unknown name, and nothing here catches it.
        case MANAGED_ITEM_DOWNLOADING:{
            DiguaService mService = DiguaService.getInstance();
            SortType sortType = SortType.valueOf(uri
                    .getQueryParameter("sort_type"));
            result = mService.getDownloadingManagedItems(sortType);
            break;
        }
        case MANAGED_ITEM_DOWNLOADED:{
            DiguaService mService = DiguaService.getInstance();
            SortType sortType = SortType.valueOf(uri
                    .getQueryParameter("sort_type"));
            result = mService.getDownloadedManagedItems(sortType);
            break;
        }
        case MANAGED_ITEM_INSTALLED:{
            DiguaService mService = DiguaService.getInstance();
            SortType sortType = SortType.valueOf(uri
                    .getQueryParameter("sort_type"));
            result = mService.getInstalledManagedItems(sortType);
            break;
        }
        }

        return result;
    }

    /**
     * @return 结果
     */
    private static DiguaCursor post(Context context, Uri uri) {
        // This fresh Bundle carries both the success count and any error code back to the caller
        // inside the returned cursor.
        Bundle extras = new Bundle();

        Uri.Builder queryUri = UriHelper.API_BASE_URI.buildUpon();
        // The content URI's path is appended to the API base, and its encoded query is sent as the
        // POST body rather than as part of the URL.
        String path = uri.getPath().substring(1);
        queryUri.appendEncodedPath(path);
        String query = uri.getEncodedQuery();

        String url = queryUri.build().toString();
        try {
            String caches = HttpRunner.openUrl(context, url, "POST",
                    query);
            if (caches != null && caches.length() > 0) {
                // 设置操作记录数
                int cnt = JsonParser.parseCnt(caches);
                // Only a positive count is stored, so a zero count leaves the extra unset, the
                // same as a failed request.
                if (cnt > 0) {
                    extras.putInt("EXTRA_POST_REQUEST_RETURN_VALUE",
                            cnt);
                }
            }
        } catch (MalformedURLException e) {
            // Error codes are 502 for a malformed URL or a protocol error, 404 for other I/O
            // failures and 303 for anything else; the two specific exceptions are caught before
            // IOException because both extend it.
            LOG.dev(TAG, e.getMessage(), e);
            extras.putInt("com.kmfrog.android.reboot.cursor.extra.RESPONSE_CODE", 502);
            extras.putString("com.kmfrog.android.reboot.cursor.extra.EXTRA_RESPONSE_MESSAGE",
                    "MalformedURL:" + url);
        } catch (ProtocolException e) {
            extras.putInt("com.kmfrog.android.reboot.cursor.extra.RESPONSE_CODE", 502);
            extras.putString("com.kmfrog.android.reboot.cursor.extra.EXTRA_RESPONSE_MESSAGE",
                    "ProtocolException:" + url);
            LOG.dev(TAG, e.getMessage(), e);
        } catch (IOException e) {
            extras.putInt("com.kmfrog.android.reboot.cursor.extra.RESPONSE_CODE", 404);
            extras.putString("com.kmfrog.android.reboot.cursor.extra.EXTRA_RESPONSE_MESSAGE",
                    e.getMessage());
            LOG.dev(TAG, e.getMessage(), e);
        } catch (Throwable e) {
            extras.putInt("com.kmfrog.android.reboot.cursor.extra.RESPONSE_CODE", 303);
            extras.putString("com.kmfrog.android.reboot.cursor.extra.EXTRA_RESPONSE_MESSAGE",
                    e.getMessage());
            LOG.dev(TAG, e.getMessage(), e);
        }

        // The cursor has no rows; callers read the outcome from its extras.
        return new DiguaCursor(null, extras);
    }

    /**
     * @return 结果
     */
    private static List<ResourceTO> dir(Context context, Uri uri,
            String method, long cacheTimes, Bundle extras) {
        int pageSize = UriHelper.getPageSize(uri);
        int itemCnt = UriHelper.getItemCount(uri);

        // Path and query for the API URL come from the rebuilt URI, while page size and item count
        // were read from the original URI first.
        Uri clearUri = UriHelper.rebuild(uri);
        Uri.Builder queryUri = UriHelper.API_BASE_URI.buildUpon();

        String path = clearUri.getPath().substring(1);
        queryUri.appendEncodedPath(path);

        String query = clearUri.getEncodedQuery();
        // For GET the query goes into the URL and is nulled so no body is sent; for POST it stays
        // as the body and the URL carries only the path.
        if (!"POST".equals(method)) {
            queryUri.encodedQuery(query);
            query = null;
        }

        List<ResourceTO> caches = new ArrayList<ResourceTO>();
        Uri requestUri = queryUri.build();
        int pageNo = 1;
        int reqeustCnt = 0;
        boolean more = false;
        do {
            // Page numbers are set only when more items are wanted than one page holds; otherwise
            // a single request goes out with whatever the URI already carried.
            if (itemCnt > 0 && itemCnt >= pageSize) {
                requestUri = UriHelper.setPageNo(requestUri, pageNo);
            }
            long begin = System.currentTimeMillis();

            List<ResourceTO> list = dir(context, requestUri.toString(), method,
                    query, cacheTimes, extras);
            LOG.time("DataLoader", "dir", begin);

            if (list != null) {
                caches.addAll(list);
            }

            pageNo++;
            // A null page counts as -1 and makes more false for any non-negative page size, which
            // ends the loop. Example with itemCnt 50 and pageSize 20: pages 1 and 2 give 20 each
            // (40, more true), and page 3 gives 20 (60), so the loop stops with 60 items, none
            // trimmed. Had page 3 given 10, more would have been false.
            reqeustCnt += list == null ? -1 : list.size();
            more = (list == null ? -1 : list.size()) >= pageSize;
            // Overwritten on every page, so only the last page's verdict reaches the caller.
            extras.putBoolean("com.kmfrog.android.reboot.cursor.extra.EXTRA_MORE", more);

        } while (reqeustCnt < itemCnt && more);

        int totalCnt = caches.size();
        // Counts the items gathered across all pages, not the count the URI asked for.
        extras.putInt("com.obmelin.data.ITEM_COUNT", totalCnt);
        return caches;
    }

    /**
     * @return 结果
     */
    private static List<ResourceTO> dir(Context context, String url,
            String method, String query, long cacheTimes, Bundle extras) {
        // Stays null only when the fetch and parse and every cache read yield nothing; with
        // cacheTimes -2 the stale fallback is skipped.
        List<ResourceTO> caches = null;

        try {
            long begin = System.currentTimeMillis();
            caches = (List<ResourceTO>) loadFromCache(context, url, cacheTimes);
            LOG.time("DataLoader", "loadFromCache", begin);
            // Lists read from cache are trimmed the same way putCache trims them, dropping
            // snapshots and desc from game, software and netgame entries.
            cutDownOnMemory(caches);

            if (caches == null) {
                String response = null;
                response = HttpRunner.openUrl(context, url, method, query);
                List<ResourceTO> list = JsonParser.parseDir(response);
                // Only GET responses are cached, so POST lookups always go to the network.
                if ("GET".equals(method)) {
                    putCache(context, url, list);
                }
                caches = list;
            }
        } catch (MalformedURLException e) {
            LOG.dev(TAG, e.getMessage(), e);
            extras.putInt("com.kmfrog.android.reboot.cursor.extra.RESPONSE_CODE", 502);
            extras.putString("com.kmfrog.android.reboot.cursor.extra.EXTRA_RESPONSE_MESSAGE",
                    "MalformedURL:" + url);
        } catch (ProtocolException e) {
            extras.putInt("com.kmfrog.android.reboot.cursor.extra.RESPONSE_CODE", 502);
            extras.putString("com.kmfrog.android.reboot.cursor.extra.EXTRA_RESPONSE_MESSAGE",
                    "ProtocolException:" + url);
            LOG.dev(TAG, e.getMessage(), e);
        } catch (IOException e) {
            extras.putInt("com.kmfrog.android.reboot.cursor.extra.RESPONSE_CODE", 404);
            extras.putString("com.kmfrog.android.reboot.cursor.extra.EXTRA_RESPONSE_MESSAGE",
                    e.getMessage());
            LOG.dev(TAG, e.getMessage(), e);
        } catch (Throwable e) {
            extras.putInt("com.kmfrog.android.reboot.cursor.extra.RESPONSE_CODE", 303);
            extras.putString("com.kmfrog.android.reboot.cursor.extra.EXTRA_RESPONSE_MESSAGE",
                    e.getMessage());
            LOG.dev(TAG, e.getMessage(), e);
        } finally {
            // After any failure, or a null parse, an expired cache file is accepted with age -1 as
            // a fallback; -2 suppresses this, so callers that demanded a fresh fetch get null.
            if (caches == null && cacheTimes != -2L) {
                caches = (List<ResourceTO>) loadFromCache(context, url,
                        -1L);
                cutDownOnMemory(caches);
            }
        }

        return caches;
    }

    /**
     * Clears heavy detail fields in place on each entry of a possibly null list.
     */
    private static void cutDownOnMemory(List<ResourceTO> list) {
        if (list != null) {
            for (ResourceTO to : list) {
                cutDownOnMemory(to);
            }
        }
    }

    private static void cutDownOnMemory(ResourceTO to) {
        if (to != null) {
            // Other data types are left untouched; each cast relies on dataType agreeing with the
            // object's runtime class.
            switch (to.dataType) {
            case Game: {
                GameTO game = (GameTO) to;
                game.snapshots = null;
                game.desc = null;
                break;
            }
            case Software: {
                SoftwareTO software = (SoftwareTO) to;
                software.snapshots = null;
                software.desc = null;
                break;
            }
            case Netgame: {
                NetgameTO netgame = (NetgameTO) to;
                netgame.snapshots = null;
                netgame.desc = null;
                break;
            }
            }
        }
    }

    private static ResourceTO item(Context context, Uri uri, String method,
            long cacheTimes, Bundle extras) {
        ResourceTO cache = null;
        // The URI is rebuilt only when it carries the item-count or cache-age parameters. This
        // keeps those local settings out of the API URL, which also keys the cache file.
        if (uri.getQueryParameter("com.kmfrog.android.reboot.CONTENT_URI_ITEM_COUNT") != null
                || uri.getQueryParameter("com.obmelin.datacontract.CONTENT_URI_ACCEPT_CACHE_TIMES") != null) {
            uri = UriHelper.rebuild(uri);
        }
        Uri.Builder queryUri = UriHelper.API_BASE_URI.buildUpon();

        String path = uri.getPath().substring(1);
        queryUri.appendEncodedPath(path);
        String query = uri.getEncodedQuery();
        if (!"POST".equals(method)) {
            queryUri.encodedQuery(query);
            query = null;
        }

        String url = queryUri.build().toString();

        try {
            cache = (ResourceTO) loadFromCache(context, url, cacheTimes);
            if (cache == null) {
                String response = HttpRunner.openUrl(context, url, method,
                        query);
                cache = JsonParser.parseItem(response);
                // Unlike list results, an item is cached whether it came by GET or by POST.
                putCache(context, url, cache);
            }
        } catch (MalformedURLException e) {
            LOG.dev(TAG, e.getMessage(), e);
            extras.putInt("com.kmfrog.android.reboot.cursor.extra.RESPONSE_CODE", 502);
            extras.putString("com.kmfrog.android.reboot.cursor.extra.EXTRA_RESPONSE_MESSAGE",
                    "MalformedURL:" + queryUri.build().toString());
        } catch (ProtocolException e) {
            extras.putInt("com.kmfrog.android.reboot.cursor.extra.RESPONSE_CODE", 502);
            extras.putString("com.kmfrog.android.reboot.cursor.extra.EXTRA_RESPONSE_MESSAGE",
                    "ProtocolException:" + queryUri.build().toString());
            LOG.dev(TAG, e.getMessage(), e);
        } catch (IOException e) {
            extras.putInt("com.kmfrog.android.reboot.cursor.extra.RESPONSE_CODE", 404);
            extras.putString("com.kmfrog.android.reboot.cursor.extra.EXTRA_RESPONSE_MESSAGE",
                    e.getMessage());
            LOG.dev(TAG, e.getMessage(), e);
        } catch (Throwable e) {
            extras.putInt("com.kmfrog.android.reboot.cursor.extra.RESPONSE_CODE", 303);
            extras.putString("com.kmfrog.android.reboot.cursor.extra.EXTRA_RESPONSE_MESSAGE",
                    e.getMessage());
            LOG.dev(TAG, e.getMessage(), e);
        } finally {
            // Uses the same stale fallback as dir. A result still null after it is reported as 404
            // even when no exception occurred, for instance when parsing produced nothing.
            if (cache == null && cacheTimes != -2L) {
                cache = (ResourceTO) loadFromCache(context, url,
                        -1L);
            }
            if (cache == null) {
                extras.putInt("com.kmfrog.android.reboot.cursor.extra.RESPONSE_CODE", 404);
                extras.putString("com.kmfrog.android.reboot.cursor.extra.EXTRA_RESPONSE_MESSAGE",
                        "不存在或被删除");
            }
        }

        return cache;
    }

    /**
     * 从缓存中读取信息
     * @param url
     */
    private static Object loadFromCache(Context context, String url,
            long cacheTimes) {
        Object result = null;
        // -2 skips the cache and returns null, and -1 accepts a file of any age. Any other value
        // is a maximum age in milliseconds, compared with the file's last-modified time.
        if (cacheTimes != -2L) {
        	ObjectInputStream in = null;
            File f = null;
            try {
                File parent = UriHelper.getCacheFileParentPath(
                        DiguaApplication.getDiguaCacheDir(), url);
                
                String fileName = UriHelper.getCacheFilename(url);
                f = new File(parent, fileName);

                if (f.exists()) {
                	// With cacheTimes 0, an existing file counts as expired whenever the elapsed
                	// time is 0 or more; queryTO replaces 0 before it reaches here.
                	boolean isTimeOut = cacheTimes != -1L
                			&& System.currentTimeMillis() - f.lastModified() >= cacheTimes? true : false;
                	if (!isTimeOut) {
                		long begin = System.currentTimeMillis();
                		in = new ObjectInputStream(new FileInputStream(f));
                        result = in.readObject();
                        in.close();
                		LOG.beginTimer(url, begin);
                		LOG.endTimer(url);
                	}
                }
            } catch (Exception ex) {
                // A read failure, such as a truncated or incompatible file, deletes the file so
                // the next call fetches again instead of failing the same way.
                if (f != null) {
                	f.delete();
                }
                LOG.dev(TAG, url, ex);
            } finally {
            	if (in != null) {
            		try {
            			in.close();
            		} catch (Exception ignored) {
            		}
            	}
            }
        }
        return result;
    }

    /**
     * 将资源信息写入本地缓存文件。
     * 
     * @param url
     * @param list
     */
    private static void putCache(final Context context, final String url,
            final List<ResourceTO> list) {
        // Writing runs on a new thread per call, so the caller returns before the file exists, and
        // a query right after may still miss.
        if (list != null) {
            new Thread() {
                public void run() {
                	outputCache(context, url, list);
                    
                    // Each game, software or netgame entry is also stored under the API URL for
                    // item/<id>, so a later item lookup for that id can be served from this list's
                    // data. The detail fields are cleared only after that write, so the item file
                    // keeps them while the shared in-memory object loses them.
                    for (ResourceTO to : list) {
                        switch (to.dataType) {
                        case Game:
                        case Software:
                        case Netgame: {
                            Uri.Builder uri = UriHelper.API_BASE_URI
                                    .buildUpon();
                            uri.appendEncodedPath("item/" + to.id);
                            outputCache(context, uri.build().toString(), to);
                            cutDownOnMemory(to);
                            break;
                        }
                        }
                    }
                }
            }.start();
        }
    }

    private static void putCache(final Context context, final String url,
            final ResourceTO to) {
        // A null item is not written, so a failed parse leaves any older cache file in place.
        if (to != null) {
            new Thread() {
                public void run() {
                	outputCache(context, url, to);
                }
            }.start();
        }
    }
    
    /**
     * 将资源信息写入本地缓存文件。
     * 
     * @param url
     * @param object
     */
    private static void outputCache(Context context, String url, Object object) {
        ObjectOutputStream out = null;
        try {
            File parent = UriHelper.getCacheFileParentPath(
                    DiguaApplication.getDiguaCacheDir(), url);
            String fileName = UriHelper.getCacheFilename(url);
            // Missing cache directories are created first. Any failure is swallowed; a partially
            // written file is later deleted by loadFromCache when it fails to read.
            if (!parent.exists()) {
                parent.mkdirs();
            }
            File cacheFile = new File(parent, fileName);
            out = new ObjectOutputStream(new FileOutputStream(cacheFile));
            out.writeObject(object);
            
            out.close();
        } catch (Throwable ignored) {
        } finally {
        	if (out != null) {
        		try {
        			out.close();
        		} catch (Exception ignored) {
        		}
        	}
        }
    }

    /**
     * 请求升级
     * 
     * @param jsonRequestHandler
     */
    public static void requestUpgradeInfo(Context context,
            JsonRequestHandlerAdapter jsonRequestHandler, Object requestToken,
            Map<String, String> apkInfoMap) {
        // Sends the user-info JSON as HEAD and the apk information map, serialized as a JSON
        // object, as p; the result arrives through the handler together with the given token.
        Bundle params = new Bundle();
        String json = UserInfoHelper.getUserInfoJsonString(context);
        params.putString("HEAD", json);

        json = new JSONObject(apkInfoMap).toString();
        params.putString("p", json);

        LOG.dev(TAG, "p=" + params.getString("p"));

        HttpRunner.request(context, UriHelper.QUERY_UPGRADE_INFO_URL, params,
                "POST", jsonRequestHandler, requestToken, true);
    }

    /**
     * 服务端消息发通知
     * 
     * @param jsonRequestHandler
     */
    public static void requestServerMessage(Context context,
            ServerMessageRequestHandler jsonRequestHandler, Object requestToken) {
        // Uses the same HEAD parameter as the upgrade request, but sent as GET with no other
        // parameters.
        Bundle params = new Bundle();
        String json = UserInfoHelper.getUserInfoJsonString(context);
        params.putString("HEAD", json);

        HttpRunner.request(context, UriHelper.SERVER_MESSAGE_URL, params,
                "GET", jsonRequestHandler, requestToken, true);
    }

    /**
     * 移除服务端消息
     * 
     * @param msgId
     */
    public static void removeServerMessage(Long msgId) {
        // Removed ids are kept in one preference string of comma-terminated decimal ids. For
        // example, with "12,7," stored, removing 7 finds "7," and saves nothing, while removing 9
        // saves "12,7,9,".
        PreferenceUtil preference = PreferenceUtil
                .getInstance(SystemUtil.getApplicationContext());
        String aleradyRemoveIds = preference.getString(
                "SERVER_MSG_ID_PREF_KEY", "");
        String token = String.format("%d,", msgId);
        String msgIds = null;
        if (aleradyRemoveIds.indexOf(token) < 0) {
            msgIds = String.format("%s%d,", aleradyRemoveIds, msgId);
        }
        if (msgIds != null) {
            preference.saveString("SERVER_MSG_ID_PREF_KEY", msgIds);
        }
    }

    /**
     * 清空服务端消息
     * 
     * @param msgList
     */
    public static void clearServerMessages(List<ServerMessageTO> msgList) {
        PreferenceUtil preference = PreferenceUtil
                .getInstance(SystemUtil.getApplicationContext());
        // Starts from the read-ids string and appends each non-null message's token not already in
        // it. It saves the combined string under the same key that removeServerMessage writes.
        String aleradyHaveReadIds = preference.getString(
                "ALREADY_READ_SERVER_MSG_ID_PREF_KEY", "");

        StringBuilder removeMsgIdStringBuilder = new StringBuilder();
        if (aleradyHaveReadIds != null) {
            removeMsgIdStringBuilder.append(aleradyHaveReadIds);
        }

        for (ServerMessageTO to : msgList) {
            if (to != null) {
                String token = String.format("%d,", to.msgId);
                if (aleradyHaveReadIds.indexOf(token) < 0) {
                    removeMsgIdStringBuilder.append(token);
                }
            }
        }
        preference.saveString("SERVER_MSG_ID_PREF_KEY",
                removeMsgIdStringBuilder.toString());
    }

    /**
     * 将服务端消息标记为已读
     * 
     * @param msg
     */
    public static void readServerMessage(ServerMessageTO msg) {
        if (msg != null) {
            // isNew is cleared on the passed object, and the id is recorded under the read-ids key
            // in the same comma-terminated format.
            msg.isNew = false;
            PreferenceUtil preference = PreferenceUtil
                    .getInstance(SystemUtil.getApplicationContext());
            String aleradyHaveReadIds = preference.getString(
                    "ALREADY_READ_SERVER_MSG_ID_PREF_KEY", "");
            String token = String.format("%d,", msg.msgId);
            String msgIds = null;
            if (aleradyHaveReadIds.indexOf(token) < 0) {
                msgIds = String.format("%s%d,", aleradyHaveReadIds, msg.msgId);
            }
            if (msgIds != null) {
                preference.saveString(
                        "ALREADY_READ_SERVER_MSG_ID_PREF_KEY",
                        msgIds);
            }
        }
    }

    /**
     * 请求Download 统计
     * @param url
     */
    public static void requestDownCntUrl(String url) {
        // Fire-and-forget: no handler or token is passed, so the response is not delivered
        // anywhere in this class.
        Bundle params = new Bundle();
        String json = UserInfoHelper.getUserInfoJsonString(SystemUtil
                .getApplicationContext());
        params.putString("HEAD", json);

        HttpRunner.request(SystemUtil.getApplicationContext(), url, params,
                "GET", null, null, false);
    }
    
    /**
     * Appends one JSON line per call from a new thread. extInfo is placed unescaped inside the
     * braces of ext, so it must already be JSON member text such as "a":1 for the line to be valid
     * JSON.
     */
    public static void log(final Context context, final String id, final String extInfo) {
        new Thread() {
            @Override
            public void run() {
                String imei = ImeiHelper.getImei(context);
                String dt = DateUtil.getInstance().getString(new Date(), "yyyy-MM-dd HH:mm:ss");
                String str = String.format("{\"dt\":\"%s\",\"imei\":\"%s\",\"id\":\"%s\",\"ext\":{%s}}\n", 
                        dt, imei, id, extInfo);
                // The lock covers both the append and the truncate-and-upload. Two of these
                // threads cannot cut or upload the log at once, and no append from this method
                // runs while the file is being cut.
                uploadLock.lock();
                try {
                    long logSize = FileUtil.log(str);
                    // 日志超过100KB时截断并上传
                    if (logSize > 102400L) {
                        InputStream input = null;
                        try {
                            // truncateLog supplies the content to upload, and a null stream means
                            // nothing is sent. Upload failures are only logged, and the stream is
                            // closed in either case.
                            input = FileUtil.truncateLog();
                            if (input != null) {
                                // The user-info JSON rides on the URL as the HEAD query parameter.
                                String url = String.format("%s?HEAD=%s", 
                                        UriHelper.POST_LOG_URL, UserInfoHelper.getUserInfoJsonString(context));
                                HttpRunner.uploadStream(context, url, input);
                            }
                        } catch (Throwable ex) {
                            LOG.dev(TAG, "log", ex);
                        } finally {
                            if (input != null) {
                                try {
                                    input.close();
                                } catch (Exception ignore) {
                                }
                            }
                        }
                    }
                } finally {
                    // Released in finally, so an exception from FileUtil.log or the upload path
                    // cannot leave later log threads blocked.
                    uploadLock.unlock();
                }
            }
        }.start();
    }
}
