/*
 * Treats a null list and a list of size zero alike as empty.
 */
package gov.anzong.lunzi.util;

import java.util.List;

/**
 * 列表工具类
 */
public class AnzongListUtils {

    public static <V> boolean isEmpty(List<V> sourceList) {
        return sourceList == null || sourceList.size() == 0;
    }
}
