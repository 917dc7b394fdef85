/*
 * Reports by linear search whether any array element equals the given object; null or empty arrays
 * give false.
 */
package com.bridevan.sdk.utils;

/**
 * 
 * 描述：Array工具类
 * 
 */
public class Arrays {
	/**
	 * Returns true at the first element whose equals accepts the given object.
	 */
	public static boolean contain(Object[] arrays, Object element) {
		boolean result = false;
		if (arrays == null || arrays.length == 0) {
			return result;
		}
		for (Object ele : arrays) {
			if (ele.equals(element)) {
				result = true;
				break;
			}
		}
		return result;
	}
}
