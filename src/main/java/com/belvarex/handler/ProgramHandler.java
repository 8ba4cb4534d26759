/*
 * Turns each program element into a ProgramBean holding only id, title and image, appended to
 * beans in document order.
 */
package com.belvarex.handler;

import com.belvarex.bean.ProgramBean;

import java.util.ArrayList;
import java.util.HashMap;

/** Programs: &lt;programs&gt;&lt;program&gt; with id, title and image. */
public class ProgramHandler extends ListHandler {
	public ArrayList<ProgramBean> beans = new ArrayList<ProgramBean>();

	public ProgramHandler() {
		super("program");
	}

	@Override
	void add(HashMap<String, String> fields) {
		beans.add(item(new ProgramBean(), fields));
	}
}
