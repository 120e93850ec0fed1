/*
 * Plain holder of four public strings; the constructor fills only a and b.
 */
package com.alipay.security.mobile.module.a.b;

public final class a
{
  public String a;
  public String b;
  public String c;
  public String d;
  
  public a(String first, String second)
  {
    this.a = first;
    this.b = second;
  }
}
