package app.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import app.download.model.StorageLocation;
import app.report.xml.AddMediaTask;
import app.report.xml.AppDetailTask;
import app.report.xml.AppListTask;
import app.report.xml.ArchiveBackupTask;
import com.obmelin.usbproxy.xml.RecoveryInfoProvider;
import app.report.xml.AudioListTask;
import app.report.xml.BatteryInfoTask;
import com.obmelin.usbproxy.xml.DeleteMediaResponse;
import com.obmelin.usbproxy.xml.DeviceInfoResponse;
import com.obmelin.usbproxy.xml.ErrorResponse;
import com.obmelin.usbproxy.xml.HeartbeatCommand;
import com.obmelin.usbproxy.xml.ImageListResponse;
import com.obmelin.usbproxy.xml.StorageInfoProvider;
import app.report.xml.VideoXmlExporter;
import app.report.xml.XmlTask;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlSerializer;

public class CommandHandler {

    public SessionHandle sessionHandle;
    public Context context;

    public CommandHandler(Context context, SessionHandle handle) {
        this.context = context;
        this.sessionHandle = handle;
    }

    public final String argAt(String[] args, int index) {
        if (args != null && index>= 0 && index < args.length) {
            return args[index];
        }
        return null;
    }

    public void handleCommand(String command) {
        /* collapse runs of spaces and apostrophes into a single space, e.g. "get      device-info" */
        command = Pattern.compile("[' ']+").matcher(command).replaceAll(" ");
        String[] args = command.split(" ");

        String category = argAt(args, 0);
        String cmd = argAt(args, 1);

        XmlTask task = null;
        if ("get".equals(category)) {
            if ("device-info".equals(cmd)) {
                task = new DeviceInfoResponse(context);
            }
            else if ("app-detail".equals(cmd)) {
                String pkg = argAt(args, 2);
                if (!TextUtils.isEmpty(pkg)) {
                    task = new AppDetailTask(context, pkg);
                }
            }
            else if ("battery-info".equals(cmd)) {
                task = new BatteryInfoTask(context);
            }
        } else if ("list".equals(category)) {
            if ("apps".equals(cmd)) {
                String location = argAt(args, 2);
                if ("-a".equals(location)) {
                    task = new AppListTask(context, null);
                }
                else if ("-s".equals(location)) {
                    ArrayList<StorageLocation> locations = new ArrayList<StorageLocation>();
                    locations.add(StorageLocation.ROM);
                    task = new AppListTask(context, locations);
                }
                else if ("-i".equals(location)) {
                    ArrayList<StorageLocation> locations = new ArrayList<StorageLocation>();
                    locations.add(StorageLocation.PHONE);
                    locations.add(StorageLocation.SDCARD);
                    task = new AppListTask(context, locations);
                }

            } else if ("storages".equals(cmd)) {
                task = new StorageInfoProvider(context);
            }
        } else if ("archive".equals(category)) {
            String root = argAt(args, 2);
            if ("-b".equals(cmd)) {
                if (!TextUtils.isEmpty(root)) {
                    task = new ArchiveBackupTask(context, root);
                }
            } else if ("-r".equals(cmd)) {
                String pkgs = argAt(args, 3);
                if (!TextUtils.isEmpty(pkgs)
                        && !TextUtils.isEmpty(root)) {
                    task = new RecoveryInfoProvider(context, pkgs, root);
                }
            }
        } else if ("media".equals(category)) {
            String type = argAt(args, 2);
            if ("list".equals(cmd)) {
                if ("-i".equals(type)) {
                    task = new ImageListResponse(context);
                }
                else if ("-v".equals(type)) {
                    task = new VideoXmlExporter(context);
                }
                else if ("-a".equals(type)) {
                    task = new AudioListTask(context);
                }
            }
            else if ("delete".equals(cmd)) {
                String filesToDelete = argAt(args, 3);
                // media type: 1 = image, 2 = video, 3 = audio
                if ("-i".equals(type)) {
                    task = new DeleteMediaResponse(context, filesToDelete, 1);
                }
                else if ("-v".equals(type)) {
                    task = new DeleteMediaResponse(context, filesToDelete, 2);
                }
                else if ("-a".equals(type)) {
                    task = new DeleteMediaResponse(context, filesToDelete, 3);
                }
            }
            else if ("add".equals(cmd)) {
                String filesToAdd = argAt(args, 3);
                if ("-i".equals(type)) {
                    task = new AddMediaTask(context, filesToAdd, 1);
                }
                else if ("-v".equals(type)) {
                    task = new AddMediaTask(context, filesToAdd, 2);
                }
                else if ("-a".equals(type)) {
                    task = new AddMediaTask(context, filesToAdd, 3);
                }
            }
            else if ("set".equals(cmd)) {
                // not handled
            }
        } else if ("heartbeat".equals(category)) {
            task = new HeartbeatCommand(context);
        }

        XmlTask xmlTask;
        if (task != null)
            xmlTask = task;
        else xmlTask = new ErrorResponse(context, "404");

        byte[] result = null;
        try {
            result = xmlTask.generate();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                XmlSerializer xml = Xml.newSerializer();
                StringWriter writer = new StringWriter();
                xml.setOutput(writer);
                xml.startDocument("UTF-8", true);
                String ns = "";
                xml.startTag(ns, "data");
                xml.attribute(ns, "type", "error");
                xml.startTag(ns, "code");
                xml.text("500");
                xml.endTag(ns, "code");
                xml.endTag(ns, "data");
                xml.endDocument();
                String text = writer.toString();
                writer.close();
                result = text.getBytes("UTF-8");
            } catch (Exception ex) {
                ex.printStackTrace();
                result = "error".getBytes();
            }
        }

        SocketHandler handler = (SocketHandler) sessionHandle;
        try {
            if (result != null && handler.output != null) {
                long size = result.length;
                byte[] sizeBytes = new byte[8];// octet
                for (int i=0; i<8; i++)
                    sizeBytes[i] = (byte)(size>>(i*8)); //long -> byte[8], little-endian
                handler.output.write(sizeBytes); // write size
                handler.output.write(result); // write content
                handler.output.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            handler.close();
        }
    }
}
