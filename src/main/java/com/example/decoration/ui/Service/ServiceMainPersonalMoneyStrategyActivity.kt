/*
 * Shows a fixed screen from its layout, with a toolbar whose back button finishes the activity.
 */
package com.example.decoration.ui.Service

import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.example.decoration.R
import com.example.decoration.ui.BaseActivity

class ServiceMainPersonalMoneyStrategyActivity: BaseActivity() {
    var mTvTitle: TextView? = null
    var bar: Toolbar? = null
    var layout2: RelativeLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_main_personal_money_strategy)
        initBar()
    }

    /**
     * Needs setContentView to have run first so the title view and toolbar can be found; the title
     * text is set on each creation.
     */
    fun initBar() {
        mTvTitle = findViewById(R.id.tv_top_title)
        mTvTitle?.text = "赚钱攻略"
        bar = findViewById(R.id.layout_bar)

        bar?.setNavigationOnClickListener {
            this.finish()
        }
    }
}
