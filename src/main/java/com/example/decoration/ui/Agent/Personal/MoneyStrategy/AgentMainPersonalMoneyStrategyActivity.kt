/*
 * Static screen that loads no data: onCreate inflates the layout, and initBar sets the toolbar
 * title and makes the navigation button close the activity with finish().
 */
package com.example.decoration.ui.Agent.Personal.MoneyStrategy

import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.example.decoration.R
import com.example.decoration.ui.BaseActivity

class AgentMainPersonalMoneyStrategyActivity:BaseActivity(){

    var mTvTitle: TextView? = null
    //定义返回按钮
    var bar: Toolbar? = null
    var layout2:RelativeLayout?=null



    fun initBar(){
        //寻找title标题
        mTvTitle = findViewById(R.id.tv_top_title)
        if (mTvTitle != null) {
            mTvTitle!!.text="赚钱攻略"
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
        setContentView(R.layout.activity_agent_main_personal_money_strategy)
        // initBar must run after setContentView, because findViewById only searches the inflated
        // layout; before that both lookups return null and the checks skip them.
        initBar()
    }

}
