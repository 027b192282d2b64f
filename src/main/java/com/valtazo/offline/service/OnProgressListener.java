/*
 * Callback that receives a progress value as an int.
 */
package com.valtazo.offline.service;

public interface OnProgressListener {
	void onProgress(int progress);
}
