/*
 * Keeps one shared instance that, when constructed, creates an RPC client from the context and
 * asks it for three service proxies, all built with the same option object. Its three a overloads
 * each wrap one proxy. The first sends a text payload to the bug-track service and reads a boolean
 * from the JSON reply's "success" key. The second sends a four-string app-list command, and the
 * third runs a device-data report on a worker thread while the caller polls the static
 * reportResult. Exceptions during construction are caught, so proxies may stay null; the bug-track
 * and report paths check for this, while the app-list path ends in its catch block and returns
 * null.
 */
package com.alipay.security.mobile.module.a;

import android.content.Context;

import com.alipay.android.phone.mrpc.core.ad;
import com.alipay.android.phone.mrpc.core.e;
import com.alipay.android.phone.mrpc.core.o;
import com.alipay.security.mobile.module.a.a.a;
import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.vkeydfp.AppListCmdService;
import com.alipay.tscenter.biz.rpc.vkeydfp.DeviceDataReportService;
import com.alipay.tscenter.biz.rpc.vkeydfp.request.AppListCmdRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.AppListCmdResult;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.AppListResult;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

import org.json.JSONException;
import org.json.JSONObject;

public final class b_2
  implements a_2
{
  private static b_2 instance = null;
  private Context context = null;
  private ad rpcClient = null;
  private BugTrackMessageService bugTrackService = null;
  /**
   * Package-private, unlike the other proxies, so other classes in this package can reach it.
   */
  DeviceDataReportService deviceDataReportService = null;
  private AppListCmdService appListCmdService = null;
  /**
   * Volatile so the worker thread's write is visible to the polling loop in the report method;
   * static, so every call shares it.
   */
  static volatile DeviceDataReportResult reportResult;
  
  private b_2(Context context)
  {
    this.context = context;
    try
    {
      e option = new e();
      option.a = a.a();
      this.rpcClient = new o(context);
      this.bugTrackService = this.rpcClient.a(BugTrackMessageService.class, option);
      this.deviceDataReportService = this.rpcClient.a(DeviceDataReportService.class, option);
      this.appListCmdService = this.rpcClient.a(AppListCmdService.class, option);
    }
    catch (Exception ex)
    {
      com.alipay.security.mobile.module.commonutils.d.a(ex);
    }
  }
  
  /**
   * Synchronized so two first callers cannot create two instances; the context from the first call
   * is kept and later contexts are ignored.
   */
  public static synchronized b_2 a(Context context)
  {
    if (instance == null) {
      instance = new b_2(context);
    }
    return instance;
  }
  
  @Override
  public final boolean a(String data)
  {
    boolean success = false;
    // When commonutils.a.a returns true for the input, no request is made and false is returned.
    if (!com.alipay.security.mobile.module.commonutils.a.a(data))
    {
      if (this.bugTrackService != null)
      {
        String response = null;
        try
        {
          response = this.bugTrackService.a(com.alipay.security.mobile.module.commonutils.a.e(data));
        }
        catch (Exception ex)
        {
        }
        if (!com.alipay.security.mobile.module.commonutils.a.a(response))
        {
          try
          {
            // Returns the reply's "success" value; a missing key throws JSONException, which is
            // caught and falls through to false.
            return (Boolean) new JSONObject(response).get("success");
          }
          catch (JSONException ex)
          {
            com.alipay.security.mobile.module.commonutils.d.a(ex);
          }
        }
      }
      success = false;
    }
    return success;
  }
  
  @Override
  public final AppListResult a(String first, String second, String third, String fourth)
  {
    AppListCmdResult result = null;
    try
    {
      AppListCmdRequest request = new AppListCmdRequest();
      // The parameters map to fields out of order: third goes to d and fourth goes to c.
      request.a = first;
      request.c = fourth;
      request.b = second;
      request.d = third;
      result = this.appListCmdService.a(request);
    }
    catch (Exception ex)
    {
    }
    return result;
  }
  
  @Override
  public final DeviceDataReportResult a(DeviceDataReportRequest request)
  {
    if (this.deviceDataReportService != null)
    {
      try
      {
        // Cleared before the worker starts, so a result left over from an earlier call cannot end
        // the wait at once.
        reportResult = null;
        new Thread(new DeviceDataReportTask(this, request)).start();
        // wait for the worker thread's result, checking every 50 ms for up to 300000 ms
        int remaining = 300000;
        // remaining is checked before it is reduced and the check includes zero, so a call that
        // never gets a result sleeps 6001 times, about 300.05 seconds, and then returns null.
        while ((reportResult == null) && (remaining >= 0))
        {
          Thread.sleep(50L);
          remaining -= 50;
        }
      }
      catch (Exception ex)
      {
        com.alipay.security.mobile.module.commonutils.d.a(ex);
      }
    }
    return reportResult;
  }
}
