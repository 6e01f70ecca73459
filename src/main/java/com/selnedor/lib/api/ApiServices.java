/*
 * Static entry points for the three API requests. Each creates a fresh service, wraps the listener
 * in an ApiCallback and enqueues the call, so it returns at once and the listener is invoked later
 * with the result or an error.
 */
package com.selnedor.lib.api;

import com.selnedor.lib.api.lists.AdItemList;
import com.selnedor.lib.api.lists.MediaItemList;
import com.selnedor.lib.api.lists.ToolItemList;

import retrofit.Call;

public class ApiServices {
	public static void getLatestApps(int count,String appType,ApiListener<MediaItemList> listener){
		Call<MediaItemList> call = ApiClient.createService().getAppLatest(count, appType);
        ApiCallback<MediaItemList> callback = new ApiCallback<>();
        callback.setCallback(listener);
        call.enqueue(callback);
     }


	/**
	 * itemCount sets how many items are requested; pageId and orderBy are passed through
	 * unchanged.
	 */
	public static void getAdExchange(String pageId, int itemCount, String orderBy, ApiListener<AdItemList> listener){
			Call<AdItemList> call = ApiClient.createService().getAdExchange(pageId, itemCount, orderBy);
			ApiCallback<AdItemList> callback = new ApiCallback<>();
			callback.setCallback(listener);
			call.enqueue(callback);

	}

    public static void getAppDetail(String packageName, ApiListener<ToolItemList> listener) {
		Call<ToolItemList> call = ApiClient.createService().getAppDetail(packageName);
        ApiCallback<ToolItemList> callback = new ApiCallback<>();
        callback.setCallback(listener);
        call.enqueue(callback);
    }
}
