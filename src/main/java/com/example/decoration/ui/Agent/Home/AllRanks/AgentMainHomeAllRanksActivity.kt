/*
 * Builds a screen of five ranking lists shown as swipeable tabs. onCreate sets the layout and
 * toolbar, then creates one AgentMainHomeAllRanksFragment per ranking endpoint. It hands these
 * fragments and the tab titles to MyAdapter, which pairs them by index, so the nth fragment
 * appears under the nth title.
 */
package com.example.decoration.ui.Agent.Home.AllRanks

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.example.decoration.R
import com.example.decoration.ui.BaseActivity
import com.google.android.material.tabs.TabLayout

class AgentMainHomeAllRanksActivity : BaseActivity() {
    private val fragmentList = ArrayList<Fragment>()
    /**
     * Tab titles. Their order must match the order in which fragments are added in onCreate,
     * because MyAdapter pairs the two by position.
     */
    private val strings  = arrayOf("个人发布","个人收入","团队发布","团队收入","总收入")

    var bar: Toolbar? = null
    var mTvTitle: TextView? = null
    /**
     * Must run after setContentView, because both views are looked up in the inflated layout. The
     * toolbar's navigation icon closes this screen.
     */
    fun initBar(){
        mTvTitle = findViewById(R.id.tv_top_title)
        mTvTitle?.apply {
            text = "全部排名"
        }

        bar = findViewById(R.id.layout_bar)
        bar?.apply {
            setNavigationOnClickListener {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_main_home_all_ranks)

        initBar()

        //初始化全部排名对象列表
        fragmentList.add(AgentMainHomeAllRanksFragment("http://203.0.113.10:10086/api/rank/personalPost"))

        fragmentList.add(AgentMainHomeAllRanksFragment("http://203.0.113.10:10086/api/rank/personalMoney"))

        fragmentList.add(AgentMainHomeAllRanksFragment("http://203.0.113.10:10086/api/rank/teamPost"))

        fragmentList.add(AgentMainHomeAllRanksFragment("http://203.0.113.10:10086/api/rank/teamMoney"))

        fragmentList.add(AgentMainHomeAllRanksFragment("http://203.0.113.10:10086/api/rank/teamMoneyAll"))

        var tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        var view_pager = findViewById<ViewPager>(R.id.view_pager)
        val myAdapter=MyAdapter(supportFragmentManager,fragmentList,strings)
        view_pager.adapter=myAdapter
        // Creates one tab per adapter page and takes each tab label from MyAdapter.getPageTitle.
        tabLayout.setupWithViewPager(view_pager)
    }
}
