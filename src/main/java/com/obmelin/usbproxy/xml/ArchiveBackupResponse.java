/*
 * Backs up one package's data directory into the app's backup directory and replies with an XML
 * archive element that says whether a backup file was produced. The steps run in a fixed order:
 * prepare the archiving binary, write the per-package config file, run the archive, then copy
 * packageName.tar to a timestamped .dar file. Success is judged only by the .dar file existing
 * with non-zero length.
 */
package com.obmelin.usbproxy.xml;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Xml;

import com.obmelin.mgmt.apps.ArchiveHelper;
import com.obmelin.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * 应用备份响应
 * 
 * 
 */
public class ArchiveBackupResponse extends Response {

	private static final String TAG = ArchiveBackupResponse.class
			.getSimpleName();

	private String packageName;

	public ArchiveBackupResponse(Context context, String packageName) {
		super(context);
		this.packageName = packageName;
	}

	@Override
	public final byte[] buildResponse() throws NameNotFoundException, IOException {
		boolean backupOk = false;

		File backupDir = FileUtils.getBackupDir(context);
		
		/**
		 * 准备备份相关文件
		 */
		ArchiveHelper.prepareAtarBinary(context);

		PackageManager pm = context.getPackageManager();
		// Throws NameNotFoundException for an unknown package before the config file or archive is
		// written.
		PackageInfo pkgInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
		String appName = pkgInfo.applicationInfo.loadLabel(pm).toString();

		String backupDirStr = backupDir.getAbsoluteFile() + File.separator;

		// 保存备份配置文件
		ArchiveHelper.saveConfigFile(pkgInfo, backupDirStr, appName);

		String apkDir = pkgInfo.applicationInfo.dataDir;

		// cfgFile is passed to runArchiveBackup, and tmpArPath is where the copy step expects the
		// archive output.
		String cfgFile = backupDirStr.concat(packageName).concat(".cfg");

		long currentTime = System.currentTimeMillis();

		String tmpArPath = backupDirStr.concat(packageName).concat(".tar");

		// The millisecond timestamp is appended directly to the package name. For example,
		// com.example.app with 1700000000000 gives com.example.app1700000000000.dar, so repeated
		// backups get distinct names.
		String darPath = backupDirStr.concat(packageName).concat(
				String.valueOf(currentTime)).concat(".dar");

		// 执行备份，再将.tar结果转存到.dar文件
		ArchiveHelper.runArchiveBackup(context, packageName, apkDir, cfgFile, false);
		ArchiveHelper.copyFile(tmpArPath, darPath);
		File tmpArTarSrc = new File(darPath);

		if (tmpArTarSrc.exists() && tmpArTarSrc.length() > 0) {
			backupOk = true;
		}

		XmlSerializer xml = Xml.newSerializer();
		StringWriter out = new StringWriter();
		xml.setOutput(out);
		xml.startDocument("UTF-8", true);
		{
			xml.startTag("", "data");
			xml.attribute("", "type", "archive");
			xml.startTag("", "archive");
			addTextElement(xml, "type", "backup");
			addTextElement(xml, "packageName", packageName);
			addTextElement(xml, "success", String.valueOf(backupOk));
			addTextElement(xml, "path", backupOk ? darPath : "");
			xml.endTag("", "archive");
			xml.endTag("", "data");
		}
		xml.endDocument();
		String buf = out.toString();
		out.close();
		return buf.getBytes("UTF-8");
	}

}
