/*
 * Covers the personal tab for both account types and the screens it opens. These are profile, QR
 * invitation code, income, strategy, team and message lists with paging, withdrawal, logout,
 * profile completion and avatar upload. tab() logs in, switches the bottom bar and returns the
 * hosted fragment's view. opens() only reads the next started intent, while open() returns the
 * activity that was actually launched. Server state is cross-checked through api calls, and
 * register() creates extra team members so that paging has more than one page.
 */
package com.example.decoration

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.example.decoration.ui.Agent.AgentMainActivity
import com.example.decoration.ui.Agent.Personal.AgentMainMyMessageActivity
import com.example.decoration.ui.Agent.Personal.DevelopTeam.AgentMainPersonalDevelopTeamActivity
import com.example.decoration.ui.Agent.Personal.MoneyStrategy.AgentMainPersonalMoneyStrategyActivity
import com.example.decoration.ui.Agent.Personal.MyIncome.AgentMainPersonalMyIncomeActivity
import com.example.decoration.ui.Agent.Personal.MyTeam.AgentMainMyTeamActivity
import com.example.decoration.ui.Agent.Personal.PersonalInfo.AgentMainPersonalInfoActivity
import com.example.decoration.ui.Agent.Personal.Withdrawal.AgentMainPersonalWithdrawalActivity
import com.example.decoration.ui.Service.Personal.MyCoin.ServiceMainPersonalMyCoinActivity
import com.example.decoration.ui.Service.ServiceMainPersonalMoneyStrategyActivity
import com.example.decoration.ui.ShenheActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import com.wildma.pictureselector.PictureSelectActivity
import java.io.ByteArrayInputStream
import java.net.URL
import java.security.MessageDigest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class PersonalTest : AppTest() {
    /**
     * The notifications item hosts the personal fragment. The wait ends once its logout view
     * exists, so the returned view is fully inflated.
     */
    private fun tab(phone: String): View {
        val main = login(phone)
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_notifications
        waitFor("personal tab") { host(main)?.view?.findViewById<View>(R.id.logout) != null }
        return host(main)!!.requireView()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun click(v: View, id: Int) {
        // Drains every intent already queued on the application, so the intent read after the
        // click is the one this click started.
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit
        v.findViewById<View>(id).performClick()
    }

    /**
     * Returns the started intent without creating its activity, so only the target class, action,
     * data and extras can be checked.
     */
    private fun opens(v: View, id: Int): Intent = click(v, id).let { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }

    private fun open(v: View, id: Int): Activity = click(v, id).let { next() }

    private fun title(a: Activity) = a.window.decorView.text(R.id.tv_top_title)

    /**
     * Reads the current user's data object from the server with the stored token.
     */
    private fun info() = api("user/info", prefs().getString("token", "")!!)["data"].asJsonObject

    private fun register(phone: String, code: String) {
        // The code request is authenticated with the MD5 of the phone plus a fixed suffix, written
        // as two lowercase hex digits per byte. Registration then uses the SMS code the test
        // server recorded for that phone, plus the given invitation code.
        val md5 = MessageDigest.getInstance("MD5").digest("${phone}AUTH_SALT_PLACEHOLDER".toByteArray())
        api("user/getCode", "", "phone" to phone, "auth_code" to md5.joinToString("") { "%02x".format(it) })
        api("user/register", "", "phone" to phone, "phone_code" to server.smsCode(phone), "invitation_code" to code)
    }

    /**
     * rows counts adapter items. row reads the texts of a bound view holder, so that position must
     * already be laid out.
     */
    private fun rows(a: Activity) = a.findViewById<RecyclerView>(R.id.layout_column_content).adapter!!.itemCount

    private fun row(a: Activity, i: Int) =
        texts(a.findViewById<RecyclerView>(R.id.layout_column_content).findViewHolderForAdapterPosition(i)!!.itemView)

    /**
     * The clicked field opens an AlertDialog whose custom frame holds the EditText as its first
     * child. The value is typed there and confirmed with the positive button.
     */
    private fun input(a: Activity, id: Int, value: String) {
        a.findViewById<View>(id).performClick()
        val d = dialog() as AlertDialog
        d.findViewById<FrameLayout>(androidx.appcompat.R.id.custom)!!.getChildAt(0).let { (it as EditText).setText(value) }
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * Opens the role picker from layout6, clicks item i and returns every item label. Callers can
     * then check both the offered list and the pick.
     */
    private fun pickRole(a: Activity, i: Int): List<String> {
        a.findViewById<View>(R.id.layout6).performClick()
        val picker = shadowOf(dialog() as android.app.AlertDialog)
        picker.clickOnItem(i)
        return picker.items.map { it.toString() }
    }

    /**
     * The spinner is turned on first, so that the wait sees it turn off only after the refresh
     * ends. The activity's own listener is then called with the direction, with no drag gesture.
     */
    private fun pull(a: Activity, direction: SwipyRefreshLayoutDirection) {
        val refresh = a.findViewById<SwipyRefreshLayout>(R.id.layout_refresh)
        refresh.isRefreshing = true
        (a as SwipyRefreshLayout.OnRefreshListener).onRefresh(direction)
        waitFor("refresh done") { !refresh.isRefreshing }
    }

    @Test
    fun agentPersonalTabShowsUserAndOpensItsScreens() {
        val v = tab("13800000001")
        waitFor("user") { v.text(R.id.nickname) == "阿明" }
        assertEquals("张明", v.text(R.id.realname))
        // The balance label shows gold and money together in one text.
        assertEquals("剩余金币:0  剩余RMB:200.00", v.text(R.id.jinbi))
        assertEquals("等级:3", v.text(R.id.level))
        // Maps each row to the activity it must start. The jinbi balance label itself leads to
        // withdrawal.
        val screens = mapOf(R.id.layout2 to AgentMainPersonalDevelopTeamActivity::class, R.id.layout3 to AgentMainPersonalMyIncomeActivity::class,
            R.id.layout4 to AgentMainPersonalMoneyStrategyActivity::class, R.id.layout6 to AgentMainPersonalInfoActivity::class,
            R.id.layout7 to AgentMainMyTeamActivity::class, R.id.layout8 to AgentMainMyMessageActivity::class,
            R.id.jinbi to AgentMainPersonalWithdrawalActivity::class)
        for ((id, cls) in screens) assertEquals(cls.java.name, opens(v, id).component!!.className)
        // These two rows start an ACTION_VIEW intent for an external URL rather than an app
        // screen.
        for ((id, url) in listOf(R.id.layout9 to "http://forms.example/form1", R.id.layout10 to "http://forms.example/form2")) {
            val web = opens(v, id)
            assertEquals(Intent.ACTION_VIEW, web.action)
            assertEquals(url, web.dataString)
        }
        val profile = open(v, R.id.layout6)
        waitFor("profile") { profile.window.decorView.text(R.id.phone) == "13800000001" }
        assertEquals("楼盘销售人员", profile.window.decorView.text(R.id.shenfen))
        // Reached from the tab, the profile shows phone and role and hides the next button, which
        // belongs to the fill-in flow.
        assertEquals(View.GONE, profile.findViewById<View>(R.id.nextbutton).visibility)
    }

    @Test
    fun qrCodeScreenShowsInvitationCode() {
        val qr = open(tab("13800000001"), R.id.layout2)
        assertEquals("我的二维码", title(qr))
        // The invitation code text and the QR image both load after the screen opens, so each
        // needs its own wait.
        waitFor("code") { qr.window.decorView.text(R.id.yaoqingma) == "我的邀请码:A10001" }
        waitFor("qr image") { qr.findViewById<ImageView>(R.id.erweima).drawable != null }
    }

    @Test
    fun incomeScreenShowsTotalOwnAndTeamIncome() {
        val income = open(tab("13800000001"), R.id.layout3)
        assertEquals("我的收益", title(income))
        // Own income plus team income gives the total: 130.00 + 150.00 = 280.00.
        waitFor("income") { income.window.decorView.text(R.id.zijishouyi) == "130.00" }
        assertEquals("150.00", income.window.decorView.text(R.id.tuanduishouyi))
        assertEquals("280.00", income.window.decorView.text(R.id.zongshouyi))
    }

    @Test
    fun agentMoneyStrategyIsStaticScreen() {
        val strategy = open(tab("13800000001"), R.id.layout4)
        assertEquals("赚钱攻略", title(strategy))
    }

    @Test
    fun myTeamPagesAppendOnPullUpAndReloadOnPullDown() {
        // Registers 21 users, from 13900000010 to 13900000030, under the agent's invitation code,
        // so the team runs past one page.
        for (i in 10..30) register("139000000$i", "A10001")
        val team = open(tab("13800000001"), R.id.layout7)
        assertEquals("我的团队", title(team))
        // The first page holds 20 rows. Pulling up appends the remaining 5 for 25, and pulling
        // down reloads page one, back to 20.
        waitFor("first page") { rows(team) == 20 }
        assertEquals(listOf("王二", "总金额:100.00元", "金币:0"), row(team, 2))
        pull(team, SwipyRefreshLayoutDirection.BOTTOM)
        assertEquals(25, rows(team))
        pull(team, SwipyRefreshLayoutDirection.TOP)
        assertEquals(20, rows(team))
    }

    @Test
    fun myMessagesListAndPaging() {
        val messages = open(tab("13800000001"), R.id.layout8)
        assertEquals("我的消息", title(messages))
        // With only 3 messages, pulling up appends nothing. Pulling down replaces the rows rather
        // than adding to them, so the count stays 3.
        waitFor("messages") { rows(messages) == 3 }
        assertEquals(listOf("发件人:张明", "您发布的资源“金宝花园”已被抢单，收入已到账。"), row(messages, 0))
        pull(messages, SwipyRefreshLayoutDirection.BOTTOM)
        assertEquals(3, rows(messages))
        pull(messages, SwipyRefreshLayoutDirection.TOP)
        assertEquals(3, rows(messages))
    }

    @Test
    fun withdrawalTakesAllMoney() {
        val withdraw = open(tab("13800000001"), R.id.jinbi)
        assertEquals("金币提现", title(withdraw))
        // Withdrawal takes the whole money balance, so the server then reports money as 0.00.
        waitFor("gold") { withdraw.window.decorView.text(R.id.jinbi) == "0" }
        withdraw.findViewById<View>(R.id.tixian).performClick()
        waitForToast("提现成功")
        assertEquals("0.00", info()["money"].asString)
    }

    @Test
    fun logoutOnBothSidesClearsTokenAndOpenIdAndOpensLogin() {
        // Runs once for an agent and once for a service user. An open id is stored first so that
        // logout can be seen to blank it. Both values end as empty strings.
        for (phone in listOf("13800000001", "13800000002")) {
            val v = tab(phone)
            waitFor("user") { v.text(R.id.nickname).isNotEmpty() }
            prefs().edit().putString("wechat_open_id", "wx").commit()
            assertEquals(MainActivity::class.java.name, opens(v, R.id.logout).component!!.className)
            assertEquals("", prefs().getString("token", null))
            assertEquals("", prefs().getString("wechat_open_id", null))
        }
    }

    @Test
    fun servicePersonalTabShowsUserAndOpensItsScreens() {
        val v = tab("13800000002")
        waitFor("user") { v.text(R.id.nickname) == "老李装饰" }
        assertEquals("李建国", v.text(R.id.realname))
        assertEquals("等级:2", v.text(R.id.level))
        // The service tab opens mostly the same activity classes as the agent tab. Its profile
        // intent carries type 1, and its strategy row opens the service-specific screen.
        val screens = mapOf(R.id.layout2 to AgentMainPersonalDevelopTeamActivity::class, R.id.layout3 to AgentMainPersonalMyIncomeActivity::class,
            R.id.layout6 to AgentMainPersonalInfoActivity::class, R.id.layout7 to AgentMainMyTeamActivity::class,
            R.id.layout8 to AgentMainMyMessageActivity::class, R.id.layout11 to ServiceMainPersonalMyCoinActivity::class)
        for ((id, cls) in screens) assertEquals(cls.java.name, opens(v, id).component!!.className)
        assertEquals(1, opens(v, R.id.layout6).getIntExtra("type", -1))
        val strategy = open(v, R.id.layout4)
        assertTrue(strategy is ServiceMainPersonalMoneyStrategyActivity)
        assertEquals("赚钱攻略", title(strategy))
    }

    @Test
    fun unfilledAgentFillsProfileThenNextOpensAgentMain() {
        // An agent with an unfilled profile arrives with type 2. Next is refused with a toast
        // until nickname, real name and role are filled through the dialogs, and then it opens the
        // agent main screen. The role picker offers 7 entries.
        val p = login("13800000003")
        assertEquals(2, p.intent.getIntExtra("type", -1))
        val v = p.window.decorView
        waitFor("user") { v.text(R.id.yaoqingma) == "A10003" }
        assertEquals("小陈", v.text(R.id.nickname))
        p.findViewById<View>(R.id.nextbutton).performClick()
        waitForToast("请填写完信息")
        input(p, R.id.layout3, "阿陈")
        waitFor("wechat name") { v.text(R.id.nickname) == "阿陈" }
        input(p, R.id.layout4, "陈晨")
        waitFor("name") { v.text(R.id.realname) == "陈晨" }
        assertEquals(7, pickRole(p, 1).size)
        waitFor("role") { v.text(R.id.jiaose) == "二手房经纪人" }
        p.findViewById<View>(R.id.nextbutton).performClick()
        assertTrue(next() is AgentMainActivity)
    }

    @Test
    fun newServiceUserPicksServiceRoleThenNextOpensReview() {
        // A new user registered with this invitation code arrives with type 3 and sees a role list
        // whose first entry differs from the agent list. After next, the user goes to review.
        register("13900000001", "PS0001")
        val p = login("13900000001")
        assertEquals(3, p.intent.getIntExtra("type", -1))
        input(p, R.id.layout4, "刘工")
        waitFor("name") { p.window.decorView.text(R.id.realname) == "刘工" }
        assertEquals("传统装修公司", pickRole(p, 2)[0])
        waitFor("role") { p.window.decorView.text(R.id.shenfen) == "设计师" }
        p.findViewById<View>(R.id.nextbutton).performClick()
        assertTrue(next() is ShenheActivity)
    }

    @Test
    fun pickedAvatarIsUploadedAndStoredAsHeadPortrait() {
        val p = login("13800000003")
        // The avatar row starts the picture selector for a result. The selector is built from that
        // intent and asks the system for content in turn.
        p.findViewById<View>(R.id.layout2).performClick()
        val select = shadowOf(p).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(PictureSelectActivity::class.java, select.intent).setup().get()
        val get = shadowOf(picker).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, get.intent.action)
        val bytes = byteArrayOf(-119, 80, 78, 71, 13, 10, 0, -1)
        val uri = Uri.parse("content://gallery.example/images/7")
        // The picked URI is backed by a small in-memory byte array. Results are passed on by hand:
        // first into the selector, then the selector's result into the profile screen.
        shadowOf(app.contentResolver).registerInputStream(uri, ByteArrayInputStream(bytes))
        shadowOf(picker).receiveResult(get.intent, Activity.RESULT_OK, Intent().setData(uri))
        shadowOf(p).receiveResult(select.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // The upload is done once head_portrait points under /files/up. Fetching that URL must
        // return exactly the picked bytes.
        waitFor("head portrait") { info()["head_portrait"].asString.contains("/files/up") }
        assertTrue(bytes.contentEquals(URL(info()["head_portrait"].asString).readBytes()))
    }
}
