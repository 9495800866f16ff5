/*
 * Builds a CloudStorageItem from a JSON string and fills in defaults for any missing key: an empty
 * string for openId and content, 0 for version and uploadTime, and for userId the ID that ULUserId
 * returns for the current activity.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.LogUtil;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.utils.ConfigUtil;
import cn.norrovia.utils.ULUserId;

import com.eclipsesource.json.JsonObject;

public class CloudStorageTool {
    private static final String TAG = "ULCloudStorageTool";

    public static CloudStorageItem parseCloudStorageItem(String jsonStr) {
        CloudStorageItem item = new CloudStorageItem();
        // The user ID is fetched before parsing so it can serve as the fallback when the JSON has
        // no userId key.
        String userId = ULUserId.get(NorroViaManager.getActivity());
        LogUtil.info(TAG, "StringToCloudStorageItem:defaultUserId:" + userId);
        LogUtil.info(TAG, "StringToCloudStorageItem:jsonStr:" + jsonStr);
        try {
            JsonObject json = JsonObject.readFrom(jsonStr);
            String openId = ConfigUtil.getString(json, "openId", "");
            int version = ConfigUtil.getInt(json, "version", 0);
            String content = ConfigUtil.getString(json, "content", "");
            userId = ConfigUtil.getString(json, "userId", userId);
            long uploadTime = ConfigUtil.getLong(json, "uploadTime", 0L);
            LogUtil.info(TAG, "StringToCloudStorageItem:userId:" + userId);
            item.openId = openId;
            item.version = version;
            item.content = content;
            item.userId = userId;
            item.uploadTime = uploadTime;
        } catch (Exception e) {
            item.openId = "";
            item.version = 0;
            item.content = "";
            item.userId = "";
            item.uploadTime = 0;
        }
        return item;
    }
}
