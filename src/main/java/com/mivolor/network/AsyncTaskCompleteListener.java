/*
 * Callback through which GetDataFromServer hands back a fetched body together with its request
 * tag.
 */
package com.mivolor.network;

public interface AsyncTaskCompleteListener<T> {

	/**
	 * Called on the main thread with the result and the conn_type the request was made with.
	 */
	void onTaskComplete(T result, int conn_type);
}
