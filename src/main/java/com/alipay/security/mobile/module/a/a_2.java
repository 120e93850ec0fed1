/*
 * Three overloads of a: a string to a boolean, four strings to an app-list result, and a
 * device-data report request to its result.
 */
package com.alipay.security.mobile.module.a;

import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.AppListResult;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

public interface a_2
{
  boolean a(String data);
  
  AppListResult a(String first, String second, String third, String fourth);
  
  DeviceDataReportResult a(DeviceDataReportRequest request);
}
