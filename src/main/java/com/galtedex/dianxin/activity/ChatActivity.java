/*
 * Shows and sends the one-to-one chat with the friend passed in the intent. The friend must be
 * read before setContentView, because the base class runs bindUIViews inside setContentView and
 * that reads the friend's nickname and chat name. The adapter holds the friend's chat conversation
 * as plain text lines. After each send, the whole conversation is read into the adapter again.
 */
package com.galtedex.dianxin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.galtedex.dianxin.R;
import com.galtedex.dianxin.db.domain.FriendInfo;

/**
 * 私信: the one-to-one chat with the user of the "friendInfoMessage" extra.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

	FriendInfo friendInfo;
	TextView mBackText, mTitleText;
	ListView mMessageList;
	EditText mContentEdit;
	Button mSendBtn;
	ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView: BaseActivity's setContentView calls bindUIViews, which
		// dereferences friendInfo.
		friendInfo = (FriendInfo) getIntent().getSerializableExtra("friendInfoMessage");
		setContentView(R.layout.activity_chat);
	}

	@Override
	void bindUIViews() {
		mBackText = (TextView) findViewById(R.id.textView1);
		mTitleText = (TextView) findViewById(R.id.textView2);
		mTitleText.setText(friendInfo.getNickName());
		mMessageList = (ListView) findViewById(R.id.list);
		mContentEdit = (EditText) findViewById(R.id.send_comment_text);
		mSendBtn = (Button) findViewById(R.id.chat_send);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		mMessageList.setAdapter(adapter);
		showMessages();
	}

	@Override
	void registerUIAction() {
		mBackText.setOnClickListener(this);
		mSendBtn.setOnClickListener(this);
	}

	/** Each message as "name: text", oldest first. */
	private void showMessages() {
		adapter.clear();
		for (EMMessage message : EMChatManager.getInstance().getConversation(friendInfo.getEm_username()).getAllMessages()) {
			// A sender equal to the friend's chat name gets the friend's nickname; any other
			// sender is labelled 我, so a friend "x" with nickname "X" writing "hi" shows as "X:
			// hi".
			String name = friendInfo.getEm_username().equals(message.getFrom()) ? friendInfo.getNickName() : "我";
			adapter.add(name + ": " + message.getText());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView1:
			finish();
			break;
		case R.id.chat_send:
			String content = mContentEdit.getText().toString().trim();
			// The text is trimmed first, so input of only spaces gets the toast and nothing is
			// sent.
			if (content.equals("")) {
				Toast.makeText(this, "请先填写信息!", Toast.LENGTH_SHORT).show();
			} else {
				EMChatManager.getInstance().sendTextMessage(friendInfo.getEm_username(), content);
				mContentEdit.setText("");
				// The list is rebuilt from the conversation as the chat manager holds it after the
				// send.
				showMessages();
			}
			break;
		}
	}
}
