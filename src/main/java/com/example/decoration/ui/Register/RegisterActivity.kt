/*
 * Runs the phone sign-up screen. One button asks the server to send a verification code and starts
 * a 60-second countdown. A second button posts the phone, code and invitation code together with
 * stored WeChat details. After a successful sign-up it saves the token and phone, then loads the
 * user profile to pick the next screen. Every request is watched on the main thread through
 * HttpLoadingObserver, and the countdown timer is shared between the send button's click handler
 * and onDestroy.
 */
package com.example.decoration.ui.Register

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.example.decoration.R
import com.example.decoration.http.HttpLoadingObserver
import com.example.decoration.model.ApiUserInfoModel
import com.example.decoration.model.GlobalModel
import com.example.decoration.model.LoginModel
import com.example.decoration.model.SPUtils
import com.example.decoration.ui.Agent.AgentMainActivity
import com.example.decoration.ui.Agent.Personal.PersonalInfo.AgentMainPersonalInfoActivity
import com.example.decoration.ui.BaseActivity
import com.example.decoration.ui.Service.ServiceMainActivity
import com.example.decoration.ui.ShenheActivity

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import java.util.Locale

import rxhttp.RxHttp

class RegisterActivity : BaseActivity() {

    var mTvTitle: TextView? = null
    var bar: Toolbar? = null
    var phone: EditText? = null
    var yaoqingma: EditText? = null
    var yanzhengma: EditText? = null
    var fasongyanzhemgma: Button? = null
    var login: Button? = null
    /**
     * Holds the single active countdown. Each send tap replaces it, and onDestroy cancels it.
     */
    var countDownTimer: MyCountDownTimer? = null


    /**
     * Sets the screen title and makes the toolbar's navigation icon close this activity.
     */
    fun initBar() {
        mTvTitle = findViewById(R.id.tv_top_title)
        mTvTitle?.text = "身份验证"
        bar = findViewById(R.id.layout_bar)
        bar?.setNavigationOnClickListener {
            finish()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        initBar()

        phone = findViewById(R.id.phone)
        yanzhengma = findViewById(R.id.yanzhengma)
        fasongyanzhemgma = findViewById(R.id.fasongyanzhemgma)
        yaoqingma = findViewById(R.id.yaoqingma)
        login = findViewById(R.id.login)

        fasongyanzhemgma?.setOnClickListener {
            // A code request goes out only when the phone field is not empty; otherwise a toast
            // asks for the number. Any earlier timer is cancelled first, so tapping twice leaves
            // only one countdown driving the button.
            if (phone?.text?.length!! > 0) {
                if (countDownTimer != null) {
                    countDownTimer?.cancel()
                    countDownTimer = null
                }
                // 60 * 1000L gives 60000 ms with a 1000 ms interval, which is 60 ticks. The send
                // button is passed in so the timer can act on it while it runs.
                countDownTimer = MyCountDownTimer(60 * 1000L, 1000, fasongyanzhemgma!!)
                countDownTimer?.start()
                val map = mutableMapOf<String, String>()
                map["phone"] = phone?.text.toString()
                // 手机号加盐后取 MD5 作为校验码
                val str_code = GlobalModel.md5(phone?.text.toString() + "AUTH_SALT_PLACEHOLDER").lowercase(Locale.getDefault())
                // The server gets both the plain phone and its lowercased salted digest, so it can
                // check the two against each other.
                map["auth_code"] = str_code
                RxHttp.postForm("http://203.0.113.10:10086/api/user/getCode")
                    .addAll(map)
                    .asString()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        HttpLoadingObserver(
                        {
                            code: Int ->

                        },
                        { data:String ->
                            print(1)
                            // This toast appears only in the success callback. The code callback
                            // and the error callback do nothing here.
                            Toast.makeText(this@RegisterActivity, "验证码已发送", Toast.LENGTH_SHORT)
                                .show()

                        }, { throwable: Throwable -> }, this@RegisterActivity))
            } else {
                Toast.makeText(this@RegisterActivity, "请输入手机号码", Toast.LENGTH_SHORT).show()
            }
        }

        login?.setOnClickListener {
            // The fields are checked in order: phone, then verification code, then invitation
            // code. The first empty one shows its toast and ends the click, so nothing is posted
            // until all three are filled in.
            if (phone?.text?.length!! == 0) {
                Toast.makeText(this@RegisterActivity, "请输入手机号码", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (yanzhengma?.text?.length!! == 0) {
                Toast.makeText(this@RegisterActivity, "请输入验证码", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (yaoqingma?.text?.length!! == 0) {
                Toast.makeText(this@RegisterActivity, "请输入邀请码", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            val map = mutableMapOf<String, String>()
            map["phone"] = phone?.text.toString()
            map["phone_code"] = yanzhengma?.text.toString()
            map["invitation_code"] = yaoqingma?.text.toString()
            // The WeChat open id and name are read with an empty-string default, so both keys are
            // always in the form even if they were never stored.
            var  openid = SPUtils.getString("wechat_open_id","")
            map["wechat_open_id"] = openid
            var  wechat_name = SPUtils.getString("wechat_name","")
            map["wechat_name"] = wechat_name


            RxHttp.postForm("http://203.0.113.10:10086/api/user/register")
                .addAll(map)
                .asResponse(LoginModel::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    HttpLoadingObserver(
                    {
                            code: Int ->
                    },
                    {   data: LoginModel ->
                        SPUtils.put("token", data.token)
                        SPUtils.put("phone", phone?.text.toString())
                        // The profile is requested only after the returned token and the phone
                        // have been written to preferences.
                        getUserinfo()
                    }, { throwable: Throwable -> }, this@RegisterActivity))

        }

    }

    override  fun onDestroy() {
        super.onDestroy()
        //在退出应用时停止倒计时，否则倒计时会继续调用实现方法因为持有界面的引用而造成内存泄漏
        if (countDownTimer != null) {
            if (countDownTimer != null) {
                countDownTimer?.cancel()
            }
            countDownTimer = null
        }
    }

    /**
     * Posts a profile request with no form fields and routes on the reply. If is_app_fill is 1 and
     * status is 0, it opens ShenheActivity. If is_app_fill is 1 with any other status,
     * invitation_type 1 or 3 opens AgentMainActivity and 2 or 4 opens ServiceMainActivity. If
     * is_app_fill is not 1, it opens AgentMainPersonalInfoActivity. For example, is_app_fill 0
     * with invitation_type 4 opens the info screen with type 3. Any other invitation_type starts
     * no screen.
     */
    fun getUserinfo() {
        RxHttp.postForm("http://203.0.113.10:10086/api/user/info")
        .asResponse(ApiUserInfoModel::class.java)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
        HttpLoadingObserver(
        {
            code: Int ->

        },
        { data: ApiUserInfoModel ->
            // 判断是否填写了资料。没填写去填写资料，填写了判断审核状态
            if (data.is_app_fill == 1) {
                // 是否在审核
                if (data.status == 0) {
                    //进入审核中
                    val intent = Intent(this@RegisterActivity, ShenheActivity::class.java)
                    startActivity(intent)
                } else if (data.invitation_type == 1 || data.invitation_type == 3) {
                    //代理进入的代理主页
                    val intent = Intent(this@RegisterActivity, AgentMainActivity::class.java)
                    startActivity(intent)
                } else if (data.invitation_type == 2 || data.invitation_type == 4) {
                    //进入服务主页
                    val intent = Intent(this@RegisterActivity, ServiceMainActivity::class.java)
                    startActivity(intent)
                }
            } else if (data.invitation_type == 1 || data.invitation_type == 3) {
                //去填写代理资料
                val intent = Intent(this@RegisterActivity, AgentMainPersonalInfoActivity::class.java)
                // The same info screen is used for both role groups. Only this extra separates
                // them: 2 for types 1 and 3, 3 for types 2 and 4.
                intent.putExtra("type", 2)
                startActivity(intent)
            } else if (data.invitation_type == 2 || data.invitation_type == 4) {
                //去填写服务资料
                val intent = Intent(this@RegisterActivity, AgentMainPersonalInfoActivity::class.java)
                intent.putExtra("type", 3)
                startActivity(intent)
            }
        }, { throwable: Throwable -> }, this@RegisterActivity))
    }
}
