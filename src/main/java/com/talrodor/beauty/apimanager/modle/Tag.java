/*
 * Serializable tag with an id, a name and a thumb.
 */
package com.talrodor.beauty.apimanager.modle;

import java.io.Serializable;

public class Tag implements Serializable {
    public String thumb;
    public String name;
    public int id;
}
