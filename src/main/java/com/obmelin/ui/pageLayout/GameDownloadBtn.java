/*
 * Drives one DownloadBtn widget from the status that the DiguaService singleton reports for the
 * game in the current attachment. show() stores the attachment, refreshes the button and registers
 * a receiver for APK broadcasts, and each matching broadcast triggers another refresh. pause()
 * unregisters the receiver and drops the attachment. notifyStateBtn maps each ManagedItemStatus to
 * a handler that sets the title, the enabled state and the click listeners. Those listeners call
 * back into the service to download, install, launch or upgrade the game.
 */
package com.obmelin.ui.pageLayout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.view.View;

import com.obmelin.R;
import com.obmelin.constants.DataConstant;
import com.obmelin.constants.EventConstant;
import com.obmelin.constants.UIConstant;
import com.obmelin.download.DiguaService;
import com.obmelin.download.ManagedItemStatus;
import com.obmelin.download.TaskStatus;
import com.obmelin.ui.identity.GameInfoAttachment;
import com.obmelin.ui.widget.DownloadBtn;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameDownloadBtn implements UIConstant, EventConstant, DataConstant {
	public static final String TAG = "GameDownloadBtn";
	private DownloadBtn downloadBtn;
	private Context context;
	private GameInfoAttachment attachment;
	/**
	 * Action the receiver listens for; apkRecRegistered keeps register and unregister paired, so
	 * repeated show() or pause() calls do not register twice or unregister an absent receiver.
	 */
	private IntentFilter filter = new IntentFilter("com.obmelin.download.action.APK");
	private boolean apkRecRegistered = false;

	/**
	 * Refreshes only when the broadcast carries a package name and an attachment is set. If the
	 * attachment has no package name, pname is null and every broadcast with a package name
	 * triggers a refresh.
	 */
	private BroadcastReceiver apkStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String pkg = intent.getStringExtra("PACKAGE_NAME");
			String pname = attachment != null ? attachment.getPkgName() : null;
			if (pkg != null && attachment != null) {
				if (pname == null || pkg == null || pname.equals(pkg)) {
					notifyStateBtn();
				}
			}
		}
	};

	public GameDownloadBtn(Context context) {
		this.context = context;
		downloadBtn = new DownloadBtn(context);
	}

	public View getShowView() {
		return downloadBtn;
	}

	/**
	 * The button is refreshed before the receiver is registered, so it shows the current status at
	 * once. Calling show() again swaps the attachment but keeps the single registration.
	 */
	public void show(GameInfoAttachment attachment) {
		this.attachment = attachment;
		notifyStateBtn();
		if (!apkRecRegistered) {
			context.registerReceiver(apkStatusReceiver, filter);
			apkRecRegistered = true;
		}
	}

	/**
	 * With the attachment cleared, later broadcasts and notifyStateBtn() calls do nothing until
	 * show() supplies a new one.
	 */
	public void pause() {
		if (apkRecRegistered) {
			context.unregisterReceiver(apkStatusReceiver);
			apkRecRegistered = false;
		}
		attachment = null;
	}

	public void onConfigPort() {
	}

	public void onConfigLand() {
	}

	/**
	 * Status is looked up by package name, resource type id and game id; without an attachment the
	 * button is left unchanged.
	 */
	public void notifyStateBtn() {
		if (attachment != null) {
			String pkg = attachment.getPkgName();
			long gid = attachment.getGid();
			long rid = attachment.getResTypeid();
			notifyStateBtn(DiguaService.getInstance().getManagedItemStatus(pkg, rid, gid));
		}
	}

	/**
	 * equals is called on the constants, so a null status falls through to the last branch and
	 * shows the unknown title with the button disabled, like any status not listed.
	 */
	public void notifyStateBtn(ManagedItemStatus itemStatus) {

		if (ManagedItemStatus.UNDOWNLOADED.equals(itemStatus)) {
			onUnDownloaded();
		} else if (ManagedItemStatus.DOWNLOADING.equals(itemStatus)) {
			onDownloading();
		} else if (ManagedItemStatus.DOWNLOADED.equals(itemStatus)) {
			onDownloaded();
		} else if (ManagedItemStatus.INSTALLING.equals(itemStatus)) {
			onInstalling();
		} else if (ManagedItemStatus.INSTALLED.equals(itemStatus)) {
			onInstalled();
		} else if (ManagedItemStatus.UPGRADABLE.equals(itemStatus)) {
			onUpgradable();
		} else if (ManagedItemStatus.UPGRADING_DOWNLOADING.equals(itemStatus)) {
			onUpgradableDownloading();
		} else if (ManagedItemStatus.UPGRADING_DOWNLOADED.equals(itemStatus)) {
			onUpgradableDownloaded();
		} else {
			downloadBtn.setBtnTitle(R.string.button_unknow);
			downloadBtn.setButtonUnable();
		}
	}

	/**
	 * Clickable states set enabled, title and listener, then call reset(). Busy states such as
	 * installing or upgrading only set a title and disable the button.
	 */
	private void onUnDownloaded() {
		downloadBtn.setButtonEnable();
		downloadBtn.setBtnTitle(R.string.button_download);
		downloadBtn.setBtnOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				download();
			}
		});
		downloadBtn.reset();
	}

	private void onDownloaded() {
		downloadBtn.setButtonEnable();
		downloadBtn.setBtnTitle(R.string.button_install);
		downloadBtn.setBtnOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				install();
			}
		});
		downloadBtn.reset();
	}

	/**
	 * A paused task shows the pausing title, and any other task status shows the downloading
	 * title; both disable the button. If the service reports no task, the button keeps its
	 * previous look.
	 */
	private void onDownloading() {
		DiguaService diguaService = DiguaService.getInstance();
		long gid = attachment.getGid();
		long rid = attachment.getResTypeid();
		TaskStatus taskStatus = diguaService.getTaskStatus(rid, gid);
		if (taskStatus != null) {
			if (taskStatus.equals(TaskStatus.PAUSED)) {
				onPausing();
			} else {
				downloadBtn.setBtnTitle(R.string.button_downloading);
				downloadBtn.setButtonUnable();
			}
		}
	}

	private void onPausing() {
		downloadBtn.setBtnTitle(R.string.button_pausing);
		downloadBtn.setButtonUnable();
	}

	private void onInstalling() {
		downloadBtn.setBtnTitle(R.string.button_installing);
		downloadBtn.setButtonUnable();
	}

	private void onInstalled() {
		downloadBtn.setButtonEnable();
		downloadBtn.setBtnTitle(R.string.button_start);
		downloadBtn.setBtnOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startupApk();
			}
		});
		downloadBtn.reset();
	}

	/**
	 * Two-part title: the left half launches the installed version and the right half starts the
	 * upgrade.
	 */
	private void onUpgradable() {
		downloadBtn.setBtnTitle(R.string.button_start_old, R.string.button_upgrade);
		downloadBtn.setLeftBtnOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startupApk();
			}
		});
		downloadBtn.setRightBtnOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upgrad();
			}
		});
		downloadBtn.reset();
	}

	public void showDownLoadBtn() {
		downloadBtn.setVisibility(View.VISIBLE);
	}

	public void hideDownLoadBtn() {
		downloadBtn.setVisibility(View.GONE);
	}

	private void onUpgradableDownloading() {
		downloadBtn.setBtnTitle(R.string.button_upgrading);
		downloadBtn.setButtonUnable();
	}

	/**
	 * Same split as the upgradable state, but the right half installs the already downloaded new
	 * version.
	 */
	private void onUpgradableDownloaded() {
		downloadBtn.setBtnTitle(R.string.button_start_old, R.string.button_install_new);
		downloadBtn.setLeftBtnOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startupApk();
			}
		});
		downloadBtn.setRightBtnOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				install();
			}
		});
		downloadBtn.reset();
	}

	/**
	 * Runs off the UI thread and reads the attachment captured at the tap, so a pause() in
	 * between does not affect it.
	 */
	private void download() {
		final GameInfoAttachment attachment = this.attachment;
		new Thread(new Runnable() {
			@Override
			public void run() {
				long rid = attachment.getResTypeid();
				long gid = attachment.getGid();
				String name = attachment.getName();
				String icon = attachment.getIcon();
				long pid = attachment.getPkgId();
				String pkg = attachment.getPkgName();
				List<String> urls = attachment.getUrls();
				List<String> dUrls = attachment.getDownUrls();
				long fs = attachment.getFileSize();
				String vn = attachment.getVersionName();
				int vid = attachment.getVersionCode();
				DiguaService.getInstance()
						.addDownloading(rid, gid, name, icon, pid, pkg, urls, dUrls, fs, vn, vid);
			}
		}).start();
	}

	/**
	 * The task key is the resource type id and the game id joined by an underscore; for example,
	 * rid 3 and gid 1024 give "3_1024".
	 */
	private void install() {
		long rid = attachment.getResTypeid();
		long gid = attachment.getGid();
		DiguaService diguaService = DiguaService.getInstance();
		diguaService.installApk(rid + "_" + gid);
	}

	/**
	 * Launches the installed app by its package name.
	 */
	private void startupApk() {
		String pkg = attachment.getPkgName();
		DiguaService diguaService = DiguaService.getInstance();
		diguaService.startupApk(pkg);
	}

	/**
	 * The map keys are the ones passed to upgradeApk with no explicit task; the attachment is
	 * captured at the tap and read in the background.
	 */
	private void upgrad() {
		final GameInfoAttachment attachment = this.attachment;
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("PACKAGE_NAME", attachment.getPkgName());
				map.put("RESOURCE_TYPE_ID", attachment.getResTypeid());
				map.put("GAME_ID", attachment.getGid());
				map.put("GAME_NAME", attachment.getName());
				map.put("GAME_ICON", attachment.getIcon());
				map.put("PACKAGE_ID", attachment.getPkgId());
				map.put("URLS", attachment.getUrls());
				map.put("DOWN_CNT_URLS", attachment.getDownUrls());
				map.put("FILE_SIZE", attachment.getFileSize());
				map.put("VERSION_NAME", attachment.getVersionName());
				map.put("VERSION_CODE", attachment.getVersionCode());
				DiguaService.getInstance().upgradeApk(null, map);

				return null;
			}
		}.execute();
	}

}
