/*
 * Serializable Gson model holding the front and back ID card image paths, copied from a
 * MeInfoRealNameData.
 */
package com.peltevo.model;

import com.google.gson.annotations.Expose;

/**
 * 我的界面的数据模型
 */
public class InfoRealImageData implements java.io.Serializable{

    @Expose
    public String fontImage;

    @Expose
    public String backImage;

    /**
     * Reads the argument's fields directly, so the argument must not be null.
     */
    public InfoRealImageData(MeInfoRealNameData meInfoRealNameData) {
        this.fontImage = meInfoRealNameData.idcardFrontpath;
        this.backImage = meInfoRealNameData.idcardBackpath;
    }
}
