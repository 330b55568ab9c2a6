package com.easemob;

/**
 * Stand-in for the chat SDK's callback interface (the SDK cannot be had): the three methods the
 * app implements.
 */
public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
