/*
 * Serializable Gson model for real-name verification. Its two image path fields are copied by the
 * InfoRealImageData constructor.
 */
package com.peltevo.model;

import com.google.gson.annotations.Expose;

/**
 * 实名认证界面的数据集合模型
 */
public class MeInfoRealNameData implements java.io.Serializable{

    @Expose
    public String idcardFrontpath;//-->身份证正面

    @Expose
    public String idcardBackpath;//-->身份证反面

    @Expose
    public String name;//-->名

    @Expose
    public String idcard;//-->身份证号


}
