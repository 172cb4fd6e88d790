/*
 * Shows the user's gold balance and opens the top-up screen. onCreate sets up the bar and the
 * button, then fetches user info once, and the success callback writes the gold field into jinbi.
 * The balance is loaded only in onCreate, so it is not reloaded on return from the top-up screen.
 */
package com.example.decoration.ui.Service.Personal.MyCoin

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.example.decoration.R
import com.example.decoration.http.HttpLoadingObserver
import com.example.decoration.model.ApiUserInfoModel
import com.example.decoration.ui.BaseActivity

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import rxhttp.RxHttp

class ServiceMainPersonalMyCoinActivity : BaseActivity() {
    var mTvTitle: TextView? = null
    var bar: Toolbar? = null
    var jinbi: TextView? = null
    var chongzhi: Button? = null
    fun initBar() {
        mTvTitle = findViewById(R.id.tv_top_title)
        mTvTitle?.setText("我的金币")
        bar = findViewById(R.id.layout_bar)
        bar?.setNavigationOnClickListener { v: View? ->
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_main_personal_my_coin)
        initBar()
        jinbi = findViewById(R.id.jinbi)
        chongzhi = findViewById(R.id.chongzhi)
        chongzhi?.setOnClickListener { v: View? ->
            var intent =Intent(this,ServiceMainPersonalCoinChongzhiActivity::class.java)
            startActivity(intent)
        }

        // Runs after jinbi is bound, so the success callback has a view to write into.
        requestData()
    }

    fun requestData() {
        // The loading and error callbacks are empty, so a failed request leaves jinbi at its
        // layout value.
        RxHttp.postForm("http://203.0.113.10:10086/api/user/info")
            .asResponse(ApiUserInfoModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(HttpLoadingObserver({ dl -> },
                { s ->

                    jinbi?.setText(s.gold)
               },
                { dl -> },this@ServiceMainPersonalMyCoinActivity))
    }


}
