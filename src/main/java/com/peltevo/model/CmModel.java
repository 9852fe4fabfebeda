/*
 * Serializable model for one property entry, parsed by Gson from the exposed string fields. It
 * also holds two local boolean flags and a helper that builds a numbered list of placeholder
 * entries.
 */
package com.peltevo.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class CmModel implements java.io.Serializable{

    public boolean isRenchou;
    public boolean isCheck;
    @Expose
    public String id;//-->楼盘Id

    @Expose
    public String kid;

    @Expose
    public String name;//-->楼盘名

    @Expose
    public String buildname;//-->楼栋名<DYMC>

    @Expose
    public String remark;//<RZSM>

    @Expose
    public String projectname;//注意的参数：当当新增人寿的项目后，显示出的项目名称  <BUILDINGNAME>

    @Expose
    public String hxname;//<ROOM>

    /**
     * Sets only id and name. Every other field stays null until assigned.
     */
    public CmModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public CmModel() {
    }

   /**
    * Builds a new list of 33 models whose id and name are both the position plus one, from "1" to
    * "33". It reads no state of this instance.
    */
   public List<CmModel> newCmModelList(){
        List<CmModel> list=new ArrayList<>();
        for (int i = 0; i<33;i++){
             list.add(new CmModel(String.valueOf(i+1),String.valueOf(i+1)));
        }
        return list;
    }

    @Override
    public String toString() {
        // Covers the exposed fields only. The isRenchou and isCheck flags are left out of the
        // text.
        return "CmModel{" +
                "id='" + id + '\'' +
                ", kid='" + kid + '\'' +
                ", name='" + name + '\'' +
                ", buildname='" + buildname + '\'' +
                ", remark='" + remark + '\'' +
                ", projectname='" + projectname + '\'' +
                ", hxname='" + hxname + '\'' +
                '}';
    }
}
