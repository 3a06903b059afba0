/*
 * One method for cloud groups; GroupManager.requestGroupInfo never calls it.
 */
package app.user;

import java.util.List;

import app.optional.model.AccountInfo;

/**
 * 读取云端自选分组的回调
 */
public interface GroupLoadCallback {
    void onGroupsLoaded(List<AccountInfo> cloudGroups);
}
