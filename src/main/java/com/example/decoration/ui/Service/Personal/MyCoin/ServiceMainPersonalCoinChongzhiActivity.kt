/*
 * Lets the user pick a gold-coin top-up option and pay for it through WeChat. Tapping the jinbi
 * view asks the server for the charge types and shows them in a one-level picker. Picking a row
 * stores that model in selectedModel and puts its label in the view. The pay button does nothing
 * until selectedModel is set. Once it is, pay posts the chosen id, and startWechatPay turns the
 * WxPayModel in the reply into a PayReq for the WeChat app, so a choice must come before any
 * payment.
 */
package com.example.decoration.ui.Service.Personal.MyCoin

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.example.decoration.R
import com.example.decoration.http.HttpLoadingObserver
import com.example.decoration.model.ChargeTypeModel
import com.example.decoration.model.GlobalModel
import com.example.decoration.model.WxPayModel
import com.example.decoration.ui.BaseActivity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import rxhttp.RxHttp

class ServiceMainPersonalCoinChongzhiActivity : BaseActivity() {
    var mTvTitle: TextView? = null
    var bar: Toolbar? = null
    var jinbi: TextView? = null
    var paybutton: Button? = null
    /**
     * Stays null until a picker row is chosen, and stays at the last choice after that; the pay
     * button checks it before calling pay.
     */
    var selectedModel: ChargeTypeModel? = null
    fun initBar() {
        mTvTitle = findViewById(R.id.tv_top_title)
        mTvTitle?.setText("充值金币")
        bar = findViewById(R.id.layout_bar)
        bar?.setNavigationOnClickListener { v: View? ->
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_main_personal_coin_chongzhi)
        initBar()
        jinbi = findViewById(R.id.jinbi)
        paybutton = findViewById(R.id.paybutton)
        // Without this null check, pay would send the string "null" as the charge type id.
        paybutton?.setOnClickListener { v: View? -> if(selectedModel != null) pay() }

        jinbi?.setOnClickListener({ v: View? -> requestData() })
    }

    /**
     * Each tap fetches the list again and builds a new picker, so server changes show up on the
     * next tap; the loading and error callbacks are empty.
     */
    fun requestData() {
        RxHttp.postForm("http://203.0.113.10:10086/api/gold/getChargeType")
            .asResponseList(ChargeTypeModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(HttpLoadingObserver({ dl -> },
                { s ->
                    var options1Items = ArrayList<String>()
                    for (v in s) {
                        // For a model with title "A", charge_gold 100 and charge_money 10, the
                        // label is "A 金币:100 金额:10". Labels are added in list order, so a label's
                        // index is also its model's index in s.
                        options1Items.add("${v.title} " + "金币:${v.charge_gold} 金额:${v.charge_money}")

                    }


                    // Only the first-level index is used; option2 and options3 are ignored.
                    var  pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1: Int, option2: Int, options3: Int, v: View? -> //返回的分别是三个级别的选中位置

                        selectedModel = s.get(options1);
                        jinbi?.setText(options1Items[options1]);
                    })
                        .build<Any>();



                    pvOptions.setPicker(options1Items);//一级选择器
                    pvOptions.show();
               },
                { dl -> },this@ServiceMainPersonalCoinChongzhiActivity))
    }

    fun pay(){
        var paramsMap: MutableMap<String, String> = mutableMapOf()
        // A null id would become the string "null"; the click guard ensures a model has been
        // chosen.
        paramsMap["charge_type_id"] = selectedModel?.id.toString()
        RxHttp.postForm("http://203.0.113.10:10086/api/gold/charge")
            .addAll(paramsMap)
            .asResponse(WxPayModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(HttpLoadingObserver({ dl -> },
                { s ->
                    startWechatPay(s)
                },
                { dl -> },this@ServiceMainPersonalCoinChongzhiActivity))
    }

    private fun startWechatPay(wxPayBean : WxPayModel) {
        //获取WxPayBean对象后拉取微信支付
        //注册AppId
        var iwxapi = WXAPIFactory.createWXAPI(this, GlobalModel.wxPayAppId);
        // Registers the app id on every payment, before sendReq.
        iwxapi.registerApp(GlobalModel.wxPayAppId);
            //启动微信支付功能
            var req = PayReq();
            req.appId = GlobalModel.wxPayAppId;
            req.partnerId = wxPayBean.partnerid;
            req.prepayId = wxPayBean.prepayid;
            // A fixed value; unlike the other fields, it is not taken from the server reply.
            req.packageValue = "Sign=WXPay";
            req.nonceStr = wxPayBean.noncestr;
            req.timeStamp = wxPayBean.timestamp;
            req.sign = wxPayBean.sign;
            iwxapi.sendReq(req);


    }


}
