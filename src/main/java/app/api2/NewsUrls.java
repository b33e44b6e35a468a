package app.api2;

import android.net.Uri;

public class NewsUrls {

  /**
   * The other entries are relative file names rather than full URLs.
   */
  public static final Uri ENC_BASE = Uri.parse("http://news-api.example/enc");

  /** Base of the .ashx news endpoints; the same as ENC_BASE. */
  public static final Uri BASE_URI = ENC_BASE;
  public static final Uri baseUri = ENC_BASE;
  public static final Uri baseUrl = ENC_BASE;
  public static final Uri newsApiUri = ENC_BASE;

  public static final Uri NEWS_LIST_BY_JSON = Uri.parse("NewsListByJson.ashx");

  /** The news list endpoint, as the older screens name it. */
  public static final Uri listPath = NEWS_LIST_BY_JSON;
  public static final Uri LIST_PATH = NEWS_LIST_BY_JSON;

  static {
    // The parsed result is discarded, so this block has no lasting effect.
    Uri.parse("EditorListByJson.ashx");
  }

  public static final Uri NEWS_LIST_BY_EDITOR_ID = Uri.parse("NewsListJsonByEditorID.ashx");

  public static final Uri NEWS_LIST_BY_JSON_D = Uri.parse("NewsListByJson.ashx");

  public static final Uri NEWS_LIST_BY_JSON_E = Uri.parse("NewsListByJson.ashx");

  public static final Uri NEWS_LIST_BY_APP_ID = Uri.parse("NewsListJsonByAppID.ashx");

  public static final Uri ADVERT_BY_JSON = Uri.parse("AdvertByJson.ashx");

  /** Names the original-content screens use: the top banner is the advert list, the bear column
   * is an editor's news list, and a game's news is the list by app id. */
  public static final Uri RECOMMEND_PATH = ADVERT_BY_JSON;
  public static final Uri BEAR_LIST_PATH = NEWS_LIST_BY_EDITOR_ID;
  public static final Uri appListPath = NEWS_LIST_BY_APP_ID;
}
