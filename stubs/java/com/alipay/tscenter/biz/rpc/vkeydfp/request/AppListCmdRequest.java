// Stand-in for the security gateway's app-list command request.
package com.alipay.tscenter.biz.rpc.vkeydfp.request;

public class AppListCmdRequest {

    public String a;
    public String b;
    public String c;
    public String d;
}
