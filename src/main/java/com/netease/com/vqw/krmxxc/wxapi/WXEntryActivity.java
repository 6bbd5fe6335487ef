package com.netease.com.vqw.krmxxc.wxapi;

import com.netease.ntsharesdk.platform.WXEntry;

/**
 * 本类实现 {@link WXEntry}，处理微信返回的消息。
 */
public class WXEntryActivity extends WXEntry{

}
