/*
 * Mutable holder for a channel user's id, nickname, integer gender code and avatar URL, filled
 * through setters and read back through getters; toString prints all four fields for logging.
 */
package cn.norrovia.channel;

public class ChannelUserInfo {

    private String uid;
    private String nickName;
    /**
     * Defaults to 0 until setGender is called; this class gives no meaning to the code values.
     */
    private int gender;
    private String avatarUrl;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getGender() {
        return gender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUid() {
        return uid;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Null string fields print as the text null rather than throwing.
        return "ULChannelUserInfo{" +
                "uid='" + uid + '\'' +
                ", nickName='" + nickName + '\'' +
                ", gender=" + gender +
                ", avatarUrl='" + avatarUrl + '\'' +
                '}';
    }
}
