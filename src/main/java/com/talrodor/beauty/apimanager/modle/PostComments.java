/*
 * A comment count together with a list of Comment.
 */
package com.talrodor.beauty.apimanager.modle;

import java.util.List;

public class PostComments {
    public int count;
    public List<Comment> comments;
}
