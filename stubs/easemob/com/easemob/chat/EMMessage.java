package com.easemob.chat;

/**
 * Stand-in for the chat SDK's message (the SDK cannot be had): a text from one chat user to
 * another.
 */
public class EMMessage {

	private final String from;
	private final String text;

	EMMessage(String from, String text) {
		this.from = from;
		this.text = text;
	}

	public String getFrom() {
		return from;
	}

	public String getText() {
		return text;
	}
}
