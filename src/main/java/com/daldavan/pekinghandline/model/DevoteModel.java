/*
 * Response with the shared head and a body listing DevoteEntity records of string fields; both
 * nested types are inner classes of DevoteModel.
 */
package com.daldavan.pekinghandline.model;

import java.util.List;

public class DevoteModel {


  public BaseResponseHead head;
  public Body body;
  public class Body{
    public List<DevoteEntity> list;
  }
  public class DevoteEntity{
       public String devote;
       public String lastTime;
       public String stid;
       public String studentHead;
       public String studentNick;
  }
}
