/*
 * Shows the user's qrCode image and invitation_code. onCreate inflates the layout, lets initBar
 * set the title and wire the toolbar's navigation button to finish(), and looks up both views
 * before calling requestData. requestData posts a form request, parses the reply as
 * ApiUserInfoModel and fills those views in HttpLoadingObserver's second callback, so the lookups
 * must come first.
 */
package com.example.decoration.ui.Agent.Personal.DevelopTeam

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.bumptech.glide.Glide
import com.example.decoration.R
import com.example.decoration.http.HttpLoadingObserver
import com.example.decoration.model.ApiUserInfoModel
import com.example.decoration.ui.BaseActivity

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import rxhttp.RxHttp

class AgentMainPersonalDevelopTeamActivity:BaseActivity(){

    var mTvTitle: TextView? = null
    //定义返回按钮
    var bar: Toolbar? = null
    var layout2:RelativeLayout?=null
    var erweima:ImageView?=null
    var yaoqingma:TextView?=null
    fun initBar(){
        //寻找title标题
        mTvTitle = findViewById(R.id.tv_top_title)
        if (mTvTitle != null) {
            mTvTitle!!.text="我的二维码"
        }
        //添加返回按钮
        bar = findViewById(R.id.layout_bar)
        //判断是否为空
        if (bar != null) {
            //监听
            bar!!.setNavigationOnClickListener { finish() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_main_personal_develop_team)
        initBar()
        erweima=findViewById(R.id.erweima)
        yaoqingma=findViewById(R.id.yaoqingma)

        requestData()

    }

    fun requestData(){
        // observeOn hands the result to the main thread so the callback may touch views; the
        // Activity itself is passed as the observer's last argument.
        RxHttp.postForm("http://203.0.113.10:10086/api/user/info")
            .asResponse(ApiUserInfoModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(HttpLoadingObserver({ }, { body ->
                Glide.with(this).load(body.qrCode).into(erweima!!)
                // Unlike the image load above, this uses a safe call, so a missing view is
                // skipped; a null invitation_code is joined in as the text null.
                yaoqingma?.text="我的邀请码:"+body.invitation_code
            }, {  }, this))

    }

}
