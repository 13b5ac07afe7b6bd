/*
 * Serializable product entry with a title and a link.
 */
package com.talrodor.beauty.apimanager.modle;

import java.io.Serializable;

public class Product implements Serializable {

    public String title;
    public String link;
}
