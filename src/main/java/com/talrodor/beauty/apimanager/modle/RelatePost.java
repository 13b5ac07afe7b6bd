/*
 * Serializable short form of a related post; cats starts as an empty list, so it is non-null on a
 * fresh object.
 */
package com.talrodor.beauty.apimanager.modle;

import java.io.Serializable;
import java.util.ArrayList;

public class RelatePost implements Serializable {
    public int id;
    public String thumb;
    public String title;
    public long time;
    public ArrayList<Cat> cats = new ArrayList<>();
    public String excerpt;
}
