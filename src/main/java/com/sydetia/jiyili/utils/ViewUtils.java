/*
 * Declares an empty utility class with no fields or methods.
 */
package com.sydetia.jiyili.utils;

public class ViewUtils {
}
