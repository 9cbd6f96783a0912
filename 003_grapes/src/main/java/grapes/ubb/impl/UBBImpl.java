/*
 * Base for the UBB converters: it only holds the text, set through a constructor or setText, which
 * a subclass's getConverter reads from the protected field.
 */
package grapes.ubb.impl;

import grapes.ubb.UBB;

/**
 * UBB转换器基类，子类实现getConverter
 */
public abstract class UBBImpl implements UBB {

	protected String text;

	public UBBImpl() {
	}

	public UBBImpl(String text) {
		this.text = text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
