/*
 * Parses one catalog entry from JSON text into four strings exposed by getters.
 */
package com.mivolor.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One app of the catalog's "app_list".
 */
public class JSONObjectApp {

	private String appName;
	private String appDescription;
	private String appIcon;
	private String appPackage;

	/**
	 * getString throws when a key is missing, so an entry lacking any of the four yields no object
	 * at all.
	 */
	public JSONObjectApp(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		appName = obj.getString("app_name");
		appDescription = obj.getString("app_description");
		appIcon = obj.getString("app_icon");
		appPackage = obj.getString("app_package");
	}

	public String getAppName() {
		return appName;
	}

	public String getAppDescription() {
		return appDescription;
	}

	public String getAppIcon() {
		return appIcon;
	}

	public String getAppPackage() {
		return appPackage;
	}
}
