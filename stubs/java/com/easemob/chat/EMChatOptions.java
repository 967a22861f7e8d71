// Stand-in for the Easemob chat SDK's EMChatOptions (not served on Maven Central): notification
// options, kept in memory.
package com.easemob.chat;

import java.util.List;

public class EMChatOptions {
	private boolean notifyBySoundAndVibrate = true;
	private List<String> receiveNotNotifyGroups;

	public void setNotifyBySoundAndVibrate(boolean notify) {
		notifyBySoundAndVibrate = notify;
	}

	/** 这些群的消息照收，但不提醒 */
	public void setReceiveNotNoifyGroup(List<String> groupIds) {
		receiveNotNotifyGroups = groupIds;
	}
}
