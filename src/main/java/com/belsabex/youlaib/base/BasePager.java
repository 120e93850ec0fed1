/*
 * A plain object for a page, not a View or Fragment. The constructor sets up prefs, editor, Gson,
 * params and the shared queue, then calls createView last and keeps its result as rootView.
 * initData is never called here, so the owner must call it after construction; onDestroy is an
 * empty hook.
 */
package com.belsabex.youlaib.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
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

public abstract class BasePager {
    public Context context;
    public View rootView;
    public final SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    public RequestQueue requestQueue;
    public Gson gson;
    public Map<String,String> params;

    public BasePager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("config",Context.MODE_PRIVATE);
        editor = preferences.edit();
        gson = new Gson();
        params = new HashMap<>();
        requestQueue = BaseApplication.getRequestQueue();
        // An abstract method run from the superclass constructor: a subclass's own field
        // initialisers have not yet run, so only the fields set above are ready.
        rootView = createView();
    }

    public abstract View createView();

    public View getRootView(){
        return rootView;
    }

    public abstract void initData();

    public void onDestroy() {
    }

    public void postRequest(String url, final Response.Listener<String > listener, final Map<String,String> params){
        StringRequest stringRequest = new StringRequest(Request.Method.POST,url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failure only shows a toast; listener never hears of errors.
                Toast.makeText(context,"网络不好哦~",Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returns the map passed to postRequest, which is the params field only if the
                // caller passes it.
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

}
