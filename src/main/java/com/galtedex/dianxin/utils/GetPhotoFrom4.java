package com.galtedex.dianxin.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galtedex.dianxin.db.domain.AvatarInfo;
import com.galtedex.dianxin.db.domain.UserInfo;
import com.galtedex.dianxin.helper.MySharePreferenceHelper;
import com.galtedex.dianxin.helper.SDcardHelper;
import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.network.HttpResult;
import com.galtedex.dianxin.network.HttpService;
import com.galtedex.dianxin.task.UpdateUserInfoTask;

import org.json.JSONException;
import org.slf4j.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像/背景图: turns a gallery Uri into a file path (4.4 hands out document Uris), and saves,
 * uploads and sets a cropped picture.
 */
public class GetPhotoFrom4 {
	private static final Logger LOG = LogFactory.getLogger("GetPhotoFrom4");
	private static final String UPLOAD_IMG_NAME = "user_upload.jpg";

	/**
	 * One shared instance; it holds no state beyond constants.
	 */
	private static final GetPhotoFrom4 sInstance = new GetPhotoFrom4();

	public static GetPhotoFrom4 getInstance() {
		return sInstance;
	}

	// 图片的文件路径, 找不到时为 null
	public String getPath(Context context, Uri uri) {
		// A file Uri carries the path itself, so no query is needed.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		// 4.4 的媒体库文档, 如 content://com.android.providers.media.documents/document/image:45768
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			// Only image documents are resolved here; other document ids fall through to the plain
			// content query below.
			if (docId.startsWith("image:")) {
				// The part after "image:" is the media store _ID, e.g. image:45768 gives _ID
				// 45768.
				return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Images.Media._ID + "=?", new String[]{docId.substring("image:".length())});
			}
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return queryData(context, uri, null, null);
		}
		// Schemes other than file and content give null.
		return null;
	}

	private String queryData(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			// Asks only for the DATA column; a null or empty cursor gives null.
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
					selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} finally {
			// Runs on every path, including when the path string is returned.
			IOUtils.close(cursor);
		}
		return null;
	}

	/**
	 * Writes the bitmap as a JPEG and uploads it off the main thread, then sends the uploaded URL
	 * as the avatar (isHead) or the banner and updates the cached user. A failed upload is toasted
	 * by HttpAsyncTask.
	 */
	public void saveImageView(final Context context, final Bitmap bitmap, final boolean isHead) {
		new HttpAsyncTask<Void>(context) {
			@Override
			public HttpResult doWorkBackground(Void... params) {
				// Always the same name, so each upload overwrites the last temp file.
				File file = new File(SDcardHelper.getTempDir(), UPLOAD_IMG_NAME);
				if (!writeJpeg(bitmap, file)) {
					// SD 卡不可写时存到应用缓存目录
					file = new File(context.getCacheDir(), UPLOAD_IMG_NAME);
					writeJpeg(bitmap, file);
				}
				try {
					// Runs on the background thread; the picture is sent as the form field "file".
					return HttpService.toUploadFile(file, "file", null);
				} catch (JSONException e) {
					LOG.error("upload answer unreadable", e);
					// A parse error becomes an empty HttpResult instead of escaping the background
					// thread.
					return new HttpResult();
				}
			}

			@Override
			public void onPostSuccessExecute(HttpResult result) {
				// getData holds the uploaded picture's URL, which becomes the new avatar or
				// banner.
				updateUserInfo(context, result.getData(), isHead);
			}

			@Override
			public void onPostFailExecute(HttpResult result) {
			}
		}.execute();
	}

	private boolean writeJpeg(Bitmap bitmap, File file) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// Quality 100 is the highest JPEG quality; a false return from compress counts as a
			// failed write.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (IOException e) {
			LOG.error("write " + file + " failed", e);
			return false;
		} finally {
			IOUtils.close(fos);
		}
	}

	private void updateUserInfo(final Context context, final String url, final boolean isHead) {
		UpdateUserInfoTask upTask = new UpdateUserInfoTask(context);
		// Positional request parameters: the token first, the avatar in slot 1 or the banner in slot 2.
		String[] params = {MySharePreferenceHelper.getAccessToken(), isHead ? url : "", isHead ? "" : url,
				"", "", "", "", "", ""};
		upTask.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {
			@Override
			public void onResult(boolean isSuccess, String data) {
				if (isSuccess) {
					// The cache is changed only after the server accepts the update, so a failed
					// update leaves the old picture cached.
					saveCurrentInfo(url, isHead);
					Toast.makeText(context, "保存信息成功!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		upTask.execute(params);
	}

	private void saveCurrentInfo(String url, boolean isHead) {
		Gson gson = new Gson();
		// Gson gives null for a null cache string, and then nothing is written.
		UserInfo historyUserInfo = gson.fromJson(MySharePreferenceHelper.getUserInfo(), UserInfo.class);
		if (historyUserInfo != null) {
			if (isHead) {
				AvatarInfo avatar = new AvatarInfo();
				avatar.setOriginalImg(url);
				historyUserInfo.setAvatar(avatar);
			} else {
				historyUserInfo.setBanner(url);
			}
			// The whole object is written back, so the other cached fields keep their values.
			MySharePreferenceHelper.setUserInfo(gson.toJson(historyUserInfo));
		}
	}
}
