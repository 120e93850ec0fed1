package com.alipay.security.mobile.module.commonutils;

public final class a
{
  public static boolean a(String text)
  {
    return text == null || text.trim().length() == 0;
  }
  
  // c: a request field as sent, null as ""; e: a message as sent, also trimmed.
  public static String c(String text)
  {
    return text == null ? "" : text;
  }
  
  public static String e(String text)
  {
    return c(text).trim();
  }
}
