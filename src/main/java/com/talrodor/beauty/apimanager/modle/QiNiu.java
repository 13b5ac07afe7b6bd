/*
 * Holds a token string along with its bucket and domain.
 */
package com.talrodor.beauty.apimanager.modle;

public class QiNiu {
    public String token;
    public String bucket;
    public String domain;
}
