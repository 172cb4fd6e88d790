/*
 * Tests the agent's publish form: the estate location filled from the device location, the order
 * of missing-field checks on submit, the date and time pickers, option pickers, submission and
 * form reset. A Robolectric shadow replaces Geocoder so that any coordinate resolves to ADDRESS.
 * steps() pairs each validation toast with the action that fills its field, and both tests walk
 * it. The location test also sets permission and a last GPS fix before opening the tab.
 */
package com.example.decoration

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface.BUTTON_POSITIVE
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import com.example.decoration.model.BaiduLocationUtils
import com.example.decoration.ui.Agent.Publish.AgentMainPublishFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale

class PublishTest : AppTest() {
    /** The device's geocoder: every place is at [ADDRESS]. */
    @Implements(Geocoder::class)
    class AddressGeocoder {
        @Implementation
        fun getFromLocation(lat: Double, lon: Double, max: Int) = listOf(Address(Locale.CHINA).apply { setAddressLine(0, ADDRESS) })
    }

    companion object { const val ADDRESS = "北京市朝阳区望京街1号" }

    /**
     * The publish fragment's root view, set by publishTab. field and pick need it, so publishTab
     * must run first.
     */
    private lateinit var form: View

    private fun publishTab() {
        val main = login("13800000001")
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_dashboard
        waitFor("publish tab") { host(main) is AgentMainPublishFragment }
        form = host(main)!!.requireView()
    }

    private fun field(id: Int) = form.findViewById<TextView>(id)

    /**
     * Opens the option dialog of a field and clicks the item at that zero-based index.
     */
    private fun pick(id: Int, item: Int) {
        field(id).performClick()
        shadowOf(dialog() as AlertDialog).clickOnItem(item)
    }

    /** Each missing-field toast in the code's order, with the step that fills that field. */
    private fun steps(): List<Pair<String, () -> Unit>> = listOf(
        "请填写客户姓名" to { field(R.id.kehuxingming).text = "王五" },
        "请填写联系电话" to { field(R.id.lianxidianhua).text = "13900000009" },
        "请填写小区位置" to { field(R.id.xiaoquweizhi).text = "朝阳区" },
        "请填写小区名称" to { field(R.id.xiaoqumingcheng).text = "望京花园" },
        "请填写具体位置" to { field(R.id.jutiweizhi).text = "3号楼2单元" },
        "请填写房屋户型" to { field(R.id.fangwuhuxing).text = "三室一厅" },
        "请填写房屋面积" to { field(R.id.mianji).text = "120" },
        "请选择进店时间" to {
            // The date dialog leads on to a time dialog. DatePicker months count from 0, so
            // updateDate(2030, 4, 1) and updateTime(14, 30) make the field read 2030-05-01 14:30.
            field(R.id.jindianriqi).performClick()
            (dialog() as DatePickerDialog).run { updateDate(2030, 4, 1); getButton(BUTTON_POSITIVE).performClick() }
            waitFor("time picker") { dialog() is TimePickerDialog }
            (dialog() as TimePickerDialog).run { updateTime(14, 30); getButton(BUTTON_POSITIVE).performClick() }
            waitFor("visit time") { field(R.id.jindianriqi).text.isNotEmpty() }
        },
        "请选择装修预算" to { pick(R.id.zhuangxiuyusuan, 5) },
        "请选择是否贷款" to { pick(R.id.zhuangxiudaikuan, 0) },
        "请选择装修类型" to { pick(R.id.zhuangxiuleixing, 3) },
        "请选择装修方式" to { pick(R.id.zhuangxiufangshi, 1) },
        "请同意免责申明" to { field(R.id.radio).performClick() })

    @Test
    @Config(shadows = [AddressGeocoder::class])
    fun publishFillsAddressFromLocationSubmitsAndClearsTheForm() {
        // Permission and the last known GPS fix must be set before the tab opens, because the
        // address is filled as the form opens.
        shadowOf(app as Application).grantPermissions(ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 39.99; longitude = 116.47 })
        publishTab()
        waitFor("address from location") { field(R.id.xiaoquweizhi).text.toString() == ADDRESS }
        val fixes = mutableListOf<String?>()
        // Starts the same BaiduLocationUtils instance twice, and each start must deliver exactly
        // one fix with the geocoded address. So the utility can be started again after a fix.
        BaiduLocationUtils(form.context as Activity).run {
            repeat(2) { start { loc, _ -> fixes += loc.addrStr }; waitFor("fix ${it + 1}") { fixes.size == it + 1 } }
        }
        assertEquals(listOf(ADDRESS, ADDRESS), fixes)
        // The location step is skipped because the address is already filled.
        steps().filter { it.first != "请填写小区位置" }.forEach { it.second() }
        assertEquals("2030-05-01 14:30", field(R.id.jindianriqi).text.toString())
        // A successful submit clears the form, so a second submit stops at the first check again,
        // and all eight listed fields are empty.
        field(R.id.tijiao).performClick()
        waitForToast("提交成功")
        field(R.id.tijiao).performClick()
        assertEquals("请填写客户姓名", toast())
        assertEquals(List(8) { "" }, listOf(R.id.kehuxingming, R.id.lianxidianhua, R.id.xiaoquweizhi, R.id.mianji,
            R.id.jindianriqi, R.id.zhuangxiuyusuan, R.id.zhuangxiuleixing, R.id.zhuangxiufangshi).map { field(it).text.toString() })

        // The server holds exactly one lead for this customer name. Budget item 5 is stored as its
        // label, loan item 0 is stored as "1", and the visit time keeps the picked format.
        val mine = api("resource/my", prefs().getString("token", "")!!, "page" to "1", "page_size" to "20", "status" to "1")
        val lead = mine["data"].asJsonObject["list"].asJsonArray.map { it.asJsonObject }.single { it["customer_name"].asString == "王五" }
        assertEquals(listOf("13900000009", ADDRESS, "望京花园", "2030-05-01 14:30", "10万-15万", "1", "整装", "设计师"),
            listOf("customer_phone", "house_district", "house_estate_name", "plan_quantity_house_datetime",
                "house_finish_budget", "is_loans", "house_decorate_type", "house_decorate_way").map { lead[it].asString })
    }

    @Test
    fun withoutLocationSubmitToastsFirstMissingFieldInOrderAndTheDisclaimer() {
        publishTab()
        // Without permission or a fix, opening the tab toasts a location failure and leaves the
        // address empty.
        waitForToast("手机可能处于飞行模式，关闭后重试")
        assertEquals("", field(R.id.xiaoquweizhi).text.toString())
        // Each submit must stop at the next missing field in steps() order, and filling it moves
        // the check one field on. After the last step, the dialog showing is the disclaimer.
        for ((missing, fill) in steps()) {
            field(R.id.tijiao).performClick()
            assertEquals(missing, toast())
            fill()
        }
        val disclaimer = dialog() as androidx.appcompat.app.AlertDialog
        assertTrue(disclaimer.isShowing && texts(disclaimer.window!!.decorView).contains("免责申明"))
    }
}
