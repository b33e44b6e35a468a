/*
 * Collects the installed packages that pass the listing filters and an optional install-source
 * filter, attaches each one's requested permissions, and writes them as app elements inside an XML
 * data element of type apps. All collection finishes before any XML is written, so a failing
 * PackageHelper call leaves no partial document.
 */
package com.obmelin.usbproxy.xml;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Xml;

import com.obmelin.data.enums.StorageType;
import com.obmelin.mgmt.apps.PackageHelper;
import com.obmelin.mgmt.domain.PackageRecord;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * 应用列表响应
 * 
 * 
 */
public final class AppListResponse extends Response {
	/**
	 * Install sources to include. Null means no source filtering, while an empty list excludes
	 * every package.
	 */
	private List<StorageType> packages; //安装包来源

	public AppListResponse(Context context, List<StorageType> packages) {
		super(context); this.packages = packages;
	}

	@Override
	public final byte[] buildResponse() throws IOException {
		System.currentTimeMillis();
		List<PackageRecord> apps = new ArrayList<PackageRecord>();
		PackageManager pm = context.getPackageManager();
		for (PackageInfo info : pm.getInstalledPackages(PackageManager.GET_SIGNATURES)) {
			new PackageRecord();
			if (info != null) {
				String packageName = info.packageName;
				// A package is kept only if isListablePackage accepts it and, when a source list
				// was given, its install source is in that list. For example, with packages
				// holding only source X, a package whose source is Y is skipped before
				// buildAppInfo runs.
				if (PackageHelper.isListablePackage(context, packageName)
						&& (packages == null || packages.contains(PackageHelper.getInstallSource(context, packageName)))) {
					PackageRecord app = PackageHelper.buildAppInfo(context, pm, info);
					// 排除自身及被过滤的包
					if (!context.getPackageName().equals(app.getPackageName())
							&& !PackageHelper.isEmulatorPackage(app.getPackageName())) {
						app.setTags(PackageHelper.getRequestedPermissions(context, app.getPackageName()));
						apps.add(app);
					}
				}
			}
		}
		
		XmlSerializer xml = Xml.newSerializer();
		StringWriter out = new StringWriter();
		xml.setOutput(out);
		xml.startDocument("UTF-8", true);
		{
			xml.startTag("", "data");
			xml.attribute("", "type", "apps");
			apps.size();
			for (PackageRecord app : apps) {
				xml.startTag("", "app");
					// Unlike the detail response, entries carry no icon or signature element. Only
					// the name is sanitized; the other text fields are written as they are.
					addSanitizedTextElement(xml, "name", app.getLabel());
					addTextElement(xml, "packageName", app.getPackageName());
					addIntElement(xml, "versionCode", app.getVersionCode());
					addTextElement(xml, "versionName", app.getDescription());
					addLongElement(xml, "apkSize", app.getFileSize());
					addTextElement(xml, "installLocation", app.getResourceType().name());
					addTextElement(xml, "path", app.getTitle());
					xml.startTag("", "promissions");
					{
						List<String> ps = app.getTags();
						if (ps != null && !ps.isEmpty()) { 
							for (String p : ps)
								addTextElement(xml, "item", p);							
						}
					}
					xml.endTag("", "promissions");				
				xml.endTag("", "app");
			}
			xml.endTag("", "data");
	
		}
		xml.endDocument();
		String buf = out.toString();
		out.close();
		System.currentTimeMillis();
		return buf.getBytes("UTF-8");
	}
	
}
