/*
 * Tests the service side. This covers the update check, permission request and tab switching on
 * the main screen, and the home list of banner, summary card and leads. It also covers grabbing
 * leads with gold or WeChat pay, voice playback that must not hold the UI thread, grab-info
 * paging, rank tabs, recharge, the WeChat pay callback and server refusals. Helpers mix UI actions
 * with direct api calls: take() lets another user grab a lead so a reload can be seen, while
 * gold() and isFree() read server state. RecyclerView rows exist only once bound, so row() scrolls
 * and idles before reading.
 */
package com.example.decoration

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.net.Uri
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bigkoo.convenientbanner.ConvenientBanner
import com.example.decoration.model.ServiceMainHomeFragmentInfoModel
import com.example.decoration.model.WxPayEvent
import com.example.decoration.ui.Service.Home.GrabInfo.ServiceMainHomeGrabInfoActivity
import com.example.decoration.ui.Service.Home.ServiceMainHomeDetailActivity
import com.example.decoration.ui.Service.Home.ServiceMainHomeFragment
import com.example.decoration.ui.Service.Personal.ServiceMainPersonalFragment
import com.example.decoration.wxapi.WXPayEntryActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import com.tencent.mm.opensdk.modelpay.PayResp
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

class ServiceTest : AppTest() {
    /**
     * Registers the voice URL with ShadowMediaPlayer as 1000 ms long and 500 ms to prepare. tap()
     * relies on that delay.
     */
    private fun voice() = ShadowMediaPlayer.addMediaInfo(
        DataSource.toDataSource(app, Uri.parse("http://203.0.113.10:10086/files/voice1.wav")), ShadowMediaPlayer.MediaInfo(1000, 500))

    /** Taps play and checks the UI thread was not held while the voice prepared (500 ms), then lets it prepare. */
    private fun tap(play: View) {
        val t = SystemClock.uptimeMillis()
        play.performClick()
        assertTrue("UI thread held", SystemClock.uptimeMillis() - t < 500)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    /**
     * Each call logs in again with the phone alone and uses the new token.
     */
    private fun token(phone: String) = api("user/login", "", "phone" to phone)["data"].asJsonObject["token"].asString
    private fun gold(phone: String) = api("user/info", token(phone))["data"].asJsonObject["gold"].asString
    /**
     * Looks the lead up by id in the service user's selectable list. page_size 50 keeps all leads
     * on one page, and the lead counts as free when is_order is "1".
     */
    private fun isFree(lead: Int) = api("resource/select", token("13800000002"), "page_size" to "50")["data"].asJsonObject["list"]
        .asJsonArray.map { it.asJsonObject }.first { it["id"].asInt == lead }["is_order"].asString == "1"

    /**
     * Another user grabs and pays for the lead with pay_type 1, and code 1 must come back. So the
     * lead is taken without the screen knowing.
     */
    private fun take(phone: String, lead: Int) {
        val t = token(phone)
        val sn = api("resource/grabAnOrder", t, "id" to "$lead")["data"].asJsonObject["order_sn"].asString
        assertEquals(1, api("resource/payOrder", t, "order_sn" to sn, "pay_type" to "1")["code"].asInt)
    }

    /**
     * Login lands on the home tab. loaded means the second list entry is the info model, so the
     * summary card data has arrived.
     */
    private fun home(phone: String = "13800000002"): ServiceMainHomeFragment {
        val f = host(login(phone)) as ServiceMainHomeFragment
        waitFor("home") { loaded(f) }
        return f
    }

    private fun loaded(f: ServiceMainHomeFragment) = f.list.getOrNull(1) is ServiceMainHomeFragmentInfoModel

    /**
     * Scrolls the position into view and idles the main looper so it gets bound. Returns null when
     * no holder exists.
     */
    private fun row(rec: RecyclerView, pos: Int): View? {
        rec.scrollToPosition(pos)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return rec.findViewHolderForAdapterPosition(pos)?.itemView
    }

    private fun <T> rows(rec: RecyclerView, read: (View) -> T) = (0 until rec.adapter!!.itemCount).map { read(row(rec, it)!!) }

    /**
     * Scans every position in order and returns the first row whose texts include the estate
     * label, or null.
     */
    private fun leadRow(rec: RecyclerView, estate: String) =
        (0 until rec.adapter!!.itemCount).firstNotNullOfOrNull { row(rec, it)?.takeIf { v -> "小区:$estate" in texts(v) } }

    /**
     * Null when no row matches; otherwise whether that row's grab button is shown.
     */
    private fun grabbable(rec: RecyclerView, estate: String) = leadRow(rec, estate)?.findViewById<View>(R.id.qiangdan)?.isShown

    private fun icon(v: View) = shadowOf((v as ImageView).drawable).createdFromResId

    /**
     * The grab button opens a payment dialog. The list item at index way is chosen (the tests use
     * 0 for gold and 1 for WeChat), and the neutral button confirms. The next dialog that follows
     * is accepted with its positive button.
     */
    private fun pay(row: View, way: Int) {
        row.findViewById<View>(R.id.qiangdan).performClick()
        waitFor("pay dialog") { dialog() is AlertDialog }
        val d = dialog() as AlertDialog
        d.listView.performItemClick(d.listView, way, way.toLong())
        d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        waitFor("notice") { dialog() !== d }
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * A WeChat pay request is detected only through the SDK's log line starting with sendReq.
     */
    private fun wxPayRequested() = waitFor("a WeChat pay request") {
        ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").any { it.msg.startsWith("sendReq") }
    }

    /**
     * Clicks a link on the summary card in row 1 and returns the controller of the started
     * activity, so tests can restore it.
     */
    private fun cardLink(id: Int): ActivityController<out Activity> {
        val f = home()
        row(f.mContent!!, 1)!!.findViewById<View>(id).performClick()
        return nextController()
    }

    @Test
    fun serviceMainChecksVersionAsksPermissionsAndSwitchesTabs() {
        // The installed version is set below the server's, so the update dialog appears. Location
        // and storage permissions are requested together, and accepting starts the download URL.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "0.9"
        val main = login("13800000002")
        waitFor("update dialog") { dialog() is AlertDialog }
        val d = dialog() as AlertDialog
        assertTrue("新版本 1.0，是否下载？" in texts(d.window!!.decorView))
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("download") { shadowOf(main).nextStartedActivity?.data == Uri.parse("http://203.0.113.10:10086/download/app.apk") }
        assertTrue(host(main) is ServiceMainHomeFragment)
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_notifications
        waitFor("personal") { (host(main) as? ServiceMainPersonalFragment)?.realname?.text == "李建国" }
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_home
        waitFor("home") { host(main) is ServiceMainHomeFragment }
    }

    @Test
    fun homeShowsBannerCardAndPublishedLeadsAndPullDownReloads() {
        val f = home()
        val rec = f.mContent!!
        val banner = row(rec, 0)!!.findViewById<ConvenientBanner<*>>(R.id.top_banner)
        // The banner has 3 pages. The card's totals add up as 2 personal + 2 team = 4.
        assertEquals(3, (banner.getChildAt(0) as ViewPager).adapter!!.count)
        val card = texts(row(rec, 1)!!)
        assertTrue(card.containsAll(listOf("No.1", "李建国", "个人抢单:2", "团队抢单:2", "总抢单:4")))
        assertTrue(card.any { it.endsWith("可抢单数:4") })
        // Maps each lead row's first text to whether its grab button shows. Rows 0 and 1 are the
        // banner and the card, hence drop(2). Four leads are grabbable and four are not.
        val leads = rows(rec) { texts(it).getOrNull(0) to it.findViewById<View>(R.id.qiangdan)?.isShown }.drop(2).toMap()
        assertEquals(setOf("望京新城", "运河湾", "天通苑", "后沙峪").map { "小区:$it" }.toSet(), leads.filterValues { it == true }.keys)
        assertEquals(setOf("远洋山水", "亦庄新城", "金宝花园", "富力城").map { "小区:$it" }.toSet(), leads.filterValues { it == false }.keys)

        // Another user takes lead 5 so that a reload can be told apart. An upward drag starts no
        // refresh, and a downward drag inside failing leaves the spinner off.
        take("13800000008", 5)
        val refresh = f.requireView().findViewById<SwipyRefreshLayout>(R.id.layout_refresh)
        drag(refresh, -400f, f)
        assertFalse(refresh.isRefreshing)
        // Scrolls back to the top, so the next downward drag counts as a pull-to-refresh.
        row(rec, 0)
        failing { drag(refresh, 400f, f) }
        assertFalse(refresh.isRefreshing)
        drag(refresh, 400f, f)
        // A normal pull-down reloads the list, and the taken estate no longer shows a grab button.
        waitFor("reload") { loaded(f) && grabbable(rec, "运河湾") == false }
    }

    @Test
    fun goldGrabHoldsLeadWhoseDetailShowsAllFieldsAndPlaysVoice() {
        val f = home()
        // A gold grab of this lead takes gold from 500 to 440, so it costs 60.
        pay(leadRow(f.mContent!!, "望京新城")!!, 0)
        waitForToast("抢单成功")
        assertEquals("440", gold("13800000002"))
        waitFor("reload") { loaded(f) && grabbable(f.mContent!!, "望京新城") == false }
        leadRow(f.mContent!!, "望京新城")!!.performClick()
        val detail = next() as ServiceMainHomeDetailActivity
        assertTrue(texts(detail.window.decorView).containsAll(listOf("杨女士", "13900000004", "朝阳区", "望京新城", "1号楼1603",
            "三室一厅", "105", "2024-06-05 10:00", "20万-25万", "是", "全屋定制", "全屋定制公司", "CMB", "希望北欧风格")))
        voice()
        // Playing switches the button to the pause art and the player runs. A second click
        // switches back to the play art.
        tap(detail.bofang!!)
        assertTrue(detail.mediaPlayer!!.isPlaying)
        assertEquals(R.mipmap.zanting, icon(detail.bofang!!))
        detail.bofang!!.performClick()
        assertEquals(R.mipmap.bofang, icon(detail.bofang!!))
    }

    @Test
    fun homePlaysAndPausesLeadVoice() {
        voice()
        val rec = home().mContent!!
        // The first tap shows the pause art and the second restores the play art. The row is
        // looked up again each time because scrolling can rebind it.
        for (art in listOf(R.mipmap.zanting, R.mipmap.bofang)) {
            tap(leadRow(rec, "望京新城")!!.findViewById(R.id.bofang))
            waitFor("art $art") { leadRow(rec, "望京新城")?.let { icon(it.findViewById(R.id.bofang)) } == art }
        }
    }

    @Test
    fun wechatPayLeavesLeadFreeAndPayEventReloadsHome() {
        val f = home()
        val rec = f.mContent!!
        // Choosing WeChat only sends a pay request: the lead stays free and gold stays 500.
        // Posting the sticky WxPayEvent then reloads the home list, which shows lead 5 taken.
        pay(leadRow(rec, "望京新城")!!, 1)
        wxPayRequested()
        assertTrue(isFree(4))
        assertEquals("500", gold("13800000002"))
        take("13800000008", 5)
        EventBus.getDefault().postSticky(WxPayEvent())
        waitFor("reload") { loaded(f) && grabbable(rec, "运河湾") == false }
    }

    @Test
    fun grabInfoGoldGrabReloadsAndPullUpAppendsNextPage() {
        // The grab-info list shows 8 leads, and a gold grab here takes gold from 500 to 430.
        val g = cardLink(R.id.qiangdanxinxi).get() as ServiceMainHomeGrabInfoActivity
        val rec = g.findViewById<RecyclerView>(R.id.layout_column_content)
        waitFor("leads") { rec.adapter!!.itemCount == 8 }
        voice()
        tap(leadRow(rec, "天通苑")!!.findViewById(R.id.bofang))
        assertTrue(g.mediaPlayer!!.isPlaying)
        pay(leadRow(rec, "天通苑")!!, 0)
        waitForToast("抢单成功")
        assertEquals("430", gold("13800000002"))
        waitFor("reload") { grabbable(rec, "天通苑") == false }
        // With page_size 3, a top refresh shows 3 rows, and a bottom one appends 3 rows not seen
        // before. A later grab reloads only page 1.
        g.page_size = 3
        g.onRefresh(SwipyRefreshLayoutDirection.TOP)
        waitFor("page 1") { rec.adapter!!.itemCount == 3 }
        val page1 = rows(rec) { texts(it)[0] }
        g.onRefresh(SwipyRefreshLayoutDirection.BOTTOM)
        waitFor("page 2") { rec.adapter!!.itemCount == 6 }
        val both = rows(rec) { texts(it)[0] }
        assertEquals(page1, both.take(3))
        assertEquals(6, both.toSet().size)
        pay(leadRow(rec, "望京新城")!!, 0)
        waitFor("reload from page 1") { grabbable(rec, "望京新城") == false }
        assertEquals(page1, rows(rec) { texts(it)[0] })
    }

    /**
     * By default the fragment is the pager adapter's item for the tab. After a restore the caller
     * passes the recreated fragment instead. Each rank list must reach 3 rows.
     */
    private fun rankNames(a: Activity, tab: Int, f: Fragment = (a.findViewById<ViewPager>(R.id.view_pager).adapter as FragmentPagerAdapter).getItem(tab)): List<String> {
        a.findViewById<TabLayout>(R.id.tab_layout).getTabAt(tab)!!.select()
        var rec: RecyclerView? = null
        waitFor("ranks $tab") { rec = f.view?.findViewById(R.id.layout_column_content); rec?.adapter?.itemCount == 3 }
        return rows(rec!!) { it.findViewById<TextView>(R.id.name).text.toString() }
    }

    @Test
    fun grabRanksTabsOrderByTheirMeasureAndStayThroughARestore() {
        val opened = cardLink(R.id.qiangdanpaiming)
        val byGrabs = listOf("李建国", "周婷", "吴强")
        // Grab ranks order differently on the fourth tab, team ranks on the third. Restoring the
        // activity keeps that tab's order.
        assertEquals(listOf(byGrabs, byGrabs, byGrabs, listOf("李建国", "吴强", "周婷")), (0..3).map { rankNames(opened.get(), it) })
        assertEquals(listOf("李建国", "吴强", "周婷"), restoredTab<Fragment>(opened, 3).let { rankNames(opened.get(), 3, it) })
    }

    @Test
    fun teamRanksTabsOrderByTheirMeasureAndStayThroughARestore() {
        val opened = cardLink(R.id.tuanduipaiming)
        val byGrabs = listOf("李建国", "周婷", "吴强")
        assertEquals(listOf(byGrabs, byGrabs, listOf("李建国", "吴强", "周婷"), byGrabs), (0..3).map { rankNames(opened.get(), it) })
        assertEquals(listOf("李建国", "吴强", "周婷"), restoredTab<Fragment>(opened, 2).let { rankNames(opened.get(), 2, it) })
    }

    @Test
    fun rechargePicksChargeTypeAndRequestsWechatPay() {
        val main = login("13800000002")
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_notifications
        waitFor("personal") { main.findViewById<View>(R.id.layout11) != null }
        main.findViewById<View>(R.id.layout11).performClick()
        val coins = next()
        waitFor("gold") { coins.findViewById<TextView>(R.id.jinbi).text == "500" }
        coins.findViewById<View>(R.id.chongzhi).performClick()
        val charge = next()
        charge.findViewById<View>(R.id.jinbi).performClick()
        // A ProgressDialog is also an AlertDialog, so it is excluded in order to wait for the
        // charge-type list itself.
        waitFor("charge types") { dialog().let { it is android.app.AlertDialog && it !is android.app.ProgressDialog } }
        shadowOf(dialog() as android.app.AlertDialog).clickOnItem(1)
        // Charge type 1 labels the choice. Paying only requests WeChat pay, so gold stays 500.
        assertEquals("标准充值 金币:550 金额:50", charge.findViewById<TextView>(R.id.jinbi).text.toString())
        charge.findViewById<View>(R.id.paybutton).performClick()
        wxPayRequested()
        assertEquals("500", gold("13800000002"))
    }

    @Test
    fun payCallbackToastsByCodePostsStickyEventAndFinishes() {
        // Each result code gives its own toast, posts a sticky WxPayEvent and finishes the
        // activity. Sticky events are cleared each round, so every check sees a new post.
        for ((code, text) in listOf(0 to "支付成功", -1 to "支付错误-1", -2 to "用户取消-2")) {
            EventBus.getDefault().removeAllStickyEvents()
            val a = launch(WXPayEntryActivity::class.java)
            a.onResp(PayResp().apply { errCode = code })
            assertEquals(text, toast())
            assertNotNull(EventBus.getDefault().getStickyEvent(WxPayEvent::class.java))
            assertTrue(a.isFinishing)
        }
    }

    @Test
    fun refusedGrabOrPayToastsServerMessage() {
        val rec = home("13800000005").mContent!!
        // A user without enough gold gets the server's refusal. After another user takes lead 5,
        // its row still shows the grab button, and tapping it toasts the server's already-taken
        // message.
        pay(leadRow(rec, "望京新城")!!, 0)
        waitForToast("金币不足")
        take("13800000002", 5)
        leadRow(rec, "运河湾")!!.findViewById<View>(R.id.qiangdan).performClick()
        waitForToast("该资源已被抢或不存在")
    }
}
