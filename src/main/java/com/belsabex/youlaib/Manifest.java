/*
 * Holds the name string of one custom permission used by the app.
 */
package com.belsabex.youlaib;

public final class Manifest 
{

	public static final class permission 
	{
		public static final String JPUSH_MESSAGE = "com.belsabex.youlaib.permission.JPUSH_MESSAGE";
	}
}
