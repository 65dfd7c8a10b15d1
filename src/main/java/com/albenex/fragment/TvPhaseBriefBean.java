package com.albenex.fragment;

/**
 * 分集剧情的一集；TvBriefActivity 用它的列表判断是否已有剧情可显示。
 */
public class TvPhaseBriefBean {
}
