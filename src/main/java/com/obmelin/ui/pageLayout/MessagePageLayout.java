/*
 * Shows server messages one at a time, with previous, next, delete and delete-all controls.
 * afterShow points the DataItemLoader at the server message list URI, and onLoaded stores the
 * result, resets to the first message and redraws. Each click handler changes the shared position,
 * listSize and messageList state and then calls notifyPage. notifyPage updates the buttons, shows
 * the current message's name, passes that message to DataLoader.readServerMessage and refreshes
 * the title. onCreate must run before afterShow, because it builds the loader and the layout that
 * later calls use.
 */
package com.obmelin.ui.pageLayout;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.obmelin.R;
import com.obmelin.data.content.DataLoader;
import com.obmelin.data.net.DataItemLoader;
import com.obmelin.data.net.ServerMessageRequestHandler;
import com.obmelin.data.net.UriHelper;
import com.obmelin.data.to.ServerMessageTO;
import com.obmelin.ui.identity.PageLayoutIdentity;
import com.obmelin.ui.manager.ConfigManager;
import com.obmelin.ui.widget.BottomNavigation;
import com.obmelin.ui.widget.MessageLayout;
import com.obmelin.util.NotificationHelper;

import java.util.List;

public class MessagePageLayout extends BasePageLayout {

	private MessageLayout messageLayout;

	/**
	 * Index of the shown message; only 0..listSize-1 selects a message, and any other value is
	 * drawn as the empty state.
	 */
	private int position;

	private List<ServerMessageTO> messageList;

	/**
	 * Cached messageList.size(), refreshed after each single delete and set to 0 by delete-all.
	 */
	private int listSize;

	protected DataItemLoader<List<ServerMessageTO>> loader;

	public MessagePageLayout(Context context) {
		super(context);
	}

	@Override
	protected PageLayoutIdentity initPageLayouIdentity() {
		return new PageLayoutIdentity(60201L);
	}

	@Override
	protected void onCreate() {
		loader = new DataItemLoader<List<ServerMessageTO>>(context,
				new DataItemLoader.DataItemLoadListener<List<ServerMessageTO>>() {

					@Override
					public void onLoaded(List<ServerMessageTO> data, Bundle extra) {
						// A load counts as successful only when the bundle lacks this extra;
						// otherwise the previous list, size and position are kept.
						Object RESPONSE_CODE = extra
								.get("com.kmfrog.android.reboot.cursor.extra.RESPONSE_CODE");
						if (RESPONSE_CODE == null) {
							// The fresh list goes through checkServerMessages before it becomes
							// the shown list.
							ServerMessageRequestHandler.checkServerMessages(data);
							listSize = data.size();
							messageList = data;
							position = 0;
							notifyPage();
						}
					}
				});
		messageLayout = new MessageLayout(context);
		messageLayout.setLastOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back one and clamps at 0, so pressing Previous on the first message leaves
				// position at 0.
				position = position - 1;
				if (position <= 0) {
					position = 0;
				}
				notifyPage();
			}
		});

		messageLayout.setNextOnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps forward one and clamps to the last index: with listSize 3 at position 2,
				// the new value 3 is cut back to 2.
				position = position + 1;
				if (position >= listSize - 1) {
					position = listSize - 1;
				}
				notifyPage();
			}
		});

		messageLayout.setDeleteOnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs only when a message is selected, so pressing Delete on an empty list does
				// nothing.
				if (position >= 0 && position <= listSize - 1) {
					ServerMessageTO serverMessageTO = messageList.get(position);
					// The id is read before the entry leaves the list, because DataLoader removes
					// the stored message by this id.
					Long msgId = serverMessageTO.msgId;
					messageList.remove(position);
					DataLoader.removeServerMessage(msgId);
					listSize = messageList.size();
					// Deleting the last entry moves back one: with 3 messages at position 2,
					// listSize becomes 2 and position 1. Deleting the only message leaves -1,
					// which notifyPage shows as "none".
					if (position > listSize - 1) {
						position = listSize - 1;
					}
					notifyPage();
				}
			}
		});

		messageLayout.setDeleteAllOnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// messageList stays null until the first successful load, so Delete All has no
				// effect before then.
				if (messageList != null) {
					DataLoader.clearServerMessages(messageList);
					NotificationHelper.sendClearBroadcast(context);
					position = 0;
					listSize = 0;
					messageList.clear();
					notifyPage();
				}
			}
		});
	}

	@Override
	public void beforShow() {

	}

	@Override
	public void afterShow() {
		loader.changeUri(UriHelper.getServerMessageListUri(), false);
	}

	@Override
	protected boolean haveRefresh() {
		return false;
	}

	@Override
	public void onRefresh() {

	}

	@Override
	protected void onConfigPort() {
		messageLayout.changeToPortMode();
		notifyTitle();
	}

	@Override
	protected void onConfigLand() {
		messageLayout.changeToLandMode();
		notifyTitle();
	}

	@Override
	protected void onPause() {

	}

	@Override
	protected void onDestroy() {
		// notifyPage checks for null, so a load that finishes after this point draws nothing.
		messageLayout = null;
	}

	@Override
	public View getShowView() {
		return messageLayout;
	}

	@Override
	protected boolean isShowMenu() {
		return true;
	}

	@Override
	public boolean isShowTopNavigation() {
		return false;
	}

	@Override
	protected boolean isShowBottomNavigation() {
		return false;
	}

	@Override
	protected boolean notifyBottomNavigation(BottomNavigation bottomNavigation) {
		return isShowBottomNavigation();
	}

	/**
	 * Returns without effect once messageLayout is null; otherwise every call also marks the shown
	 * message through readServerMessage.
	 */
	private void notifyPage() {
		if (messageLayout != null) {
			setButtonEnable();
			if (position >= 0 && position <= listSize - 1) {
				messageLayout.setDeleteEnable();
				ServerMessageTO serverMessageTO = messageList.get(position);
				messageLayout.setMessage(serverMessageTO.name);
				DataLoader.readServerMessage(serverMessageTO);
			} else {
				messageLayout
						.setMessage(context.getString(R.string.none_message));
				messageLayout.setDeleteUnable();
			}
			notifyTitle();
		}
	}

	/**
	 * Title shows a 1-based counter, e.g. position 0 of 4 gives "(1/4)". It is set only in
	 * landscape or when configNow is 1; otherwise the title is left unchanged.
	 */
	private void notifyTitle() {
		if (ConfigManager.isConfigLand()) {
			String title = "";
			if (position >= 0 && position <= listSize - 1) {
				title = context.getString(R.string.message) + " ("
						+ (position + 1) + "/" + listSize + ")";
			} else {
				title = context.getString(R.string.message);
			}
			messageLayout.setTitle(title);
		} else if (configNow == 1) {
			String title = "";
			if (position >= 0 && position <= listSize - 1) {
				title = context.getString(R.string.message) + " ("
						+ (position + 1) + "/" + listSize + ")";
			} else {
				title = context.getString(R.string.message);
			}
			messageLayout.setTitle(title);
		}
	}

	/**
	 * Counts the entries whose isNew flag is set; an empty list gives 0.
	 */
	public int getNewServerMessageCnt(List<ServerMessageTO> data) {
		int newMsgCnt = 0;
		for (ServerMessageTO serverMessageTO : data) {
			if (serverMessageTO.isNew) {
				++newMsgCnt;
			}
		}
		return newMsgCnt;
	}

	@Override
	public boolean isAnnalAtBackList() {
		return false;
	}

	@Override
	public boolean isSaveInMemory() {
		return false;
	}

	/**
	 * With an empty list, position is 0 or -1 and listSize is 0, so both Previous and Next end up
	 * disabled.
	 */
	private void setButtonEnable() {
		if(messageLayout!= null){
			if (position <= 0) {
				messageLayout.setLastUnable();
			} else {
				messageLayout.setLastEnable();
			}
			if (position >= listSize - 1) {
				messageLayout.setNextUnable();
			} else {
				messageLayout.setNextEnable();
			}
		}
	}
}
