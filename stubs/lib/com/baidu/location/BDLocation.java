// Stand-in for the Baidu location SDK's result: a small working replacement, as that SDK is not served by any registry here.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 1;
    public static final int TypeNetWorkLocation = 2;
    public static final int TypeOffLineLocation = 3;

    private final int locType;
    private final String coorType;
    private final String addrStr;

    BDLocation(int locType, String coorType, String addrStr) {
        this.locType = locType;
        this.coorType = coorType;
        this.addrStr = addrStr;
    }

    public int getLocType() {
        return locType;
    }

    public String getCoorType() {
        return coorType;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
