// Stand-in for the security gateway's app-list answer.
package com.alipay.tscenter.biz.rpc.vkeydfp.result;

public class AppListResult {

    public String b;
    public String c;
    public String d;
    public String e;
}
