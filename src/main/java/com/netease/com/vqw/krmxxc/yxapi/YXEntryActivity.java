package com.netease.com.vqw.krmxxc.yxapi;

import com.netease.ntsharesdk.platform.YXEntry;

/**
 * 本类实现 {@link YXEntry}，处理易信返回的消息。
 */
public class YXEntryActivity extends YXEntry {

}
