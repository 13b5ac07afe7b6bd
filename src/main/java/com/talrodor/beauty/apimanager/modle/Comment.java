/*
 * One comment with its post id, a long date, an int approved flag and its author.
 */
package com.talrodor.beauty.apimanager.modle;

public class Comment {
    public int comment_id;
    public String content;
    public int approved;
    public long date;
    public int post_id;
    public UserInfo user;
}
