/*
 * Key for the file-import-completed flag, suffixed with the current version code, so each new
 * version code yields a different key.
 */
package emulator.paths;

import com.obmelin.DiguaApp;

import app.util.StringUtils;

/**
 * @function 文件导入完成 flag
 */
public interface ImportConstants {

  public final static String IMPORT_COMPLETED_KEY = StringUtils.newBuilder("IMPORT_COMPLETED_")
      .append(DiguaApp.app.getVersionCode()).toString();

}
