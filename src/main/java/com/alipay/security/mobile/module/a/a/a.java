/*
 * Returns the same fixed gateway address on every call.
 */
package com.alipay.security.mobile.module.a.a;

public final class a
{
  public static String a()
  {
    return "https://mobilegw.tscenter.example/mgw.htm";
  }
}
