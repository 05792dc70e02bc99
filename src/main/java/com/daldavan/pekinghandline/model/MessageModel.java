/*
 * Holds a response whose body wraps the msgList of MessageEntity records.
 */
package com.daldavan.pekinghandline.model;

import java.util.List;

public class MessageModel {
    public BaseResponseHead head;
    public Body body;

    public class Body {
        public List<MessageEntity> msgList;
    }
}
