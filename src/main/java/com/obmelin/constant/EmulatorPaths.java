/*
 * Constants for emulator APK files, ROM directories and display names on external storage. All
 * values are worked out once, when the interface is first loaded. At that moment
 * DiguaApp.getInstance() must be ready, and the names take the app's language at that time.
 */
package com.obmelin.constant;

import android.os.Environment;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import app.download2.FileType;

import java.io.File;

public interface EmulatorPaths {

    public static final String EXTERNAL_STORAGE_ROOT = Environment
            .getExternalStorageDirectory().getAbsolutePath();

    /**
     * Every APK constant below is a File inside this directory.
     */
    public static final File downloadDir = new File(EXTERNAL_STORAGE_ROOT + "/Download");

    public static final String arcadeName = DiguaApp.getInstance().getString(R.string.game_arcade);
    /**
     * ROM directory strings end with "/", so a file name can be appended to them directly.
     */
    public static final String mameRomDir = EXTERNAL_STORAGE_ROOT + "/ROMs/MAME4all/";

    public static final File arcadeApkFile = new File(downloadDir, "dorrevik_emulator_arcade.apk");

    public static final String fcName = DiguaApp.getInstance().getString(R.string.game_fc);
    /**
     * The FC directory name depends on FileType.FC_GAME's value, so changing that value moves
     * where ROMs are looked up.
     */
    public static final String fcGameDir = new StringBuilder(
            EXTERNAL_STORAGE_ROOT + "/digua/").append(FileType.FC_GAME.getValue())
            .append("/").toString();
    public static final File fcApkFile = new File(downloadDir,
            "dorrevik_emulator_fc.apk");

    public static final String gbaName = DiguaApp.getInstance().getString(R.string.emulator_gba);
    public static final String gbaRomDir = new StringBuilder(
            EXTERNAL_STORAGE_ROOT + "/roms_gba/").toString();

    public static final File gbaApkFile = new File(downloadDir,
            "dorrevik_emulator_gba.apk");

    public static final String ndsName = DiguaApp.getInstance().getString(R.string.emulator_nds);
    public static final String ndsRomDir = new StringBuilder(
            EXTERNAL_STORAGE_ROOT + "/roms_nds/").toString();

    public static final File ndsApkFile = new File(downloadDir,
            "dorrevik_emulator_nds_cn.apk");

}
