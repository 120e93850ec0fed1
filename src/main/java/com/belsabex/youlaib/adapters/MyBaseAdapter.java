/*
 * Base class for the list adapters. getCount forwards to getSize and getView forwards to
 * bindItemView, so subclasses only supply those two. It gives subclasses a context, the
 * application's shared Volley queue, a Gson instance, the "config" SharedPreferences and one
 * reusable params map. postRequest sends a form POST built from a given map and shows a toast on
 * any network error.
 */
package com.belsabex.youlaib.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.belsabex.youlaib.application.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public abstract class MyBaseAdapter extends BaseAdapter {
	
	public Context context;
	public RequestQueue requestQueue;
	public Gson gson;
	public SharedPreferences preferences;
	/**
	 * Shared by all of one adapter's requests; subclasses clear and refill it before each post.
	 */
	public Map<String, String> params;

	public MyBaseAdapter(Context context) {
		super();
		this.context = context;
		requestQueue = BaseApplication.getRequestQueue();
		gson = new Gson();
		preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		params = new HashMap<>();
	}

	@Override
	public int getCount() {
		return getSize();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId both return the position, not the entry, so getItem hands back an
		// Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindItemView(position, convertView, parent);
	}
	
	public abstract int getSize();
	
	protected abstract View bindItemView(int position, View convertView, ViewGroup parent);
	
	/**
	 * getParams returns the passed map itself, not a copy, so whatever it holds when Volley builds
	 * the body is what gets sent.
	 */
	public void postRequest(String url, Listener<String> listener, final Map<String, String> params) {
		StringRequest request = new StringRequest(Method.POST, url, listener, 
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Callers pass only a success listener. On any error this same toast is
						// shown and the caller's listener is not called.
						Toast.makeText(context, "网络不好哦~", Toast.LENGTH_SHORT).show();
					}
				}) {
					
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						return params;
					}
				};
		requestQueue.add(request);
	}
}
