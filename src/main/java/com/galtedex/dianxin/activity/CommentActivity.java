/*
 * Shows a paged list of comments for one audio item, whose id comes from the launching intent, and
 * lets the user post a new comment. When bindUIViews finds a connection, it shows a progress
 * dialog and asks for page 1. Each response goes through parseData_Comment, which also resets
 * maxPage_size from the server's total. initListViewMine then merges the page into commentList,
 * and updateUI switches between the list and the empty-or-offline view. onLoadingMore walks the
 * pages until maxPage_size is passed. A successful send puts a locally built comment at the front
 * of commentList instead of reloading.
 */
package com.galtedex.dianxin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.galtedex.dianxin.R;
import com.galtedex.dianxin.db.domain.AudioCommentListInfo;
import com.galtedex.dianxin.db.domain.AudioCommentUserInfo;
import com.galtedex.dianxin.db.domain.AvatarInfo;
import com.galtedex.dianxin.db.domain.FriendInfo;
import com.galtedex.dianxin.db.domain.UserInfo;
import com.galtedex.dianxin.helper.MySharePreferenceHelper;
import com.galtedex.dianxin.listview.adapter.CommentAdapter;
import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.pulltorefreshlistview.OnRefreshListener;
import com.galtedex.dianxin.pulltorefreshlistview.RefreshListView;
import com.galtedex.dianxin.task.GetComtactsListsTask;
import com.galtedex.dianxin.task.SendCommentInfoTask;
import com.galtedex.dianxin.dialog.CustomProgressDialog;
import com.galtedex.dianxin.utils.HttpUtils;
import com.galtedex.dianxin.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener{
	CommentAdapter adapter ;
	RefreshListView listView;
	TextView mSendText;
	
	EditText mTextInfo;
	/**
	 * Id of the audio whose comments are shown, read from the "audio_id" extra; getCommentList
	 * sends nothing while it is null or empty.
	 */
	String audio_id;
	/**
	 * One-based number of the last page asked for; onLoadingMore raises it before fetching, and a
	 * failed later page lowers it again.
	 */
	int page = 1;
	/**
	 * Page count worked out from the server's total; it stays 0 until a page parses, so a
	 * load-more before then only hides the footer.
	 */
	int maxPage_size = 0;
	Gson mGson = new Gson();
	RelativeLayout mNetWorkCheckView;
	TextView mTextView;
	
	List<FriendInfo> mineFriendsList = null;
	/**
	 * Every comment on screen, with comments posted here at index 0; the first loaded page
	 * replaces this list.
	 */
	ArrayList<AudioCommentListInfo> commentList = new ArrayList<AudioCommentListInfo>();
	CustomProgressDialog dialog = null;
	TextView mTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		audio_id = this.getIntent().getStringExtra("audio_id");
		setContentView(R.layout.activity_comment);
	}
	
	private void showProgressDialog(){
		dialog = new CustomProgressDialog(this, "", R.anim.frame);
		dialog.setCancelable(false);
		dialog.show();
	}
	
	private void cancelProgressDialog(){
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}

	@Override
	void bindUIViews() {
		mNetWorkCheckView = (RelativeLayout)findViewById(R.id.private_not_have_net);
		mTextView = (TextView)findViewById(R.id.no_data_center_txt);
		mSendText = (TextView)findViewById(R.id.write_send_text);
		mTextInfo = (EditText)findViewById(R.id.send_comment_text);
		listView = (RefreshListView)findViewById(R.id.private_message_list);
		
		mTitle = (TextView)findViewById(R.id.top_center_id);
		mTitle.setText("评论");
		
		// Offline, no request is made and the offline view stays visible; online, the dialog shown
		// here is closed by updateUI when the response arrives.
		if(HttpUtils.isConnect()){
			showProgressDialog();
			mNetWorkCheckView.setVisibility(View.GONE);
			getCommentList();
		}else{
			mNetWorkCheckView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	void registerUIAction() {
		mSendText.setOnClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}});
		initBack();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.write_send_text:
				if(checkTextInfo()){
					postSendComment();
				}
				break;
		}
	}
	
	private void getCommentList(){
		if(audio_id!=null&&!audio_id.equals("")){
			// The order is audio id, page as a decimal string, then access token, with an empty
			// string when no token is stored.
			String[] params = new String[3];
			params[0] = audio_id;
			params[1] = page+"";
			params[2] = MySharePreferenceHelper.getAccessToken() == null?"":MySharePreferenceHelper.getAccessToken();
			GetComtactsListsTask commentTask = new GetComtactsListsTask(this);
			commentTask.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack(){

				@Override
				public void onResult(boolean isSuccess, String data) {
					if(isSuccess){
						// A successful but empty body leaves the list unchanged and only hides the
						// footer.
						if(data!=null&&!data.equals("")){
							ArrayList<AudioCommentListInfo> pageComments = parseData_Comment(data);
							initListViewMine(pageComments);
						}else{
							listView.hideFooterView();
						}
					} else if (page > 1) {
						// A failed load-more is asked for again by the next one.
						page--;
						listView.hideFooterView();
					}
					// Runs for success and failure alike, so the progress dialog is always closed
					// and the empty view is re-evaluated.
					updateUI();
				}});
			commentTask.execute(params);
		}
	}
	
	private void updateUI(){
		cancelProgressDialog();
		// The offline view doubles as the empty state; its text is changed to the no-comments
		// message.
		if(commentList!=null&&commentList.size()>0){
			listView.setVisibility(View.VISIBLE);
			mNetWorkCheckView.setVisibility(View.GONE);
		}else{
			listView.setVisibility(View.GONE);
			mNetWorkCheckView.setVisibility(View.VISIBLE);
			mTextView.setText("暂无评论");
		}
	}
	
	private boolean checkTextInfo(){
		String textInfo = mTextInfo.getText().toString();
		// The string from getText().toString() is not null, and text made only of spaces counts as
		// filled in.
		if(textInfo!=null&&!textInfo.equals("")){
			return true;
		}else{
			Toast.makeText(this, "请填写评论!", Toast.LENGTH_SHORT).show();
		}
		return false;
	}
	
	private void sendComment(){
		SendCommentInfoTask sendTask = new SendCommentInfoTask(this);
		sendTask.setShowProgressDialog(true);
		sendTask.setDialogMessage("发送中...");
		// Unlike getCommentList, the order here is token, audio id, then comment text.
		String[] params = new String[3];
		params[0] = MySharePreferenceHelper.getAccessToken() == null?"":MySharePreferenceHelper.getAccessToken();
		params[1] = audio_id;
		params[2] = mTextInfo.getText().toString();
		
		sendTask.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack(){

			@Override
			public void onResult(boolean isSuccess, String data) {
				if(isSuccess){
					// createCommentObj reads the EditText, so the field is cleared only
					// afterwards; clearing it first would show an empty local comment.
					commentList.add(0, createCommentObj());
					Toast.makeText(CommentActivity.this, "发表评论成功!", Toast.LENGTH_SHORT).show();
					updateUI();
					// The first send can come before any page has loaded, so the adapter may still
					// need to be created here around commentList.
					if(adapter!=null){
						adapter.notifyDataSetChanged();
						mTextInfo.setText("");
					}else{
						adapter = new CommentAdapter(CommentActivity.this, commentList);  
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						mTextInfo.setText("");
					}
				}
			}});
		sendTask.execute(params);
	}
	
	private AudioCommentListInfo createCommentObj(){
		AudioCommentListInfo commentObj = new AudioCommentListInfo();
		// A new comment starts with zero likes and a creation time in whole Unix seconds, cast to
		// int.
		commentObj.setAwesome_times(0);
		commentObj.setComment(mTextInfo.getText().toString());
		commentObj.setCreate_time(((int) (System.currentTimeMillis()/1000)));
		commentObj.setCommentUserInfo(initUserIcon());
		return commentObj;
	}
	
	/**
	 * Builds the poster's details from the profile JSON kept in preferences, so the local comment
	 * looks like the server's entries.
	 */
	private AudioCommentUserInfo initUserIcon(){
		AudioCommentUserInfo tempUserInfo = new AudioCommentUserInfo();
		String data = MySharePreferenceHelper.getUserInfo();
		UserInfo user = StringUtils.parseUserData(data, UserInfo.class);
		// A missing stored profile leaves the user empty, a missing avatar the avatar.
		if (user == null)
			return tempUserInfo;
		AvatarInfo avatarObj = user.getAvatar();
		// An avatar object without an image still gives whatever getOriginalImg returns; no avatar
		// gives an empty string.
		tempUserInfo.setAvatar(avatarObj == null ? "" : avatarObj.getOriginalImg());
		tempUserInfo.setEm_username(user.getEm_username());
		tempUserInfo.setNickName(user.getNickname());
		tempUserInfo.setUserid(user.getUserid());
		
		return tempUserInfo;
	}
	
	
	/**
	 * Hands sendComment to the UI thread, so it can be called from any thread.
	 */
	public void postSendComment() {
		try {
			runOnUiThread(new Runnable() {
				public void run() {
					sendComment();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initListViewMine(ArrayList<AudioCommentListInfo> pageComments){
		// A null or empty page leaves commentList, the adapter and the footer as they are.
		if(pageComments!=null&&pageComments.size()>0){
			listView.setVisibility(View.VISIBLE);
			if(adapter!=null){
				// Later pages are appended in server order, behind any comments posted here at the
				// front.
				for(int i = 0;i<pageComments.size();i++){
					commentList.add(pageComments.get(i));
				}
				adapter.setData(commentList);
			}else{
				// The first loaded page replaces the list, so the adapter and commentList share one
				// instance; later pages are appended to it.
				commentList = pageComments;
				adapter = new CommentAdapter(CommentActivity.this, commentList);  
				listView.setAdapter(adapter);
			}
			listView.hideFooterView();
		}
	}
	
	/**
	 * Needs the adapter to exist, which happens only after a page loads or a comment is sent.
	 */
	public void setAdapterChange(){
		adapter.notifyDataSetChanged();
	}
	
	private void initBack(){
		RelativeLayout mRelativeLayout = (RelativeLayout)findViewById(R.id.top_left_id);
		mRelativeLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onDownPullRefresh() {
		
	}

	@Override
	public void onLoadingMore() {
		// With maxPage_size 3: page 1 becomes 2 and is fetched, then 3 is fetched, then 4 exceeds
		// 3, so only the footer is hidden.
		page++;
		if(page<=maxPage_size){
			getCommentList();
		}else{
			listView.hideFooterView();
		}
	}
	public ArrayList<AudioCommentListInfo> parseData_Comment(String jsonData) {
		ArrayList<AudioCommentListInfo> returnArrayList = new ArrayList<AudioCommentListInfo>();
		Gson gson = new Gson();
		// Expects an object with a "list" array of comment objects and a "total" held as a string;
		// anything else yields an empty result.
		LinkedTreeMap<String, Object> root = gson.fromJson(jsonData, new TypeToken<Object>(){}.getType());
		if(root!=null&&root.size()>0){
			ArrayList<LinkedTreeMap<String, Object>> tempArrayList = (ArrayList<LinkedTreeMap<String, Object>>)root.get("list");
			String total = (String)root.get("total");
			// Recomputed on every response, so the page limit follows the latest total the server
			// reports.
			maxPage_size = getMaxPage(Integer.parseInt(total));
			if(tempArrayList!=null&&tempArrayList.size()>0){
				for(int i = 0;i<tempArrayList.size();i++){
					LinkedTreeMap<String, Object> tempObj = tempArrayList.get(i);
					// Each map is written back to JSON and bound again, converting the generic
					// tree into AudioCommentListInfo fields.
					String data = gson.toJson(tempObj, Object.class);
					AudioCommentListInfo tempAudio = gson.fromJson(data, AudioCommentListInfo.class);
					returnArrayList.add(tempAudio);
				}
				return returnArrayList;
			}else{
				return returnArrayList;
			}
		}else{
			return returnArrayList;
		}
	}
	
	// Number of pages at 20 comments per page
	private int getMaxPage(int total){
		// Example: a total of 45 gives 2 with remainder 5, so 3 pages; a total of 40 gives 2, and
		// 0 gives 0.
		int pages = total/20;
		int remainder = total%20;
		if(remainder>0){
			pages = pages+1;
		}
		return pages;
	}
}
