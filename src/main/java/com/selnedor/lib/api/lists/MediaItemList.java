/*
 * Binds ApiResponse to a list of AppLatest, so parsed responses carry that payload type.
 */
package com.selnedor.lib.api.lists;

import com.selnedor.lib.api.ApiResponse;
import com.selnedor.lib.model.exchange.AppLatest;

import java.util.List;

public class MediaItemList extends ApiResponse<List<AppLatest>> {
}
