/*
 * Holds the emulator download directory, ROM directories, APK files and display labels as
 * interface constants. All of them are computed once, when the interface is first used. Because
 * the labels read string resources through DiguaApp.app, that object must already be set before
 * any field here is touched, or initialization fails. Each APK file sits directly under
 * DOWNLOAD_DIR.
 */
package emulator.paths;

import com.obmelin.R;
import com.obmelin.DiguaApp;

import java.io.File;

/**
 * @function 模拟器相关的本地路径、名称与安装包常量集中管理。
 */
public interface EmulatorPaths {

  public static final File DOWNLOAD_DIR = new File(
      "/storage/emulated/0/Android/data/com.obmelin/files/Download");

  public static final String ARCADE_LABEL = DiguaApp.app.getString(R.string.emulator_arcade_label);
  public static final File ARCADE_APK = new File(DOWNLOAD_DIR, "dorrevik_emulator_arcade.apk");

  public static final String FC_LABEL = DiguaApp.app.getString(R.string.emulator_fc_label);
  /**
   * Builds the FC ROM directory by appending 1503 and a trailing slash, so file names can be
   * concatenated onto it directly.
   */
  public static final String FC_ROMS_DIR = new StringBuilder(
      "/storage/emulated/0/Android/data/com.obmelin/files/digua/").append(1503).append("/")
      .toString();
  public static final File FC_APK = new File(DOWNLOAD_DIR, "dorrevik_emulator_fc.apk");

  public static final String GBA_LABEL = DiguaApp.app.getString(R.string.emulator_gba_label);
  public static final String GBA_ROMS_DIR =
      "/storage/emulated/0/Android/data/com.obmelin/files/roms_gba/";
  public static final File GBA_APK = new File(EmulatorPaths.DOWNLOAD_DIR, "dorrevik_emulator_gba.apk");

  public static final String NDS_LABEL = DiguaApp.app.getString(R.string.emulator_nds_label);
  public static final String NDS_ROMS_DIR =
      "/storage/emulated/0/Android/data/com.obmelin/files/roms_nds/";
  public static final File NDS_CN_APK = new File(EmulatorPaths.DOWNLOAD_DIR, "dorrevik_emulator_nds_cn.apk");

}
