/*
 * Loads pending friend applications for the signed-in user and shows them in a list, or shows a
 * no-friends panel when there are none. onCreate starts a GetFriendsApplyListTask with the stored
 * access token. Its callback parses the reply into objectsList and then calls either initListView
 * or initNoFriendsInfo. Showing the list also sets the unread count to zero on the application's
 * "item_new_friends" contact entry.
 */
package com.galtedex.dianxin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galtedex.dianxin.MainApplication;
import com.galtedex.dianxin.R;
import com.galtedex.dianxin.db.domain.ContactsInfo;
import com.galtedex.dianxin.helper.MySharePreferenceHelper;
import com.galtedex.dianxin.listview.adapter.NewFriendsMsgAdapter;
import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.task.GetFriendsApplyListTask;
import com.galtedex.dianxin.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请消息
 * 
 */
public class NewFriendsMsgActivity extends BaseActivity {
	private ListView listView;

	/**
	 * Finishes the activity; it is public with one View parameter, the signature an XML onClick
	 * attribute needs.
	 */
	public void back(View view) {
		finish();
	}
    RelativeLayout mRelativeNoFriendsInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friends_msg);
		getObjectList();
	}
	  private void initListView() {
	        listView = (ListView) findViewById(R.id.list);
	        NewFriendsMsgAdapter adapter = new NewFriendsMsgAdapter(this, 1, objectsList);
			listView.setAdapter(adapter);
			MainApplication.getInstance().getContactList().get("item_new_friends").setUnreadMsgCount(0);
			listView.setVisibility(View.VISIBLE);
	    }
	  private void initNoFriendsInfo() {
		  mRelativeNoFriendsInfo = (RelativeLayout) findViewById(R.id.private_message_center);
		  mRelativeNoFriendsInfo.setVisibility(View.VISIBLE);
      }
	/**
	 * Left empty because views are looked up in initListView and initNoFriendsInfo, only once the
	 * task result is known.
	 */
	@Override
	void bindUIViews() {
		
	}
	@Override
	void registerUIAction() {
		
	}
	  /**
	   * Starts empty and is replaced wholesale by the parse result, which initListView reads, so
	   * the assignment must come before that call.
	   */
	  List<ContactsInfo> objectsList=new ArrayList<ContactsInfo>();
	  
	    private void getObjectList()
	    {
	    	String accessToken=MySharePreferenceHelper.getAccessToken();
		 	// The token is the task's only parameter.
		 	String[] params={accessToken};
		 		GetFriendsApplyListTask getFriendsApplyListTask=new GetFriendsApplyListTask(this);
		 		getFriendsApplyListTask.setShowProgressDialog(true);
				getFriendsApplyListTask
						.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {
							@Override
							public void onResult(boolean succeed, String resultString) {
								if (succeed) {		
									if (resultString!=null&&!resultString.equals("")) {	
                                       objectsList=	StringUtils.parseFriendsData(resultString);
                                       // A null parse result, an empty list, an empty reply and a
                                       // failed request all end in the same no-friends panel.
                                       if (objectsList != null && objectsList.size() > 0)
                                       {
                                       	initListView();
                                       }
                                       else
                                       {
                                       	initNoFriendsInfo();
                                       } 
									}
									else
									{
										initNoFriendsInfo();
									}
								}
								else
	                            {
									initNoFriendsInfo();
								}
							}
						});
		 		getFriendsApplyListTask.execute(params);

	    }
	    @Override
		protected void onResume() {
	    	super.onResume();
			// Runs on every return to this screen, not only after the load.
			StringUtils.getSystemBadge();
	    }
	
}
