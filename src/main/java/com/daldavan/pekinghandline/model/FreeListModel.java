/*
 * Response for a list of free activities: the shared head plus a body whose actives list holds
 * FreeActive entries.
 */
package com.daldavan.pekinghandline.model;

import java.io.Serializable;
import java.util.List;

public class FreeListModel implements Serializable {
  private BaseResponseHead head;
  private FreeListBody body;

  public BaseResponseHead getHead() {
    return head;
  }

  public void setHead(BaseResponseHead head) {
    this.head = head;
  }

  public FreeListBody getBody() {
    return body;
  }

  public void setBody(FreeListBody body) {
    this.body = body;
  }

  public class FreeListBody implements Serializable {

    public List<FreeActive> actives;

    public class FreeActive implements Serializable {
          public String activeOrganizer;
          public String activeId;
          public String activePic;
          public String activeTitle;
          public String activeAddr;
          public String activeCloseTime;
          public String activeBeginTime;
          public String activeEndTime;
          public String activeUser;

      /**
       * collect, setlike and visit are ints, while comment and share stay strings, so the two
       * groups need different handling when shown.
       */
      public int collect;
          public int setlike;
          public int visit;
          public String comment;
          public String noSub;
          public String detailLink;
          public String share;
          public String content;
          public String activeJoin;
          public String cTime;
          /**
           * A list of strings, separate from the single activePic string.
           */
          public List<String> picurl;

    }
  }
}
