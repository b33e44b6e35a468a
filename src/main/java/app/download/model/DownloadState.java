/*
 * Lists download and install states, each with a display label from string resources and a numeric
 * stateCode, and maps status codes reported by the download side to a state through fromCode. The
 * labels are read through DiguaApp.instance when the enum class is first initialised, so that
 * instance must already be set by then, and the strings stay fixed from that point on.
 */
package app.download.model;

import com.obmelin.DiguaApp;
import com.obmelin.R;

public enum DownloadState {

	/**
	 * UNPUBLISH - 未上架；
	 * UNKNOWN - 未知状态；
	 * UNDOWNLOADED - 未下载
	 * INITING  - 初始状态
	 * DOWNLOADING - 已经有了一个downloadInfo
	 * DOWNLOADED - 下载完成
	 * INSTALLED - 已安装
	 * UNINSTALLED - 已卸载
	 * UPGRADABLE - 可替换
	 * UPGRADING_DOWNLOADING -  更新文件下载中，同下载中
	 * UPGRADING_DOWNLOADED -  更新文件下载完毕
	 * INSTALLING - 安装中
	 * DOWNLOADERROR - 下载错误
	 * RETRY - 等待重试
	 * CONNECTING - 正在连接中
	 * PRE_INSTALL - 预安装
	 * WAITTING - 等待开始
	 * REGISTER - 可以预约
	 * PREDOWNLOAD - 预下载
	 * HASREGISTER - 已预约
	 * UNPAID - 未付费 （未购买）
	 * DELETED - 已删除
	 */
        UNPUBLISH(DiguaApp.instance.getString(R.string.wdj_download_unpublish), 0), UNKNOWN(
			DiguaApp.instance.getString(R.string.wdj_download_unknown), 0),
	/*
	 * UNDOWNLOADED ： 包含下载错误、下载暂停、下载待开始，正在与服务器链接
	 */
	DOWNLOADERROR(DiguaApp.instance.getString( R.string.wdj_download_paused), 9), PAUSED(
			DiguaApp.instance.getString(R.string.wdj_download_paused), 10), WAITING(
			DiguaApp.instance.getString(R.string.wdj_download_waiting), 11), RETRY(
			DiguaApp.instance.getString(R.string.wdj_download_retry), 12), CONNECTING(
			DiguaApp.instance.getString(R.string.wdj_download_connecting), 13), INITING(
			DiguaApp.instance.getString(R.string.wdj_download_initing), 0), UNINSTALLED(
			DiguaApp.instance.getString(R.string.wdj_download_uninstalled), 0), PRE_INSTALL(
			DiguaApp.instance.getString(R.string.download_manager_pre_install), 0), UNUPGRADABLE(
					DiguaApp.instance.getString(R.string.wdj_download_unupgradable), 0), DELETED(
			DiguaApp.instance.getString(R.string.wdj_download_deleted), 14),

	/**
	 * stateCode values are not unique: COMPLETED shares 0 with UNPUBLISH, UNKNOWN, INITING,
	 * UNINSTALLED, PRE_INSTALL and UNUPGRADABLE, so a stateCode cannot be turned back into one
	 * constant.
	 */
	COMPLETED(DiguaApp.instance.getString(R.string.wdj_download_complete), 0), UNDOWNLOADED(
			DiguaApp.instance.getString(R.string.wdj_download_undownloaded), 1), DOWNLOADING(
			DiguaApp.instance.getString(R.string.wdj_download_downloading), 2), DOWNLOADED(
			DiguaApp.instance.getString(R.string.wdj_download_downloaded), 3), INSTALLED(
			DiguaApp.instance.getString(R.string.wdj_download_installed), 4), UPGRADABLE(
			DiguaApp.instance.getString(R.string.wdj_download_upgradable), 5), UPGRADING_DOWNLOADING(
			DiguaApp.instance.getString(R.string.wdj_download_upgrading_downloading), 6), UPGRADING_DOWNLOADED(
			DiguaApp.instance.getString(R.string.wdj_download_upgrading_downloaded), 7), INSTALLING(
			DiguaApp.instance.getString(R.string.wdj_download_installing), 8), REGISTER(
							DiguaApp.instance
					.getString(R.string.wdj_download_register), 15), HASREGISTER(
							DiguaApp.instance
					.getString(R.string.wdj_download_hasregister), 16), PREDOWNLOAD(
							DiguaApp.instance
					.getString(R.string.wdj_download_predownload), 17), UNPAID(
							DiguaApp.instance.getString(R.string.wdj_download_unpaid), 18);

	public String label;
	/**
	 * Separate from the input numbering fromCode accepts; only the label and this code are stored
	 * per constant.
	 */
	public int stateCode = 0;

	DownloadState(String label, int stateCode) {
		this.label = label;
		this.stateCode = stateCode;
	}

	/**
	 * 根据下载下来的状态码转化成对应的状态
	 *
	 * @param code
	 *            下载的状态码
	 * @return 对应的下载状态
	 */
	public static DownloadState fromCode(int code) {
		// Input codes have their own numbering, unrelated to stateCode: fromCode(2) gives
		// DOWNLOADING, whose stateCode is also 2, but fromCode(4) gives PAUSED with stateCode 10,
		// not INSTALLED.
		if (80 == code) {
			return DownloadState.COMPLETED;
		} else if (1 == code) {
			return DownloadState.CONNECTING;
		} else if (3 == code) {
			return DownloadState.DELETED;
		} else if (4 == code) {
			return DownloadState.PAUSED;
		} else if (6 == code) {
			return DownloadState.RETRY;
		} else if (2 == code) {
			return DownloadState.DOWNLOADING;
		} else if (5 == code) {
			return DownloadState.WAITING;
		} else if (7 == code) {
			return DownloadState.DOWNLOADERROR;
		} else if ((code > 100) && (code < 1000)) {
			// code as basic http response code
			return DownloadState.DOWNLOADERROR;
		} else {
			// Every other code, such as 0, 8, 100 or 1000, also yields DOWNLOADERROR, so the
			// result is never null.
			return DownloadState.DOWNLOADERROR;
		}
	}
}
