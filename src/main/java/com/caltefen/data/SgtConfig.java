/*
 * Holds one global, mutable debug flag, off unless set.
 */
package com.caltefen.data;

public class SgtConfig {
	public static boolean DEBUG = false;
}
