/*
 * Response with only the shared head, so the outcome is read from its error fields.
 */
package com.daldavan.pekinghandline.model;

public class DeleteUserModel {
  public BaseResponseHead head;
}
