// Stand-in for the Baidu location SDK's LocationClientOption (not served by any registry): the setters the app calls. The
// stand-in's LocationClient has no positioning engine, so the settings change nothing and are not kept.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setTimeOut(int timeOut) {
    }

    public void setLocationMode(LocationMode locationMode) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }
}
