/*
 * Runs the login screen: it binds the form views, sets up the HTTP client and the WeChat and Mob
 * SDKs, and shows a policy dialog until the user has agreed to it. Login works two ways, a phone
 * form or a WeChat open id. Both post to the same login endpoint, store the returned token in
 * SPUtils, then call getUserinfo, which picks the next screen from is_app_fill, status and
 * invitation_type. The "firstLantch" preference ties showTankuang, rule and onCreate together: it
 * stays empty until the user agrees, then holds "1". SPUtils.init must run before any SPUtils
 * read.
 */
package com.example.decoration

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.db.policylib.Policy
import com.example.decoration.http.HttpLoadingObserver
import com.example.decoration.http.HttpUnit
import com.example.decoration.model.ApiUserInfoModel
import com.example.decoration.model.GlobalModel
import com.example.decoration.model.LoginModel
import com.example.decoration.model.SPUtils
import com.example.decoration.ui.Agent.AgentMainActivity
import com.example.decoration.ui.Agent.Personal.PersonalInfo.AgentMainPersonalInfoActivity
import com.example.decoration.ui.Register.RegisterActivity
import com.example.decoration.ui.Service.ServiceMainActivity
import com.example.decoration.ui.ShenheActivity
import com.example.decoration.ui.WebViewActivity
import com.mob.MobSDK
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import rxhttp.RxHttp

/**
 * WeChat authorization results arrive through the PlatformActionListener callbacks, and the policy
 * dialog reports back through the RuleListener callbacks rule, oneClick and twoClick.
 */
class MainActivity : AppCompatActivity(), PlatformActionListener, Policy.RuleListener {
    /**
     * All view fields start null and are assigned in onCreate, so every access uses safe calls.
     */
    var phone: EditText? = null
    var password: EditText? = null
    var loginButton: Button? = null
    var registerView: TextView? = null
    var imageView: ImageView? = null
    var textView: TextView? = null


    /**
     * 动态申请权限
     */
    private fun iniPermission() {
        val permissions = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // Only permissions not yet granted are collected. If all are granted, no request is made
        // and no system dialog appears, and request code 1 is used otherwise.
        val mPermissionList: MutableList<String> = ArrayList()
        for (per in permissions) {
            if (ContextCompat.checkSelfPermission(
                    this@MainActivity.applicationContext,
                    per
                ) != PackageManager.PERMISSION_GRANTED
            ) mPermissionList.add(per)
        }
        if (mPermissionList.isNotEmpty()) {
            val array = mPermissionList.toTypedArray()
            ActivityCompat.requestPermissions(this@MainActivity, array, 1)
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden form controls also give up their layout space.
     */
    fun hiddenView() {
        phone?.visibility = View.GONE
        password?.visibility = View.GONE
        loginButton?.visibility = View.GONE
        registerView?.visibility = View.GONE
    }

    fun shenheView() {
        loginButton?.setOnClickListener {
            // If the view itself is null, the comparison with 0 is false, so the check lets the
            // click through.
            if (phone?.text?.length == 0) {
                Toast.makeText(this, "请输入帐号", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (password?.text?.length == 0) {
                Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            val parmas = mutableMapOf<String, String>()
            parmas["phone"] = phone?.text.toString()
            // Only the phone number goes into the form parameters, while the password is written
            // to SPUtils before the request starts.
            SPUtils.put("password", password?.text.toString())
            RxHttp.postForm("http://203.0.113.10:10086/api/user/login")
                .addAll(parmas)
                .asResponse(LoginModel::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(HttpLoadingObserver({ _: Int ->
                }, { it: LoginModel ->
                    SPUtils.put("token", it.token)
                    // The token is stored before getUserinfo issues the info request.
                    getUserinfo()
                }, { _: Throwable ->
                }, this))

        }


        registerView?.setOnClickListener {
            val intent = Intent(this, RegisterActivity::class.java)
            startActivity(intent)
        }
    }

    fun showTankuang() {
        // An empty default means the user has never agreed, because rule writes "1" only on
        // agreement.
        var isFirstLantch = SPUtils.getString("firstLantch", "")
        if (isFirstLantch == "") {
            val con = "欢迎使用平地惊雷应用！我们将平地惊雷《用户协议》和《隐私政策》帮助您了解我们收集、使用、存储和共享个人信息的情况，以及您所享有的相关权利。\n" +
                    "\n" +
                    "• 为了向您提供平地惊雷音频文件生成存储、头像上传、用户注册等功能服务，我们需要使用您的一些存储权限、音视频录制权限、相机权限、获取设备信息等权限及信息。\n" +
                    "• 您可以在个人中心修改、更正您的信息，也可以自己注销账户。\n" +
                    "• 我们会采用业界领先的安全技术保护好您的个人信息。\n" +
                    "\n" +
                    "您可以通过阅读完整版用户隐私政策，了解个人信息类型与用途的对应关系等更加详尽的个人信息处理规则。\n" +
                    "如您同意，请点击“同意”开始接受我们的服务。"

            // The dialog calls back into this activity, so the user's choice is handled in rule,
            // and the two links open through oneClick and twoClick.
            Policy.getInstance().showRuleDialog(
                this,
                "用户协议和隐私政策概要",
                con,
                R.color.link,
                this
            )
        }

    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // This must come before showTankuang and the preference reads below, which depend on an
        // initialized SPUtils.
        SPUtils.init(applicationContext, SPUtils.FILE_NAME)
        phone = findViewById(R.id.phone)
        password = findViewById(R.id.password)
        loginButton = findViewById(R.id.login)
        registerView = findViewById(R.id.register)
        textView = findViewById(R.id.textView)
        imageView = findViewById(R.id.imageView)
        // The image view acts as the WeChat login button (see its click listener below), yet it
        // starts hidden here and no code in this class shows it again.
        textView?.visibility = View.GONE
        imageView?.visibility = View.GONE
        shenheView()
        showTankuang()
        supportActionBar?.hide()
        // The HTTP client is set up before the automatic login below can send a request.
        HttpUnit.initRxHttp()

        val api = WXAPIFactory.createWXAPI(this.applicationContext, null);
        api.registerApp(GlobalModel.wxPayAppId);

        // Before first agreement, the stored value is empty, so false is submitted here. The real
        // choice is submitted later from rule.
        MobSDK.submitPolicyGrantResult(SPUtils.getString("firstLantch", "") == "1", null)
        MobSDK.init(this)
        val openid: String = SPUtils.getString("wechat_open_id",  "")
        // A stored open id triggers login straight away and skips the form, and login itself
        // stores that id, so a user who logged in once is retried on each launch.
        if(openid.length > 0) {
            login(openid)
        }

        findViewById<ImageView>(R.id.imageView).setOnClickListener {
            val wechat =  ShareSDK.getPlatform(Wechat.NAME)
            // Clearing the cached account forces a fresh authorization on each click, and showUser
            // then delivers the profile map to onComplete, onCancel or onError.
            wechat.removeAccount(true)
            wechat.SSOSetting(false)
            wechat.platformActionListener = this
            wechat.showUser(null)
        }
    }



    fun login(wechat_open_id: String) {
        val parmas = mutableMapOf<String, String>()
        parmas["wechat_open_id"] = wechat_open_id
        SPUtils.put("wechat_open_id",  wechat_open_id)
        RxHttp.postForm("http://203.0.113.10:10086/api/user/login")
                .addAll(parmas)
                .asResponse(LoginModel::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(HttpLoadingObserver({ _: Int ->
                }, { it: LoginModel ->
                        SPUtils.put("token", it.token)
                        getUserinfo()
                }, { _: Throwable ->
                    val intent = Intent(this, RegisterActivity::class.java)
                    startActivity(intent)
                },
                this))
    }
    fun getUserinfo() {
        RxHttp.postForm("http://203.0.113.10:10086/api/user/info")
            .asResponse(ApiUserInfoModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(HttpLoadingObserver({ _: Int ->
            }, { it: ApiUserInfoModel ->
                val isFill = it.is_app_fill
                // Routing is as follows. When is_app_fill is not 1, types 1 and 3 open the
                // personal info screen with type 2, and types 2 and 4 open it with type 3. When it
                // is 1, a status of 0 opens ShenheActivity. Otherwise types 2 and 4 open
                // ServiceMainActivity and types 1 and 3 open AgentMainActivity. For example,
                // is_app_fill 0 with invitation_type 3 starts personal info with type 2. Any other
                // invitation_type starts nothing.
                if (isFill != 1) {
                    when (it.invitation_type) {
                        1, 3 -> {
                            val intent = Intent(this, AgentMainPersonalInfoActivity::class.java)
                            intent.putExtra("type", 2)
                            startActivity(intent)
                        }

                        2, 4 -> {
                            val intent = Intent(this, AgentMainPersonalInfoActivity::class.java)
                            intent.putExtra("type", 3)
                            startActivity(intent)
                        }
                    }
                } else {
                    if (it.status != 0) {
                        when (it.invitation_type) {
                            2, 4 -> {
                                val intent = Intent(this, ServiceMainActivity::class.java)
                                startActivity(intent)
                            }

                            1, 3 -> {
                                val intent = Intent(this, AgentMainActivity::class.java)
                                startActivity(intent)
                            }

                        }
                    } else {
                        val intent = Intent(this, ShenheActivity::class.java)
                        startActivity(intent)
                    }
                }
            },
        { _: Throwable -> }, this))
    }

    override fun onComplete(platform: Platform?, action: Int, result: HashMap<String, Any>?) {
        // The open id and nickname are read from the profile map. The nickname is saved as
        // wechat_name before login sends the open id.
        val openid = result?.get("openid")
        val name = (result?.get("nickname") as String)
        SPUtils.put("wechat_name", name)
        login(openid as String)
    }

    /**
     * Cancel and error show the same failure toast and do not retry.
     */
    override fun onCancel(platform: Platform?, action: Int) {
        Toast.makeText(this, "微信登录失败", Toast.LENGTH_SHORT).show()
    }

    override fun onError(platform: Platform?, action: Int, error: Throwable?) {
        Toast.makeText(this, "微信登录失败", Toast.LENGTH_SHORT).show()
    }

    override fun rule(agreed: Boolean) {
        MobSDK.submitPolicyGrantResult(agreed, null)
        // Agreement stores "1", so showTankuang skips the dialog on later launches. Declining ends
        // the process at once.
        if (agreed) {
            SPUtils.put("firstLantch", "1")
        } else {
            System.exit(0)
        }

    }

    override fun oneClick() {
        // oneClick opens the user agreement page, and twoClick below opens the privacy page. Both
        // pass the address to WebViewActivity as the "url" extra.
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("url", "http://policy.example/agreement")
        startActivity(intent)
    }

    override fun twoClick() {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("url", "http://policy.example/privacy")
        startActivity(intent)
    }

}
