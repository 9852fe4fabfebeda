/*
 * Serializable Gson model for one city entry in the city list. Every server field is exposed, but
 * sortLetters lacks @Expose, so a Gson that honours only exposed fields skips it.
 */
package com.peltevo.model;

import com.google.gson.annotations.Expose;

/**
 * 城市列表的接口数据模型
 */
public class CityData implements java.io.Serializable{

    @Expose
    public String id;//-->城市Id

    @Expose
    public String kid;

    @Expose
    public String name;//-->城市名

    @Expose
    public String parent;

    @Expose
    public String status;

    @Expose
    public String listorder;

    @Expose
    public String issite;//-->是否是集团admin的城市

    public String sortLetters;

}
