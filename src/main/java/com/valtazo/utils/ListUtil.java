package com.valtazo.utils;

import java.util.Collection;

public class ListUtil {

    /**
     * True when the object has content: not null and, for a collection, not empty.
     */
    public static boolean isNotEmpty(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).size() > 0;
        }
        return true;
    }
}
