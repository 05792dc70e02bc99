/*
 * Holds a response whose body is a plain list of RuleDesc entries, each a set of int fields plus
 * day and desc strings, next to a public BaseResponseHead.
 */
package com.daldavan.pekinghandline.model;

import java.util.List;

public class IntegralRuleModel {

    public BaseResponseHead head;
    public List<RuleDesc> body;

    public class RuleDesc {
        public int totol;
        public String day;
        public int times;
        public String desc;
        public int con;
        public int status;
        public int type;
        public int amount;
    }
}
