/*
 * Builds the grab-order ranking screen. It sets the top bar title and a back action that closes
 * the screen, then creates four ranking fragments, one per type code, and gives them with their
 * tab labels to a ViewPager adapter that the TabLayout is bound to. initBar must run after
 * setContentView, because it looks up views in the inflated layout.
 */
package com.example.decoration.ui.Service.Home.GrabRanks

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.example.decoration.R
import com.example.decoration.ui.Agent.Home.AllRanks.MyAdapter
import com.example.decoration.ui.BaseActivity
import com.google.android.material.tabs.TabLayout

class ServiceMainHomeGrabRanksActivity : BaseActivity() {

    var mTvTitle: TextView? = null
    var bar: Toolbar? = null

    private var fragmentList = ArrayList<Fragment>()
    /**
     * Tab labels in the same order as fragmentList, so label i belongs to the fragment created
     * with type code i.
     */
    private var strings = arrayOf("综合", "个人抢单", "团队抢单", "累积积分")


    fun initBar(){
        mTvTitle = findViewById(R.id.tv_top_title)
        mTvTitle?.text = "抢单排名"
        bar = findViewById(R.id.layout_bar)
        bar?.setNavigationOnClickListener {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_main_home_grab_ranks)
        initBar()

        // Type codes are the strings "0" to "3", added in tab order, so the first tab holds code
        // "0".
        fragmentList.add(ServiceMainHomeGrabRanksFragment("0"))
        fragmentList.add(ServiceMainHomeGrabRanksFragment("1"))
        fragmentList.add(ServiceMainHomeGrabRanksFragment("2"))
        fragmentList.add(ServiceMainHomeGrabRanksFragment("3"))
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        val mAdapter = MyAdapter(supportFragmentManager, fragmentList, strings)
        viewPager.adapter = mAdapter
        tabLayout.setupWithViewPager(viewPager)
    }
}
