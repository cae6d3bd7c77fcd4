package com.teldelin.parentapp.vo;

/**
 * One word or phrase that the kid phone watches for in messages.
 */
public class MonitorText {

	private String text;

	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
}
