/*
 * Adapts Retrofit's callback to ApiListener: ApiResponse bodies are split by their success flag,
 * other bodies are passed on as success, and missing bodies or failures with no response become
 * errors. setCallback must be called before the call is enqueued, because every path invokes the
 * listener.
 */
package com.selnedor.lib.api;

import java.net.SocketTimeoutException;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

class ApiCallback<T> implements Callback<T> {
	private ApiListener<T> callback;
	/**
	 * Sent as the only entry of the messages array on errors that carry no server messages.
	 */
	private String DEFAULT_CODE = "1001";

	void setCallback(ApiListener<T> callback){
		this.callback = callback;
	}
	@Override
	public void onResponse(Response<T> response, Retrofit retrofit) {
		if ( response != null && response.body() != null ) {
			if ( response.body() instanceof ApiResponse ) {
				ApiResponse apiResponse = (ApiResponse) response.body();
				// A true success flag is delivered as success; a false or absent flag becomes an
				// error carrying the server message, or placeholder text when it has none.
				if ( apiResponse.success ){
					callback.onSuccess(response.body());
				} else {
					if( apiResponse.getMessage() != null ){
						callback.onError(apiResponse.getMessage(),apiResponse.getMessages());
					} else {
						callback.onError("Get Message By Code",apiResponse.getMessages());
					}
				}
			} else {
				callback.onSuccess(response.body());
			}
		}
		else if( response != null && response.raw() != null ){
			callback.onError("Message Code here",new String[]{DEFAULT_CODE});
		}
		else {
			callback.onError("Response Null",new String[]{DEFAULT_CODE});
		}
	}

	@Override
	public void onFailure(Throwable t) {
		// Failures with no response arrive here; a socket timeout gets its own text.
		callback.onError(errorMessage(t),new String[]{DEFAULT_CODE});
	}

	public static String errorMessage(Throwable t ){
		if ( t != null && t instanceof SocketTimeoutException ){
			return "MEssage SocketTimeout Here";
		}
		return "Error occurs. Please try again later!";
	}
}
