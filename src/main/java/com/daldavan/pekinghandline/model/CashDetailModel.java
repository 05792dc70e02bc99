/*
 * Response for a list of CashItem records, wrapped in the shared head and an inner CashBody.
 */
package com.daldavan.pekinghandline.model;

import java.util.List;

public class CashDetailModel {

  private BaseResponseHead head;
  private CashBody body;

  public BaseResponseHead getHead() {
    return head;
  }

  public void setHead(BaseResponseHead head) {
    this.head = head;
  }

  public CashBody getBody() {
    return body;
  }

  public void setBody(CashBody body) {
    this.body = body;
  }

  /**
   * Non-static inner class, so each CashBody belongs to an enclosing CashDetailModel.
   */
  public class CashBody{
        public List<CashItem> lists;
  }
}
