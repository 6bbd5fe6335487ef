package com.netease.com.vqw.krmxxc.wbapi;

import com.netease.ntsharesdk.platform.WBShareResponse;

/**
 * 本类实现 {@link WBShareResponse}，处理微博返回的消息。
 */
public class WBShareActivity extends WBShareResponse {

}
