/*
 * Shows friend requests from a list of ContactsInfo, each row with an avatar, a nickname, a
 * message line and an accept button. Status 1 hides the button and shows the added text. Status 0
 * shows the button, and its click runs AgreeAddFriendTask with the stored access token and the
 * contact's user id. On success the button text, the contact's status and the list are updated,
 * and the friends list is reloaded.
 */
package com.galtedex.dianxin.listview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galtedex.dianxin.R;
import com.galtedex.dianxin.db.domain.ContactsInfo;
import com.galtedex.dianxin.helper.MySharePreferenceHelper;
import com.galtedex.dianxin.network.HttpAsyncTask;
import com.galtedex.dianxin.task.AgreeAddFriendTask;
import com.galtedex.dianxin.utils.CircleImageView;
import com.galtedex.dianxin.utils.StringUtils;

import java.util.List;

public class NewFriendsMsgAdapter extends BaseAdapter{
	List<ContactsInfo> objectsList;
	private Context context;
	
	public NewFriendsMsgAdapter(Context context,
			int textViewResourceId,
			List<ContactsInfo> objects) {
		this.context = context;
		// The list is held by reference, so changes made to it appear after notifyDataSetChanged.
		objectsList = objects;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 缓存view
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,  R.layout.row_invite_msg, null);
			
			holder.avator = (CircleImageView) convertView.findViewById(R.id.avatar);
			holder.reason = (TextView) convertView.findViewById(R.id.message);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.status = (Button) convertView.findViewById(R.id.user_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String strAcceptBtn = "接受";
		String strInvite = context.getResources().getString(R.string.Request_to_add_you_as_a_friend);
		String strAdded = "已添加";
		
		final ContactsInfo conTacts = objectsList.get(position);
		// A null entry skips binding, so a recycled row keeps the content it showed before.
		if(conTacts != null){
			StringUtils.setUserAvatar(context, conTacts.getAvatar(), holder.avator);
			holder.reason.setText(conTacts.getRemark());
			String tempNickName = "匿名用户";
			// A null or empty nickname falls back to the anonymous placeholder.
			if(conTacts.getNickname() == null){
				tempNickName = "匿名用户";
			}else if(conTacts.getNickname().equals("")){
				tempNickName = "匿名用户";
			}else{
				tempNickName = conTacts.getNickname();
			}
			holder.name.setText(tempNickName);
			
			// For statuses other than 0 and 1, the button keeps whatever state the recycled view
			// had.
			if(conTacts.getStatus() == 1){//好友
				holder.status.setVisibility(View.GONE);
				holder.reason.setText(strAdded);

			}else if(conTacts.getStatus() == 0){//接受
				holder.status.setVisibility(View.VISIBLE);
				holder.status.setEnabled(true);
				holder.status.setBackgroundResource(android.R.drawable.btn_default);
				holder.status.setText(strAcceptBtn);
				// A null or empty remark is replaced by the invite string; a non-empty remark set
				// above stays.
				if(conTacts.getRemark() != null){
					if(conTacts.getRemark().equals("")){
						holder.reason.setText(strInvite);
					}
				}else{
					holder.reason.setText(strInvite);
				}
				
				// The listener is reattached on each bind, so it always acts on the contact now
				// shown in this row.
				holder.status.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						acceptAddFriend(holder.status, conTacts);
					}
				});
			}
		}
		
		return convertView;
	}
	
	//接受好友请求接口调用
		private void acceptAddFriend(final Button button, final ContactsInfo conTacts){
			String access_token = MySharePreferenceHelper.getAccessToken();
			
			// The token comes first and the user id second, as a decimal string, in the order the
			// task receives them.
			String[] params = {access_token, ""+conTacts.getUser_id()};
			AgreeAddFriendTask task = new AgreeAddFriendTask(context);
			task.setShowProgressDialog(true);
			task.addHttpAsyncTaskResultCallBack(new HttpAsyncTask.HttpAsyncTaskResultCallBack() {
				@Override
				public void onResult(boolean isSuccess, String data) {
					// Only a successful result changes the row; failure leaves the button enabled
					// for another try.
					if(isSuccess){
						button.setText("已添加");
						button.setBackgroundDrawable(null);
						// The request is kept as accepted, so a rebound row shows it so.
						conTacts.setStatus(1);
						notifyDataSetChanged();
						StringUtils.getFriendsList(true);
						Toast.makeText(context, "添加好友成功!", Toast.LENGTH_SHORT).show();
					}else{
						System.out.println("");
					}
				}
			});
			task.execute(params);
		}
	
	private static class ViewHolder {
		CircleImageView avator;
		TextView reason;
		TextView name;
		Button status;
	}


	@Override
	public int getCount() {
		// A null or empty list gives 0 rows.
		if(objectsList != null && objectsList.size() > 0 ){
			return objectsList.size();
		}else{
			return 0;
		}
	}


	@Override
	public Object getItem(int position) {
		return position;
	}


	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
}
