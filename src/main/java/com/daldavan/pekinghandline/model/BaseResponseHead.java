/*
 * Common response header with an int error code, a message and a long timestamp; serializable.
 */
package com.daldavan.pekinghandline.model;

import java.io.Serializable;

public class BaseResponseHead implements Serializable{
  public int error_code;
  public String error_msg;
  public long timestamp;
}
