/*
 * Shows a screen with a toolbar whose navigation button closes the activity, plus a ViewPager
 * holding one AgentMainHomeTeamPublishFragment under a TabLayout. onCreate inflates the layout,
 * calls initBar, and then builds the pager adapter from fragmentList and strings.
 */
package com.example.decoration.ui.Agent.Home.TeamPublish

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.example.decoration.R
import com.example.decoration.ui.Agent.Home.AllRanks.MyAdapter
import com.example.decoration.ui.BaseActivity
import com.google.android.material.tabs.TabLayout

import java.util.ArrayList

class AgentMainHomeTeamPublishActivity : BaseActivity() {
    var bar: Toolbar? = null
    var mTvTitle: TextView? = null
    /**
     * fragmentList and strings are passed to MyAdapter together, so keep them the same length;
     * here each holds one entry.
     */
    private val fragmentList: ArrayList<Fragment> =
        ArrayList()
    private val strings = arrayOf<String>("综合")


    /**
     * Call this only after setContentView, because findViewById searches the inflated layout; if a
     * view is missing, that part of the setup is skipped.
     */
    fun initBar() {
        mTvTitle = findViewById(R.id.tv_top_title)
        if (mTvTitle != null) mTvTitle!!.setText("团队发布")
        bar = findViewById(R.id.layout_bar)
        if (bar != null) {
            bar!!.setNavigationOnClickListener { finish() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_main_home_team_publish)
        initBar()
        fragmentList.add(AgentMainHomeTeamPublishFragment())
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        val myAdapter = MyAdapter(supportFragmentManager, fragmentList, strings)
        viewPager.adapter = myAdapter
        tabLayout.setupWithViewPager(viewPager)
    }
}
