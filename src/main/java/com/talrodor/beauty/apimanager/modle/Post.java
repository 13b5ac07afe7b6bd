/*
 * Serializable full post with its categories, tags, products and related posts; time is a long,
 * and is_like is a boolean flag.
 */
package com.talrodor.beauty.apimanager.modle;

import java.io.Serializable;
import java.util.List;

public class Post implements Serializable {
    public int id;
    public String thumb;
    public String title;
    public String author;
    public long time;
    public String link;
    public List<Cat> cats;
    public int views;
    public String excerpt;
    public String content;
    public boolean is_like;
    public List<Tag> tags;
    public List<Product> products;
    public List<RelatePost> relate_posts;
}
