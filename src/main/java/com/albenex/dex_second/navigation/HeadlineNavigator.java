package com.albenex.dex_second.navigation;

/**
 * 头条 页面跳转: the same as {@link Navigator}.
 */
public class HeadlineNavigator extends Navigator {
}
