package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the chat SDK's manager (the SDK and its chat server cannot be had). It keeps who
 * is signed in to chat on this device and each conversation's messages, in memory for as long as
 * the app runs. A sent message is delivered at once to the recipient's conversation with the
 * sender; there is no server to check a password against.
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
		// The password is ignored and onSuccess runs at once on the caller's thread. The Easemob
		// SDK checks the password with its server and calls back asynchronously.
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
		return conversation(currentUser, username);
	}

	/** The owner's conversation with the other user, made empty on first use. */
	private EMConversation conversation(String owner, String other) {
		Map<String, EMConversation> owners = conversations.get(owner);
		if (owners == null) {
			owners = new HashMap<String, EMConversation>();
			conversations.put(owner, owners);
		}
		EMConversation conversation = owners.get(other);
		if (conversation == null) {
			conversation = new EMConversation();
			owners.put(other, conversation);
		}
		return conversation;
	}

	/**
	 * Adds a text from the signed-in user to the conversation with that user and delivers it to
	 * that user's conversation with the sender.
	 */
	public void sendTextMessage(String to, String text) {
		EMMessage message = new EMMessage(currentUser, text);
		getConversation(to).addMessage(message);
		conversation(to, currentUser).addMessage(message);
	}
}
