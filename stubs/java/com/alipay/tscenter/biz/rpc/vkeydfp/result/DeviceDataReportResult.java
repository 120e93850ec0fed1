// Stand-in for the security gateway's device-data report answer (a: success).
package com.alipay.tscenter.biz.rpc.vkeydfp.result;

public class DeviceDataReportResult {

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
