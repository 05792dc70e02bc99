/*
 * Response shape for an about-us list: the shared head plus a body whose info list holds k/v
 * string pairs.
 */
package com.daldavan.pekinghandline.model;

import java.util.List;

public class AboutUsModel {
  public BaseResponseHead head;
  public AboutUsBody body;

  public class AboutUsBody{
        public List<AboutUsInfo> info;

        public class AboutUsInfo{
          public String k;
          public String v;
        }
  }
}
