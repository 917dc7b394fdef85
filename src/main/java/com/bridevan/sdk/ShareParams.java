package com.bridevan.sdk;

/**
 * 分享参数（IShare.share 的参数类型）
 */
public class ShareParams {
}
