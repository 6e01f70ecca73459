/*
 * Callback with one success path and one error path for a server answer.
 */
package com.selnedor.lib.api;

/**
 * Answer of a promo server call, given by ApiCallback.
 */
public interface ApiListener<T> {
	void onSuccess(T response);

	void onError(String message, String[] messages);
}
