// Stand-in for the Baidu location SDK's BDLocation (not served by any registry): a located city.
package com.baidu.location;

public class BDLocation {
    String city;

    public String getCity() {
        return city;
    }
}
