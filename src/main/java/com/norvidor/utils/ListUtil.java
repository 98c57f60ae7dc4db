/*
 * Forwards empty checks and bulk additions to CollectionUtil unchanged, so results and null
 * handling are whatever CollectionUtil does.
 */
package com.norvidor.utils;

import java.util.Collection;

/**
 * 列表工具类（旧名），转给 {@link CollectionUtil}
 */
public class ListUtil {

	public static boolean isEmpty(Collection<?> collection) {
		return CollectionUtil.isEmpty(collection);
	}

	public static <T> boolean addAll(Collection<T> destination, Collection<T> collection) {
		return CollectionUtil.addAll(destination, collection);
	}
}
