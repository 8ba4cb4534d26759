package com.belvarex.handler;

import com.belvarex.bean.DailyBean;
import com.belvarex.future.fragments.DailyFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Schedule entries: &lt;schedule&gt;&lt;entry&gt; with id, title, time (HH:mm, GMT) and image; the
 * shown date is the time in the device's zone.
 */
public class DailyHandler extends ListHandler {
	public ArrayList<DailyBean> beans = new ArrayList<DailyBean>();

	public DailyHandler() {
		super("entry");
	}

	@Override
	void add(HashMap<String, String> fields) {
		DailyBean bean = item(new DailyBean(), fields);
		bean.setDate(DailyFragment.ParseDate(fields.get("time")));
		beans.add(bean);
	}
}
