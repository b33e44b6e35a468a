/*
 * Receives files from a sender over a Wi-Fi hotspot: it joins the sender's network, opens a socket
 * to the hotspot host, and exchanges serialized TransferRequest objects for file lists and raw
 * file bytes. The connect thread calls requestMeta. Its ResponseReader merges the sender's list
 * into fileList and calls requestNextApk, which sends a request for the first unstarted entry and
 * runs a FileDownloadTask. That task streams the bytes to a temp file, records history and calls
 * requestNextApk again, and when nothing is pending requestMeta polls once more. The socket,
 * streams, currentFile and fileList are shared across threads under listLock, streamLock and
 * fileList's own monitor. IdleWatcher, showLostConnection and interruptTransfer end the session.
 */
package com.obmelin.ffshare;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.dao.LocalAppStore;
import app.database.ContentHelper;
import com.obmelin.ffshare.data.FreeFlowWifiManager;
import com.obmelin.ffshare.model.ConnectedUser;
import com.obmelin.ffshare.model.FFshareRecord;
import com.obmelin.ffshare.transfer.TransferRequest;
import com.obmelin.ffshare.session.ShareSession;
import com.obmelin.mgmt.apps.ApkParser;
import com.obmelin.provider.DatabaseProvider;
import com.obmelin.ui.widget.CustomAlertDialog;
import com.obmelin.ui.widget.item.FreeFlowApkItem;
import com.obmelin.util.BackgroundTask;
import com.obmelin.util.FileUtils;
import app.ui.PreferenceUtil;
import app.ui.ToastHelper;
import com.obmelin.util.TaskRunner;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ReceiveFragment extends Fragment implements View.OnClickListener {
	/**
	 * Read from preferences in onCreateView, defaulting to the device model, and sent in every
	 * TransferRequest.
	 */
	private String userName;

	/**
	 * App-wide share session, used to join and leave the sender's network and to read this
	 * device's IP address.
	 */
	ShareSession dataManager = DiguaApp.getInstance().getShareSession();

	/**
	 * Download started by requestNextApk; cancel() only clears a flag that its read loop checks.
	 */
	private FileDownloadTask downloadTask;

	/**
	 * Offset added to the first head icon drawable id, and sent as the head icon in each request.
	 */
	private int userIcon;

	private ListView listView;
	View connectLayout;
	private ImageView headIcon;
	private ImageView searchingRound;
	TextView hintView;
	private TextView receiveHintView;
	private View historyView;
	private TextView nameView;

	FileListAdapter adapter;

	/**
	 * Host activity, set in onCreateView by casting getActivity().
	 */
	FreeFlowClientActivity activity;
	private Context appContext;

	/**
	 * Device model followed by the telephony device id, sent as the device name in each request.
	 */
	private String deviceName;

	/**
	 * Cleared by interruptTransfer; requestMeta, requestNextApk and ResponseReader do nothing once
	 * it is false.
	 */
	private boolean running = true;

	/**
	 * Held by requestNextApk, by a FileDownloadTask for its whole run, and by code that swaps the
	 * socket and streams, so none of them overlap.
	 */
	private Object listLock = new byte[0];
	/**
	 * Guards lazy creation of inputStream and each read from it inside FileDownloadTask.
	 */
	private Object streamLock = new byte[0];

	/**
	 * The files to be downloaded.
	 */
	public ArrayList<ConnectedUser> fileList = new ArrayList<ConnectedUser>();

	/**
	 * Entry being downloaded; null between files and after a lost connection. IdleWatcher and
	 * confirmExit treat a non-null value as busy.
	 */
	public ConnectedUser currentFile;
	private String displaySsid;

	/**
	 * List id last read from the sender, -1 until the first list arrives. It is echoed in every
	 * request, and ResponseReader accepts a list only when the id byte differs from it.
	 */
	private int serverId = -1;

	/**
	 * inputStream is opened lazily as a FileListInputStream; setting it to null makes the next
	 * reader open a fresh one on the current socket.
	 */
	Socket socket;
	ObjectOutputStream outputStream;
	ObjectInputStream inputStream;

	/**
	 * Time of the last progress update, used to limit updates to one per 500 ms.
	 */
	private long lastProgressTime;

	/**
	 * Last measured transfer rate in bytes per second, passed to every row when it binds.
	 */
	private long speed;

	TransferRequest request;

	/**
	 * Set from the clock each time a connection is opened, and stored in every history row written
	 * while that connection is in use.
	 */
	long batchId;

	/**
	 * Runs ResponseReader and FileDownloadTask instances off the UI thread.
	 */
	private ExecutorService executor;

	private ResponseReader receiveTask;

	/**
	 * Static handler whose callback handles nothing and returns false; set to null in
	 * onDestroyView.
	 */
	public static Handler uiHandler;

	private IdleWatcher idleWatcher;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context is used for the receive directory and free-space checks inside
		// background tasks.
		appContext = getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		userName = PreferenceUtil.getInstance(activity).getString("FF_USER_NAME", Build.MODEL);
		userIcon = PreferenceUtil.getInstance(activity).getInt("FF_USER_HEAD_ICON", 0);
		activity = (FreeFlowClientActivity) getActivity();

		View root = inflater.inflate(R.layout.free_flow_client_receive_page,
				null);

		listView = (ListView) root.findViewById(R.id.list);
		hintView = (TextView) root.findViewById(R.id.hint);
		connectLayout = root.findViewById(R.id.connect_layout);
		receiveHintView = (TextView) root.findViewById(R.id.receive_hint);
		historyView = root.findViewById(R.id.history);
		
		searchingRound = (ImageView) root.findViewById(R.id.searching_round);
		Animation searchingAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.ff_searching_round_rotate);
		searchingRound.startAnimation(searchingAnimation);

		nameView = (TextView) root.findViewById(R.id.name);
		nameView.setText(PreferenceUtil.getInstance(activity).getString("FF_USER_NAME",
				Build.MODEL));

		headIcon = (ImageView) root.findViewById(R.id.head_icon);
		// head icon drawables have consecutive resource ids
		headIcon.setImageResource(R.drawable.ff_head_icon_00 + userIcon);

		historyView.setOnClickListener(this);
		// The callback consumes no message, so anything posted here falls through to the Handler's
		// own handleMessage.
		uiHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				return false;
			}

		});

		adapter = new FileListAdapter(activity);
		listView.setAdapter(adapter);

		// Five worker threads, so a ResponseReader and a FileDownloadTask can run at the same
		// time.
		executor = Executors.newFixedThreadPool(5);

		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the phone-state permission; a null result would be appended as the
		// text "null".
		String deviceId = tm.getDeviceId();
		deviceName = Build.MODEL + deviceId;

		idleWatcher = new IdleWatcher();

		// The SSID argument is required; without fragment arguments, getArguments returns null and
		// this line throws.
		final String ssid = getArguments().getString("SSID");

		displaySsid = ShareSession.getDisplayName(ssid);
		String message = String.format(
				activity.getString(R.string.ff_receive_connecting), displaySsid);
		hintView.setText(message);

		// Joining the network, waiting up to about 20 seconds for an IP and opening the socket all
		// block, so they run on a separate thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				dataManager.connectTo(ssid);
				String ip = waitForHotspotIp();
				// A null IP means no address came up in any of the polls, so the session is
				// reported lost and no socket is opened.
				if (ip == null) {
					showLostConnection();
					return;
				}
				try {
					socket = new Socket(ip, 50009);
					batchId = System.currentTimeMillis();
					// Only the output stream is created here; the input stream is opened later by
					// whichever reader task needs it first.
					outputStream = new ObjectOutputStream(
							socket.getOutputStream());
					requestMeta();
				} catch (IOException e) {
					e.printStackTrace();
					handleConnectionError(e);
				}
			}

		}).start();

		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rows may have changed while paused, and setting running to false makes the idle
		// watcher's loop exit at its next check.
		adapter.notifyDataSetChanged();
		idleWatcher.running = false;
	}

	@Override
	public void onPause() {
		super.onPause();

		// start() launches a new watcher thread only when none exists or the previous one has
		// stopped.
		idleWatcher.start();
	}

	@Override
	public void onDestroyView() {
		uiHandler = null;
		super.onDestroyView();

		idleWatcher.running = false;
	}

	/**
	 * Polls the session IP once a second, up to 20 times, and returns early only when it equals
	 * the hotspot host address. Otherwise it returns whatever the last poll gave, which may be
	 * null or another address. For example, with no network for all 20 polls it returns null after
	 * about 20 seconds.
	 */
	String waitForHotspotIp() {
		String ip = null;
		int count = 20;
		while (count-- > 0) {
			ip = dataManager.getIpAddress();
			if ("192.168.43.1".equals(ip)) {
				return ip;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		}
		return ip;
	}

	/**
	 * Once a second, checks whether anything is queued or downloading; after 30 seconds of
	 * continuous idleness it stops itself and reports the connection as lost.
	 */
	final class IdleWatcher implements Runnable {

		private Thread thread;
		boolean running;

		/**
		 * Zero means not idle; otherwise it holds the time idleness began.
		 */
		long idleSince;

		@Override
		public void run() {
			while (running) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// Any pending size or an active file resets the idle clock, so only an unbroken
				// idle stretch counts.
				if (getPendingSize() > 0 || currentFile != null) {
					idleSince = 0;
				} else if (idleSince == 0) {
					idleSince = System.currentTimeMillis();
				}

				// Example: idle since 31 000 ms ago gives 31 000 > 30 000, so the watcher stops
				// and reports the loss; at 29 000 ms it keeps waiting.
				if (idleSince > 0
						&& (System.currentTimeMillis() - idleSince > 30000)) {
					running = false;
					showLostConnection();
				}
			}
		}

		/**
		 * Synchronized so that two quick calls from onPause cannot both see no thread and start
		 * two watchers.
		 */
		public synchronized void start() {
			if (thread == null || !running) {
				idleSince = 0;
				thread = new Thread(this);
				thread.start();
				running = true;
			}
		}

	}

	/**
	 * After setItems, items refers to fileList itself rather than a copy, so edits to fileList
	 * appear on the next notifyDataSetChanged.
	 */
	final class FileListAdapter extends BaseAdapter {

		private List<ConnectedUser> items = new ArrayList<ConnectedUser>();
		private LayoutInflater inflater;

		/**
		 * Handles the row's operate button in three cases: the current file is cancelled and the
		 * connection reopened; an unstarted entry (progress 0) is dropped from the queue; any
		 * other entry stays in the list and its record is removed from the local app store.
		 */
		FreeFlowApkItem.OperateListener itemClickListener = new FreeFlowApkItem.OperateListener() {
			@Override
			public void onOperate(View view, final ConnectedUser item) {
				if (view.getId() == R.id.operate) {
					final int status = item.getProgress();
					// Network writes and the reconnect run on a new thread, away from the UI
					// thread that called this listener.
					if (item.equals(currentFile)) {
						synchronized (fileList) {
							fileList.remove(item);
						}
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									// Quit current file.
									TransferRequest request = new TransferRequest();
									request.setDeviceName(deviceName);
									request.setUserName(userName);
									request.setHeadIcon(userIcon);
									request.setServerId(serverId);
									request.setPendingSize(-100L);
									outputStream.writeObject(request);
									outputStream.flush();

									// After cancel(), the download loop exits at its next check
									// and releases listLock. The block below waits for that before
									// it replaces the socket.
									downloadTask.cancel();
									synchronized (listLock) {
										// A new socket and output stream replace the old ones;
										// inputStream is nulled so the next download opens a
										// FileListInputStream on the new socket.
										socket = new Socket("192.168.43.1",
												50009);
										inputStream = null;
										outputStream = new ObjectOutputStream(
												socket.getOutputStream());
										requestNextApk();
									}
								} catch (UnknownHostException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}

							}

						}).start();

					} else if (status == 0) {
						synchronized (fileList) {
							fileList.remove(item);
						}
						
					} else {
						// Eviction runs in the background only when the local store has a record
						// for this path.
						if (LocalAppStore.queryByPath(activity, item.getPath()) != null) {
							final String path = item.getPath();
							TaskRunner.execute(new BackgroundTask() {
								@Override
								public void run() {
									LocalAppStore.evictByPath(activity, path);
								}
							});
						}
					}
					// fileList may already be the adapter's list; this call and the refresh make
					// the removal visible.
					adapter.setItems(fileList);
					adapter.notifyDataSetChanged();
				}
			}
		};

		public FileListAdapter(Context context) {
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Keeps the caller's list reference rather than copying it.
		 */
		public void setItems(List<ConnectedUser> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ConnectedUser item = (ConnectedUser) getItem(position);
			// Reuses convertView when the list recycles a row, and otherwise builds a new
			// FreeFlowApkItem with the shared listener.
			FreeFlowApkItem view = null;
			if (convertView == null) {
				view = new FreeFlowApkItem(activity, itemClickListener);
			} else {
				view = (FreeFlowApkItem) convertView;
			}
			view.bind(item, speed);

			return view;
		}
	}

	/**
	 * Asks the sender for its file list with a request carrying no file id and a pending size of
	 * 0, then queues a ResponseReader to read the answer. Write failures go to
	 * handleConnectionError.
	 */
	void requestMeta() {
		if (running) {
			request = new TransferRequest();
			request.setDeviceName(deviceName);
			request.setUserName(userName);
			request.setHeadIcon(userIcon);
			request.setServerId(serverId);
			request.setPendingSize(0L);
			try {
				outputStream.writeObject(request);
				Log.i("test", "request in requestMeta()   \n" + request);
				outputStream.flush();
				receiveTask = new ResponseReader();
				executor.execute(receiveTask);
				Log.i("test", "requestMeta()");
			} catch (IOException e) {
				handleConnectionError(e);
			}
		}
	}

	/**
	 * Under listLock, clears currentFile and cancels any earlier download, then scans fileList in
	 * order for the first entry with progress 0. Entries too large for free space are removed with
	 * a dialog and skipped. The first entry that fits becomes currentFile, is requested by id and
	 * downloaded by a new FileDownloadTask. If none remains, requestMeta polls for more.
	 */
	private void requestNextApk() {
		if (running) {
			synchronized (listLock) {
				currentFile = null;
				if (downloadTask != null) {
					downloadTask.cancel();
				}
				try {
					synchronized (fileList) {
					Iterator<ConnectedUser> iterator = fileList.iterator();
					while (iterator.hasNext()) {
						final ConnectedUser connectedUser = iterator.next();
						if (connectedUser.getProgress() == 0) {
							if (!FileUtils.hasEnoughSpace(appContext,
									connectedUser.getSize())) {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										CustomAlertDialog dialog = new CustomAlertDialog(
												activity);
										dialog.setMessage(activity
												.getString(
														R.string.ff_receive_hint_not_enough_space,
														connectedUser
																.getName()));
										dialog.setPositiveButton("确定",
												null);
										dialog.show();
									}
								});
								synchronized (fileList) {
									// Removing through the iterator keeps the scan valid. The
									// nested lock on fileList is already held by this thread, so
									// it is re-entered without blocking.
									iterator.remove();
								}
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										adapter.setItems(fileList);
										adapter.notifyDataSetChanged();
										if (fileList.size() > 0) {
											connectLayout
													.setVisibility(View.GONE);
										}
									}
								});
								continue;
							}
							currentFile = connectedUser;
							request = new TransferRequest();
							request.setDeviceName(deviceName);
							request.setUserName(userName);
							request.setHeadIcon(userIcon);
							request.setServerId(serverId);
							request.setFileId(currentFile.getId());
							// This sum still includes currentFile, whose progress is 0. For
							// example, two unstarted entries of 3 MB and 5 MB send 8 MB with the
							// request for the first.
							request.setPendingSize(getPendingSize());
							outputStream.writeObject(request);
							outputStream.flush();

							Log.i("test",
									"request in requestNextApk()   \n"
											+ request,
									new Exception());
							downloadTask = new FileDownloadTask();
							executor.execute(downloadTask);
							return;
						}
					}
					}
					// nothing left to download: ask the sender for new files
					if (running) {
						requestMeta();
					}
				} catch (IOException e) {
					e.printStackTrace();
					handleConnectionError(e);
				}
			}
		}
	}


	/**
	 * Holds listLock for the entire transfer, including the follow-up call to requestNextApk on
	 * the same thread. Other threads that reconnect or pick files wait until it returns.
	 */
	private final class FileDownloadTask implements Runnable {
		/**
		 * Cleared by cancel(); when false, the read loop stops and the temp file is deleted.
		 */
		private boolean transferring = true;

		@Override
		public void run() {
			synchronized (listLock) {
				if (currentFile != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							historyView.setVisibility(View.GONE);
						}
					});
					FileOutputStream fileOutput = null;
					String fullPath = currentFile.getPath();
					// Base name is the text after the last slash up to where
					// FileUtils.getExtension's result starts in the path.
					String name = fullPath.substring(
							fullPath.lastIndexOf("/") + 1,
							fullPath.lastIndexOf(FileUtils.getExtension(fullPath)));
					File tempFile = new File(
							FileUtils.getReceiveDir(appContext), name + ".tmp");
					File targetFile = new File(
							FileUtils.getReceiveDir(appContext), name
									+ fileExtension(currentFile.getPath()));
					// If a file of that name already exists, the current time in milliseconds goes
					// before the extension, e.g. game<millis>.apk, so the earlier file is kept.
					if (targetFile.exists()) {
						targetFile = new File(
								FileUtils.getReceiveDir(appContext), name
										+ System.currentTimeMillis()
										+ fileExtension(currentFile.getPath()));
					}

					// The entry's path now points at the local target. The row, the history record
					// and the isApk check all use this path.
					currentFile.setPath(targetFile.getAbsolutePath());
					try {
						if (tempFile.exists()) {
							FileUtils.deleteFile(tempFile);
						}
						tempFile.getParentFile().mkdirs();
						tempFile.createNewFile();
						fileOutput = new FileOutputStream(tempFile);
						byte[] buffer = new byte[1024];
						int read = 0;
						long bytesLeft = currentFile.getSize();
						long sampleBytes = 0;
						long sampleStart = System.currentTimeMillis();
						// The filtering stream is created once per socket; later downloads on the
						// same socket reuse it.
						synchronized (streamLock) {
							if (inputStream == null) {
								inputStream = new FileListInputStream(
										socket.getInputStream());
							}
						}
						// The loop ends on cancel, when every expected byte has been read, or when
						// the socket is closed.
						while (transferring && bytesLeft > 0
								&& !socket.isClosed()) {
							synchronized (streamLock) {
								if (inputStream == null) {
									// connection was reset: stop without any cleanup
									transferring = false;
									return;
								}
								read = inputStream.read(buffer);
							}
							if (read != -1) {
								fileOutput.write(buffer, 0, read);
								bytesLeft -= read;
								sampleBytes += read;
								// Speed is sampled over windows longer than 100 ms. For example,
								// 51 200 bytes in 125 ms gives 51 200 × 1000 / 125 = 409 600 bytes
								// per second.
								if (sampleBytes > 0
										&& (System.currentTimeMillis() - sampleStart) > 100) {
									speed = (sampleBytes * 1000L)
											/ (System.currentTimeMillis() - sampleStart);
									sampleStart = System.currentTimeMillis();
									sampleBytes = 0;
								}
								// showLostConnection or requestNextApk may have cleared
								// currentFile on another thread; reading stops here.
								if (currentFile == null) {
									break;
								}

								// Percent done. For example, size 2 000 000 with 500 000 bytes
								// left gives 1 500 000 × 100 / 2 000 000 = 75. A new value reaches
								// the UI only at 100, or when it changed and more than 500 ms have
								// passed.
								int progress = (int) ((currentFile
										.getSize() - bytesLeft) * 100l / (currentFile
										.getSize()));
								if (progress == 100
										|| (progress != currentFile
												.getProgress() && (System
												.currentTimeMillis() - lastProgressTime) > 500)) {
									lastProgressTime = System
											.currentTimeMillis();
									currentFile
											.setProgress(progress);
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											adapter.notifyDataSetChanged();
										}
									});
								}

							}
						}// while

						// With every byte received, the temp file becomes the target and a history
						// row is written. A short transfer deletes the temp file. In both cases
						// the next file is requested.
						if (transferring) {
							if (bytesLeft == 0) {
								tempFile.renameTo(targetFile);

								// Save app received history
								FFshareRecord record = new FFshareRecord();
								record.setPath(targetFile.getAbsolutePath());
								record.setName(currentFile.getName());
								record.setSize(
										currentFile.getSize());
								record.setTime(System.currentTimeMillis());
								record.setBatch(batchId);
								Context context = activity;
								ContentValues values = new ContentValues();
								values.put("PATH", record.getPath());
								values.put("NAME", record.getName());
								values.put("SIZE", record.getSize());
								values.put("TIME", record.getTime());
								values.put("BATCH", record.getBatch());
								ContentHelper.insert(context,
										context.getContentResolver(),
										DatabaseProvider.getFfHistoryUri(), values);
								
								// APK info is loaded from the renamed target file, not the temp
								// file.
								if (FileUtils
										.isApk(currentFile.getPath())) {
									ApkParser.loadApkInfo(DiguaApp.getInstance()
											.getApplicationContext(),
											targetFile);
								}
							} else {
								FileUtils.deleteFile(tempFile);
							}
							if (transferring) {
								requestNextApk();
							}
						} else {
							FileUtils.deleteFile(tempFile);
						}

					} catch (SocketException e) {
						handleConnectionError(e);
						FileUtils.deleteFile(tempFile);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						handleConnectionError(e);
						FileUtils.deleteFile(tempFile);
					} finally {
						try {
							if (fileOutput != null) {
								fileOutput.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					// History reappears once no unstarted entries remain.
					if (getPendingSize() == 0) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								historyView.setVisibility(View.VISIBLE);
							}
						});
					}
				}
			}
		}

		/**
		 * Returns the path from its last dot, dot included, so a.b.apk gives .apk. A path without
		 * a dot makes substring(-1) throw.
		 */
		private String fileExtension(String path) {
			return path.substring(path.lastIndexOf('.'));
		}

		/**
		 * Only a flag; a read already blocked on the socket must return before the loop sees it.
		 */
		public void cancel() {
			transferring = false;
		}
	}

	/**
	 * Reads one byte as the sender's list id. A new id is stored, followed by an
	 * ArrayList<ConnectedUser> whose entries not already queued are appended, then requestNextApk
	 * runs and the UI refreshes. An unchanged id, or end of stream, makes it read and drop one
	 * object, wait a second and poll again through requestMeta. For example, with serverId -1 an
	 * id of 3 is accepted, and a later 3 is ignored.
	 */
	private final class ResponseReader implements Runnable {

		@Override
		public void run() {
			if (running) {
				try {
					if (inputStream == null) {
						inputStream = new FileListInputStream(
								socket.getInputStream());
					}
					int read = inputStream.read();

					if (read != serverId && read != -1) {
						serverId = read;
						Log.i("test", "serverId = " + serverId);
						@SuppressWarnings("unchecked")
						ArrayList<ConnectedUser> newFileList = (ArrayList<ConnectedUser>) inputStream
								.readObject();

						synchronized (fileList) {
							for (int i = 0; i < newFileList.size(); i++) {
								// Duplicates are detected with ConnectedUser's equals, so an entry
								// already queued or finished is not added again.
								if (!fileList.contains(newFileList.get(i))) {
									fileList.add(newFileList.get(i));
								}
							}
						}
						requestNextApk();

						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								adapter.setItems(fileList);
								adapter.notifyDataSetChanged();
								if (fileList.size() > 0) {
									connectLayout.setVisibility(View.GONE);
								}
							}
						});
					} else {
						// no new file list from the sender: poll again
						inputStream.readObject();
						if (running) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							requestMeta();
						}
					}

				} catch (StreamCorruptedException e) {
					e.printStackTrace();
				} catch (OptionalDataException e) {
					e.printStackTrace();
				} catch (IOException e) {
					handleConnectionError(e);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reports a lost connection in two cases: while the connect layout is still visible, when it
	 * also hides that layout; or when the error message starts with sendto or recvfrom. Any other
	 * error is only logged.
	 */
	private void handleConnectionError(IOException e) {
		if (connectLayout.getVisibility() == View.VISIBLE) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					connectLayout.setVisibility(View.GONE);
				}
			});
			showLostConnection();
		}
		Log.i("test", "checkLoseConnection, e: ", e);
		if (e != null && e.getMessage() != null
				&& (e.getMessage().startsWith("sendto")
						|| e.getMessage().startsWith("recvfrom"))) {
			showLostConnection();
		}
	}

	/**
	 * On the UI thread it shows the loss message, clears currentFile, cancels the download and
	 * drops every entry not at 100 percent. interruptTransfer is called at once from the calling
	 * thread, without waiting for that UI work.
	 */
	void showLostConnection() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				receiveHintView.setText (String.format("与%s失去连接！", displaySsid));
				synchronized (listLock) {
					currentFile = null;
					if (downloadTask != null) {
						downloadTask.cancel();
					}
				}
				synchronized (fileList) {
					Iterator<ConnectedUser> iterator = fileList.iterator();
					while (iterator.hasNext()) {
						if (iterator.next().getProgress() != 100) {
							iterator.remove();
						}
					}
				}
				adapter.notifyDataSetChanged();
				historyView.setVisibility(View.VISIBLE);
			}
		});
		interruptTransfer();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.history) {
			Intent intent = new Intent(activity,
					FreeFlowClientHistoryActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Asks for confirmation only while a file is downloading or unstarted entries remain;
	 * otherwise it shuts down and finishes straight away.
	 */
	public void confirmExit() {
		if (currentFile != null || getPendingSize() > 0) {
			CustomAlertDialog d = new CustomAlertDialog(activity);
			d.setMessage(activity.getString(R.string.ff_receive_interrupt_exit_ask));
			d.setPositiveButton(activity.getString(R.string.sure), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					interruptTransfer();
					activity.finish();
					dialog.dismiss();
				}
			});
			d.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			d.show();
		} else {
			interruptTransfer();
			activity.finish();
		}
	}

	/**
	 * Cancels the download, then on a new thread under listLock reopens the socket if no output
	 * stream exists and sends a request with a pending size of -200. It pauses 500 ms, releases
	 * the Wi-Fi manager, closes the socket, clears running and leaves the network. Any exception
	 * skips to the same release, running and disconnect steps. Waiting for listLock means a
	 * cancelled download finishes its loop first.
	 */
	private void interruptTransfer() {
		Log.i("test", "doInterrupt()");
		if (downloadTask != null) {
			downloadTask.cancel();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					synchronized (listLock) {
						if (outputStream == null) {
							socket = new Socket("192.168.43.1", 50009);
							inputStream = null;
							outputStream = new ObjectOutputStream(
									socket.getOutputStream());
						}
						TransferRequest request = new TransferRequest();
						request.setDeviceName(deviceName);
						request.setUserName(userName);
						request.setHeadIcon(userIcon);
						request.setServerId(serverId);
						request.setPendingSize(-200L);
						outputStream.writeObject(request);
						outputStream.flush();
						Thread.sleep(500);
						FreeFlowWifiManager.release();

						if (socket != null) {
							socket.close();
						}
						running = false;

						dataManager.disconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
					FreeFlowWifiManager.release();
					running = false;

					dataManager.disconnect();
				}
			}
		}).start();
	}

	/**
	 * Sums the sizes of entries with progress 0, so started and finished files are excluded. For
	 * example, entries at 100, 0 and 0 percent of 4, 2 and 1 MB give 3 MB.
	 */
	private long getPendingSize() {
		long pendingSize = 0;
		synchronized (fileList) {
			for (ConnectedUser user : fileList) {
				if (user.getProgress() == 0) {
					pendingSize += user.getSize();
				}
			}
		}
		return pendingSize;
	}

	/** Reads the sender's answers (ShareServiceUtil): only the classes of its file list. */
	static final class FileListInputStream extends ObjectInputStream {
		/**
		 * The ObjectInputStream constructor reads the stream header, so creating this blocks until
		 * the sender has written it.
		 */
		FileListInputStream(InputStream in) throws IOException {
			super(in);
		}

		@Override
		protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
			String name = desc.getName();
			if (!name.equals(ArrayList.class.getName()) && !name.equals(ConnectedUser.class.getName())
					&& !name.equals(byte[].class.getName())) {
				throw new InvalidClassException(name, "not in the sender's file list");
			}
			return super.resolveClass(desc);
		}
	}

	static final class ListRefreshCallback implements Handler.Callback {
		/**
		 * Fragment whose adapter is refreshed when message 10001 arrives.
		 */
		final ReceiveFragment fragment;

		ListRefreshCallback(ReceiveFragment fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		public final boolean handleMessage(final Message message) {
			// Only message 10001 refreshes the list. Returning false lets the Handler also run its own
			// handleMessage.
			if (message.what == 10001) {
				this.fragment.adapter.notifyDataSetChanged();
			}
			return false;
		}
	}

	/**
	 * Connect sequence: join the network, wait for an IP, open the socket and output stream, show
	 * the waiting hint, then ask for the file list. Each failure hides the connect layout and
	 * reports the connection as lost.
	 */
	static final class ConnectTask implements Runnable {
		final ReceiveFragment fragment;
		final String          ssid;

		ConnectTask(ReceiveFragment fragment, String ssid) {
			super();
			this.fragment = fragment;
			this.ssid = ssid;
		}

		@Override
		public final void run() {
			// A failed connect hides the connect layout and reports lost connection only while that
			// layout is visible. The code still goes on to wait for the hotspot IP.
			if (!this.fragment.dataManager.connectTo(this.ssid) && this.fragment.connectLayout.getVisibility() == View.VISIBLE) {
				this.fragment.activity.runOnUiThread(new Runnable() {
					@Override
					public final void run() {
						ConnectTask.this.fragment.connectLayout.setVisibility(View.GONE);
					}
				});
				this.fragment.showLostConnection();
			}
			// A null from waitForHotspotIp means no IP was obtained, so no socket is opened.
			if (this.fragment.waitForHotspotIp() != null) {
				try {
					// address of the device hosting the hotspot
					this.fragment.socket = new Socket("192.168.43.1", 50009);
					// Each new connection starts a new batch id taken from the current time.
					this.fragment.batchId = System.currentTimeMillis();
					// The ObjectOutputStream constructor writes its header into the buffer, and it
					// reaches the socket only when requestMeta flushes after writing its first
					// request.
					this.fragment.outputStream = new ObjectOutputStream(new BufferedOutputStream(this.fragment.socket.getOutputStream()));
					// The input stream is cleared here rather than opened, so later code must create
					// it.
					this.fragment.inputStream = null;
					this.fragment.activity.runOnUiThread(new Runnable() {
						@Override
						public final void run() {
							ConnectTask.this.fragment.hintView.setText(String.format(ConnectTask.this.fragment.activity.getString(R.string.ff_receive_wait_for_send), ShareSession.getDisplayName(ConnectTask.this.ssid)));
						}
					});
					this.fragment.requestMeta();
				} catch (IOException e) {
					this.fragment.activity.runOnUiThread(new Runnable() {
						@Override
						public final void run() {
							ConnectTask.this.fragment.connectLayout.setVisibility(View.GONE);
						}
					});
					this.fragment.showLostConnection();
				}
			} else if (this.fragment.connectLayout.getVisibility() == View.VISIBLE) {
				this.fragment.activity.runOnUiThread(new Runnable() {
					@Override
					public final void run() {
						ConnectTask.this.fragment.connectLayout.setVisibility(View.GONE);
					}
				});
				this.fragment.showLostConnection();
			}
		}
	}

	static final class NoMoreSpaceWarning implements Runnable {
		final ReceiveFragment fragment;
		final ConnectedUser   item;

		/**
		 * Keeps the fragment and the entry whose name goes into the warning text.
		 */
		NoMoreSpaceWarning(ReceiveFragment fragment, ConnectedUser item) {
			super();
			this.fragment = fragment;
			this.item = item;
		}

		@Override
		public final void run() {
			// Tells the user, by app name, that there is no more space for this item.
			ToastHelper.getInstance(this.fragment.activity).show(String.format(this.fragment.activity.getString(R.string.ff_receive_no_more_space_warning), this.item.getName()));
		}
	}

	static final class ListRefresher implements Runnable {
		final ReceiveFragment fragment;

		/**
		 * Holds the fragment whose adapter is refreshed when this runs.
		 */
		ListRefresher(ReceiveFragment fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		public final void run() {
			// Refreshes the list on whichever thread posts this; it is meant to run on the UI thread.
			this.fragment.adapter.notifyDataSetChanged();
		}
	}
}
