/*
 * Binds ApiResponse to a list of ToolExchangeItem, so parsed responses carry that payload type.
 */
package com.selnedor.lib.api.lists;

import com.selnedor.lib.api.ApiResponse;
import com.selnedor.lib.model.exchange.ToolExchangeItem;

import java.util.List;

public class ToolItemList extends ApiResponse<List<ToolExchangeItem>> {
}
