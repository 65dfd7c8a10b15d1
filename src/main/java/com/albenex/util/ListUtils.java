package com.albenex.util;

import java.util.Collection;

/**
 * 集合工具
 */
public class ListUtils {

    public static boolean isEmpty(Collection list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmptyList(Collection list) {
        return isEmpty(list);
    }
}
