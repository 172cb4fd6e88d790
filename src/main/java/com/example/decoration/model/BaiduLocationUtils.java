/*
 * Gets one device location through the Baidu location client and passes it to a LocationCallback.
 * The constructor builds the client and a fixed option set. start registers this object as the
 * listener, applies the options and starts the client. onReceiveLocation hands network, offline
 * and GPS fixes to the callback and stops the client at once. Any other result type shows a toast
 * and schedules a stop on the main looper ten minutes later. Stopping sets mClient to null, so a
 * later start builds a new client.
 */
package com.example.decoration.model;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 *  百度定位工具类
 */
public class BaiduLocationUtils implements BDLocationListener {
    private static final String TAG = "BaiduLocationUtils";
    /**
     * Application context; the constructor uses it to create the client, and start uses it again
     * after a stop has set mClient to null.
     */
    private Context mContext;
    /**
     * Used only as the context for the failure toasts.
     */
    private Activity mActivity;
    private LocationClient mClient = null;    // 定位客户端
    /**
     * Set by start; if a fix arrives while it is null, nothing is forwarded, but the client is
     * still stopped.
     */
    private LocationCallback mCallback;
    private LocationClientOption mOption; // 定位参数

    /**
     * Builds the client and the options but does not start anything; the options reach the client
     * only when start calls setLocOption.
     */
    public BaiduLocationUtils(Activity activity) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
        //初始化定位SDK
        mClient = new LocationClient(mContext);
        //设置定位参数
        mOption = new LocationClientOption();
        //设置定位模式为高精度
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置返回经纬度坐标类型
        mOption.setCoorType("gcj02");
        //设置发起定位请求的间隔时间
        mOption.setScanSpan(2);
        //是否返回地址信息
        mOption.setIsNeedAddress(true);
        //设置地址信息类型
        mOption.setAddrType("all");
        //开启gps
        mOption.setOpenGps(true);
        //设置定位结果通知
        mOption.setLocationNotify(true);
        //设置是否忽略杀死定位进程
        mOption.setIgnoreKillProcess(true);
        //允许模拟GPS
        mOption.setEnableSimulateGps(true);
        //返回的定位结果包含位置语义化信息
        mOption.setIsNeedLocationDescribe(true);
        //返回的定位结果包含POI信息
        mOption.setIsNeedLocationPoiList(true);
        //忽略缓存异常
        mOption.SetIgnoreCacheException(true);
    }

    // 开始定位
    public void start(LocationCallback callback) {
        mCallback = callback;
        // A success or a delayed stop sets the client to null, so a new start needs a fresh client
        // here.
        if (mClient == null) mClient = new LocationClient(mContext);
        //注册定位监听
        mClient.registerLocationListener(this);
        //设置定位参数
        mClient.setLocOption(mOption);
        // 开始定位
        startLocation();
    }

    //启动定位
    private void startLocation() {
        mClient.start();
    }

    /**
     * 当定位监听回调
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        String toastTip = "";
        switch (location.getLocType()) {
            //网络定位结果
            case BDLocation.TypeNetWorkLocation:
            //离线定位结果
            case BDLocation.TypeOffLineLocation:
            //GPS定位结果
            case BDLocation.TypeGpsLocation:
                // An empty tip means no toast and no delayed stop; the success path stops the
                // client directly, so each start delivers at most one fix.
                toastTip = "";
                if (mCallback != null) {
                    mCallback.locationResult(location, location.getCoorType());
                }
                killBaiDuLocProcess();
                break;

            // Each listed code only picks a toast message; the client keeps running until the
            // delayed stop fires.
            case 62:
                toastTip = "手机可能处于飞行模式，关闭后重试";
                break;
            case 63:
                toastTip = "网络连接异常，请检查手机是否能够正常上网";
                break;
            case 67:
                toastTip = "离线定位失败";
                break;
            case 68:
                toastTip = "网络连接失败，请求离线定位错误";
                break;
            case 167:
                toastTip = "服务器端错误，没有对应的位置信息";
                break;
            case 505:
                toastTip = "AK不存在或者非法";
                break;
            case 601:
                toastTip = "AK服务被开发者自己禁用";
                break;
            default:
                toastTip = "定位失败";
                break;
        }

        // Only the failure branches set non-empty text, so every failure callback posts its own
        // delayed stop.
        if (!TextUtils.isEmpty(toastTip)) {
            Toast.makeText(mActivity, toastTip, Toast.LENGTH_SHORT).show();

            // 10分钟后 停止定位
            delayKillBaiDuLocProcess();
        }
    }

    /**
     * 停止定位
     */
    private void killBaiDuLocProcess() {
        // The null check makes stopping idempotent, so pending delayed stops after a success or an
        // earlier stop do nothing, until start makes a new client; they stop that one too.
        if (mClient != null) {
            mClient.unRegisterLocationListener(this);
            mClient.stop();
            mClient = null;
        }
    }

    /**
     *  延迟10分钟后停止定位
     */
    private void delayKillBaiDuLocProcess() {
        // The stop is posted to the main looper, so it runs on the main thread; the delay is 10 ×
        // 60 × 1000 = 600000 ms.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                killBaiDuLocProcess();
            }
        },10 * 60 * 1000);
    }
}
