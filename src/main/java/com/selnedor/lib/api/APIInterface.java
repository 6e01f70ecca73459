package com.selnedor.lib.api;

import com.selnedor.lib.api.lists.AdItemList;
import com.selnedor.lib.api.lists.MediaItemList;
import com.selnedor.lib.api.lists.ToolItemList;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * The promo server's calls, relative to ApiClient's base URL.
 */
interface APIInterface {
	/** The newest apps of a type, at most count of them. */
	@GET("apps/latest")
	Call<MediaItemList> getAppLatest(@Query("count") int count, @Query("type") String appType);

	/** The promo apps of an exchange page, at most itemCount of them. */
	@GET("exchange")
	Call<AdItemList> getAdExchange(@Query("page") String pageId, @Query("count") int itemCount, @Query("orderBy") String orderBy);

	/** The server's settings for one app. */
	@GET("apps/detail")
	Call<ToolItemList> getAppDetail(@Query("package") String packageName);
}
