/*
 * Gathers device and install facts: a Wi-Fi check, a sales channel, device identifiers (telephony
 * id, Wi-Fi MAC, a hashed hardware fingerprint, an eMMC serial read from sysfs) and MD5 request
 * signatures built from them. A random persistent id is kept in a file under FileUtils.getDataDir.
 * generateId adds two check digits to it, and validateId re-checks them on each read, so a damaged
 * file is rewritten with a fresh id. The channel and the encrypted MAC are cached in
 * PreferenceUtil, and the fingerprint hash in a static field, so later calls return what the first
 * successful lookup saw. The short methods near the end only delegate to these.
 */
package com.obmelin.util;

import app.ui.PreferenceUtil;
import com.dorrevik.libcore.zip.TripleDesCipher;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.obmelin.DiguaApp;
import com.dorrevik.accountshare.core.Md5Util;
import com.dorrevik.libcore.zip.DeviceCapability;
import com.dorrevik.libcore.zip.StorageVolumes;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Random;

/**
 * Miscellaneous utilities
 */
public abstract class DeviceUtils {
	private static String logTag = "Utils";
	/**
	 * Formats only the hour of day as two 24-hour digits, for example 09 or 21.
	 */
	public static SimpleDateFormat hourFormat = new SimpleDateFormat("HH");

	public static boolean isWifiConnected(Context context) {
		// True only when an active network exists and its type is Wi-Fi; no connection at all
		// gives false.
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connManager != null && connManager.getActiveNetworkInfo() != null
				&& connManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
	}

    /**
     * Returns the channel from preferences if it was stored before. Otherwise it reads the first
     * line of the channel.txt asset and stores it, so the asset is read at most once per install.
     */
    public static String getChannel(final Context context) {
        String channel = null;
        try {
            channel = PreferenceUtil.getInstance(context).getString("KEY_CHN", null);
            if (channel == null) {
                InputStream is = context.getAssets().open("channel.txt");
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String ln = br.readLine();
                if (ln == null || "".equals(ln.trim())) {
                    // An empty or whitespace-only first line falls back to the default channel,
                    // and that default is then persisted like a real value.
                    ln = "100001";
                }
                channel = ln;
                PreferenceUtil.getInstance(context).putString("KEY_CHN", channel);
            }
        } catch (Exception e) {
            // Any failure returns the default without storing it, so the next call tries the
            // preference and the asset again.
            channel = "100001";
        }
        return channel;
    }
	
	/**
	 * Returns device model with unsafe characters replaced with underscores.
	 */
	public static String getSafeModel() {
		// Each character that could break a header or key-value format (space, double quote,
		// colon, newline, no-break space) becomes an underscore, for example "Pixel 3 XL" becomes
		// "Pixel_3_XL".
		String model = Build.MODEL;
		if (model != null) {
			if (model.indexOf(' ') >= 0) {
				model = model.replace(' ', '_');
			}
			if (model.indexOf('"') >= 0) {
				model = model.replace('"', '_');
			}
			if (model.indexOf(':') >= 0) {
				model = model.replace(':', '_');
			}
			if (model.indexOf('\n') >= 0) {
				model = model.replace('\n', '_');
			}
			if (model.indexOf('\u00A0') >= 0) {
				model = model.replace('\u00A0', '_');
			}
		}
		if (model.length() > 500) {
			model.subSequence(0, 499);
		}
		return model;
	}

	/**
	 * Never throws: any Exception or Error while reading or writing the id file yields a fresh id
	 * that is not stored.
	 */
	public static String getPersistentId(Context context) {
		String id;
		try {
			id = readOrCreateId(context);
		} catch (Exception e) {
			id = generateId();
		} catch (Error e) {
			id = generateId();
		}
		return id;
	}

	/**
	 * The hashed text is command, "_", five characters of the salt constant taken at indexes 1, 2,
	 * 8, 9 and 7 in that order, "_" and signUrl. The MD5 of its default-charset bytes is returned
	 * as lowercase hex, or "" if the digest fails.
	 */
	public static String signMd5(String command, String signUrl) {
		StringBuilder str = new StringBuilder(command).append("_").append("SIGN_SALT_PLACEHOLDER".charAt(1));
		str.append("SIGN_SALT_PLACEHOLDER".charAt(2)).append("SIGN_SALT_PLACEHOLDER".charAt(8));
		str.append("SIGN_SALT_PLACEHOLDER".charAt(9)).append("SIGN_SALT_PLACEHOLDER".charAt(7));
		str.append("_").append(signUrl);
		String strSign = "";
		try {
			byte[] byteCommand = str.toString().getBytes();
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(byteCommand);
			byte[] byteMD5 = md.digest();
			strSign = toHex(byteMD5);
		} catch (Exception ex) {
		}
		return strSign;
	}

	/**
	 * Each byte is masked to 0..255 so negative bytes don't sign-extend, then padded to two hex
	 * digits; for example 0x0A gives "0a" and -1 gives "ff", so a 16-byte MD5 yields 32
	 * characters.
	 */
	private static String toHex(byte[] d) {
		String tmp = "";
		for (int i = 0; i < d.length; i++) {
			String s = Integer.toHexString(d[i] & 0xFF);
			if (s.length() == 1) {
				//append "0"
				tmp += "0";
			}
			tmp += s;
		}
		return tmp;
	}

	private static String getExternalPath(final Context context) {
		try {
			String state = Environment.getExternalStorageState();
			// Returns the path only when external storage is mounted, and null otherwise or on any
			// exception. The caller uses it only as a yes/no test.
			return state.equals(Environment.MEDIA_MOUNTED) ? StorageVolumes.getExternalStorageDir(context).getPath()
					: null;
		} catch (final Exception e) {
			return null;
		}
	}

	/**
	 * Without mounted external storage a new id is returned on each call and never persisted.
	 * Otherwise the id file is read, and it is created or rewritten whenever it is missing,
	 * unreadable or fails validateId.
	 */
	private static String readOrCreateId(Context context) {
		String diguaDirPath = getExternalPath(context);
		if (diguaDirPath == null) {
			return generateId();
		} else {
			File file = FileUtils.getDataDir(context);
			// A missing data directory means no id file can exist yet, so a new id is written
			// directly without trying to read one.
			if (!file.exists()) {
				file.mkdirs();
				String id = generateId();
				writeId(context, id);
				return id;
			}
			String id;
			try {
				File digua = new File(file, "dangleyouxi.digua");
				if (!digua.exists()) {
					digua.createNewFile();
					id = generateId();
					writeId(context, id);
				} else {
					BufferedReader idReader = new BufferedReader(new FileReader(digua));
					// readLine gives null for an empty file, and validateId turns that into null,
					// so an empty file is treated like a corrupt one.
					id = validateId(idReader.readLine());
					if (id == null) {
						id = generateId();
						writeId(context, id);
					}
					idReader.close();
				}
			} catch (Exception e) {
				id = generateId();
				writeId(context, id);
			}
			return id;
		}
	}

	/**
	 * Builds "sz_" plus 13 random decimal digits plus two check digits, 18 characters in total,
	 * which is the exact shape validateId accepts.
	 */
	private static String generateId() {
		StringBuffer sb = new StringBuffer();
		String base = "0123456789";
		Random rand = new Random();
		for (int i = 0; i < 13; i++) {
			sb.append(base.charAt(rand.nextInt(base.length())));
		}

		// The checksum is appended before the prefix is inserted, so it covers only the 13 digits.
		// validateId recomputes it over the same 13 characters.
		appendChecksum(sb);
		sb.insert(0, "sz_");
		return sb.toString();
	}

	/**
	 * The first check digit is the product of the nonzero digits mod 10, and the second is the
	 * digit sum mod 10. For example, digits 1230000000004 give product 24, so 4, and sum 10, so 0,
	 * appending "40".
	 */
	private static String appendChecksum(StringBuffer sb) {
		int p_sum = 1;
		int i_sum = 0;

		String s = sb.toString();

		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (!Character.isDigit(ch)) {
				continue;
			}
			int n = Integer.parseInt(String.valueOf(ch));
			if (n == 0) {
				// mutiply zero produces zero, which lost info we need
			} else {
				// int wraparound on a large product can make the value negative, so Math.abs is
				// applied after the modulo. validateId repeats the same arithmetic, so the two
				// always agree.
				p_sum = p_sum * n;
			}
			i_sum = i_sum + n;
		}
		p_sum %= 10;
		sb.append(String.valueOf(Math.abs(p_sum)));
		i_sum %= 10;
		sb.append(String.valueOf(Math.abs(i_sum)));

		return sb.toString();
	}

	/**
	 * The existing file is deleted and recreated before writing, so it holds only the new id. Any
	 * Throwable is swallowed, and the caller still returns the id it generated.
	 */
	private static void writeId(Context context, String id) {
		try {
			File file = FileUtils.getDataDir(context);
			if (!file.exists()) {
				file.mkdirs();
			}
			File digua = new File(file, "dangleyouxi.digua");
			if (!digua.exists()) {
				digua.createNewFile();
			} else {
				FileUtils.deleteFile(digua);
				digua.createNewFile();
			}
			BufferedWriter w = new BufferedWriter(new FileWriter(digua));
			w.write(id);
			w.close();
		} catch (Throwable t) {

		}
	}
	/**
	 * Returns the id unchanged when it has the "sz_" prefix, is exactly 18 characters long and
	 * both check digits match. Otherwise it returns null, which makes readOrCreateId replace the
	 * stored id.
	 */
	private static String validateId(String id) {
		if (id == null) {
			return null;
		} else if (!id.startsWith("sz_")) {
			return null;
		} else if (id.length() != 18) {
			return null;
		}

		// Splits the id into the 13 payload characters (indexes 3 to 15), the product check digit
		// (index 16) and the sum check digit (index 17).
		String cid = id.substring(3, id.length() - 2);
		String pcheck = id.substring(id.length() - 2, id.length() - 1);
		String icheck = id.substring(id.length() - 1, id.length());

		int p_sum = 1;
		int i_sum = 0;

		String s = (cid);
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (!Character.isDigit(ch)) {
				continue;
			}
			int n = Integer.parseInt(String.valueOf(ch));
			if (n == 0) {
				// mutiply zero produces zero, which lost info we need
			} else {
				p_sum = p_sum * n;
			}
			i_sum = i_sum + n;
		}

		p_sum %= 10;
		// Integer.parseInt throws on a non-digit check character. readOrCreateId catches that and
		// regenerates the id as it would for a mismatch.
		if (Integer.parseInt(pcheck) != Math.abs(p_sum)) {
			// checksum mismatch
			return null;
		}

		i_sum %= 10;
		if (Integer.parseInt(icheck) != Math.abs(i_sum)) {
			// checksum mismatch
			return null;
		}

		return id;
	}


	public static void copyToClipboard(String str) {
		try {
			((ClipboardManager) DiguaApp.getInstance().getSystemService(
					Context.CLIPBOARD_SERVICE)).setText(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On MIUI the answer is always false. On API 11 and above it is true only when external
	 * storage is not emulated, on API 8 to 10 it is always true, and below that it is false.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static boolean isRemovableStorage() {
		boolean isRemovableStorage = false;
		if (!isMiui()) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				isRemovableStorage = Environment.isExternalStorageEmulated();
				isRemovableStorage = !isRemovableStorage;
			} else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
				isRemovableStorage = true;
			}
		}
		return isRemovableStorage;
	}

	public static boolean isMiui() {
		boolean isMiui = false;
		try {
			// SystemProperties is not public API, so getInt is reached by reflection. A missing
			// class or method is caught and leaves the result false.
			Class<?> systemProperties = Class.forName("android.os.SystemProperties");
			Method miuiUIVersionCodeMethod = systemProperties.getDeclaredMethod("getInt",
					String.class, int.class);
			int value = (Integer) miuiUIVersionCodeMethod.invoke(null,
					"ro.miui.ui.version.code", 0);
			// The MIUI version code property defaults to 0 when absent, so any positive value
			// marks the device as MIUI.
			if (value > 0) {
				isMiui = true;
			} else {
				isMiui = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isMiui;
	}

	public static int getMiuiVersionCode() {
		int value = 0;
		try {
			Class<?> systemProperties = Class.forName("android.os.SystemProperties");
			Method miuiUIVersionCodeMethod = systemProperties.getDeclaredMethod("getInt",
					String.class, int.class);
			// Returns the raw property, so 0 means either not MIUI or a failed reflective lookup.
			value = (Integer) miuiUIVersionCodeMethod.invoke(null, "ro.miui.ui.version.code", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static boolean isExternalStorageEmulated() {
		boolean isExternalStorageEmulated = false;
		// Below API 11 the platform call doesn't exist, so the method reports not emulated.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			isExternalStorageEmulated = Environment.isExternalStorageEmulated();
		}
		return isExternalStorageEmulated;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static boolean isExternalStorageRemovable() {
		boolean isExternalStorageRemovable = false;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			isExternalStorageRemovable = Environment.isExternalStorageRemovable();
		}
		return isExternalStorageRemovable;
	}

    /**
     * Returns the stored MAC after decrypting it with TripleDesCipher, keyed by the package name.
     * Only when nothing is stored is it read from WifiManager and saved.
     */
    public static String getMacAddress2(Context context) {
            String ip = "";
            String mac = "";
            ip = PreferenceUtil.getInstance(context).getString("KEY_MAC_IP", "");
            if (TextUtils.isEmpty(ip)) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                mac = wifiInfo.getMacAddress();
                // saveMacAddress skips an empty or null MAC, so a device that reports none is
                // asked again on every call.
                saveMacAddress(context, mac);
            } else {
                mac = TripleDesCipher.decrypt(context.getPackageName(), ip);
            }
            return mac;
    }

    public static void saveMacAddress(Context context, String mac) {
            if (!TextUtils.isEmpty(mac)) {
                String mi = TripleDesCipher.encrypt(context.getPackageName(), mac);
                PreferenceUtil.getInstance(context).putString("KEY_MAC_IP", mi);
            }
    }

	public static String getSignature() {
		StringBuilder signature = new StringBuilder();
		// The input to the digest is "1", then the MAC from getMacAddress2, then the key constant.
		// The result is uppercased.
		signature.append("1").append(DeviceUtils.getMacAddress2(DiguaApp.getInstance()))
				.append("YOUR_API_KEY");
		return PinyinUtil.digest((signature.toString())).toUpperCase();
	}

	public static String getImei() {
		return ((TelephonyManager) DiguaApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE))
				.getDeviceId();
	}

	private static long lastClickTime = 0;

	/**
	 * Treats a call within 500 ms of the last accepted call as a repeat. A repeat doesn't move
	 * lastClickTime: accepted at 1000, calls at 1300 and 1600 give true and then false, because
	 * 1600 is measured from 1000.
	 */
	public static boolean isFastRepeat() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A zero or negative difference, from the same millisecond or a clock moved back, counts
		// as a new click.
		if (0 < timeD && timeD < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * @return false for not allowed and true for allowed.
	 */
	public static boolean isDeviceAllowed() {
		final boolean isAllowed = !DeviceCapability.isBlocked();
		return isAllowed;
	}

	/**
	 * @param path File path.
	 * @return If the file is accessible; always true below Android 4.4.
	 */
	public static boolean isFileAccessible(String path) {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ? FileUtils.hasFileDirectAccess(path)
				: true;
	}

    private static String mCachedDeviceId = null;

    /**
     * Computed once per process and then served from mCachedDeviceId. The cache is never cleared,
     * so later changes to the SIM or Android id are not seen.
     */
    public static String getDeviceUuid(final Context context) {
        if (mCachedDeviceId != null) {
            return mCachedDeviceId;
        }
        long st = System.currentTimeMillis();
        final TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        final String m_szImei = telephonyManager.getDeviceId();
        // "35" followed by the length mod 10 of thirteen Build fields gives a 15-character stable
        // fingerprint. For example, a BOARD of 12 characters contributes "2".
        final String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10)
                + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10)
                + (Build.TYPE.length() % 10) + (Build.USER.length() % 10); // 13 位
        final String m_szAndroidID = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String subscriberInfo = FileSizeFormatter.getSubscriberInfo(context);
        if (subscriberInfo == null) {
            subscriberInfo = "";
        }
        // String concatenation writes a null IMEI or Android id as the text "null". subscriberInfo
        // was set to "" above, so it adds nothing when absent.
        final String m_szLongID = m_szImei + m_szDevIDShort + m_szAndroidID + subscriberInfo;
        // hash the results
        String pdaId = Md5Util.md5(m_szLongID, true);
        mCachedDeviceId = pdaId;
        return pdaId;
    }

    public static String getDeviceIdSafe(Context context) {
        final TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Unlike getImei(), this returns "" instead of failing when the service or the device id
        // is unavailable.
        if (telephonyManager == null) return "";
        String result = telephonyManager.getDeviceId();
        return result != null ? result : "";
    }

    /** The SIM's subscriber id, or "" without one (callers encrypt it into the request parameters). */
    public static String getSubscriberInfo(Context context) {
        String subscriberInfo = FileSizeFormatter.getSubscriberInfo(context);
        return subscriberInfo == null ? "" : subscriberInfo;
    }

    public static String getImei(Context context) {
        return getDeviceIdSafe(context);
    }

    public static String getWifiMac(Context context) {
        return getMacAddress2(context);
    }

    public static String getSerial() {
        return getEmmcSerial();
    }

    public static String getImsi(Context context) {
        return getSubscriberInfo(context);
    }

    /** An id for devices without a telephony id: the hashed device fingerprint. */
    public static String getFallbackDeviceId(Context context) {
        return getDeviceUuid(context);
    }

    /** The device model, or "" when it can't be read. */
    public static String getDevice() {
        String model = Build.MODEL;
        return model == null ? "" : model;
    }

    public static String getChannelId(Context context) {
        return getChannel(context);
    }

    public static String getMacAddress(Context context) {
        return getMacAddress2(context);
    }

    /** Screens of 720 pixels wide or more get the large icons. */
    public static boolean isHdScreen() {
        return DiguaApp.getInstance().getResources().getDisplayMetrics().widthPixels >= 720;
    }

    /**
     * The API's verify code: MD5 (hex) of imei, "_", five characters of the salt constant, "_" and
     * the version name, as app.api2.ApiContext builds it.
     */
    public static String getVerifyCode(String imei, String versionName) {
        // Same layout as signMd5 (the salt characters at indexes 1, 2, 8, 9 and 7) but with its
        // own salt. Any digest failure returns "".
        String salt = "verify_salt_placeholder";
        String source = imei + "_" + salt.charAt(1) + salt.charAt(2) + salt.charAt(8) + salt.charAt(9)
                + salt.charAt(7) + "_" + versionName;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(source.getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

	/**
	 * Reads the EMMC serial.
	 * 
	 * @return the EMMC Serial
	 */
	public static String getEmmcSerial() {
		// Probes mmcblk0, mmcblk1 and then mmcblk2 under /sys/block. It keeps the first one whose
		// device/type reads "sd" or "mmc", then reads device/serial from it.
		String devPath = null;
		String devSerial = "";
		final String devDIR = "/sys/block/";
		String devInterface;
		FileReader fr = null;
		BufferedReader inf = null;

		try {
			//block 0
			devPath = devDIR + "mmcblk0" + "/device/";
			fr = new FileReader(devDIR + "mmcblk0" + "/device/type");
			inf = new BufferedReader(fr);
			devInterface = inf.readLine();

			// The empty branch keeps devPath. Any other type, a missing type file or a null
			// readLine clears it, so the next block is tried.
			if ("sd".equalsIgnoreCase(devInterface) || "mmc".equalsIgnoreCase(devInterface)){
			}else{
				devPath = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			devPath = null;
		} finally {
			try {
				if (inf != null)
					inf.close();
				inf = null;
				if (fr != null)
					fr.close();
				fr = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Reached only when block 0 was rejected, so a valid block 0 is never overridden.
		if (TextUtils.isEmpty(devPath)) {
			try {
				//block 1
				devPath = devDIR + "mmcblk1" + "/device/";
				fr = new FileReader(devDIR + "mmcblk1" + "/device/type");
				inf = new BufferedReader(fr);
				devInterface = inf.readLine();

				if ("sd".equalsIgnoreCase(devInterface) || "mmc".equalsIgnoreCase(devInterface)){
				}else{
					devPath = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				devPath = null;
			} finally {
				try {
					if (inf != null)
						inf.close();
					inf = null;
					if (fr != null)
						fr.close();
					fr = null;
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}

		if (TextUtils.isEmpty(devPath)) {
			try {
				//block 2
				devPath = devDIR + "mmcblk2" + "/device/";
				fr = new FileReader(devDIR + "mmcblk2" + "/device/type");
				inf = new BufferedReader(fr);
				devInterface = inf.readLine();

				if ("sd".equalsIgnoreCase(devInterface) || "mmc".equalsIgnoreCase(devInterface)){
				}else{
					devPath = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				devPath = null;
			} finally {
				try {
					if (inf != null)
						inf.close();
					inf = null;
					if (fr != null)
						fr.close();
					fr = null;
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}

		try {
			// If no block matched, devPath is null and new File(null, "serial") is just the
			// relative path "serial". Any read failure yields "", while an empty serial file
			// yields null from readLine.
			FileReader frSer = new FileReader(new File(devPath, "serial"));
			inf = new BufferedReader(frSer);
			devSerial = inf.readLine();
			inf.close();
			frSer.close();
		} catch (Exception e) {
			e.printStackTrace();
			devSerial = "";
		} finally {
			try {
				if (inf != null)
					inf.close();
				if (fr != null)
					fr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return devSerial;
	}
}
