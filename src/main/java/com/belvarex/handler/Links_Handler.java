package com.belvarex.handler;

import java.util.HashMap;

/** Stream links: &lt;links&gt;&lt;link&gt; with android, the link that the app opens. */
public class Links_Handler extends ListHandler {
	public String androidLink;

	public Links_Handler() {
		super("link");
	}

	@Override
	void add(HashMap<String, String> fields) {
		if (androidLink == null)
			androidLink = fields.get("android");
	}
}
