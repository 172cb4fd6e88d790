/*
 * Shows a toolbar and a tab strip over a swipeable pager of six list pages, one for each status
 * code "0" to "5". onCreate sets the layout, wires the toolbar, builds the fragment list and
 * passes it with the tab titles to MyAdapter. setupWithViewPager then links the tabs to the pager
 * through that adapter.
 */
package com.example.decoration.ui.Agent.Home.MyPublish

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.example.decoration.R
import com.example.decoration.ui.Agent.Home.AllRanks.MyAdapter
import com.example.decoration.ui.BaseActivity
import com.google.android.material.tabs.TabLayout

class AgentMainHomeMyPublishActivity : BaseActivity() {
    var mTvTitle: TextView? = null
    var bar: Toolbar? = null
    private var fragmentList: ArrayList<Fragment> = ArrayList()
    /**
     * Tab titles pair by index with fragmentList, so these six entries must stay in the same order
     * as the fragments added in onCreate.
     */
    private var strings = arrayOf("未提交", "已提交", "未发布", "已发布", "已抢单", "无效单")

    fun initBar() {
        mTvTitle = findViewById(R.id.tv_top_title)
        mTvTitle?.let {
            it.text = "我的发布"
        }
        bar = findViewById(R.id.layout_bar)
        bar?.let {
            // The navigation icon only closes this activity.
            it.setNavigationOnClickListener {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_main_home_my_publish)
        initBar()
        // Pager position i shows the fragment for status "i" under the title strings[i], so
        // adding, removing or reordering a tab means changing both lists together.
        fragmentList.add(AgentMainHomeMyPublishFragment("0"));
        fragmentList.add(AgentMainHomeMyPublishFragment("1"));
        fragmentList.add(AgentMainHomeMyPublishFragment("2"));
        fragmentList.add(AgentMainHomeMyPublishFragment("3"));
        fragmentList.add(AgentMainHomeMyPublishFragment("4"));
        fragmentList.add(AgentMainHomeMyPublishFragment("5"));
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        val viewPager = findViewById<ViewPager>(R.id.view_pager)

        val myAdapter = MyAdapter(supportFragmentManager, fragmentList, strings)
        viewPager.adapter = myAdapter
        tabLayout.setupWithViewPager(viewPager)
    }
}
