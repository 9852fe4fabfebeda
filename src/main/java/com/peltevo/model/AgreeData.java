/*
 * Gson model that carries one exposed string value from the agreement endpoint.
 */
package com.peltevo.model;

import com.google.gson.annotations.Expose;

/**
 * 协议的接口数据模型
 */
public class AgreeData implements java.io.Serializable{

    @Expose
    public String value;
}
