/*
 * User profile that UserAuthHandle stores as JSON under the userinfo key and reads back with Gson.
 */
package com.talrodor.beauty.apimanager.modle;

public class UserInfo {
    public int user_id;
    public String username;
    public String avatar;
    public String phone;
    public String qq;
    public String weibo;
    public String weixin;
    public String unionid;

    /**
     * Quotes every String field, so a null field prints as 'null', e.g. username='null'.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "user_id=" + user_id +
                ", username='" + username + '\'' +
                ", avatar='" + avatar + '\'' +
                ", phone='" + phone + '\'' +
                ", qq='" + qq + '\'' +
                ", weibo='" + weibo + '\'' +
                ", weixin='" + weixin + '\'' +
                ", unionid='" + unionid + '\'' +
                '}';
    }
}
