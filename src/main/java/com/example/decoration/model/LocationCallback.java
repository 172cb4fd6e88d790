/*
 * Receives a successful location fix together with its coordinate type.
 */
package com.example.decoration.model;

import com.baidu.location.BDLocation;

public interface LocationCallback {

    void locationResult(BDLocation bdLocation,String coorType);
}
