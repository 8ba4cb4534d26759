/*
 * Collects each item element into a NewsBean in document order; NewsDetailsActivity takes the
 * first one.
 */
package com.belvarex.handler;

import com.belvarex.bean.NewsBean;

import java.util.ArrayList;
import java.util.HashMap;

/** News items: &lt;news&gt;&lt;item&gt; with id, title, date, image and details. */
public class NewHandler extends ListHandler {
	public ArrayList<NewsBean> beans = new ArrayList<NewsBean>();

	public NewHandler() {
		super("item");
	}

	@Override
	void add(HashMap<String, String> fields) {
		NewsBean bean = item(new NewsBean(), fields);
		// Date and details stay as the server's text; an absent element leaves them null.
		bean.setDate(fields.get("date"));
		bean.setDetails(fields.get("details"));
		beans.add(bean);
	}
}
