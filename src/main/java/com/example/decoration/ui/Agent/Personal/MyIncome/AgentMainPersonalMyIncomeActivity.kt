/*
 * Shows the user's income figures. onCreate inflates the layout, sets up the toolbar through
 * initBar, looks up three TextViews and then calls requestData. requestData posts a form request,
 * parses the reply as ApiMoneyMyModel and, on the main thread, writes the two money strings and
 * their computed sum into those views.
 */
package com.example.decoration.ui.Agent.Personal.MyIncome

import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.example.decoration.R
import com.example.decoration.http.HttpLoadingObserver
import com.example.decoration.model.ApiMoneyMyModel
import com.example.decoration.ui.BaseActivity

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import rxhttp.RxHttp

class AgentMainPersonalMyIncomeActivity:BaseActivity(){

    var mTvTitle: TextView? = null
    //定义返回按钮
    var bar: Toolbar? = null
    var layout2:RelativeLayout?=null
    var zongshouyi:TextView?=null
    var zijishouyi:TextView?=null
    var tuanduishouyi:TextView?=null
    fun initBar(){
        //寻找title标题
        mTvTitle = findViewById(R.id.tv_top_title)
        if (mTvTitle != null) {
            mTvTitle!!.text="我的收益"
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
        setContentView(R.layout.activity_agent_main_personal_my_income)
        initBar()
        zongshouyi=findViewById(R.id.zongshouyi)
        zijishouyi=findViewById(R.id.zijishouyi)
        tuanduishouyi=findViewById(R.id.tuanduishouyi)

        requestData()


    }

    fun requestData(){
        RxHttp.postForm("http://203.0.113.10:10086/api/money/my")
            .asResponse(ApiMoneyMyModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(HttpLoadingObserver({ }, { body ->
                zongshouyi?.text=String.format("%.2f", (body.total_money?.toDoubleOrNull() ?: 0.0) + (body.total_money_team?.toDoubleOrNull() ?: 0.0))
                // These fields are shown exactly as received, unformatted; a null value sets the
                // text to null, which a TextView shows as empty.
                zijishouyi?.text=body.total_money
                tuanduishouyi?.text=body.total_money_team
            }, {  }, this))

    }

}
