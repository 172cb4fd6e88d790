/*
 * Exercises the agent screens end to end against the local backend that AppTest starts. Every test
 * logs in with the same phone and waits for the home list. Most tests then click a link on the
 * summary card and launch the activity that link starts. The helpers build on one another: home
 * uses login and rows, opened and open use home, tab works on a screen from open, and turn and
 * restoredTab drive the controller that opened returns.
 */
package com.example.decoration

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.ProgressDialog
import android.content.ContextWrapper
import android.content.res.Configuration
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bigkoo.convenientbanner.ConvenientBanner
import com.example.decoration.ui.Agent.AgentMainActivity
import com.example.decoration.ui.Agent.Home.AgentMainHomeFragment
import com.example.decoration.ui.Agent.Home.AllRanks.AgentMainHomeAllRanksActivity
import com.example.decoration.ui.Agent.Home.AllRanks.AgentMainHomeAllRanksFragment
import com.example.decoration.ui.Agent.Home.MyPublish.AgentMainHomeMyPublishActivity
import com.example.decoration.ui.Agent.Home.MyPublish.AgentMainHomeMyPublishFragment
import com.example.decoration.ui.Agent.Home.TeamPublish.AgentMainHomeTeamPublishActivity
import com.example.decoration.ui.Agent.Home.TeamPublish.AgentMainHomeTeamPublishFragment
import com.example.decoration.ui.Agent.Personal.AgentMainPersonalFragment
import com.example.decoration.ui.Agent.Publish.AgentMainPublishFragment
import com.example.decoration.ui.Agent.Resource.AgentMainHomeAllResource
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection.BOTTOM
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection.TOP
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * A 4000dp tall screen lets every row be laid out at once, so each holder exists without
 * scrolling.
 */
@Config(qualifiers = "h4000dp")
class AgentHomeTest : AppTest() {
    private fun rows(list: RecyclerView?, n: Int): List<android.view.View> {
        // The holder check matters because the adapter can report n items before layout binds
        // them; a list with more than n rows never matches, and the wait times out.
        waitFor("$n rows") { list!!.adapter!!.itemCount == n && (0 until n).all { list.findViewHolderForAdapterPosition(it) != null } }
        return (0 until n).map { list!!.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun text(row: android.view.View, id: Int) = row.findViewById<TextView>(id).text.toString()

    private fun home(): AgentMainHomeFragment {
        // Ten rows: the banner, the summary card, then eight leads.
        val home = host(login("13800000001")) as AgentMainHomeFragment
        rows(home.mContent, 10)
        return home
    }

    private fun opened(link: Int): ActivityController<out Activity> {
        // Position 1 is the summary card that holds the links; each call logs in again.
        home().mContent!!.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(link).performClick()
        return nextController()
    }

    private fun open(link: Int) = opened(link).get()

    /** Turns the phone to landscape on [screen] and returns the activity then showing. */
    private fun turn(screen: ActivityController<out Activity>): Activity {
        val c = Configuration(screen.get().resources.configuration)
        c.orientation = Configuration.ORIENTATION_LANDSCAPE
        // Swaps width and height: also runs while the old height is in hand, so 320 by 4000
        // becomes 4000 by 320.
        c.screenWidthDp = c.screenHeightDp.also { c.screenHeightDp = c.screenWidthDp }
        // configurationChange returns the same activity when the activity handles the change
        // itself, and a new one when it is recreated; the tests assert the same one.
        return screen.configurationChange(c).get()
    }

    private fun <T> tab(screen: Activity, i: Int): T {
        screen.findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)!!.select()
        @Suppress("UNCHECKED_CAST")
        return (screen.findViewById<ViewPager>(R.id.view_pager).adapter as FragmentPagerAdapter).getItem(i) as T
    }

    @Test
    fun agentMainChecksVersionAsksPermissionsAndTabsShowTheirScreens() {
        val main = login("13800000001") as AgentMainActivity
        // The first dialog is the loading dialog of the version check, tied to this activity.
        val progress = dialog() as ProgressDialog
        assertSame(main, (progress.context as ContextWrapper).baseContext)
        waitFor("version check") { !progress.isShowing }
        // The latest dialog is still this one once hidden, so the version check opened no update
        // dialog.
        assertSame(progress, dialog())
        // Both permissions appear, in the order iniPermission lists them, so neither starts out
        // granted.
        assertEquals(listOf(ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE),
            shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
        assertTrue(host(main) is AgentMainHomeFragment)
        val nav = main.findViewById<BottomNavigationView>(R.id.nav_view)
        nav.selectedItemId = R.id.navigation_dashboard
        // The text check keeps the wait going until the tab's content shows, not only its
        // fragment.
        waitFor("publish tab") { host(main) is AgentMainPublishFragment && screen(main).contains("客户姓名") }
        nav.selectedItemId = R.id.navigation_notifications
        waitFor("personal tab") { host(main) is AgentMainPersonalFragment && screen(main).contains("张明") }
        nav.selectedItemId = R.id.navigation_home
        waitFor("home tab") { host(main) is AgentMainHomeFragment }
    }

    @Test
    fun homeShowsBannerCardAndLeadsRefreshesAndCardOpensItsScreens() {
        val home = home()
        var rows = rows(home.mContent, 10)
        val banner = rows[0].findViewById<ConvenientBanner<*>>(R.id.top_banner)
        assertEquals(3, (banner.getChildAt(0) as ViewPager).adapter!!.count)
        // The filter keeps rank, name and labelled lines. The third count line is the sum of the
        // other two: 3 + 3 = 6 and 8 + 5 = 13.
        assertEquals(listOf("No.1", "张明", "个人发布:8", "个人收入:130.00", "团队收入:150", "总收入:280",
            "今日发布数:3   总发布数:8", "今日发布数:3   总发布数:5", "今日发布数:6   总发布数:13"),
            texts(rows[1]).filter { it.startsWith("No.") || it.contains(":") || it == "张明" })
        assertEquals(setOf("杨女士", "赵先生", "孙女士", "吴女士", "郑先生", "王女士", "冯先生", "何女士"),
            rows.drop(2).map { text(it, R.id.name) }.toSet())

        // Posted past the app with the saved token, so only a refresh can show this lead.
        api("resource/edit", prefs().getString("token", "")!!, "customer_name" to "新客户", "customer_phone" to "13900000000", "house_district" to "朝阳",
            "house_estate_name" to "新小区", "house_local" to "1号", "house_type" to "两室", "house_area" to "80",
            "plan_quantity_house_datetime" to "2030-01-01 10:00", "house_finish_budget" to "3万以下",
            "house_decorate_type" to "清包", "house_decorate_way" to "设计师", "is_loans" to "0")
        val refresh = home.requireView().findViewById<SwipyRefreshLayout>(R.id.layout_refresh)
        // An upward drag starts no refresh, and a failed pull must leave the spinner stopped
        // before the real pull.
        drag(refresh, -400f, home)
        assertFalse(refresh.isRefreshing)
        failing { drag(refresh, 400f, home) }
        assertFalse(refresh.isRefreshing)
        drag(refresh, 400f, home)
        // The new lead lifts one line from 3 and 8 to 4 and 9.
        waitFor("refreshed card") { texts(home.mContent!!).contains("今日发布数:4   总发布数:9") }
        rows = rows(home.mContent, 10)

        val card = rows[1]
        for ((link, screen) in listOf(R.id.chakanQuanbuZiyuan to AgentMainHomeAllResource::class.java,
                R.id.chakanquanbuPaiming to AgentMainHomeAllRanksActivity::class.java,
                R.id.myfabu to AgentMainHomeMyPublishActivity::class.java,
                R.id.tuanduifabu to AgentMainHomeTeamPublishActivity::class.java)) {
            card.findViewById<TextView>(link).performClick()
            // nextStartedActivity takes each intent off the queue, so every pass checks only its
            // own click.
            assertEquals(screen.name, shadowOf(app as android.app.Application).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun allLeadsRefreshesFirstPageAndAppendsNextPageAfterAFailedOne() {
        val all = open(R.id.chakanQuanbuZiyuan) as AgentMainHomeAllResource
        rows(all.mContent, 8)
        // Eight leads with page size 3: if the failed load had still advanced the page, the retry
        // would ask for page 3. That page holds only two leads, so the six-row wait would time
        // out.
        all.page_size = 3
        all.onRefresh(TOP)
        val first = rows(all.mContent, 3).map { text(it, R.id.name) }
        failing { all.onRefresh(BOTTOM) }
        all.onRefresh(BOTTOM)
        val both = rows(all.mContent, 6).map { text(it, R.id.name) }
        assertEquals(first, both.take(3))
        // Six distinct names show that page two was appended, not page one repeated.
        assertEquals(6, both.toSet().size)
    }

    @Test
    fun allRanksTabsLoadTheirEndpointWithLinesInThatOrderAndStayThroughATurnAndARestore() {
        val opened = opened(R.id.chakanquanbuPaiming)
        val ranks = opened.get()
        val tabs = ranks.findViewById<TabLayout>(R.id.tab_layout)
        val mine = listOf("个人发布:8个", "个人收入:130.00元", "团队发布:5个", "团队收入:150.00元", "总收入:280.00元")
        // Order of the caller's five figures on the first row of tab i: on tab 2, team posts, it
        // is 2, 3, 0, 1, 4.
        val orders = listOf(listOf(0, 1, 2, 3, 4), listOf(1, 0, 2, 3, 4), listOf(2, 3, 0, 1, 4), listOf(3, 2, 0, 1, 4), listOf(4, 1, 0, 2, 3))
        for (i in 0..4) {
            val rows = rows(tab<AgentMainHomeAllRanksFragment>(ranks, i).mContent, 4)
            assertEquals(mine[i].substringBefore(':'), tabs.getTabAt(i)!!.text)
            assertEquals(listOf("1", "张明") + orders[i].map { mine[it] }, texts(rows[0]))
            // Strips the label and unit from each row's figure, so 个人发布:8个 becomes 8.0. The tab's
            // figure must then fall down the list.
            val top = rows.map { text(it, R.id.text1).substringAfter(':').trimEnd('个', '元').toDouble() }
            assertEquals(top.sortedDescending(), top)
            assertEquals(listOf("1", "2", "3", "4"), rows.map { text(it, R.id.paiming) })
        }
        // The same activity comes back after the turn, so the screen handles the change without
        // being recreated.
        assertSame(ranks, turn(opened))
        assertEquals("4", text(rows(tab<AgentMainHomeAllRanksFragment>(ranks, 4).mContent, 4)[3], R.id.paiming))
        // recreate rebuilds the activity; the tab is found by the pager's fragment tag and must
        // load its rows again.
        assertEquals("总收入:280.00元", text(rows(restoredTab<AgentMainHomeAllRanksFragment>(opened, 4).mContent, 4)[0], R.id.text1))
    }

    @Test
    fun myPublishedTabsListTheAgentsLeadsOfEachStatusAndStayThroughATurnAndARestore() {
        val opened = opened(R.id.myfabu)
        val my = opened.get()
        // Sets are used because order within a tab is not checked; tabs 3 and 4 hold two leads
        // each.
        val estates = listOf(setOf("阳光花园"), setOf("万柳书院"), setOf("丽泽雅园"), setOf("望京新城", "运河湾"),
            setOf("金宝花园", "富力城"), setOf("德胜里"))
        for (i in 0..5) {
            val rows = rows(tab<AgentMainHomeMyPublishFragment>(my, i).mContent, estates[i].size)
            assertEquals(estates[i].map { "小区:$it" }.toSet(), rows.map { text(it, R.id.xiaoqu) }.toSet())
        }
        assertEquals(listOf("未提交", "已提交", "未发布", "已发布", "已抢单", "无效单"),
            (0..5).map { my.findViewById<TabLayout>(R.id.tab_layout).getTabAt(it)!!.text })
        assertSame(my, turn(opened))
        assertEquals("小区:德胜里", text(rows(tab<AgentMainHomeMyPublishFragment>(my, 5).mContent, 1)[0], R.id.xiaoqu))
        assertEquals("小区:德胜里", text(rows(restoredTab<AgentMainHomeMyPublishFragment>(opened, 5).mContent, 1)[0], R.id.xiaoqu))
    }

    @Test
    fun teamPublishedListsTeamMembersByIncome() {
        val team = open(R.id.tuanduifabu)
        val rows = rows(tab<AgentMainHomeTeamPublishFragment>(team, 0).mContent, 4)
        // With no team income, the total equals the member's own income.
        fun row(rank: Int, own: String) = listOf("$rank", "个人收入:$own", "团队收入:0.00", "总收入:$own")
        // Ranks 1 to 4 follow income from highest: 100.00, 50.00, then two at 0.00.
        assertEquals(listOf(row(1, "100.00"), row(2, "50.00"), row(3, "0.00"), row(4, "0.00")), rows.map { texts(it) })
    }
}
