// Stand-in for the Easemob chat SDK's EMChatManager (not served on Maven Central): there is no
// chat service; sign-in and account creation always succeed and no message is sent or kept.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

public class EMChatManager {
	private static final EMChatManager sInstance = new EMChatManager();
	private final EMChatOptions chatOptions = new EMChatOptions();

	public static EMChatManager getInstance() {
		return sInstance;
	}

	public void login(String userName, String password, EMCallBack callBack) {
		callBack.onSuccess();
	}

	public void logout() {
	}

	public void loadAllConversations() {
	}

	public boolean updateCurrentUserNick(String nick) {
		return true;
	}

	public void createAccountOnServer(String userName, String password) throws EaseMobException {
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public void clearConversation(String groupId) {
	}
}
