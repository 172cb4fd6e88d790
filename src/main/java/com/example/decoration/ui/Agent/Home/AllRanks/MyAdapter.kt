/*
 * Supplies a ViewPager with pages and tab titles from two parallel collections matched index to
 * index. Only the secondary constructor fills them, and getCount, getItem and getPageTitle all
 * rely on it having been used.
 */
package com.example.decoration.ui.Agent.Home.AllRanks

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MyAdapter( fm: FragmentManager?): FragmentPagerAdapter(fm!!) {
    private var fragmentList: ArrayList<Fragment>? = null
    private var strings: Array<String>? = null
    constructor( fm: FragmentManager,fragmentList: ArrayList<Fragment>,strings:Array<String>) : this(fm) { //次构造函数必须去调用主构造函数
        this.fragmentList=fragmentList
        this.strings=strings
    }
    override fun getCount(): Int {
        return fragmentList!!.size
    }

    override fun getItem(position: Int): Fragment { //得到每个页面
        return fragmentList!!.get(position)
    }

    override fun getPageTitle(position: Int): CharSequence? { //每个页面的Title
        // strings must hold at least as many entries as fragmentList, or this lookup fails for the
        // later pages.
        return strings!!.get(position)
    }

}
