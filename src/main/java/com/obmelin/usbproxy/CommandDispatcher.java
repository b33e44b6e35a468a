/*
 * Turns one text request into one response byte array and hands it to the ResponseCallback, all on
 * the caller's thread. dispatch collapses separators and splits the request into tokens, then
 * reads the command, subject and later arguments through getArg. A chain of string comparisons
 * picks one Response subclass. A request that matches no branch, or lacks a required argument,
 * gets an ErrorResponse with "404". An exception while building the bytes is replaced by an
 * ErrorResponse with "500", so every dispatch that returns normally makes exactly one sendResponse
 * call.
 */
package com.obmelin.usbproxy;

import android.content.Context;
import android.text.TextUtils;

import com.obmelin.data.enums.StorageType;
import com.obmelin.usbproxy.xml.AddMediaResponse;
import com.obmelin.usbproxy.xml.AppDetailResponse;
import com.obmelin.usbproxy.xml.AppListResponse;
import com.obmelin.usbproxy.xml.ArchiveBackupResponse;
import com.obmelin.usbproxy.xml.AudioListResponse;
import com.obmelin.usbproxy.xml.BatteryResponse;
import com.obmelin.usbproxy.xml.DeleteMediaResponse;
import com.obmelin.usbproxy.xml.DeviceInfoResponse;
import com.obmelin.usbproxy.xml.ErrorResponse;
import com.obmelin.usbproxy.xml.HeartbeatCommand;
import com.obmelin.usbproxy.xml.ImageListResponse;
import com.obmelin.usbproxy.xml.RecoveryInfoProvider;
import com.obmelin.usbproxy.xml.Response;
import com.obmelin.usbproxy.xml.StorageInfoProvider;
import com.obmelin.usbproxy.xml.VideoListProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 这里处理请求消息都是同步处理的.
 * 请求的格式为 command subject arguments(多个连续空格会被合并为一个),格式举例 get device-info
 */
public final class CommandDispatcher {

    private Context context;

    /**
     * Receives every built response; ConnectionThread passes itself here.
     */
    private ResponseCallback responseCallback;

    public CommandDispatcher(Context context, ResponseCallback responseCallback) {
        this.context = context;
        this.responseCallback = responseCallback;
    }

    public final void dispatch(String request) {
        // Stays null unless a branch below matches; null is what triggers the 404 reply.
        Response response = null;
        // The character class matches both the space and the apostrophe, so any run of them
        // becomes one space; for example "list   apps -s" gives the tokens list, apps, -s.
        Pattern pattern = Pattern.compile("[' ']+");
        Matcher matcher = pattern.matcher(request);
        String reqStr = matcher.replaceAll(" ");
        // Leading separators leave an empty first token, so " get device-info" yields the command
        // "" and ends in 404; a trailing newline stays attached to the last token and also fails
        // to match.
        String[] commandArray = reqStr.split(" ");
        // getArg returns null for missing tokens, and every comparison keeps the literal on the
        // left, so a null token simply matches nothing.
        String command = getArg(commandArray, 0);
        String subject = getArg(commandArray, 1);
        if ("get".equals(command)) {
            if ("device-info".equals(subject)) {
                response = new DeviceInfoResponse(context);
            } else if ("app-detail".equals(subject)) {
                // app-detail needs a non-empty third token; without it the response stays null and
                // a 404 is sent.
                String ids = getArg(commandArray, 2);
                if (!TextUtils.isEmpty(ids)) {
                    response = new AppDetailResponse(context, ids);
                }
            } else if ("battery-info".equals(subject)) {
                response = new BatteryResponse(context);
            }
        } else if ("list".equals(command)) {
            if ("apps".equals(subject)) {
                String token = getArg(commandArray, 2);
                // -a passes a null storage list, -s passes only ROM and -i passes PHONE and
                // SDCARD; any other flag leaves the response null.
                if ("-a".equals(token)) {
                    response = new AppListResponse(context, null);
                } else if ("-s".equals(token)) {
                    List<StorageType> destList = new ArrayList<>();
                    destList.add(StorageType.ROM);
                    response = new AppListResponse(context, destList);
                } else if ("-i".equals(token)) {
                    List<StorageType> destList = new ArrayList<>();
                    destList.add(StorageType.PHONE);
                    destList.add(StorageType.SDCARD);
                    response = new AppListResponse(context, destList);
                }
            } else if ("storages".equals(subject)) {
                response = new StorageInfoProvider(context);
            }
        } else if ("archive".equals(command)) {
            // Here the flag sits in the subject position and the ids in the third token, for
            // example archive -b <ids>.
            String ids = getArg(commandArray, 2);
            if ("-b".equals(subject)) {
                //备份信息
                if (!TextUtils.isEmpty(ids)) {
                    response = new ArchiveBackupResponse(context, ids);
                }
            } else if ("-r".equals(subject)) {
                //恢复信息
                String path = getArg(commandArray, 3);
                if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(ids)) {
                    response = new RecoveryInfoProvider(context, path, ids);
                }
            }
        } else if ("media".equals(command)) {
            // The third token is the media-kind flag shared by list, delete and add.
            String argument = getArg(commandArray, 2);
            if ("list".equals(subject)) {
                if ("-i".equals(argument)) {
                    response = new ImageListResponse(context);
                } else if ("-v".equals(argument)) {
                    response = new VideoListProvider(context);
                } else if ("-a".equals(argument)) {
                    response = new AudioListResponse(context);
                }
            } else if ("delete".equals(subject)) {
                // The fourth token is passed on as read, null when absent; -i, -v and -a select
                // codes 1, 2 and 3, the same mapping add uses.
                String ids = getArg(commandArray, 3);
                if ("-i".equals(argument)) {
                    response = new DeleteMediaResponse(context, ids, 1);
                } else if ("-v".equals(argument)) {
                    response = new DeleteMediaResponse(context, ids, 2);
                } else if ("-a".equals(argument)) {
                    response = new DeleteMediaResponse(context, ids, 3);
                }

            } else if ("add".equals(subject)) {
                String path = getArg(commandArray, 3);
                if ("-i".equals(argument)) {
                    response = new AddMediaResponse(context, path, 1);
                } else if ("-v".equals(argument)) {
                    response = new AddMediaResponse(context, path, 2);
                } else if ("-a".equals(argument)) {
                    response = new AddMediaResponse(context, path, 3);
                }
            } else if ("set".equals(subject)) {

            }
        } else if ("heartbeat".equals(command)) {
            response = new HeartbeatCommand(context);
        }
        // Fallback for unknown commands, missing arguments and flags that match nothing.
        if (response == null) {
            response = new ErrorResponse(context, "404");
        }
        byte[] data;
        try {
            // Only exceptions thrown while building the bytes are mapped to 500; the constructors
            // above run outside this try.
            data = response.buildResponse();
        } catch (Exception e) {
            e.printStackTrace();
            data = new ErrorResponse(context, "500").buildResponse();
        }
        // In ConnectionThread this writes the length-prefixed reply before dispatch returns.
        responseCallback.sendResponse(data);

    }

    /**
     * Bounds-checked read: a null array or an out-of-range index gives null, so index 3 of [list,
     * apps] is null.
     */
    private static String getArg(String[] arr, int index) {
        if (arr == null || index < 0 || index >= arr.length) {
            return null;
        }
        return arr[index];
    }
}
