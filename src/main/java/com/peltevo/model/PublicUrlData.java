/*
 * Serializable Gson model carrying one exposed string: the full path returned by the home
 * endpoint.
 */
package com.peltevo.model;

import com.google.gson.annotations.Expose;

/**
 * 主页接口的数据模型
 */
public class PublicUrlData implements java.io.Serializable{

    @Expose
    public String value;//全路径

}
