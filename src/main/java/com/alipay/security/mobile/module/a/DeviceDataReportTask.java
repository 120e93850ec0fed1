/*
 * Runnable that passes its stored request to the deviceDataReportService held by its client and
 * puts the returned value in the static reportResult field; any exception goes to the warning log,
 * leaving reportResult unchanged.
 */
package com.alipay.security.mobile.module.a;

import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;

final class DeviceDataReportTask
  implements Runnable
{
  private final b_2 client;
  private final DeviceDataReportRequest request;
  
  DeviceDataReportTask(b_2 client, DeviceDataReportRequest request)
  {
    this.client = client;
    this.request = request;
  }
  
  @Override
  public final void run()
  {
    try
    {
      b_2.reportResult = this.client.deviceDataReportService.a(this.request);
    }
    catch (Exception ex)
    {
      com.alipay.security.mobile.module.commonutils.d.a(ex);
    }
  }
}
