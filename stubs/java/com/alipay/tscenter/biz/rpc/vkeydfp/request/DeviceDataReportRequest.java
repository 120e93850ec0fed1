// Stand-in for the security gateway's device-data report request.
package com.alipay.tscenter.biz.rpc.vkeydfp.request;

import java.util.Map;

public class DeviceDataReportRequest {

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
