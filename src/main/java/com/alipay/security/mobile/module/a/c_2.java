package com.alipay.security.mobile.module.a;

import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;

final class c_2
  implements Runnable
{
  private final b_2 a;
  private final DeviceDataReportRequest b;
  
  c_2(b_2 client, DeviceDataReportRequest request)
  {
    this.a = client;
    this.b = request;
  }
  
  @Override
  public final void run()
  {
    try
    {
      b_2.g = this.a.d_3.a(this.b);
    }
    catch (Exception ex)
    {
      com.alipay.security.mobile.module.commonutils.d.a(ex);
    }
  }
}
