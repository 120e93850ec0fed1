// Stand-in for the mobile RPC client: each proxy call is POSTed to the gateway as JSON
// (header Operation-Type: <interface>.<method>) and the JSON answer becomes the return value.
package com.alipay.android.phone.mrpc.core;

import android.content.Context;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;

public class o implements ad {

    private static final Gson GSON = new Gson();

    public o(Context context) {
    }

    @Override
    public <T> T a(final Class<T> clazz, final e option) {
        return clazz.cast(Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        try {
                            HttpURLConnection conn = (HttpURLConnection) new URL(option.a).openConnection();
                            conn.setDoOutput(true);
                            conn.setRequestMethod("POST");
                            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                            conn.setRequestProperty("Operation-Type", clazz.getSimpleName() + "." + method.getName());
                            OutputStream out = conn.getOutputStream();
                            out.write(GSON.toJson(args[0]).getBytes("UTF-8"));
                            out.close();
                            if (conn.getResponseCode() != 200) {
                                throw new RuntimeException("RPC " + method.getName() + ": HTTP " + conn.getResponseCode());
                            }
                            InputStream in = conn.getInputStream();
                            ByteArrayOutputStream body = new ByteArrayOutputStream();
                            byte[] buffer = new byte[4096];
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                body.write(buffer, 0, n);
                            }
                            in.close();
                            return GSON.fromJson(new String(body.toByteArray(), "UTF-8"), method.getGenericReturnType());
                        } catch (java.io.IOException ex) {
                            throw new RuntimeException(ex);
                        }
                    }
                }));
    }
}
