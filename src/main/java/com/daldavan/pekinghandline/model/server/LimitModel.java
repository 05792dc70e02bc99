/*
 * Holds one server response as a shared BaseResponseHead plus a LimitBody whose public fields
 * carry week, time range, bood and info strings.
 */
package com.daldavan.pekinghandline.model.server;

import com.daldavan.pekinghandline.model.BaseResponseHead;

import java.util.List;

public class LimitModel {

	private BaseResponseHead head;
	private LimitBody body;
	
	public BaseResponseHead getHead() {
		return head;
	}

	public void setHead(BaseResponseHead head) {
		this.head = head;
	}

	public LimitBody getBody() {
		return body;
	}

	public void setBody(LimitBody body) {
		this.body = body;
	}

	/**
	 * A non-static inner class, so each instance belongs to an enclosing LimitModel.
	 */
	public class LimitBody{
		public String week;
		public int bood;
		public String beginTime;
		public String endTime;
		public List<String> info;
	}
}
