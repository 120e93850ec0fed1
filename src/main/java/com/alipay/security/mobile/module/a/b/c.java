/*
 * Plain holder of one public boolean and eight public strings, with no logic of its own.
 */
package com.alipay.security.mobile.module.a.b;

public final class c
{
  public boolean a;
  public String b;
  public String c;
  public String d;
  public String e;
  public String f;
  public String g;
  public String h;
  public String i;
}
