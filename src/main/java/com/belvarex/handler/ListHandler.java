package com.belvarex.handler;

import com.belvarex.bean.ItemBean;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.HashMap;

/**
 * Reads one list of the APIs: an element per item, and in it a child element per field. Each item
 * is handed to add() as its field names and texts.
 */
abstract class ListHandler extends DefaultHandler {
	private final String itemTag;
	private HashMap<String, String> fields;
	private final StringBuilder text = new StringBuilder();

	ListHandler(String itemTag) {
		this.itemTag = itemTag;
	}

	abstract void add(HashMap<String, String> fields);

	/** Sets the fields that every item has. */
	static <T extends ItemBean> T item(T bean, HashMap<String, String> fields) {
		bean.setId(fields.get("id"));
		bean.setTitle(fields.get("title"));
		bean.setImage(fields.get("image"));
		return bean;
	}

	static String name(String localName, String qName) {
		return localName == null || localName.length() == 0 ? qName : localName;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (name(localName, qName).equals(itemTag))
			fields = new HashMap<String, String>();
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String tag = name(localName, qName);
		if (tag.equals(itemTag)) {
			add(fields);
			fields = null;
		} else if (fields != null) {
			fields.put(tag, text.toString().trim());
		}
		text.setLength(0);
	}
}
