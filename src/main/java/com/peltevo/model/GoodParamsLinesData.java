/*
 * Serializable bean for one order line, held in private string fields behind getter and setter
 * pairs. The fields carry no @Expose, so a Gson that honours only exposed fields skips them all.
 * Numeric and date values stay as text.
 */
package com.peltevo.model;

public class GoodParamsLinesData implements java.io.Serializable{


    private String ITEM_CODE;//商品编码
    /**
     * The getLOTS and setLOTS accessors read and write this field, but Gson uses the field name,
     * so the JSON key is LOTS2.
     */
    private String LOTS2;//产品批次号
    private String EXPIRYDATE;//有效期
    private String LIMITPRICE;
    private String ORDER_QTY;//订单数量
    private String GUIDEPRICE;//实际的成交价
    private String QUANTITY;//库单数量
    private String FL_NAME;//达到的返利
    private String HW;//货位
    private String HWBS;//货位编号
    private String SCRQ;//生产日期

    public String getITEM_CODE() {
        return ITEM_CODE;
    }

    public void setITEM_CODE(String ITEM_CODE) {
        this.ITEM_CODE = ITEM_CODE;
    }

    /**
     * Returns LOTS2. The accessor name differs from the field it serves.
     */
    public String getLOTS() {
        return LOTS2;
    }

    /**
     * Writes into LOTS2, the same field that getLOTS returns.
     */
    public void setLOTS(String LOTS) {
        this.LOTS2 = LOTS;
    }

    public String getEXPIRYDATE() {
        return EXPIRYDATE;
    }

    public void setEXPIRYDATE(String EXPIRYDATE) {
        this.EXPIRYDATE = EXPIRYDATE;
    }

    public String getLIMITPRICE() {
        return LIMITPRICE;
    }

    public void setLIMITPRICE(String LIMITPRICE) {
        this.LIMITPRICE = LIMITPRICE;
    }

    public String getORDER_QTY() {
        return ORDER_QTY;
    }

    public void setORDER_QTY(String ORDER_QTY) {
        this.ORDER_QTY = ORDER_QTY;
    }

    public String getGUIDEPRICE() {
        return GUIDEPRICE;
    }

    public void setGUIDEPRICE(String GUIDEPRICE) {
        this.GUIDEPRICE = GUIDEPRICE;
    }

    public String getQUANTITY() {
        return QUANTITY;
    }

    public void setQUANTITY(String QUANTITY) {
        this.QUANTITY = QUANTITY;
    }

    public String getFL_NAME() {
        return FL_NAME;
    }

    public void setFL_NAME(String FL_NAME) {
        this.FL_NAME = FL_NAME;
    }

    public String getHW() {
        return HW;
    }

    public void setHW(String HW) {
        this.HW = HW;
    }

    public String getHWBS() {
        return HWBS;
    }

    public void setHWBS(String HWBS) {
        this.HWBS = HWBS;
    }

    public String getSCRQ() {
        return SCRQ;
    }

    public void setSCRQ(String SCRQ) {
        this.SCRQ = SCRQ;
    }

    @Override
    public String toString() {
        // Builds a multi-line text. A newline follows the LOTS2, LIMITPRICE and GUIDEPRICE values,
        // so the output spans four lines. Each field appears once in declaration order, and nulls
        // print as null.
        return "lines" +
                "{\n"+
                "ITEM_CODE='" + ITEM_CODE + '\''
                + ", LOTS2=" + LOTS2 +"\n"
                + ", EXPIRYDATE='" + EXPIRYDATE + '\''
                + ", LIMITPRICE='" + LIMITPRICE +"\n"
                + ", ORDER_QTY='" + ORDER_QTY + '\''
                + ", GUIDEPRICE='" + GUIDEPRICE + "\n"
                + ", QUANTITY='" + QUANTITY + '\''
                + ", FL_NAME='" + FL_NAME + '\''
                + ", HW='" + HW + '\''
                + ", HWBS='" + HWBS + '\''
                + ", SCRQ='" + SCRQ + '\''
                + '}'
                ;
    }
}
