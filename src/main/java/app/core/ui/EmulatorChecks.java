package app.core.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;

/**
 * Signs of the stock Android emulator (QEMU "goldfish"): its default subscriber ids and phone
 * numbers, the files and device nodes it ships, its tty driver and its system properties. Used
 * only to report "emu" with pay requests.
 */
public final class EmulatorChecks {

    /** Default subscriber id of the emulator's virtual SIM. */
    public static final String[] knownImsiIds = {"310260000000000"};

    /** Line numbers of the emulator's virtual modem (port 5554 and up). */
    public static final String[] knownPhoneNumbers = {
            "15555215554", "15555215556", "15555215558", "15555215560", "15555215562",
            "15555215564", "15555215566", "15555215568", "15555215570", "15555215572",
            "15555215574", "15555215576", "15555215578", "15555215580", "15555215582",
            "15555215584"};

    /** Libraries and tools of the QEMU image. */
    public static final String[] knownFiles = {
            "/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace", "/system/bin/qemu-props"};

    /** Device nodes of the QEMU pipes. */
    public static final String[] knownDeviceFiles = {"/dev/socket/qemud", "/dev/qemu_pipe"};

    /** Ramdisk files of the goldfish board. */
    public static final String[] knownSystemFiles = {
            "/init.goldfish.rc", "/ueventd.goldfish.rc", "/fstab.goldfish"};

    private static final String[][] knownProperties = {
            {"ro.hardware", "goldfish"}, {"ro.kernel.qemu", "1"}, {"ro.product.device", "generic"},
            {"ro.product.model", "sdk"}, {"ro.product.name", "sdk"}, {"init.svc.qemud", null},
            {"init.svc.qemu-props", null}, {"qemu.hw.mainkeys", null}, {"qemu.sf.fake_camera", null},
            {"qemu.sf.lcd_density", null}, {"ro.bootloader", "unknown"}, {"ro.bootmode", "unknown"}};

    private EmulatorChecks() {
    }

    public static boolean canReadPhoneState(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the kernel lists the goldfish tty driver. */
    public static boolean hasEmulatorDrivers() {
        File drivers = new File("/proc/tty/drivers");
        if (!drivers.canRead()) {
            return false;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(drivers));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains("goldfish")) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return false;
    }

    /** Whether at least five of the emulator's system properties are present with its values. */
    public static boolean hasEmulatorProperties() {
        int found = 0;
        for (String[] property : knownProperties) {
            String value = systemProperty(property[0]);
            if (property[1] == null ? value != null && value.length() > 0
                    : value != null && value.contains(property[1])) {
                found++;
            }
        }
        return found >= 5;
    }

    private static String systemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
