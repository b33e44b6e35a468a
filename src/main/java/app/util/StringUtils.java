/*
 * Static helpers that wrap small Android and JDK calls: building and appending to StringBuilders,
 * one- and two-entry HashMaps, single-int Bundles, preference writes, URI building, view
 * inflation, notification builders, and a few logging and tracking calls. The methods keep no
 * state of their own; the ones that add user parameters read the user ID and token from
 * AccountManager at call time. The lower half repeats earlier helpers under other names, mostly by
 * forwarding to one base method. A change to a base helper therefore reaches all of its aliases.
 */
package app.util;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.account.AccountManager;
import app.geetest.UiHelper;
import app.picker.adapter.NumericWheelAdapter;
import app.ui.EventTracker;
import app.ui.NotificationChannels;
import app.ui.list.TabPagerAdapter;

import com.bigkoo.pickerview.lib.WheelView;
import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.GameVideoTo;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.api.to.message.PullSystemMessageTO;
import com.obmelin.ui.widget.gt.GtDialog;
import com.huawei.hms.support.log.HMSLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * String-building and misc UI helpers.
 */
public class StringUtils {

    /**
     * Appends to an empty builder instead of passing str to the constructor, so a null str gives
     * the text "null" rather than a NullPointerException.
     */
    public static StringBuilder newBuilder(String str) {
        return new StringBuilder().append(str);
    }

    /**
     * The int is appended as decimal text, e.g. ("page", 3, "/") gives page3/.
     */
    public static StringBuilder concatWithInt(String prefix, int number, String suffix) {
        return new StringBuilder().append(prefix).append(number).append(suffix);
    }

    /**
     * Uses the String constructor, so a null a throws NullPointerException, while joinPair appends
     * it as "null".
     */
    public static StringBuilder concatPair(String a, String b) {
        return new StringBuilder(a).append(b);
    }

    public static StringBuilder joinPair(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    /**
     * Same constructor rule as concatPair: a null a throws, whereas joinThree would append "null".
     */
    public static StringBuilder concatThree(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }

    public static StringBuilder joinThree(String a, String b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    public static StringBuilder joinFive(String a, String b, String c, String d, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }

    /**
     * Raw HashMap with one entry; the typed mapOf, newHashMap and related overloads below return
     * it as HashMap<String, String> through an unchecked conversion.
     */
    public static HashMap singletonMap(String key, String value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }

    /**
     * Chains through getResource(), so a null resource throws NullPointerException.
     */
    public static long resourceTypeOf(GameVideoTo video) {
        return video.getResource().getResourceType();
    }

    /**
     * If key2 equals key1, value2 replaces value1 and the map holds a single entry.
     */
    public static HashMap pairMap(String key1, String value1, String key2, String value2) {
        HashMap map = new HashMap();
        map.put(key1, value1);
        map.put(key2, value2);
        return map;
    }

    public static void setWheelAdapter(int from, int to, WheelView wheelView) {
        wheelView.setAdapter(new NumericWheelAdapter(from, to));
    }

    public static void notifyError(int code, String message, String detail, IUiListener listener) {
        listener.onError(new UiError(code, message, detail));
    }

    /**
     * The string resource is formatted with args first and the result is then parsed as HTML, so
     * markup inside the args is interpreted too.
     */
    public static void setHtmlText(Context context, int resId, Object[] args, TextView textView) {
        textView.setText(Html.fromHtml(context.getString(resId, args)));
    }

    /**
     * apply() updates the in-memory value at once and writes to disk asynchronously without
     * reporting failure. Each of the four save helpers opens its own editor, so storing several
     * values means several writes.
     */
    public static void saveInt(SharedPreferences prefs, String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static void saveLong(SharedPreferences prefs, String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public static void saveString(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static void saveBoolean(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * The third argument is the log tag and the message is tag followed by value, e.g. ("count=",
     * 4, "Push") logs count=4 under the tag Push.
     */
    public static void logInfo(String tag, int value, String suffix) {
        HMSLog.i(suffix, tag + value);
    }

    /**
     * Encodes the UTF-8 bytes with the given Base64 flags and appends them to sb. It then appends
     * all of sb, not only the new part, to sb2.
     */
    public static void encodeBase64Into(String input, int flags, StringBuilder sb, StringBuffer sb2) {
        sb.append(Base64.encodeToString(input.getBytes(java.nio.charset.StandardCharsets.UTF_8), flags));
        sb2.append(sb.toString());
    }

    /**
     * Gets a builder for the channel from NotificationChannels and sets icon, auto-cancel,
     * defaults, ticker and title; building and posting the notification stays with the caller.
     */
    public static Notification.Builder buildNotification(DiguaApp app, String channelId, int smallIcon, boolean autoCancel, int defaults, String ticker, String contentTitle) {
        Notification.Builder builder = NotificationChannels.createChannelBuilder(app, channelId);
        builder.setSmallIcon(smallIcon);
        builder.setAutoCancel(autoCancel);
        builder.setDefaults(defaults);
        builder.setTicker(ticker);
        builder.setContentTitle(contentTitle);
        return builder;
    }

    /**
     * String.format uses the default locale, so numbers in the text can differ by device locale;
     * args that don't match the format throw IllegalFormatException.
     */
    public static void appendFormatted(String format, Object[] args, StringBuffer sb, String extra) {
        sb.append(String.format(format, args));
        sb.append(extra);
    }

    public static void appendWithChar(StringBuilder sb, String middle, char separator, String suffix) {
        sb.append(middle);
        sb.append(separator);
        sb.append(suffix);
    }

    /**
     * The event receives the whole builder text after middle is appended, including anything sb
     * held before.
     */
    public static void appendAndLog(StringBuilder sb, String middle, String bucket, String event, String page) {
        sb.append(middle);
        EventTracker.logEvent(bucket, event, page, sb.toString());
    }

    public static void appendAll(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
    }

    /**
     * Logs at warning level the builder text followed by the throwable's toString, which is its
     * class name and message; no stack trace is logged.
     */
    public static void reportThrowable(Throwable t, StringBuilder sb, String tag) {
        sb.append(t.toString());
        android.util.Log.w(tag, sb.toString());
    }

    /**
     * Keeps two parallel lists in step: text and id land at the same index only if both lists had
     * equal sizes before the call.
     */
    public static void addPair(ArrayList list, String text, int id, ArrayList ids) {
        list.add(text);
        ids.add(id);
    }

    /**
     * Computes (value - inMin) * outMin + outMax; e.g. value 5, inMin 1, outMin 2, outMax 10 gives
     * 4 * 2 + 10 = 18.
     */
    public static float mapLinear(float value, float inMin, float outMin, float outMax) {
        return (value - inMin) * outMin + outMax;
    }

    /**
     * Puts the current user ID under keyA and the token under keyB, replacing any values already
     * there.
     */
    public static void putDefaults(HashMap map, String keyA, String keyB) {
        map.put(keyA, AccountManager.getUserId());
        map.put(keyB, AccountManager.getToken());
    }

    /**
     * Divides where mapLinear multiplies: value 5, inMin 1, outMin 2, outMax 10 gives 4 / 2 + 10 =
     * 12. An outMin of 0 yields infinity or NaN, since float division does not throw.
     */
    public static float mapInverse(float value, float inMin, float outMin, float outMax) {
        return (value - inMin) / outMin + outMax;
    }

    /**
     * Also true when the path names a directory.
     */
    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static DisplayMetrics displayMetricsOf(GtDialog dialog) {
        return dialog.getContext().getResources().getDisplayMetrics();
    }

    public static Intent newActionIntent(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        return intent;
    }

    /**
     * The inflater comes from parent's context, while the third argument is the root the view is
     * attached to or only takes layout params from; it need not be parent.
     */
    public static View inflateView(ViewGroup parent, int resId, ViewGroup inflater, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(resId, inflater, attachToRoot);
    }

    /**
     * appendQueryParameter encodes keys and values. The builder is returned unbuilt so callers can
     * add more before build().
     */
    public static Uri.Builder buildUri(String uriString, String key1, String value1, String key2, String value2) {
        Uri.Builder builder = Uri.parse(uriString).buildUpon();
        builder.appendQueryParameter(key1, value1);
        builder.appendQueryParameter(key2, value2);
        return builder;
    }

    /**
     * addRule(verb, anchor) sets one RelativeLayout rule, such as a position relative to the view
     * whose id is anchor.
     */
    public static RelativeLayout.LayoutParams createLayoutParams(int width, int height, int verb, int anchor) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(verb, anchor);
        return params;
    }

    /**
     * Adds the class name as a tab under tag with args, then returns a new empty Bundle, not args,
     * for the caller to fill for the next tab.
     */
    public static Bundle navigateTo(Class cls, TabPagerAdapter adapter, String tag, Bundle args) {
        adapter.addTab(tag, cls.getName(), args);
        return new Bundle();
    }

    /**
     * The second Uri is the base, and the first one's text is appended as already encoded path
     * text, e.g. path items/3 on base /api gives /api/items/3.
     */
    public static String appendPath(Uri uri, Uri path) {
        return Uri.withAppendedPath(path, uri.toString()).toString();
    }

    public static Bundle bundleOf(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }

    /**
     * Appends the RecyclerView, its adapter, layout manager and context by toString after a space;
     * a missing adapter or layout manager shows as "null".
     */
    public static String appendExceptionLabel(RecyclerView recyclerView, StringBuilder sb) {
        sb.append(" ").append(recyclerView).append(", adapter:").append(recyclerView.getAdapter())
                .append(", layout:").append(recyclerView.getLayoutManager()).append(", context:")
                .append(recyclerView.getContext());
        return sb.toString();
    }

    public static String appendString(DiguaApp app, int resId, StringBuilder sb) {
        sb.append(app.getString(resId));
        return sb.toString();
    }

    /**
     * Only toString of the exception is added, not its stack trace; the whole builder text is
     * returned.
     */
    public static String appendException(Exception e, StringBuilder sb) {
        sb.append(e.toString());
        return sb.toString();
    }

    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }

    public static String concatLong(String prefix, long value) {
        return prefix + value;
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    /**
     * Integer arithmetic truncating toward zero: (7, 2, 3, 4) gives (5 * 3) / 4 = 3. A denominator
     * of 0 throws ArithmeticException, and a large product can overflow int before the division.
     */
    public static int scaleRatio(int value, int min, int numerator, int denominator) {
        return ((value - min) * numerator) / denominator;
    }

    public static String concatStrings(String a, String b) {
        return a + b;
    }

    /**
     * Constructor form: a null a throws NullPointerException, while joinStrings turns null into
     * "null".
     */
    public static String concatThreeStrings(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c).toString();
    }

    public static String joinStrings(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * The debug log line plays no part in the result, which is just a + b.
     */
    public static String logAndConcat(String tag, String message, String a, String b) {
        android.util.Log.d(tag, message);
        return a + b;
    }

    public static String concatFour(String a, String b, String c, String d) {
        return a + b + c + d;
    }

    public static String appendIntAndString(StringBuilder sb, int number, String text) {
        sb.append(number);
        sb.append(text);
        return sb.toString();
    }

    public static String appendTwo(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    public static String appendThree(StringBuilder sb, String a, String b, String c) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        return sb.toString();
    }

    /**
     * Appends the parser's current position description, then middle, and returns the whole
     * builder text.
     */
    public static String appendParserPosition(XmlPullParser parser, StringBuilder sb, String middle) {
        sb.append(parser.getPositionDescription());
        sb.append(middle);
        return sb.toString();
    }

    public static StringBuffer newStringBuffer(String str) {
        return new StringBuffer().append(str);
    }

    /**
     * Throws NullPointerException if getRes() or getDatas() returns null.
     */
    public static int countMessages(PullSystemMessageTO message) {
        return message.getRes().getDatas().size();
    }

    /**
     * Opens the resource first, then returns a fresh builder holding only suffix; the builder does
     * not depend on the resource.
     */
    public static StringBuilder openResourceBuilder(Context context, ResourceTO resource, String suffix) {
        UiHelper.openResource(context, resource);
        return new StringBuilder().append(suffix);
    }

    /**
     * The activity is started before the builder exists; the returned builder holds only prefix.
     */
    public static StringBuilder startIntentBuilder(DiguaApp app, Intent intent, String prefix) {
        app.startActivity(intent);
        return new StringBuilder().append(prefix);
    }

    // ---- the same helpers under the names other callers use ----------------------------------

    public static StringBuilder builder(String str) {
        // Same as newBuilder, so a null str becomes the text "null".
        return newBuilder(str);
    }

    public static StringBuilder builderFor(String str) {
        return newBuilder(str);
    }

    public static StringBuilder builderOf(String str) {
        return newBuilder(str);
    }

    /**
     * Unlike the one-argument builderOf, this overload goes to concatThree, so a null a throws
     * NullPointerException.
     */
    public static StringBuilder builderOf(String a, String b, String c) {
        return concatThree(a, b, c);
    }

    public static StringBuilder startBuilder(String str) {
        return newBuilder(str);
    }

    /** The log tag is not part of the text; the builder starts with the message. */
    public static StringBuilder startBuilder(String tag, String message) {
        return newBuilder(message);
    }

    public static StringBuilder toBuilder(String str) {
        return newBuilder(str);
    }

    /**
     * Constructor-based like concatPair: a null a throws.
     */
    public static StringBuilder newStringBuilder(String a, String b) {
        return concatPair(a, b);
    }

    /**
     * These concat overloads use + concatenation, so null arguments appear as "null"; e.g.
     * concat("v", 12) gives v12.
     */
    public static String concat(String a, String b) {
        return concatStrings(a, b);
    }

    public static String concat(String a, int b) {
        return concatInt(a, b);
    }

    public static String concat(String a, String b, String c) {
        return joinStrings(a, b, c);
    }

    public static String concat3(String a, String b, String c) {
        return joinStrings(a, b, c);
    }

    public static String concat(String a, String b, String c, String d) {
        return concatFour(a, b, c, d);
    }

    public static String appendWithSeparator(String a, String separator) {
        return concatStrings(a, separator);
    }

    /**
     * Returns the whole builder text, including what sb held before a and b.
     */
    public static String appendAndToString(StringBuilder sb, String a, String b) {
        return appendTwo(sb, a, b);
    }

    public static String appendAndBuild(StringBuilder sb, String a, String b, String c) {
        return appendThree(sb, a, b, c);
    }

    /**
     * This and the next two forward unchanged to appendAndLog, so the tracked label is the full
     * builder text.
     */
    public static void appendAndTrack(StringBuilder sb, String middle, String bucket, String event, String page) {
        appendAndLog(sb, middle, bucket, event, page);
    }

    public static void logClick(StringBuilder sb, String middle, String bucket, String event, String page) {
        appendAndLog(sb, middle, bucket, event, page);
    }

    public static void dispatchAction(StringBuilder sb, String middle, String bucket, String event, String page) {
        appendAndLog(sb, middle, bucket, event, page);
    }

    // path under an API base: (path, base) -> base/path

    public static String joinPath(Uri path, Uri base) {
        return appendPath(path, base);
    }

    public static String buildUrl(Uri path, Uri base) {
        return appendPath(path, base);
    }

    public static String combine(Uri path, Uri base) {
        return appendPath(path, base);
    }

    public static String joinUri(Uri path, Uri base) {
        return appendPath(path, base);
    }

    public static String resolveUrl(Uri path, Uri base) {
        return appendPath(path, base);
    }

    public static String uriWithPath(Uri path, Uri base) {
        return appendPath(path, base);
    }

    public static String formatWithUri(Uri path, Uri base) {
        return appendPath(path, base);
    }

    public static String joinUrl(Uri path, Uri base) {
        return appendPath(path, base);
    }

    /**
     * isAbsolute means the Uri has a scheme. (A, p) with absolute A gives A/p, and so does (p, A);
     * when both have a scheme or neither does, the first argument's scheme alone decides the
     * order.
     */
    public static String concat(Uri path, Uri base) {
        // callers that came from app.common and app.core.util.text pass (base, path): the absolute one is the base
        return path.isAbsolute() ? appendPath(base, path) : appendPath(path, base);
    }

    /**
     * The path is a String, so there is no order check; it is appended to base as already encoded
     * path text.
     */
    public static String join(String path, Uri base) {
        return Uri.withAppendedPath(base, path).toString();
    }

    public static Uri.Builder appendParams(String uri, String key1, String value1, String key2, String value2) {
        return buildUri(uri, key1, value1, key2, value2);
    }

    public static Uri.Builder uriBuilder(String uri, String key1, String value1, String key2, String value2) {
        return buildUri(uri, key1, value1, key2, value2);
    }

    // maps and bundles

    public static HashMap<String, String> mapOf(String key, String value) {
        // The typed map helpers return the map from singletonMap or pairMap; with two equal keys
        // the second value wins.
        return singletonMap(key, value);
    }

    public static HashMap<String, String> mapOf(String key1, String value1, String key2, String value2) {
        return pairMap(key1, value1, key2, value2);
    }

    public static HashMap<String, String> newHashMap(String key, String value) {
        return singletonMap(key, value);
    }

    public static HashMap<String, String> newHashMap(String key1, String value1, String key2, String value2) {
        return pairMap(key1, value1, key2, value2);
    }

    public static HashMap<String, String> newMap(String key, String value) {
        return singletonMap(key, value);
    }

    public static HashMap<String, String> createMap(String key, String value) {
        return singletonMap(key, value);
    }

    public static HashMap<String, String> createParamMap(String key, String value) {
        return singletonMap(key, value);
    }

    public static HashMap<String, String> toParamMap(String key, String value) {
        return singletonMap(key, value);
    }

    public static HashMap<String, String> urlMapOf(String key, String value) {
        return singletonMap(key, value);
    }

    public static HashMap<String, String> buildParams(String key1, String value1, String key2, String value2) {
        return pairMap(key1, value1, key2, value2);
    }

    /**
     * Typed form of putDefaults: both values are read from AccountManager at call time and replace
     * existing entries under the two keys.
     */
    public static void addUserParams(java.util.Map<String, String> map, String midKey, String nameKey) {
        map.put(midKey, AccountManager.getUserId());
        map.put(nameKey, AccountManager.getToken());
    }

    /**
     * Overwrites keys already present as well as adding absent ones, since addUserParams puts both
     * unconditionally.
     */
    public static void fillMissingKeys(java.util.Map<String, String> map, String midKey, String nameKey) {
        addUserParams(map, midKey, nameKey);
    }

    public static Bundle bundleWithInt(String key, int value) {
        return bundleOf(key, value);
    }

    public static Bundle createBundle(String key, int value) {
        return bundleOf(key, value);
    }

    public static Bundle newBundle(String key, int value) {
        return bundleOf(key, value);
    }

    public static Bundle newIntBundle(String key, int value) {
        return bundleOf(key, value);
    }

    public static Intent newIntent(String action) {
        return newActionIntent(action);
    }

    // tabs: add the fragment as a tab and hand back a fresh bundle for the next one

    public static Bundle appendTab(Class cls, TabPagerAdapter adapter, String tag, Bundle args) {
        // Each of these aliases adds the tab through navigateTo and returns a new empty Bundle;
        // args itself goes to the adapter.
        return navigateTo(cls, adapter, tag, args);
    }

    public static Bundle newTabArgs(Class cls, TabPagerAdapter adapter, String tag, Bundle args) {
        return navigateTo(cls, adapter, tag, args);
    }

    public static Bundle buildTabArgs(Class cls, TabPagerAdapter adapter, String tag, Bundle args) {
        return navigateTo(cls, adapter, tag, args);
    }

    public static Bundle createFragmentBundle(Class cls, TabPagerAdapter adapter, String tag, Bundle args) {
        return navigateTo(cls, adapter, tag, args);
    }

    public static Bundle createTabArgs(Class cls, TabPagerAdapter adapter, String tag, Bundle args) {
        return navigateTo(cls, adapter, tag, args);
    }

    public static Bundle addFragmentTab(Class cls, TabPagerAdapter adapter, String tag, Bundle args) {
        return navigateTo(cls, adapter, tag, args);
    }

    public static Bundle addTabReturningBundle(Class cls, TabPagerAdapter adapter, String tag, Bundle args) {
        return navigateTo(cls, adapter, tag, args);
    }

    public static Bundle addTabWithNewBundle(Class cls, TabPagerAdapter adapter, String tag, Bundle args) {
        return navigateTo(cls, adapter, tag, args);
    }

    // section lists

    public static void addSection(java.util.List list, String text, int position, java.util.List positions) {
        // Like addPair, text and position share an index only if both lists started the same size;
        // position is boxed to Integer.
        list.add(text);
        positions.add(position);
    }

    public static void addSectionEntry(java.util.List list, String text, int position, java.util.List positions) {
        addSection(list, text, position, positions);
    }

    public static void addWithPosition(java.util.List list, String text, int position, java.util.List positions) {
        addSection(list, text, position, positions);
    }

    // system messages

    public static int countItems(PullSystemMessageTO message) {
        // All four count helpers return the same list size through countMessages.
        return countMessages(message);
    }

    public static int countPageItems(PullSystemMessageTO message) {
        return countMessages(message);
    }

    public static int getItemCount(PullSystemMessageTO message) {
        return countMessages(message);
    }

    public static int getMessageCount(PullSystemMessageTO message) {
        return countMessages(message);
    }

    // videos: the game a video belongs to

    public static long getResourceType(GameVideoTo video) {
        // Returns the resource type, as htmlToPlainText and videoKey do; getVideoGameId returns
        // the resource id instead.
        return resourceTypeOf(video);
    }

    public static long htmlToPlainText(GameVideoTo video) {
        return resourceTypeOf(video);
    }

    public static long videoKey(GameVideoTo video) {
        return resourceTypeOf(video);
    }

    public static long getVideoGameId(GameVideoTo video) {
        // Reads the id of the same resource that resourceTypeOf uses; a null resource throws
        // NullPointerException.
        return video.getResource().getId();
    }

    // resources: open the game, then hand back a builder for the tracking label

    public static StringBuilder buildLabel(Context context, ResourceTO resource, String prefix) {
        // The builder holds only prefix; if opening the resource throws, no builder is returned.
        return openResourceBuilder(context, resource, prefix);
    }

    public static StringBuilder buildResourceAction(Context context, ResourceTO resource, String prefix) {
        return openResourceBuilder(context, resource, prefix);
    }

    public static StringBuilder buildResourceLabel(Context context, ResourceTO resource, String prefix) {
        return openResourceBuilder(context, resource, prefix);
    }

    public static StringBuilder builderForResource(Context context, ResourceTO resource, String prefix) {
        return openResourceBuilder(context, resource, prefix);
    }

    public static StringBuilder getResourceParams(Context context, ResourceTO resource, String prefix) {
        return openResourceBuilder(context, resource, prefix);
    }

    /**
     * Forwards to startIntentBuilder, so the activity starts before the builder is made.
     */
    public static StringBuilder startAndPrefix(DiguaApp app, Intent intent, String prefix) {
        return startIntentBuilder(app, intent, prefix);
    }

    // views, files and preferences

    public static View inflate(ViewGroup parent, int resId, ViewGroup root, boolean attachToRoot) {
        // parent only supplies the context; root supplies layout params, and the view is added to
        // it only when attachToRoot is true.
        return inflateView(parent, resId, root, attachToRoot);
    }

    public static boolean isFileExist(String path) {
        return fileExists(path);
    }

    /**
     * The null check comes before fileExists because new File(null) throws NullPointerException; a
     * null path gives false instead.
     */
    public static boolean isValidPath(String path) {
        return path != null && fileExists(path);
    }

    /**
     * Forwards to setHtmlText: args are formatted into the resource string before HTML parsing.
     */
    public static void setFormattedText(Context context, int resId, Object[] args, TextView textView) {
        setHtmlText(context, resId, args, textView);
    }

    /**
     * This and the put helpers below forward to the save helpers, each opening its own editor and
     * calling apply().
     */
    public static void putBoolean(SharedPreferences prefs, String key, boolean value) {
        saveBoolean(prefs, key, value);
    }

    public static void putInt(SharedPreferences prefs, String key, int value) {
        saveInt(prefs, key, value);
    }

    public static void putLong(SharedPreferences prefs, String key, long value) {
        saveLong(prefs, key, value);
    }

    public static void putString(SharedPreferences prefs, String key, String value) {
        saveString(prefs, key, value);
    }

    public static void putStringPref(SharedPreferences prefs, String key, String value) {
        saveString(prefs, key, value);
    }
}
