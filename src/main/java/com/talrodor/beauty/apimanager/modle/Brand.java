/*
 * Serializable brand entry; count is kept as a String, not a number.
 */
package com.talrodor.beauty.apimanager.modle;

import java.io.Serializable;

public class Brand implements Serializable {

    public int id;
    public String name;
    public String count;
}
