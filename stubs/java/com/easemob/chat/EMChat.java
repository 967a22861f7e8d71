// Stand-in for the Easemob chat SDK's EMChat (not served on Maven Central): no chat service runs,
// so marking the app as initialised does nothing.
package com.easemob.chat;

public class EMChat {
	private static final EMChat sInstance = new EMChat();

	public static EMChat getInstance() {
		return sInstance;
	}

	public void setAppInited() {
	}
}
