/*
 * Gives the Umeng WeChat callback activity this class name in this package, adding nothing.
 */
package com.eldefen.car.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
