/*
 * Logs a throwable as a warning under the tag "security" in the Android log.
 */
package com.alipay.security.mobile.module.commonutils;

import android.util.Log;

public final class d
{
  public static void a(Throwable ex)
  {
    Log.w("security", ex);
  }
}
