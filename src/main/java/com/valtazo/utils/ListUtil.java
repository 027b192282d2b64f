package com.valtazo.utils;

import java.util.Collection;

public class ListUtil {

    /**
     * Despite the name, true when the object HAS content: not null and, for a collection, not
     * empty. Almost every caller relies on this meaning (if (ListUtil.isEmpty(list)) iterate / post).
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).size() > 0;
        }
        return true;
    }
}
