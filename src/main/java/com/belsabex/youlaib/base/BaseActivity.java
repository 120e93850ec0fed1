/*
 * Abstract base activity whose setup in onCreate lets subclasses use the shared fields in both
 * hooks. onResume and onPause record the foreground BaseActivity in a static field and notify
 * JPush. postRequest and loadImage both add to the app-wide Volley queue, which delivers callbacks
 * on the main thread, so listeners may touch views.
 */
package com.belsabex.youlaib.base;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.belsabex.youlaib.application.BaseApplication;
import com.belsabex.youlaib.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Base screen: gives each activity the "config" prefs, the app's Volley queue, Gson and a params map
 * before initView and then initData run.
 */
public abstract class BaseActivity extends Activity{

    public SharedPreferences preferences;
    public RequestQueue requestQueue;
    public Map<String,String> params;
    public Gson gson;
    private static Activity currentActivity = null;
    public SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must precede any setContentView, which a subclass would make in initView; that is why it
        // sits before super.onCreate and the hooks.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        preferences = getSharedPreferences("config",MODE_PRIVATE);
        editor = preferences.edit();
        requestQueue = BaseApplication.getRequestQueue();
        // A fresh empty map for each activity; nothing clears it, so entries put in for one
        // request remain if the map is reused.
        params = new HashMap<>();
        gson = new Gson();
        initView();
        initData();
    }

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        // Set only between onResume and onPause; getCurrentActivity returns null while no
        // BaseActivity is in the foreground.
        currentActivity=this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        currentActivity=null;
    }

    /**
     * Sends params as form fields when the queue runs the request. Failures only show a toast; listener
     * is called on success only.
     */
    public void postRequest(String url, Response.Listener<String > listener, final Map<String,String> params){
        StringRequest stringRequest = new StringRequest(Request.Method.POST,url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getApplicationContext(),"网络不好哦~",Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley asks for the params when it builds the body at send time, not when
                // postRequest is called.
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    public void loadImage(String url, final ImageView imageView){
        // A raw Listener, so the Object is cast; ImageRequest delivers a Bitmap on success.
        ImageRequest request = new ImageRequest(url, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                setBitmap((Bitmap)o);
            }

            public void setBitmap(Bitmap bitmap){
                imageView.setImageBitmap(bitmap);
            }
        }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On any load error the view shows the launcher icon in place of the image.
                imageView.setImageResource(R.mipmap.ic_launcher);
            }
        });
        requestQueue.add(request);
    }

    public static Activity getCurrentActivity(){
        return currentActivity;
    }

}
