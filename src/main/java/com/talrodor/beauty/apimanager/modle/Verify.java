/*
 * Error pair; errcode is a String, not a number.
 */
package com.talrodor.beauty.apimanager.modle;

public class Verify {

    public String errcode;
    public String errmsg;
}
