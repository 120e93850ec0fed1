// Stand-in for the mobile RPC client interface: hands out a service proxy for an interface.
package com.alipay.android.phone.mrpc.core;

public interface ad {

    <T> T a(Class<T> clazz, e option);
}
