package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the chat SDK's manager (the SDK and its chat server cannot be had). It keeps who
 * is signed in to chat on this device and each conversation's messages, in memory for as long as
 * the app runs; there is no server to check a password against or to deliver messages.
 */
public class EMChatManager {

	private static final EMChatManager INSTANCE = new EMChatManager();

	private String currentUser;
	/** Conversations by signed-in user, then by the other user. */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	/** Signs the user in to chat; an empty user name is refused. */
	public void login(String username, String password, EMCallBack callback) {
		if (username == null || username.length() == 0) {
			callback.onError(-1, "no chat user name");
			return;
		}
		currentUser = username;
		callback.onSuccess();
	}

	public void logout() {
		currentUser = null;
	}

	/** The signed-in chat user, or null. */
	public String getCurrentUser() {
		return currentUser;
	}

	/** The signed-in user's conversation with that user, made empty on first use. */
	public EMConversation getConversation(String username) {
		Map<String, EMConversation> mine = conversations.get(currentUser);
		if (mine == null) {
			mine = new HashMap<String, EMConversation>();
			conversations.put(currentUser, mine);
		}
		EMConversation conversation = mine.get(username);
		if (conversation == null) {
			conversation = new EMConversation();
			mine.put(username, conversation);
		}
		return conversation;
	}

	/** Adds a text from the signed-in user to the conversation with that user. */
	public void sendTextMessage(String to, String text) {
		getConversation(to).addMessage(new EMMessage(currentUser, text));
	}
}
