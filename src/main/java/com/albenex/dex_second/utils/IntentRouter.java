package com.albenex.dex_second.utils;

/**
 * The same 页面跳转 as {@link com.albenex.dex_second.router.IntentRouter}, under this package.
 */
public class IntentRouter extends com.albenex.dex_second.router.IntentRouter {
}
