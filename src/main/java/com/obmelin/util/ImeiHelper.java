/*
 * Produces one identifier string per install and keeps it in a static field and in preferences
 * under KEY_IMEI. getImei checks the field, then preferences, and only then calls createImei.
 * createImei prefers telephony values and otherwise falls back to an 18-character random number.
 * getRandom and saveRandom keep that number in a file on external storage, so a later generation
 * reads the same value back when the file passes validate. createRandomNumber and addTestNumber
 * build the number with two check digits, and validate recomputes them the same way before a
 * stored value is reused.
 */
package com.obmelin.util;

import app.ui.PreferenceUtil;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Random;

public class ImeiHelper {

    /**
     * Process-wide cache that stays null until getImei first resolves a value; after that,
     * preferences are no longer read.
     */
    private static String IMEI = null;

    public static String getImei(Context context) {
        PreferenceUtil util = PreferenceUtil.getInstance(context);
        if (IMEI == null) {
            IMEI = util.getString("KEY_IMEI", null);
        }
        // Reached only when neither the cache nor preferences held a value; saving the new id
        // makes later calls return the same string.
        if (IMEI == null) {
            IMEI = createImei(context);
            util.saveString("KEY_IMEI", IMEI);
        }
        return IMEI;
    }

    private static String createImei(Context context) {
        String imei = null;

        // Any Exception or Error from the telephony calls, such as a missing phone-state
        // permission, is swallowed so the random fallback still runs.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = getNumFromTel(tm);
        } catch (Exception e) {
        } catch (Error e) {
        }

        try {
            // An empty telephony result counts as missing too; if getRandom throws, a fresh random
            // number is used and is not saved.
            if (imei == null || imei.length() == 0) {
                imei = getRandom(context);
            }
        } catch (Exception e) {
            imei = createRandomNumber();
        } catch (Error e) {
            imei = createRandomNumber();
        }

        return imei;
    }

    // 对imei的处理
    private static String getNumFromTel(TelephonyManager tm) {
        if (null == tm)
            return null;

        String imei = tm.getDeviceId();
        // A null device id or the literal "0" falls through to the SIM serial and then the
        // subscriber id, each tagged with the sim_ prefix; if both are empty, the subscriber value
        // (null or empty) is returned and createImei falls back.
        if (null == imei || imei.equals("0")) {
            imei = tm.getSimSerialNumber();
            if (null != imei && imei.length() > 0)
                return "sim_" + imei;

            imei = tm.getSubscriberId();
            if (null != imei && imei.length() > 0)
                return "sim_" + imei;
        }
        return imei;
    }

    /**
     * 获取随机数
     * <p/>
     * 读取外部存储中的随机数池
     * <p/>
     * 若路径不存在：自动新建路径，再新建文件，文件中写入随机数，最后返回随机数
     * <p/>
     * 若外部文件不存在：先新建文件，再写入一个随机数，最后返回随机数
     * <p/>
     * 若存在：先检验随机数池中的随机数是否有效：若无效则返回新的随机数；若有效则返回随机数池的数
     */
    private static String getRandom(Context context) {
        String sdCardDir = NetHelpers.getExternalStorageRootPath();
        String randomStr = null;
        // Without an external storage root, the number is generated but not written anywhere.
        if (sdCardDir == null) {
            return createRandomNumber();
        }

        File sdPath = new File("//sdcard//digua");
        // 若目录不存在
        if (!sdPath.exists()) {
            sdPath.mkdirs();
            randomStr = createRandomNumber();
            saveRandom(context, randomStr);
            return randomStr;
        }

        // 若目录存在
        try {
            File sdFile = new File(sdPath, "dangleyouxi.digua");
            if (!sdFile.exists()) {
                sdFile.createNewFile();
                randomStr = createRandomNumber();
                saveRandom(context, randomStr);
                return randomStr;
            } else {
                FileReader fr = new FileReader(sdFile);
                BufferedReader in = new BufferedReader(fr);
                // Only the first line is read; saveRandom writes the value without a newline, so
                // that line is the whole stored value.
                String tempStr = in.readLine();
                randomStr = validate(tempStr);
                // A missing, malformed or checksum-failing line is replaced on disk with a new
                // number.
                if (randomStr == null) {
                    randomStr = createRandomNumber();
                    saveRandom(context, randomStr);
                }
                return randomStr;
            }
        } catch (Exception e) {
            // 若创建文件失败
            randomStr = createRandomNumber();
            // Reached on any file creation or read failure, including a NumberFormatException from
            // validate; saveRandom swallows its own errors, so a number is still returned.
            saveRandom(context, randomStr);
            return randomStr;
        }
    }

    /**
     * Builds 13 random decimal digits, has addTestNumber append a product digit and a sum digit,
     * then prefixes sz_, giving 18 characters; for example, digits 1203000000005 give product 30
     * and sum 11, so the result is sz_120300000000501.
     */
    public static String createRandomNumber() {
        StringBuffer sb = new StringBuffer();
        String str = "0123456789";
        Random r = new Random();
        for (int i = 0; i < 13; i++) {
            int number = r.nextInt(str.length());
            sb.append(str.charAt(number));
        }
        // The returned string is unused; the check digits are appended to sb in place.
        addTestNumber(sb);
        sb.insert(0, "sz_");
        return sb.toString();
    }

    /**
     * Appends two check digits: the last digit of the product of the non-zero digits, then the
     * last digit of the sum of all digits. Zeros are skipped in the product so they don't force it
     * to 0, and with no non-zero digits the product stays 1.
     */
    private static String addTestNumber(StringBuffer str) {
        int sum = 0;
        int product = 1;
        int blast;
        String data = str.toString();
        for (int i = 0; i < data.length(); i++) {
            char x = data.charAt(i);
            if (Character.isDigit(x)) {
                int a = Integer.parseInt(String.valueOf(x));
                if (a != 0) {
                    product = product * a;
                }
                sum = sum + a;
            }
        }
        // Math.abs keeps the digit non-negative if the int product wraps past its range; validate
        // repeats the same arithmetic, so both sides agree.
        blast = product % 10;
        String newproduct = String.valueOf(Math.abs(blast));
        str.append(newproduct);

        int last;
        last = sum % 10;
        String newsum = String.valueOf(Math.abs(last));
        str.append(newsum);

        return str.toString();
    }

    /**
     * 若需存储到文件
     * <p/>
     * 若路径不存在：新建路径，新建文件，向文件中写入数据，关闭文件
     * <p/>
     * 若路径存在：新建文件，向文件中写入数据，关闭文件
     */
    public static void saveRandom(Context context, String imei) {
        // Any existing file is deleted and recreated before the write, so the file holds only the
        // latest value; every failure is swallowed and the caller keeps its in-memory number.
        try {
            // 若路径不存在
            File filePath = new File("//sdcard//digua");
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
            // 若路径存在
            File dirPath = new File(filePath, "dangleyouxi.digua");
            if (!dirPath.exists()) {
                dirPath.createNewFile();
            } else {
                dirPath.delete();
                dirPath.createNewFile();
            }
            // 向文件中写入数据
            BufferedWriter writer = new BufferedWriter(new FileWriter(dirPath));
            // Written without a trailing newline, so getRandom's readLine returns exactly this
            // value.
            writer.write(imei);
            writer.close();
        } catch (Exception e) {
        } // 存储失败
    }

    /**
     * 检验是否为有效的随机数
     * <p/>
     * 1、是否“sz_”开头
     * <p/>
     * 2、是否18位
     * <p/>
     * 3、奇偶校验
     * <p/>
     * 若有效：直接返回；若无效：返回null
     */
    private static String validate(String str) {
        // Accepts only sz_ plus 15 characters; the middle 13 feed the same product and sum digits
        // as addTestNumber, compared with the last two characters.
        if (str == null)
            return null;
        if (!str.startsWith("sz_"))
            return null;
        if (str.length() != 18)
            return null;

        int sum = 0;
        int product = 1;
        String initNum = str.substring(3, str.length() - 2);

        String getProduct = str.substring(str.length() - 2, str.length() - 1);
        // Throws NumberFormatException if either check character is not a digit, and getRandom's
        // catch turns that into a fresh number.
        int PD = Integer.parseInt(getProduct);
        String getSum = str.substring(str.length() - 1, str.length());
        int SUM = Integer.parseInt(getSum);

        for (int i = 0; i < initNum.length(); i++) {
            char x = initNum.charAt(i);

            // Non-digit characters in the middle part are skipped rather than rejected, so they
            // can only fail through the check digits.
            if (Character.isDigit(x)) {
                int a = Integer.parseInt(String.valueOf(x));
                if (a != 0) {
                    product = product * a;
                }
                sum = sum + a;
            }
        }

        int blast = Math.abs(product % 10);
        int last = Math.abs(sum % 10);
        if (PD == blast && SUM == last)
            return str;
        return null;
    }

}
