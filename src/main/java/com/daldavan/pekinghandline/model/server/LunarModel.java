/*
 * Holds one server response as a shared BaseResponseHead plus a LunarBody of two strings and two
 * string lists named should and avoid.
 */
package com.daldavan.pekinghandline.model.server;

import com.daldavan.pekinghandline.model.BaseResponseHead;

import java.util.List;

public class LunarModel {

	private BaseResponseHead head;
	private LunarBody body;
	
	public BaseResponseHead getHead() {
		return head;
	}

	public void setHead(BaseResponseHead head) {
		this.head = head;
	}

	public LunarBody getBody() {
		return body;
	}

	public void setBody(LunarBody body) {
		this.body = body;
	}

	/**
	 * A non-static inner class, so each instance belongs to an enclosing LunarModel.
	 */
	public class LunarBody{
		public String taday;
		public String calendar;
		public List<String> should;
		public List<String> avoid;
	}
}
