/*
 * Base popup that holds its own prefs, editor, Gson and params map and takes the app-wide Volley
 * queue. Subclasses supply the size and the showing. postRequest behaves like the one in the other
 * base classes.
 */
package com.belsabex.youlaib.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.belsabex.youlaib.application.BaseApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * PopupWindow carrying the "config" prefs, the app's Volley queue, Gson and a params map; no content
 * view is set here.
 */
public class BasePop extends PopupWindow {
    public Context context;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    public RequestQueue requestQueue;
    public Map<String ,String> params;
    public Gson gson;

    public BasePop(Context context) {
        // Calls PopupWindow's no-arg constructor; the context is kept only for prefs and the error
        // toast.
        this.context = context;
        preferences = context.getSharedPreferences("config",Context.MODE_PRIVATE);
        // Edits through this editor take effect only after commit or apply.
        editor = preferences.edit();
        gson = new Gson();
        params = new HashMap<>();
        // Requires BaseApplication.onCreate to have run, since getRequestQueue reads its instance.
        requestQueue = BaseApplication.getRequestQueue();
    }

    /**
     * Form POST of params; failures only show a toast and listener is called on success only.
     */
    public void postRequest(String url, final Response.Listener<String > listener, final Map<String,String> params){
        StringRequest stringRequest = new StringRequest(Request.Method.POST,url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(context,"网络不好哦~",Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Read when Volley builds the body on its network thread, so the map should stay
                // unchanged after the call.
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

}
