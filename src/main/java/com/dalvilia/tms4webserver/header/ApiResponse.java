package com.dalvilia.tms4webserver.header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The activation server's answer to HttpJsonTask: a list of items,
 * each with a result code and a message.
 */
public class ApiResponse {

	private final List<Item> items = new ArrayList<>();

	/**
	 * Returns null when the answer holds no item list.
	 */
	public static ApiResponse fromJson(JSONObject json) throws JSONException {
		JSONArray array = json.optJSONArray("items");
		if (array == null) {
			return null;
		}
		ApiResponse response = new ApiResponse();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			response.items.add(new Item(item.getInt("code"), item.optString("message", null)));
		}
		return response;
	}

	public List<Item> getItems() {
		return items;
	}

	public static class Item {

		private final int code;
		private final String message;

		Item(int code, String message) {
			this.code = code;
			this.message = message;
		}

		public int getCode() {
			return code;
		}

		public String getMessage() {
			return message;
		}
	}
}
