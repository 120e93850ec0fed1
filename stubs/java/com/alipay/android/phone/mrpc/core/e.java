// Stand-in for the mobile RPC call options.
package com.alipay.android.phone.mrpc.core;

public class e {

    /** Gateway URL. */
    public String a;
}
