/*
 * Subclasses WXCallbackActivity without changes, so all of its behavior comes from that
 * superclass.
 */
package com.talrodor.beauty.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
