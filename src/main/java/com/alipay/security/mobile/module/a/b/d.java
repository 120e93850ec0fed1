/*
 * Plain holder of eight public strings and a string-to-string map in field i, with no logic.
 */
package com.alipay.security.mobile.module.a.b;

import java.util.Map;

public final class d
{
  public String a;
  public String b;
  public String c;
  public String d;
  public String e;
  public String f;
  public String g;
  public String h;
  public Map<String, String> i;
}
