/*
 * Serializable holder for an ad's thumb, title and link.
 */
package com.talrodor.beauty.apimanager.modle;

import java.io.Serializable;

public class Ad implements Serializable {
    public String thumb;
    public String title;
    public String link;
}
