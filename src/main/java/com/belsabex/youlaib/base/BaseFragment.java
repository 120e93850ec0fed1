/*
 * Abstract support-library fragment base. onCreate takes the host activity as context and sets up
 * prefs, editor and queue. onCreateView keeps whatever createView returns as rootView.
 * onActivityCreated then calls initData, so subclasses can look up views on rootView there.
 * postRequest and loadImage match the activity versions, adding to the shared queue and falling
 * back to a toast or the launcher icon.
 */
package com.belsabex.youlaib.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.belsabex.youlaib.application.BaseApplication;
import com.belsabex.youlaib.R;

import java.util.Map;

public abstract class BaseFragment extends Fragment {
    public Context context;
    public View rootView;
    public SharedPreferences preferences;
    public RequestQueue requestQueue;
    public SharedPreferences.Editor editor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate follows attachment, so getActivity is non-null here; the field keeps that
        // activity even after getActivity would return null.
        context = getActivity();
        preferences = context.getSharedPreferences("config",Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Every fragment posts to the app's one Volley queue.
        requestQueue = BaseApplication.getRequestQueue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // createView gets only the inflater, not the container or the saved state.
        rootView = createView(inflater);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // savedInstanceState is null on first creation and holds the saved bundle after
        // recreation.
        initData(savedInstanceState);
        super.onActivityCreated(savedInstanceState);
    }

    public abstract View createView(LayoutInflater inflater);

    public abstract void initData(Bundle savedInstanceState);

    /**
     * Form POST of params; on failure only a toast is shown through context, and listener is called on
     * success only.
     */
    public void postRequest(String url, final Response.Listener<String > listener, final Map<String,String> params){
        StringRequest stringRequest = new StringRequest(Request.Method.POST,url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Uses the activity stored in onCreate rather than calling getActivity, which
                // returns null once the fragment is detached.
                Toast.makeText(context,"网络不好哦~",Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    public void loadImage(String url, final ImageView iv){
        ImageRequest request = new ImageRequest(url, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                setBitmap((Bitmap)o);
            }

            public void setBitmap(Bitmap bitmap){
                iv.setImageBitmap(bitmap);
            }
        }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Failures fall back to the launcher icon.
                iv.setImageResource(R.mipmap.ic_launcher);
            }
        });
        requestQueue.add(request);
    }
}
