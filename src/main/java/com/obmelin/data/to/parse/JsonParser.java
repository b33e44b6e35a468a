/*
 * Converts JSON text from the server into resource transfer objects. parseDir and parseItem read
 * each object's DATA_TYPE string, turn it into a DataType with valueOf and look up the matching
 * JsonHandler in handlerMap, which builds and fills the right TO subclass; parseServerMessageList
 * skips that lookup and treats every element as a server message. Handlers catch their own
 * JSONException and return whatever they filled so far, while IllegalArgumentException from
 * DataType.valueOf escapes to the public methods. Every date goes through optDate and one shared
 * DateUtil instance.
 */
package com.obmelin.data.to.parse;

import com.obmelin.data.to.CommentTO;
import com.obmelin.data.to.DataDirTO;
import com.obmelin.data.to.GameTO;
import com.obmelin.data.to.NetgameTO;
import com.obmelin.data.to.ResourceTO;
import com.obmelin.data.to.ServerMessageTO;
import com.obmelin.data.to.SoftwareTO;
import com.obmelin.data.to.type.CommentColumn;
import com.obmelin.data.to.type.DataDirColumn;
import com.obmelin.data.to.type.DataType;
import com.obmelin.data.to.type.GameItemColumn;
import com.obmelin.data.to.type.NetgameItemColumn;
import com.obmelin.data.to.type.SoftwareItemColumn;
import com.obmelin.util.DateUtil;
import com.obmelin.util.LOG;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract and made only of static members; every entry point is called on the class itself.
 */
public abstract class JsonParser {
    /**
     * Strategy for one DataType: given a single JSON object, it returns a newly built TO. Each
     * implementation here catches JSONException itself, so a missing required key is never
     * reported to the caller; a partly filled object comes back instead. An
     * IllegalArgumentException from DataType.valueOf is not caught inside and reaches the caller.
     */
    private interface JsonHandler {
        ResourceTO parse(JSONObject o);
    }

    /**
     * Shared DateUtil instance, obtained once when the class loads and used only by optDate to
     * turn date strings into Date objects.
     */
    private static final DateUtil dateUtil             = DateUtil.getInstance();

    /**
     * Builds a DataDirTO. ID, NAME, ICON and DATA_TYPE are read with getString and are required:
     * if one is missing, JSONException jumps to the catch and the object comes back with only the
     * fields read before it, e.g. a missing ICON leaves icon, dataType, desc, publishDate, itemCnt
     * and tags at their defaults. The keys after DATA_TYPE are optional.
     */
    private static JsonHandler    dataDirJsonHandler   = new JsonHandler() {
                                                           public ResourceTO parse(JSONObject o) {
                                                               DataDirTO t = new DataDirTO();

                                                               try {
                                                                   // Unlike the item handlers, a directory keeps the
                                                                   // server's ID string as is instead of composing it
                                                                   // from ID and resource type.
                                                                   t.id = o.getString(DataDirColumn.ID
                                                                           .name());
                                                                   t.name = o
                                                                           .getString(DataDirColumn.NAME
                                                                                   .name());
                                                                   t.icon = o
                                                                           .getString(DataDirColumn.ICON
                                                                                   .name());

                                                                   // valueOf needs the exact enum constant name; an
                                                                   // unknown name throws IllegalArgumentException,
                                                                   // which this handler does not catch, so it reaches
                                                                   // parseDir or parseItem.
                                                                   t.dataType = DataType
                                                                           .valueOf(o.getString(DataDirColumn.DATA_TYPE
                                                                                   .name()));
                                                                   // optString yields an empty string when DESC is
                                                                   // absent.
                                                                   t.desc = o
                                                                           .optString(DataDirColumn.DESC
                                                                                   .name());
                                                                   // publishDate stays null when the key is missing or
                                                                   // empty; see optDate.
                                                                   t.publishDate = optDate(
                                                                           o,
                                                                           DataDirColumn.PUBLISH_DATE
                                                                                   .name());
                                                                   // optInt gives 0 when ITEM_CNT is missing or not a
                                                                   // number, so a 0 here cannot be told apart from an
                                                                   // absent count.
                                                                   t.itemCnt = o
                                                                           .optInt(DataDirColumn.ITEM_CNT
                                                                                   .name());
                                                                   t.tags = o
                                                                           .optString(DataDirColumn.TAGS
                                                                                   .name());
                                                               } catch (JSONException e) {

                                                                   // The error is only printed; execution continues to
                                                                   // the return below, so the caller gets the partly
                                                                   // filled DataDirTO rather than null.
                                                                   e.printStackTrace();
                                                               }

                                                               return t;
                                                           }

                                                       };

    /**
     * Builds a GameTO. The id, type and validity keys are read first with throwing getters; only
     * once IS_VALID is known to be non-zero are the optional detail fields read, which default to
     * 0, an empty string or an empty list when absent.
     */
    private static JsonHandler    gameJsonHandler      = new JsonHandler() {
                                                           public ResourceTO parse(JSONObject o) {
                                                               GameTO t = new GameTO();

                                                               try {
                                                                   // The inherited id joins the numeric ID and
                                                                   // RESOURCE_TYPE_ID with an underscore, e.g. ID 42
                                                                   // and RESOURCE_TYPE_ID 3 give "42_3". Both keys are
                                                                   // required; if either is missing, the catch returns
                                                                   // a GameTO with every field at its default.
                                                                   t.id = String
                                                                           .format("%d_%d", o
                                                                                   .getInt(GameItemColumn.ID
                                                                                           .name()),
                                                                                   o
                                                                                           .getInt(GameItemColumn.RESOURCE_TYPE_ID
                                                                                                   .name()));
                                                                   // NAME and ICON are optional here, unlike in the
                                                                   // directory handler, and become empty strings when
                                                                   // absent.
                                                                   t.name = o
                                                                           .optString(GameItemColumn.NAME
                                                                                   .name());
                                                                   t.icon = o
                                                                           .optString(GameItemColumn.ICON
                                                                                   .name());

                                                                   // DATA_TYPE is required and must match a DataType
                                                                   // constant name exactly; an unknown name leaves this
                                                                   // handler as IllegalArgumentException.
                                                                   t.dataType = DataType
                                                                           .valueOf(o.getString(GameItemColumn.DATA_TYPE
                                                                                   .name()));
                                                                   // gameId reads the same ID key again, this time as a
                                                                   // long, so the raw numeric id is kept beside the
                                                                   // composed string id.
                                                                   t.gameId = o
                                                                           .getLong(GameItemColumn.ID
                                                                                   .name());
                                                                   // IS_VALID is required; without it the handler stops
                                                                   // here with the fields above filled and isValid at
                                                                   // its default.
                                                                   t.isValid = o
                                                                           .getInt(GameItemColumn.IS_VALID
                                                                                   .name());
                                                                   
                                                                   // Only exactly 0 counts as invalid; any other value,
                                                                   // such as 1 or 2, goes on to the full read. An
                                                                   // invalid GameTO keeps null lists, zero counts and a
                                                                   // null publishDate, so code using the detail fields
                                                                   // should look at isValid first.
                                                                   if (t.isValid == 0) {
                                                                       // invalid items carry only the basic fields
                                                                       return t;
                                                                   }
                                                                   
                                                                   // From here on every read uses an opt getter, so
                                                                   // none of these keys can end the parse early; absent
                                                                   // numbers become 0 and absent strings become empty.
                                                                   t.gameIcon = o
                                                                           .optString(GameItemColumn.GAME_ICON
                                                                                   .name());
                                                                   t.badRatingCnt = o
                                                                           .optInt(GameItemColumn.BAD_RATING_CNT
                                                                                   .name());
                                                                   t.categoryId = o
                                                                           .optInt(GameItemColumn.CATEGORY_ID
                                                                                   .name());
                                                                   t.categoryName = o
                                                                           .optString(GameItemColumn.CATEGORY_NAME
                                                                                   .name());
                                                                   // RESOURCE_TYPE_ID was already required by the id
                                                                   // line above, so this optLong normally repeats that
                                                                   // value as a long.
                                                                   t.resourceTypeId = o
                                                                           .optLong(GameItemColumn.RESOURCE_TYPE_ID
                                                                                   .name());
                                                                   t.resourceTypeName = o
                                                                           .optString(GameItemColumn.RESOURCE_TYPE_NAME
                                                                                   .name());
                                                                   t.chargeTypeName = o
                                                                           .optString(GameItemColumn.CHARGE_TYPE_NAME
                                                                                   .name());

                                                                   t.comments = o
                                                                           .optInt(GameItemColumn.COMMENTS
                                                                                   .name());
                                                                   t.desc = o
                                                                           .optString(GameItemColumn.DESCRIPTION
                                                                                   .name());
                                                                   t.enName = o
                                                                           .optString(GameItemColumn.EN_NAME
                                                                                   .name());
                                                                   t.goodRatingCnt = o
                                                                           .optInt(GameItemColumn.GOOD_RATING_CNT
                                                                                   .name());
                                                                   t.hotCnt = o
                                                                           .optInt(GameItemColumn.HOT_CNT
                                                                                   .name());
                                                                   t.language = o
                                                                           .optString(GameItemColumn.LANG
                                                                                   .name());
                                                                   t.packageId = o
                                                                           .optLong(GameItemColumn.PKG_ID
                                                                                   .name());
                                                                   // fileSize is a Long, but optLong always supplies a
                                                                   // value, 0 when FILE_SIZE is absent, so it is not
                                                                   // null once this line runs.
                                                                   t.fileSize = o
                                                                   .optLong(GameItemColumn.FILE_SIZE
                                                                           .name());
                                                                   t.packageName = o
                                                                           .optString(GameItemColumn.PKG_NAME
                                                                                   .name());

                                                                   // optJSONArray returns null when DOWN_URLS is
                                                                   // missing or not an array; the list is created first
                                                                   // either way, so a valid item always gets a
                                                                   // non-null, possibly empty, downUrls.
                                                                   JSONArray array = o
                                                                           .optJSONArray(GameItemColumn.DOWN_URLS
                                                                                   .name());

                                                                   List<String> downUrls = new ArrayList<String>();
                                                                   if (array != null) {
                                                                       for (int i = 0; i < array
                                                                               .length(); i++) {
                                                                           // The loop bound keeps get(i) in range; each element
                                                                           // is cast straight to String, so this list expects
                                                                           // string elements.
                                                                           downUrls.add((String) array
                                                                                   .get(i));
                                                                       }

                                                                   }
                                                                   t.downUrls = downUrls;
                                                                   // The same array variable is reused for URLS; a
                                                                   // missing URLS key leaves urls empty rather than
                                                                   // null.
                                                                   List<String> urls = new ArrayList<String>();
                                                                   array = o
                                                                           .optJSONArray(GameItemColumn.URLS
                                                                                   .name());
                                                                   if (array != null) {
                                                                       for (int i = 0; i < array
                                                                               .length(); i++) {
                                                                           urls.add((String) array
                                                                                   .get(i));
                                                                       }
                                                                   }

                                                                   t.urls = urls;
                                                                   t.versionCode = o
                                                                           .optInt(GameItemColumn.VER_CODE
                                                                                   .name());
                                                                   t.versionName = o
                                                                           .optString(GameItemColumn.VER_NAME
                                                                                   .name());

                                                                   // Parsed with the pattern yyyy-MM-dd HH:mm:ss inside
                                                                   // optDate; an absent or empty PUBLISH_DATE leaves
                                                                   // publishDate null.
                                                                   t.publishDate = optDate(
                                                                           o,
                                                                           GameItemColumn.PUBLISH_DATE
                                                                                   .name());
                                                                   t.stars = o
                                                                           .optInt(GameItemColumn.STARS
                                                                                   .name());
                                                                   // Snapshots follow the same list pattern as the URL
                                                                   // lists and stay empty when SNAPSHOTS is missing.
                                                                   List<String> snapshots = new ArrayList<String>();
                                                                   array = o
                                                                           .optJSONArray(GameItemColumn.SNAPSHOTS
                                                                                   .name());
                                                                   if (array != null) {
                                                                       for (int i = 0; i < array
                                                                               .length(); i++) {
                                                                           snapshots.add((String) array
                                                                                   .get(i));
                                                                       }
                                                                   }
                                                                   t.snapshots = snapshots;

                                                               } catch (JSONException ex) {
                                                                   // The catch covers every throwing getter above, so
                                                                   // one missing required key ends the read early and
                                                                   // the partly filled GameTO is still returned below.
                                                                   ex.printStackTrace();
                                                               }
                                                               // Reached both after a full read and after the
                                                               // catch, so this handler's result is never null.
                                                               return t;
                                                           }
                                                       };

    /**
     * Builds a SoftwareTO in the same order as the game handler: composed id, name, icon,
     * dataType, numeric id, then IS_VALID, and the detail fields only for items whose IS_VALID is
     * not 0.
     */
    private static JsonHandler    softwareJsonHandler  = new JsonHandler() {
                                                           public ResourceTO parse(JSONObject o) {
                                                               SoftwareTO t = new SoftwareTO();

                                                               try {
                                                                   // Same composed id as games, e.g. ID 7 with
                                                                   // RESOURCE_TYPE_ID 2 gives "7_2"; both keys are
                                                                   // required, and a missing one returns a SoftwareTO
                                                                   // with every field at its default.
                                                                   t.id = String
                                                                           .format("%d_%d",
                                                                                   o.getInt(SoftwareItemColumn.ID
                                                                                           .name()),
                                                                                   o
                                                                                           .getInt(SoftwareItemColumn.RESOURCE_TYPE_ID
                                                                                                   .name()));
                                                                   // NAME and ICON are optional for software as well
                                                                   // and default to empty strings.
                                                                   t.name = o
                                                                           .optString(SoftwareItemColumn.NAME
                                                                                   .name());
                                                                   t.icon = o
                                                                           .optString(SoftwareItemColumn.ICON
                                                                                   .name());

                                                                   // DATA_TYPE is required; an unknown name raises
                                                                   // IllegalArgumentException, which is not caught in
                                                                   // this handler.
                                                                   t.dataType = DataType
                                                                           .valueOf(o.getString(SoftwareItemColumn.DATA_TYPE
                                                                                   .name()));
                                                                   // softwareId is read with optLong, while the game
                                                                   // and netgame handlers use getLong for their numeric
                                                                   // id; ID has already been required by the id line
                                                                   // above.
                                                                   t.softwareId = o
                                                                           .optLong(SoftwareItemColumn.ID
                                                                                   .name());
                                                                   
                                                                   // IS_VALID is required here too; if it is absent,
                                                                   // the SoftwareTO returns with only the fields read
                                                                   // above.
                                                                   t.isValid = o
                                                                           .getInt(SoftwareItemColumn.IS_VALID
                                                                                   .name());
                                                                   
                                                                   // As with games, only exactly 0 stops the read; the
                                                                   // detail fields below then stay at their defaults,
                                                                   // including null lists.
                                                                   if (t.isValid == 0) {
                                                                       // invalid items carry only the basic fields
                                                                       return t;
                                                                   }
                                                                   
                                                                   // sfIcon comes from its own key, separate from the
                                                                   // inherited icon; every read from here on is
                                                                   // optional.
                                                                   t.sfIcon = o
                                                                           .optString(SoftwareItemColumn.SF_ICON
                                                                                   .name());
                                                                   t.badRatingCnt = o
                                                                           .optInt(SoftwareItemColumn.BAD_RATING_CNT
                                                                                   .name());
                                                                   t.categoryId = o
                                                                           .optInt(SoftwareItemColumn.CATEGORY_ID
                                                                                   .name());
                                                                   t.categoryName = o
                                                                           .optString(SoftwareItemColumn.CATEGORY_NAME
                                                                                   .name());
                                                                   t.resourceTypeId = o
                                                                           .optLong(SoftwareItemColumn.RESOURCE_TYPE_ID
                                                                                   .name());
                                                                   t.resourceTypeName = o
                                                                           .optString(SoftwareItemColumn.RESOURCE_TYPE_NAME
                                                                                   .name());
                                                                   t.chargeTypeName = o
                                                                           .optString(SoftwareItemColumn.CHARGE_TYPE_NAME
                                                                                   .name());

                                                                   t.comments = o
                                                                           .optInt(SoftwareItemColumn.COMMENTS
                                                                                   .name());
                                                                   t.desc = o
                                                                           .optString(SoftwareItemColumn.DESCRIPTION
                                                                                   .name());
                                                                   t.enName = o
                                                                           .optString(SoftwareItemColumn.EN_NAME
                                                                                   .name());
                                                                   t.goodRatingCnt = o
                                                                           .optInt(SoftwareItemColumn.GOOD_RATING_CNT
                                                                                   .name());
                                                                   t.hotCnt = o
                                                                           .optInt(SoftwareItemColumn.HOT_CNT
                                                                                   .name());
                                                                   t.language = o
                                                                           .optString(SoftwareItemColumn.LANG
                                                                                   .name());
                                                                   t.packageId = o
                                                                           .optLong(SoftwareItemColumn.PKG_ID
                                                                                   .name());
                                                                   t.fileSize = o
                                                                   .optLong(SoftwareItemColumn.FILE_SIZE
                                                                           .name());
                                                                   t.packageName = o
                                                                           .optString(SoftwareItemColumn.PKG_NAME
                                                                                   .name());
                                                                   // Download URLs, URLs and snapshots each become a
                                                                   // fresh list, left empty when the key is missing or
                                                                   // is not an array.
                                                                   JSONArray array = o
                                                                           .optJSONArray(SoftwareItemColumn.DOWN_URLS
                                                                                   .name());

                                                                   List<String> downUrls = new ArrayList<String>();
                                                                   if (array != null) {
                                                                       for (int i = 0; i < array
                                                                               .length(); i++) {
                                                                           downUrls.add((String) array
                                                                                   .get(i));
                                                                       }
                                                                   }
                                                                   t.downUrls = downUrls;
                                                                   List<String> urls = new ArrayList<String>();
                                                                   array = o
                                                                           .optJSONArray(SoftwareItemColumn.URLS
                                                                                   .name());
                                                                   if (array != null) {
                                                                       for (int i = 0; i < array
                                                                               .length(); i++) {
                                                                           urls.add((String) array
                                                                                   .get(i));
                                                                       }
                                                                   }

                                                                   t.urls = urls;
                                                                   t.versionCode = o
                                                                           .optInt(SoftwareItemColumn.VER_CODE
                                                                                   .name());
                                                                   t.versionName = o
                                                                           .optString(SoftwareItemColumn.VER_NAME
                                                                                   .name());

                                                                   // Same date handling as the other handlers: null
                                                                   // when PUBLISH_DATE is absent or empty.
                                                                   t.publishDate = optDate(
                                                                           o,
                                                                           SoftwareItemColumn.PUBLISH_DATE
                                                                                   .name());
                                                                   t.stars = o
                                                                           .optInt(SoftwareItemColumn.STARS
                                                                                   .name());
                                                                   List<String> snapshots = new ArrayList<String>();
                                                                   array = o
                                                                           .optJSONArray(SoftwareItemColumn.SNAPSHOTS
                                                                                   .name());
                                                                   if (array != null) {
                                                                       for (int i = 0; i < array
                                                                               .length(); i++) {
                                                                           snapshots.add((String) array
                                                                                   .get(i));
                                                                       }
                                                                   }
                                                                   t.snapshots = snapshots;
                                                               } catch (JSONException ex) {
                                                                   // Printing is the only error handling; the
                                                                   // SoftwareTO built so far is returned.
                                                                   ex.printStackTrace();
                                                               }
                                                               return t;
                                                           }
                                                       };

    /**
     * Builds a NetgameTO with the same steps as the game handler; the type-specific fields are
     * ngIcon and netgameId, and netgameId is required through getLong just like gameId.
     */
    private static JsonHandler    netgameJsonHandler   = new JsonHandler() {
                                                           public ResourceTO parse(JSONObject o) {
                                                               NetgameTO t = new NetgameTO();

                                                               try {
                                                                   // Composed id again, e.g. ID 15 with
                                                                   // RESOURCE_TYPE_ID 4 gives "15_4"; a missing key
                                                                   // sends control to the catch with every field at its
                                                                   // default.
                                                                   t.id = String
                                                                           .format("%d_%d",
                                                                                   o.getInt(NetgameItemColumn.ID
                                                                                           .name()),
                                                                                   o
                                                                                           .getInt(NetgameItemColumn.RESOURCE_TYPE_ID
                                                                                                   .name()));
                                                                   t.name = o
                                                                           .optString(NetgameItemColumn.NAME
                                                                                   .name());
                                                                   t.icon = o
                                                                           .optString(NetgameItemColumn.ICON
                                                                                   .name());

                                                                   // DATA_TYPE must name a DataType constant; its
                                                                   // IllegalArgumentException is handled by the public
                                                                   // caller, not here.
                                                                   t.dataType = DataType
                                                                           .valueOf(o.getString(NetgameItemColumn.DATA_TYPE
                                                                                   .name()));
                                                                   // netgameId repeats the ID key as a long, beside the
                                                                   // composed string id.
                                                                   t.netgameId = o
                                                                           .getLong(NetgameItemColumn.ID
                                                                                   .name());
                                                                   t.isValid = o
                                                                           .getInt(NetgameItemColumn.IS_VALID
                                                                                   .name());
                                                                   
                                                                   // Any IS_VALID other than 0 continues; a 0 returns
                                                                   // the object with only the fields above set.
                                                                   if (t.isValid == 0) {
                                                                       // invalid items carry only the basic fields
                                                                       return t;
                                                                   }
                                                                   
                                                                   // ngIcon is read from its own key, separate from the
                                                                   // inherited icon; from here every read is optional.
                                                                   t.ngIcon = o
                                                                           .optString(NetgameItemColumn.NG_ICON
                                                                                   .name());
                                                                   t.badRatingCnt = o
                                                                           .optInt(NetgameItemColumn.BAD_RATING_CNT
                                                                                   .name());
                                                                   t.categoryId = o
                                                                           .optInt(NetgameItemColumn.CATEGORY_ID
                                                                                   .name());
                                                                   t.categoryName = o
                                                                           .optString(NetgameItemColumn.CATEGORY_NAME
                                                                                   .name());
                                                                   t.resourceTypeId = o
                                                                           .optLong(NetgameItemColumn.RESOURCE_TYPE_ID
                                                                                   .name());
                                                                   t.resourceTypeName = o
                                                                           .optString(NetgameItemColumn.RESOURCE_TYPE_NAME
                                                                                   .name());
                                                                   t.chargeTypeName = o
                                                                           .optString(NetgameItemColumn.CHARGE_TYPE_NAME
                                                                                   .name());

                                                                   t.comments = o
                                                                           .optInt(NetgameItemColumn.COMMENTS
                                                                                   .name());
                                                                   t.desc = o
                                                                           .optString(NetgameItemColumn.DESCRIPTION
                                                                                   .name());
                                                                   t.enName = o
                                                                           .optString(NetgameItemColumn.EN_NAME
                                                                                   .name());
                                                                   t.goodRatingCnt = o
                                                                           .optInt(NetgameItemColumn.GOOD_RATING_CNT
                                                                                   .name());
                                                                   t.hotCnt = o
                                                                           .optInt(NetgameItemColumn.HOT_CNT
                                                                                   .name());
                                                                   t.language = o
                                                                           .optString(NetgameItemColumn.LANG
                                                                                   .name());
                                                                   t.packageId = o
                                                                           .optLong(NetgameItemColumn.PKG_ID
                                                                                   .name());
                                                                   t.fileSize = o
                                                                   .optLong(NetgameItemColumn.FILE_SIZE
                                                                           .name());
                                                                   t.packageName = o
                                                                           .optString(NetgameItemColumn.PKG_NAME
                                                                                   .name());
                                                                   // Each of the three list fields is created before
                                                                   // its array is checked, so on a valid netgame none
                                                                   // of them is null.
                                                                   JSONArray array = o
                                                                           .optJSONArray(NetgameItemColumn.DOWN_URLS
                                                                                   .name());

                                                                   List<String> downUrls = new ArrayList<String>();
                                                                   if (array != null) {
                                                                       for (int i = 0; i < array
                                                                               .length(); i++) {
                                                                           downUrls.add((String) array
                                                                                   .get(i));
                                                                       }

                                                                   }
                                                                   t.downUrls = downUrls;
                                                                   List<String> urls = new ArrayList<String>();
                                                                   array = o
                                                                           .optJSONArray(NetgameItemColumn.URLS
                                                                                   .name());
                                                                   if (array != null) {
                                                                       for (int i = 0; i < array
                                                                               .length(); i++) {
                                                                           urls.add((String) array
                                                                                   .get(i));
                                                                       }
                                                                   }
                                                                   t.urls = urls;
                                                                   t.versionCode = o
                                                                           .optInt(NetgameItemColumn.VER_CODE
                                                                                   .name());
                                                                   t.versionName = o
                                                                           .optString(NetgameItemColumn.VER_NAME
                                                                                   .name());

                                                                   // publishDate is null when the key is absent or
                                                                   // empty.
                                                                   t.publishDate = optDate(
                                                                           o,
                                                                           NetgameItemColumn.PUBLISH_DATE
                                                                                   .name());
                                                                   t.stars = o
                                                                           .optInt(NetgameItemColumn.STARS
                                                                                   .name());
                                                                   List<String> snapshots = new ArrayList<String>();
                                                                   array = o
                                                                           .optJSONArray(NetgameItemColumn.SNAPSHOTS
                                                                                   .name());
                                                                   if (array != null) {
                                                                       for (int i = 0; i < array
                                                                               .length(); i++) {
                                                                           snapshots.add((String) array
                                                                                   .get(i));
                                                                       }
                                                                   }
                                                                   t.snapshots = snapshots;
                                                               } catch (JSONException ex) {
                                                                   // The partly filled NetgameTO is still returned
                                                                   // after the trace is printed.
                                                                   ex.printStackTrace();
                                                               }
                                                               return t;
                                                           }
                                                       };

    /**
     * Builds a CommentTO. There is no validity check and no composed id: the inherited id is not
     * assigned here, only commentId.
     */
    private static JsonHandler    commentJsonHandler   = new JsonHandler() {

                                                           public ResourceTO parse(JSONObject o) {
                                                               CommentTO t = new CommentTO();
                                                               try {
                                                                   // ID, DATA_TYPE and COMMENT are required and are
                                                                   // read in that order, so a missing COMMENT leaves
                                                                   // stars, publishDate, createdBy, floor, source and
                                                                   // device at their defaults, and a missing ID leaves
                                                                   // every field unset.
                                                                   t.commentId = o.getLong(CommentColumn.ID
                                                                           .name());
                                                                   // The TITLE key fills the inherited name field and
                                                                   // becomes an empty string when absent.
                                                                   t.name = o
                                                                           .optString(CommentColumn.TITLE
                                                                                   .name());
                                                                   // A comment object must name its DataType too; an
                                                                   // unknown name leaves the handler as
                                                                   // IllegalArgumentException.
                                                                   t.dataType = DataType
                                                                           .valueOf(o.getString(CommentColumn.DATA_TYPE
                                                                                   .name()));
                                                                   // COMMENT is required, so the text must be present
                                                                   // even when TITLE is empty.
                                                                   t.comment = o
                                                                           .getString(CommentColumn.COMMENT
                                                                                   .name());
                                                                   t.stars = o
                                                                           .optInt(CommentColumn.STARS
                                                                                   .name());
                                                                   // Optional date, null when absent or empty.
                                                                   t.publishDate = optDate(
                                                                           o,
                                                                           CommentColumn.PUBLISH_DATE
                                                                                   .name());
                                                                   t.createdBy = o
                                                                           .optString(CommentColumn.CREATED_BY
                                                                                   .name());
                                                                   t.floor = o
                                                                           .optInt(CommentColumn.FLOOR
                                                                                   .name());
                                                                   t.source = o
                                                                           .optString(CommentColumn.SOURCE
                                                                                   .name());
                                                                   t.device = o
                                                                           .optString(CommentColumn.DEVICE
                                                                                   .name());
                                                               } catch (JSONException ex) {
                                                                   // On a missing required key the partly filled
                                                                   // CommentTO is returned rather than null.
                                                                   ex.printStackTrace();
                                                               }
                                                               return t;

                                                           }
                                                       };

    /**
     * Delegates to parseServerMessage, so a server message reached through parseDir or parseItem
     * is built exactly like one from parseServerMessageList, including the fixed ServerMessage
     * dataType.
     */
    private static JsonHandler    serverMessageJsonHandler = new JsonHandler() {

                                                           @Override
                                                           public ResourceTO parse(JSONObject o) {
                                                               return parseServerMessage(o);
                                                           }
    };

    /**
     * Maps each DataType to its handler and is filled once when the class loads. The static block
     * must stay below the handler fields: static initializers run top to bottom, so moving it up
     * would store null handlers. Every DataType that can arrive in DATA_TYPE needs an entry here,
     * since the lookup result is used without a null check.
     */
    private static Map<DataType, JsonHandler> handlerMap         = new HashMap<DataType, JsonHandler>();
    static {
        // Six types are registered; the key is the DataType produced from the object's DATA_TYPE
        // string.
        handlerMap.put(DataType.Dir, dataDirJsonHandler);
        handlerMap.put(DataType.Game, gameJsonHandler);
        handlerMap.put(DataType.Software, softwareJsonHandler);
        handlerMap.put(DataType.Netgame, netgameJsonHandler);
        handlerMap.put(DataType.Comment, commentJsonHandler);
        handlerMap.put(DataType.ServerMessage, serverMessageJsonHandler);
    }

    /**
     * Parses a JSON array into resource objects, one per element that carries a known DATA_TYPE.
     * Elements with an empty or missing DATA_TYPE, or a name valueOf rejects, are left out, so the
     * result can be shorter than the input. Never returns null: an empty array or text that is not
     * a JSON array yields an empty list.
     */
    public static List<ResourceTO> parseDir(String jsonStr) {
        try {
            // JSONArray's constructor throws JSONException for text that is not an array, which
            // sends control to the catch and then to the empty-list return.
            JSONArray arr = new JSONArray(jsonStr);
            int length = arr.length();

            // An empty array skips list building and falls through to the empty list at the end.
            if (length != 0) {
                List<ResourceTO> list = new ArrayList<ResourceTO>();

                for (int i = 0; i < length; i++) {
                    // getJSONObject throws JSONException for an element that is not an object;
                    // that exception is caught outside the loop, so the whole call then returns an
                    // empty list and items parsed so far are dropped.
                    JSONObject jsonObject = arr.getJSONObject(i);
                    String dataType = jsonObject.optString(DataDirColumn.DATA_TYPE.name());
                    // optString returns an empty string for a missing key, so the length test is
                    // what filters out elements without a type.
                    if (dataType != null && dataType.length() > 0) {
                        // The DATA_TYPE key name from DataDirColumn is used for every item kind.
                        // An element with an unknown type name is skipped.
                        try {
                            JsonHandler jsonHandler = handlerMap.get(DataType.valueOf(dataType));
                            // An IllegalArgumentException thrown inside the handler, from its own
                            // DataType.valueOf call, also lands in the catch below and drops only
                            // this element.
                            list.add(jsonHandler.parse(jsonObject));
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return list;
            }
        } catch (JSONException e) {
            // Reached for malformed JSON or a non-object element; control then continues to the
            // empty-list return.
            LOG.dev("", "parseDir=", e);
        }
        return new ArrayList<ResourceTO>();
    }

    /**
     * Parses one JSON object and returns its TO, or null when the text is not a JSON object,
     * DATA_TYPE is missing or empty, or the type name is unknown. Callers must handle null, unlike
     * with parseDir, which returns an empty list on failure.
     */
    public static ResourceTO parseItem(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String dataType = jsonObject.optString(DataDirColumn.DATA_TYPE.name());
            if (dataType != null && dataType.length() > 0) {
                // valueOf errors, whether here or inside the handler, are caught by the
                // IllegalArgumentException clause below and end in null.
                JsonHandler jsonHandler = handlerMap.get(DataType.valueOf(dataType));

                // The handler itself does not return null, so a non-null result may still be a
                // partly filled object if a required key was missing.
                return jsonHandler.parse(jsonObject);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return null;
    }
    
    /**
     * Reads the integer under the literal key CNT from a JSON object. Any exception, such as
     * malformed text, is swallowed and gives 0; a missing or non-numeric CNT also gives 0 through
     * optInt, so 0 does not separate failure from an empty count.
     */
    public static int parseCnt(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            return jsonObject.optInt("CNT");
        } catch (Exception e) {
        }
        return 0;

    }
    
    /**
     * Parses a JSON array in which every element is taken as a server message; DATA_TYPE is not
     * consulted and handlerMap is not used. Returns an empty list for an empty array, for text
     * that is not an array, or when any element is not a JSON object, in which case messages
     * parsed before it are discarded.
     */
    public static List<ServerMessageTO> parseServerMessageList(String jsonStr) {
        try {
            // Text that is not a JSON array throws here and ends in the empty-list return below.
            JSONArray arr = new JSONArray(jsonStr);
            int length = arr.length();

            if (length != 0) {
                List<ServerMessageTO> list = new ArrayList<ServerMessageTO>();

                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = arr.getJSONObject(i);
                    if (jsonObject != null) {
                        list.add(parseServerMessage(jsonObject));
                    }
                }
                return list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<ServerMessageTO>();
    }
    
    /**
     * Fills a ServerMessageTO from the literal keys content, id, expiredDate, imei and
     * createdDate, all read as optional. A missing id gives msgId 0 rather than null, so two such
     * messages are equal and share a hash code. isNew is not read from JSON and stays false.
     */
    private static ServerMessageTO parseServerMessage(JSONObject o) {
        ServerMessageTO t = new ServerMessageTO();
        // Set directly rather than read from the object, so it is ServerMessage whichever path
        // called this.
        t.dataType = DataType.ServerMessage;
        // The message text is stored in the inherited name field.
        t.name = o.optString("content");
        t.msgId = o.optLong("id");
        // Both dates use optDate and are null when absent or empty.
        t.expiredDate = optDate(o, "expiredDate");
        t.imei = o.optString("imei");
        t.createdDate = optDate(o, "createdDate");
        return t;
    }

    /**
     * Returns null for a missing or empty key without calling DateUtil; otherwise hands the string
     * to the shared DateUtil with the fixed pattern yyyy-MM-dd HH:mm:ss, so every date key parsed
     * here must use that layout.
     */
    private static Date optDate(JSONObject o, String key) {
        String dateStr = o.optString(key);
        return dateStr != null && dateStr.length() > 0 ? dateUtil.getDateObj(dateStr,
                "yyyy-MM-dd HH:mm:ss") : null;
    }
}
