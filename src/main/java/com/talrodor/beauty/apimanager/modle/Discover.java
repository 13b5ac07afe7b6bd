/*
 * Named featured groups of Tag lists; FeaturedTag is a non-static inner class, so it needs a
 * Discover instance.
 */
package com.talrodor.beauty.apimanager.modle;

import java.util.List;

public class Discover {
    public List<FeaturedTag> featured_tags;

    public class FeaturedTag {
        public String name;
        public List<Tag> tags;
    }
}
