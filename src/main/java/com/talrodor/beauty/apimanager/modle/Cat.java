/*
 * Serializable id and name pair, used as the elements of the cats lists.
 */
package com.talrodor.beauty.apimanager.modle;

import java.io.Serializable;

public class Cat implements Serializable {

    public int id;
    public String name;
}
