/*
 * Serializable model for one home grid item. Gson can fill it from the exposed fields, or it can
 * be built in code through one of two constructors. One constructor sets a link type, link flag
 * and target class, and the other sets a title and image.
 */
package com.peltevo.model;

import com.google.gson.annotations.Expose;

public class HomeMainGirdData implements java.io.Serializable {

    @Expose
    public String id;

    @Expose
    public String name;

    @Expose
    public boolean choose;

    @Expose
    public String iconUrl;

    @Expose
    public int image;

    @Expose
    public String typeid;

    @Expose
    public String title;

    @Expose
    public String linktype;

    @Expose
    public String linkflag;

    /**
     * Not exposed, so Gson never fills it. Only the first constructor sets it.
     */
    public Class atyClass;

    /**
     * Sets only the link fields and target class. title, image and the other fields keep their
     * defaults, such as null and 0.
     */
    public HomeMainGirdData(String linktype, String linkflag, Class atyClass) {

        this.linktype = linktype;
        this.linkflag = linkflag;
        this.atyClass = atyClass;
    }

    /**
     * Sets title and the int image. The link fields and atyClass stay null.
     */
    public HomeMainGirdData(String title, int image) {
        this.image = image;
        this.title = title;
    }
}
