/*
 * Serializable Gson model for the personal settings screen. Every value is an exposed string,
 * including money totals, points, the auth status and the withdrawal figures, so callers must
 * parse any number themselves. toString lists every field for logging.
 */
package com.peltevo.model;

import com.google.gson.annotations.Expose;

/**
 * 个人设置界面的数据集合模型
 */
public class MeDetailData implements java.io.Serializable{

    @Expose
    public String totalmoney;

    @Expose
    public String sex;

    @Expose
    public String nickname;

    @Expose
    public String persionsign;

    @Expose
    public String authstatus;

    @Expose
    public String isexpand;

    @Expose
    public String introduce;

    @Expose
    public String withdrawyes;

    @Expose
    public String withdrawno;

    @Expose
    public String invitecode;

    @Expose
    public String totalpoints;

    @Expose
    public String name;

    @Expose
    public String company;

    @Expose
    public String cityname;

    @Expose
    public String unclosed;

    @Expose
    public String photopath;

    @Expose
    public String mobile;


    /**
     * Includes every field in declaration order, each in single quotes. A missing value shows as
     * null, so an absent field and an empty string stay distinguishable in the log.
     */
    @Override
    public String toString() {
        return "MeDetailData{" +
                "totalmoney='" + totalmoney + '\'' +
                ", sex='" + sex + '\'' +
                ", nickname='" + nickname + '\'' +
                ", persionsign='" + persionsign + '\'' +
                ", authstatus='" + authstatus + '\'' +
                ", isexpand='" + isexpand + '\'' +
                ", introduce='" + introduce + '\'' +
                ", withdrawyes='" + withdrawyes + '\'' +
                ", withdrawno='" + withdrawno + '\'' +
                ", invitecode='" + invitecode + '\'' +
                ", totalpoints='" + totalpoints + '\'' +
                ", name='" + name + '\'' +
                ", company='" + company + '\'' +
                ", cityname='" + cityname + '\'' +
                ", unclosed='" + unclosed + '\'' +
                ", photopath='" + photopath + '\'' +
                ", mobile='" + mobile + '\'' +
                '}';
    }
}
