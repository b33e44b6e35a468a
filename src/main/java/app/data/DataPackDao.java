/*
 * Writes and removes rows of the data_pack table through AppUtils. Each SegmentInfo becomes one
 * row, with url stored as PACKAGE_NAME, start as PACK_SIZE, path as DATA_PATH and end as
 * LAST_MODIFY. Deletion matches on PACKAGE_NAME alone, so it clears every pack row saved for that
 * package.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;

import app.download.model2.SegmentInfo;
import app.ui.AppUtils;

import java.util.List;

public class DataPackDao {

  /**
   * 保存数据包记录
   */
  public static void saveDataPacks(Context context, List<SegmentInfo> records) {
    // An empty list returns without touching the database; a null list would throw here.
    if (records.size() == 0) {
      return;
    }

    // The ContentValues object is reused, and all four keys are overwritten before each insert.
    ContentValues values = new ContentValues();
    for (SegmentInfo mc : records) {
      values.put("PACKAGE_NAME", mc.url);
      values.put("PACK_SIZE", mc.start);
      values.put("DATA_PATH", mc.path);
      values.put("LAST_MODIFY", mc.end);
      AppUtils.insertRow(context, "data_pack", null, values);
    }
  }

  /**
   * 根据包名删除数据包记录
   */
  public static void deleteDataPack(Context context, String packageName) {
    String where = "PACKAGE_NAME=?";
    String[] selectionArgs = new String[]{packageName};
    AppUtils.deleteRows(context, "data_pack", where, selectionArgs);
  }

}
