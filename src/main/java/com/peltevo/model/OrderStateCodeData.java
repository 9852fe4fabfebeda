/*
 * Plain holder for a message status code entry: tag, parent, state and an int type. It has no Gson
 * annotations.
 */
package com.peltevo.model;

/**
 * 消息系统的状态码Tag数据模型
 */
public class OrderStateCodeData {
    public String state;
    public String parent;
    public int type;
    public String tag;

    /**
     * Arguments come in the order tag, parent, state, type, so callers must not swap the parent
     * and state strings.
     */
    public OrderStateCodeData(String tag,String parent,String state,int type) {
        this.tag=tag;
        this.state = state;
        this.type = type;
        this.parent = parent;
    }
}
