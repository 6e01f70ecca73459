/*
 * Binds ApiResponse to a list of AdExchangeItem, so parsed responses carry that payload type.
 */
package com.selnedor.lib.api.lists;

import com.selnedor.lib.api.ApiResponse;
import com.selnedor.lib.model.exchange.AdExchangeItem;

import java.util.List;

public class AdItemList extends ApiResponse<List<AdExchangeItem>> {
}
