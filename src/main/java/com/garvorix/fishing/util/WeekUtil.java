/*
 * An empty class with no fields or methods declared.
 */
package com.garvorix.fishing.util;

public class WeekUtil {
}
