/*
 * Collects each account element into a TwitterAccountsBean, in document order, in
 * twitterAccount_array.
 */
package com.belvarex.handler;

import com.belvarex.bean.TwitterAccountsBean;

import java.util.ArrayList;
import java.util.HashMap;

/** Accounts: &lt;accounts&gt;&lt;account&gt; with id, title, image and name (the account). */
public class TwitterAccountsHandler extends ListHandler {
	public ArrayList<TwitterAccountsBean> twitterAccount_array = new ArrayList<TwitterAccountsBean>();

	public TwitterAccountsHandler() {
		super("account");
	}

	@Override
	void add(HashMap<String, String> fields) {
		TwitterAccountsBean bean = item(new TwitterAccountsBean(), fields);
		// The account name comes from the name child element, not from an element called account.
		bean.setAccount(fields.get("name"));
		twitterAccount_array.add(bean);
	}
}
