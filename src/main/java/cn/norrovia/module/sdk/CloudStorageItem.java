/*
 * Holds one cloud save record (open ID, version, content, user ID and upload time) and turns it
 * into a JSON object or a JSON string.
 */
package cn.norrovia.module.sdk;

import com.eclipsesource.json.JsonObject;

public class CloudStorageItem {
    public String openId;
    public int version;         // 该存档的存档版本号
    public String content;      // 该存档的内容
    public String userId;       // 该存档的用户 ID
    public long uploadTime;     // 该存档的上传时间

    /**
     * String fields that are null are left out of the JSON. Version and uploadTime are always
     * written, so an item with no fields set gives {"version":0,"uploadTime":0}.
     */
    public JsonObject toJsonObject() {
        JsonObject json = new JsonObject();
        if (openId != null) {
            json.set("openId", openId);
        }
        json.set("version", version);
        if (content != null) {
            json.set("content", content);
        }
        if (userId != null) {
            json.set("userId", userId);
        }
        json.set("uploadTime", uploadTime);
        return json;
    }

    public String toJsonString() {
        return toJsonObject().toString();
    }

    @Override
    public String toString() {
        return "ULCloudStorageItem{" +
                "openId='" + openId + '\'' +
                ", version=" + version +
                ", content='" + content + '\'' +
                ", userId='" + userId + '\'' +
                ", uploadTime=" + uploadTime +
                '}';
    }
}
