/*
 * Adapts this module's own request and result types to the b_2 client. a sets up the static client
 * and instance once. Each instance method converts its input, passes it to the client and copies
 * the result back field by field. A null context returns null and leaves both statics unset, so
 * the instance methods, which use the static client, need a to have run first with a non-null
 * context.
 */
package com.alipay.security.mobile.module.a.c;

import android.content.Context;

import com.alipay.security.mobile.module.a.a_2;
import com.alipay.security.mobile.module.a.b.c;
import com.alipay.security.mobile.module.a.b.d;
import com.alipay.security.mobile.module.a.b_2;
import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.AppListResult;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

import java.util.HashMap;

public final class b
  implements a
{
  private static a_2 client = null;
  private static a instance = null;
  
  public static a a(Context context)
  {
    if (context == null) {
      return null;
    }
    if (instance == null)
    {
      client = context != null ? b_2.a(context) : null;
      instance = new b();
    }
    return instance;
  }
  
  @Override
  public final boolean a(String data)
  {
    return client.a(data);
  }
  
  @Override
  public final com.alipay.security.mobile.module.a.b.a a(String first, String second, String third, String fourth)
  {
    AppListResult result = client.a(first, second, third, fourth);
    if (result == null) {
      return null;
    }
    // The constructor takes result.c and then result.b; d and e follow as the info's c and d.
    com.alipay.security.mobile.module.a.b.a info = new com.alipay.security.mobile.module.a.b.a(result.c, result.b);
    info.c = result.d;
    info.d = result.e;
    return info;
  }
  
  @Override
  public final c a(d deviceData)
  {
    DeviceDataReportRequest request = new DeviceDataReportRequest();
    // Each string field goes through commonutils.a.c before it is copied into the request.
    request.a = com.alipay.security.mobile.module.commonutils.a.c(deviceData.a);
    request.b = com.alipay.security.mobile.module.commonutils.a.c(deviceData.b);
    request.c = com.alipay.security.mobile.module.commonutils.a.c(deviceData.c);
    request.d = com.alipay.security.mobile.module.commonutils.a.c(deviceData.d);
    request.e = com.alipay.security.mobile.module.commonutils.a.c(deviceData.e);
    request.f = com.alipay.security.mobile.module.commonutils.a.c(deviceData.f);
    request.g = com.alipay.security.mobile.module.commonutils.a.c(deviceData.g);
    request.h = com.alipay.security.mobile.module.commonutils.a.c(deviceData.h);
    // A null map is replaced by an empty HashMap, so the request's i is never null.
    request.i = deviceData.i == null ? new HashMap<>() : deviceData.i;
    DeviceDataReportResult result = client.a(request);
    // Null when b_2 had no report service or its wait timed out.
    if (result == null) {
      return null;
    }
    c report = new c();
    report.a = result.a;
    report.b = result.b;
    // The result's c, d and e are rotated: d goes to c, e goes to d and c goes to e.
    report.c = result.d;
    report.d = result.e;
    report.e = result.c;
    report.f = result.f;
    report.g = result.g;
    report.h = result.h;
    report.i = result.i;
    return report;
  }
}
