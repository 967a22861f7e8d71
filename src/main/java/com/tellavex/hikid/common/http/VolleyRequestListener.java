/*
 * Callback pair for a Volley request: the response string on success, or the network error.
 */
package com.tellavex.hikid.common.http;

import com.android.volley.VolleyError;

public interface VolleyRequestListener {
	
	public void onSuccess(String response);
	public void onNetError(VolleyError volleyError);

}
