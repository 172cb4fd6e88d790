/*
 * Loads the user's info to show the gold balance, and posts a withdrawal when the button is
 * tapped. requestData runs once from onCreate and stores the response in userinfo. tixian reads
 * userinfo.money, so a tap before that response arrives, or while money is null, sends nothing.
 */
package com.example.decoration.ui.Agent.Personal.Withdrawal

import android.os.Bundle
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.example.decoration.R
import com.example.decoration.http.HttpLoadingObserver
import com.example.decoration.model.ApiUserInfoModel
import com.example.decoration.ui.BaseActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import rxhttp.RxHttp

class AgentMainPersonalWithdrawalActivity : BaseActivity() {

    var bar: Toolbar? = null
    var mTvTitle: TextView? = null
    var tixian: Button? = null
    var jinbi: TextView? = null
    var layout2: RelativeLayout? = null
    var userinfo: ApiUserInfoModel? = null

    fun initBar() {
        mTvTitle = findViewById(R.id.tv_top_title)
        mTvTitle?.text = "金币提现"

        bar = findViewById(R.id.layout_bar);

        bar?.setNavigationOnClickListener {
            //返回按钮事件
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_main_personal_withdrawal)

        initBar()
        jinbi = findViewById(R.id.jinbi);
        tixian = findViewById(R.id.tixian);
        tixian?.setOnClickListener {
            tixian()
        }

        requestData()
    }

    /**
     * Sends the stored money value as the withdrawal amount and shows a toast on success; the
     * failure callback is empty, so a failed request shows no message here.
     */
    fun tixian() {
        userinfo?.money?.let {
            val params: MutableMap<String, String> = LinkedHashMap()
            params["money"] = it
            RxHttp.postForm("http://203.0.113.1:10086/api/agent/withdraw")
                .addAll(params)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(HttpLoadingObserver(
                    {}, {
                        Toast.makeText(this, "提现成功", Toast.LENGTH_SHORT).show()

                    }, {

                    } , this))
        }


    }

    fun requestData() {
        RxHttp.postForm("http://203.0.113.1:10086/api/user/info")
            .asResponse(ApiUserInfoModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(HttpLoadingObserver(
                {}, {
                    // The label shows the gold field, while userinfo keeps the whole model so
                    // tixian can read money from it.
                    jinbi?.text = it.gold
                    userinfo = it
                }, {

                } , this))
    }

}
