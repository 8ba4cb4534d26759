/*
 * Collects each episode element into an EpisodeBean, appended to beans in document order.
 */
package com.belvarex.handler;

import com.belvarex.bean.EpisodeBean;

import java.util.ArrayList;
import java.util.HashMap;

/** Episodes: &lt;episodes&gt;&lt;episode&gt; with id, title, image, link and isYoutube. */
public class EpisodesHandler extends ListHandler {
	public ArrayList<EpisodeBean> beans = new ArrayList<EpisodeBean>();

	public EpisodesHandler() {
		super("episode");
	}

	@Override
	void add(HashMap<String, String> fields) {
		EpisodeBean bean = item(new EpisodeBean(), fields);
		// A field missing from the element is left null, since HashMap.get gives null for an
		// absent key.
		bean.setLink(fields.get("link"));
		bean.setIsYoutube(fields.get("isYoutube"));
		beans.add(bean);
	}
}
