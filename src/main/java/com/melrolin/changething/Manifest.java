/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.melrolin.changething;

public final class Manifest{
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.melrolin.changething.permission.JPUSH_MESSAGE";
	}
}
