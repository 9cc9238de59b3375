package com.mivolor.network;

import com.app.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	/**
	 * Reads the "total_records" value from the JSON response; returns 0 when
	 * it is missing or the response cannot be parsed.
	 */
	public static int getTotalRecords(String response) {
		int totalRecords = 0;
		try {
			JSONObject obj = new JSONObject(response);

			if (obj.has("total_records"))
				totalRecords = obj.getInt("total_records");
		} catch (JSONException e) {
			totalRecords = 0;

			Logger.printStackTrace(e);
		}

		return totalRecords;
	}

	/**
	 * Parses the "app_list" array of the JSON response into a list of
	 * JSONObjectApp entries; returns an empty list on failure.
	 */
	public static ArrayList<JSONObjectApp> getAppDetail(String response) {
		JSONObjectApp appdata;
		ArrayList<JSONObjectApp> list = new ArrayList<JSONObjectApp>();
		// Any failure, including a missing "app_list", stops parsing and is only logged. Entries
		// added before the failure stay in the list.
		try {
			JSONObject obj = new JSONObject(response);
			JSONArray array = obj.getJSONArray("app_list");
			// An empty array leaves the list empty, never null.
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {

					appdata = new JSONObjectApp(array.getJSONObject(i)
							.toString());
					list.add(appdata);
				}
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return list;
	}

}
