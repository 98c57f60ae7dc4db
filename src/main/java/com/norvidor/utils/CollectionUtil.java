/*
 * Null-tolerant collection helpers: a null collection counts as size 0 and empty, and methods
 * given null return false, null or the input instead of throwing.
 */
package com.norvidor.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;


public final class CollectionUtil {

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return size(collection) == 0;
    }

    public static <T> boolean addAll(Collection<T> destination, Collection<T> collection) {
        if ((destination == null)
                || (collection == null))
            return false;

        return destination.addAll(collection);
    }

    /**
     * Adds only elements not already in destination, judged by contains; duplicates inside
     * collection are kept, so [a] with [b, b] becomes [a, b, b].
     */
    public static <T> Collection<T> addAllIgnoreContains(Collection<T> destination, Collection<T> collection) {
        if (destination == null) {
            return null;
        }
        List<T> subCollection = new ArrayList<T>();
        if (!isEmpty(collection)) {
            for (T data : collection) {
                if (!destination.contains(data)) {
                    subCollection.add(data);
                }
            }
        }

        addAll(destination, subCollection);

        return destination;
    }

    /**
     * Returns a new list of elements absent from oldList, e.g. [1, 2] and [2, 3] give [3]; if
     * either is null or oldList is empty, collection is returned as is.
     */
    public static <T> List<T> removeRepeatData(List<T> oldList, List<T> collection) {
        if ((oldList == null)
                || (collection == null))
            return collection;

        List<T> newList = new ArrayList<>();

        if (!isEmpty(oldList)) {
            for (T data : collection) {
                if (!oldList.contains(data))
                    newList.add(data);
            }
            return newList;
        }

        return collection;
    }

    /**
     * Sorts in place; returns false only for a null list.
     */
    public static <T> boolean sort(List<T> dataList, Comparator<? super T> comparator) {
        if (dataList == null)
            return false;

        Collections.sort(dataList, comparator);

        return true;

    }

}
