/*
 * Same three overload shapes as a_2, but the four-string call returns a b.a holder and the device
 * call maps a d holder to a c holder.
 */
package com.alipay.security.mobile.module.a.c;

import com.alipay.security.mobile.module.a.b.c;
import com.alipay.security.mobile.module.a.b.d;

public interface a
{
  boolean a(String data);
  
  com.alipay.security.mobile.module.a.b.a a(String first, String second, String third, String fourth);
  
  c a(d deviceData);
}
