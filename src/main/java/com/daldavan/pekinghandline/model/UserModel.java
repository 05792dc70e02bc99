/*
 * Holds a user response: a BaseResponseHead and a BodyBean made only of int, boolean and String
 * fields, which can be copied through clone.
 */
package com.daldavan.pekinghandline.model;

import java.io.Serializable;

public class UserModel implements Serializable {

    private BaseResponseHead head;
    private BodyBean body;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    /**
     * Inner class, so each BodyBean, and each clone of it, keeps a reference to the same enclosing
     * UserModel.
     */
    public class BodyBean implements Serializable, Cloneable {
        public int attention;
        public int devote;
        public int sumcon;
        public boolean isThirdLogin;
        public String userId;
        public String nickName;
        public String headPic;
        public String sex;
        public String birthday;
        public String info;
        public String pwd;
        public String uType;
        public String regTime;
        public String education;
        public String maried;
        public String bsTime;//生日设置次数
        public String lastTime;
        public String sessionKey;
        public String income;
        public String unitNature;
        public String qq;
        public String microblog;
        public String teacher;
        public String uInvite;
        public String vCode;
        public String userName;
        public String cash;

        public String integral;
        public String interest;
        public String reward;
        public String area;
        public String height;
        public String weight;
        public String source;
        public String wechat;
        public String weichatid;
        public String mobile;
        public String userTmpp;
        public String lifepic;

        @Override
        public BodyBean clone() {
            BodyBean o = null;
            try {
                // Object.clone makes a field-by-field copy; because every field is a primitive or
                // an immutable String, the copy shares no mutable state with the original.
                o = (BodyBean) super.clone();
            } catch (Exception e) {
                // BodyBean implements Cloneable, so super.clone does not throw
                // CloneNotSupportedException and o is not left null for that reason.
                e.printStackTrace();
            }
            return o;
        }
    }
}
