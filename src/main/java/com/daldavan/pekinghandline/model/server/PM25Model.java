/*
 * Pairs the shared BaseResponseHead with a PM25Body of three string fields; pm25 arrives as text,
 * not a number.
 */
package com.daldavan.pekinghandline.model.server;

import com.daldavan.pekinghandline.model.BaseResponseHead;

/**
 * pm2.5实体
 */
public class PM25Model {

	private BaseResponseHead head;
	private PM25Body body;
	
	public BaseResponseHead getHead() {
		return head;
	}

	public void setHead(BaseResponseHead head) {
		this.head = head;
	}

	public PM25Body getBody() {
		return body;
	}

	public void setBody(PM25Body body) {
		this.body = body;
	}

	/**
	 * A non-static inner class tied to an enclosing PM25Model.
	 */
	public class PM25Body{
		public String pm25;
		public String info;
		public String step;
	}
}
