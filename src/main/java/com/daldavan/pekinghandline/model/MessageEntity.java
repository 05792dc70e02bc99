/*
 * One message record made only of String fields; msgInfo stays a raw String, and MsgInfoMode is a
 * separate inner type with type, link and id fields.
 */
package com.daldavan.pekinghandline.model;

public class MessageEntity {
    public String id ;      //消息id
    public String sendUser;  //发送者
    public String headpic;  //头像
    public String title;    //消息标题
    public String content;  //消息内容
    public String sendTime; //发送时间
    public String type;     //消息类型
    public String status;   //消息状态
    public String msgInfo;

    public class MsgInfoMode {
        public String type;
        public String link;
        public String id;
    }
}
