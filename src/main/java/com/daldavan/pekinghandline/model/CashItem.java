/*
 * One record with amount, id, time, type and info, all kept as strings.
 */
package com.daldavan.pekinghandline.model;

public class CashItem{
          public String amount;
          public String id;
          public String ctime;
          public String type;
          public String info;
}
