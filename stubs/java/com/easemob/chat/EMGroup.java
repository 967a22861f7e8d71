// Stand-in for the Easemob chat SDK's EMGroup (not served on Maven Central): a chat group known by
// its id; with no chat service the id is also its name.
package com.easemob.chat;

public class EMGroup {
	private final String groupId;

	public EMGroup(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupId;
	}
}
