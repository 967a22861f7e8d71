// Stand-in for the Easemob chat SDK's EMGroupManager (not served on Maven Central): groups live in
// an in-memory map by id; the "server" knows every id it is asked for.
package com.easemob.chat;

import com.easemob.EMValueCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EMGroupManager {
	private static final EMGroupManager sInstance = new EMGroupManager();
	private final Map<String, EMGroup> groups = new ConcurrentHashMap<String, EMGroup>();

	public static EMGroupManager getInstance() {
		return sInstance;
	}

	public void loadAllGroups() {
	}

	public List<EMGroup> getGroupsFromServer() throws EaseMobException {
		return new ArrayList<EMGroup>(groups.values());
	}

	public void asyncGetGroupsFromServer(EMValueCallBack<List<EMGroup>> callBack) {
		callBack.onSuccess(new ArrayList<EMGroup>(groups.values()));
	}

	/** 本地没有时返回null */
	public EMGroup getGroup(String groupId) {
		return groupId == null ? null : groups.get(groupId);
	}

	public EMGroup getGroupFromServer(String groupId) {
		return new EMGroup(groupId);
	}

	public void createOrUpdateLocalGroup(EMGroup group) {
		groups.put(group.getGroupId(), group);
	}

	public void blockGroupMessage(String groupId) throws EaseMobException {
	}
}
