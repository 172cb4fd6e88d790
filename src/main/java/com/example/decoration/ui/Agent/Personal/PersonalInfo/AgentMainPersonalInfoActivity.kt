/*
 * Shows the user's profile and lets them edit it, with every value coming from a server and
 * written back one field at a time. onCreate binds the views, sets click handlers that depend on
 * the "type" intent extra, and then calls requestData to fetch the user info and fill the views.
 * Each edit goes through editInfo, which posts one key/value pair and, on success, calls
 * requestData again so the screen always shows what the server returned. Changing the avatar opens
 * an image picker with request code 21; onActivityResult uploads the picked file, keeps the
 * returned URL in avatarUrl and then saves it as head_portrait. The next button fetches the info
 * again and opens a review screen or one of two main screens, depending on the completion flag,
 * status and invitation_type.
 */
package com.example.decoration.ui.Agent.Personal.PersonalInfo

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.example.decoration.R
import com.example.decoration.http.EmptyResponse
import com.example.decoration.http.HttpLoadingObserver
import com.example.decoration.model.ApiUpFileModel
import com.example.decoration.model.ApiUserInfoModel
import com.example.decoration.ui.Agent.AgentMainActivity
import com.example.decoration.ui.BaseActivity
import com.example.decoration.ui.Service.ServiceMainActivity
import com.example.decoration.ui.ShenheActivity
import com.wildma.pictureselector.PictureBean
import com.wildma.pictureselector.PictureSelector

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import java.io.File

import rxhttp.RxHttp

/**
 * Apart from view references, the only state held here is the type extra and the last uploaded
 * avatar URL; all displayed text comes from the info response.
 */
class AgentMainPersonalInfoActivity : BaseActivity() {
    /**
     * Read from the "type" extra in onCreate. Values 2 and 3 enable role and name editing with
     * different role lists; any other value, including a missing extra (0), hides the role rows
     * and the next button.
     */
    var type: Int = 0
    var bar: Toolbar? = null
    var mTvTitle: TextView? = null

    /**
     * Looks up views, so it must run after setContentView; the toolbar's navigation icon closes
     * the screen.
     */
    fun initBar() {
        mTvTitle = findViewById(R.id.tv_top_title)
        mTvTitle?.text = "个人资料"
        bar = findViewById(R.id.layout_bar)
        bar?.run {
            this.setNavigationOnClickListener {
                finish()
            }
        }
    }

    /**
     * Set from each upload response in onActivityResult and read when that upload stream completes
     * to decide whether to save the avatar.
     */
    var avatarUrl: String? = null

    var layout2: RelativeLayout? = null;//头像
    var layout3: RelativeLayout? = null;//微信号
    var layout4: RelativeLayout? = null;//昵称
    var layout6: RelativeLayout? = null;//角色
    var layout9: RelativeLayout? = null;//身份

    var jiaose: TextView? = null;//角色
    var nextbutton: Button? = null;//继续按钮

    var avatarImageView: ImageView? = null;//头像
    var nickname: TextView? = null;//微信号
    var realname: TextView? = null;//昵称
    var phone: TextView? = null;//手机号
    var shenfen: TextView? = null;//身份
    var yaoqingma: TextView? = null;//邀请码
    var erweima: ImageView? = null;//二维码
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_main_personal_info)
        initBar()

        // The 21 passed to PictureSelector is the request code that onActivityResult checks before
        // handling the picked image.
        layout2 = findViewById<RelativeLayout>(R.id.layout2)
        layout2?.run {
            setOnClickListener {
                PictureSelector.create(
                    this@AgentMainPersonalInfoActivity,
                    21
                ).selectPicture(false)
            }
        }
        layout3 = findViewById<RelativeLayout>(R.id.layout3);//微信号
        layout4 = findViewById<RelativeLayout>(R.id.layout4);//昵称
        layout6 = findViewById<RelativeLayout>(R.id.layout6);//角色
        layout9 = findViewById<RelativeLayout>(R.id.layout9);//角色
        jiaose = findViewById<TextView>(R.id.jiaose);//角色
        nextbutton = findViewById<Button>(R.id.nextbutton);//继续按钮

        avatarImageView = findViewById<ImageView>(R.id.avatarImageView)//头像
        nickname = findViewById<TextView>(R.id.nickname);//微信号
        realname = findViewById<TextView>(R.id.realname);//昵称
        phone = findViewById<TextView>(R.id.phone);//手机号
        shenfen = findViewById<TextView>(R.id.shenfen);//身份
        yaoqingma = findViewById<TextView>(R.id.yaoqingma);//邀请码
        erweima = findViewById<ImageView>(R.id.erweima);//二维码

        // The WeChat name dialog is wired for every type, unlike the name and role rows below.
        layout3?.run {
            setOnClickListener {
                val editText = EditText(this@AgentMainPersonalInfoActivity)
                val inputDialog: AlertDialog.Builder =
                    AlertDialog.Builder(this@AgentMainPersonalInfoActivity)
                inputDialog.setTitle("请输入").setIcon(android.R.drawable.ic_dialog_info).setView(
                    editText
                )
                    .setNegativeButton(
                        "取消"
                    ) { it, _ ->
                        it.dismiss()
                    }
                inputDialog.setPositiveButton(
                    "确认"
                ) { _, _ ->
                    val input = editText.text.toString()
                    // ifEmpty { null } turns an empty entry into null, so the run block and the
                    // request are skipped; input made only of spaces is not empty and is still
                    // sent.
                    input.ifEmpty { null }?.run {
                        editInfo("wechat_name", input)
                    }
                }
                inputDialog.show()
            }
        }
        // Defaults to 0 when the extra is absent, which falls into the final else branch.
        type = intent.getIntExtra("type", 0)
        // For type 2, both role rows open the agent role list, and layout4 edits the username
        // field.
        if (type == 2) {
            layout9?.run {
                setOnClickListener { pickAgentRole() }
            }
            layout6?.run {
                setOnClickListener { pickAgentRole() }
            }
            layout4?.run {
                setOnClickListener {
                    val editText = EditText(this@AgentMainPersonalInfoActivity)
                    val inputDialog: AlertDialog.Builder =
                        AlertDialog.Builder(this@AgentMainPersonalInfoActivity)
                    inputDialog.setTitle("请输入").setIcon(android.R.drawable.ic_dialog_info).setView(
                        editText
                    )
                        .setNegativeButton(
                            "取消"
                        ) { it, _ ->
                            it.dismiss()
                        }
                    inputDialog.setPositiveButton(
                        "确认"
                    ) { _, _ ->
                        val input = editText.text.toString()
                        input.ifEmpty { null }?.run {
                            editInfo("username", input)
                        }
                    }
                    inputDialog.show()

                }
            }
        } else if (type == 3) {
            // Type 3 uses the same layout as type 2 but offers the service role list, so the
            // auth_id values sent come from the range starting at 8.
            layout9?.run {
                setOnClickListener { pickServiceRole() }
            }

            layout6?.run {
                setOnClickListener { pickServiceRole() }
            }
            layout4?.run {
                setOnClickListener {
                    val editText = EditText(this@AgentMainPersonalInfoActivity)
                    val inputDialog: AlertDialog.Builder =
                        AlertDialog.Builder(this@AgentMainPersonalInfoActivity)
                    inputDialog.setTitle("请输入").setIcon(android.R.drawable.ic_dialog_info).setView(
                        editText
                    )
                        .setNegativeButton(
                            "取消"
                        ) { it, _ ->
                            it.dismiss()
                        }
                    inputDialog.setPositiveButton(
                        "确认"
                    ) { _, _ ->
                        val input = editText.text.toString()
                        input.ifEmpty { null }?.run {
                            editInfo("username", input)
                        }
                    }
                    inputDialog.show()

                }
            }
        } else {
            // For other types, the role row, the role label and the next button are hidden, so
            // none of the role editing or routing below can be reached.
            layout9?.run {
                visibility = View.GONE
            }
            nextbutton?.run {
                visibility = View.GONE
            }
            jiaose?.run {
                visibility = View.GONE
            }
        }

        // The listener is attached for every type, but the button is visible only for types 2 and
        // 3.
        nextbutton?.run {
            setOnClickListener {
                //判断信息是否完善
                RxHttp.postForm("http://203.0.113.10:10086/api/user/info")
                    .asResponse(ApiUserInfoModel::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(HttpLoadingObserver<ApiUserInfoModel>(
                        {
                        },
                        {
                            // The check passes only when is_app_fill is exactly 1; 0 or any other
                            // value shows the toast and opens nothing.
                            if (it.is_app_fill != 1) {
                                Toast.makeText(
                                    this@AgentMainPersonalInfoActivity,
                                    "请填写完信息",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                // A status of 0 opens the review screen whatever the
                                // invitation_type. Otherwise, invitation_type 1 or 3 opens the
                                // agent main screen, 2 or 4 opens the service main screen, and any
                                // other value does nothing.
                                if (it.status == 0) {
                                    val i = Intent(
                                        this@AgentMainPersonalInfoActivity,
                                        ShenheActivity::class.java
                                    )
                                    startActivity(i)
                                } else if (it.invitation_type == 1 || it.invitation_type == 3) {
                                    val i = Intent(
                                        this@AgentMainPersonalInfoActivity,
                                        AgentMainActivity::class.java
                                    )
                                    startActivity(i)
                                } else if(it.invitation_type == 2||it.invitation_type == 4){
                                    val i = Intent(
                                        this@AgentMainPersonalInfoActivity,
                                        ServiceMainActivity::class.java
                                    )
                                    startActivity(i)
                                }
                            }
                        },
                        {
                        },
                        this@AgentMainPersonalInfoActivity))
            }
        }

        requestData()
    }

    /**
     * 角色选择
     */
    fun pickAgentRole() {
        // The picker index is sent as auth_id after adding 1, so these seven entries map to ids
        // 1–7. For example, picking the third entry (index 2) sends "3".
        val danweiList = listOf("楼盘销售人员","二手房经纪人", "物业管理人员","家居建材销售", "家居卖场导购", "装企网销电销","大众经纪人");

        val pvOptions = OptionsPickerBuilder(
            this
        ) { options1, _, _, _ ->
            editInfo(
                "auth_id",
                (options1 + 1).toString()
            )
        }.build<Any>()

        pvOptions.setPicker(danweiList)
        pvOptions.show()
    }

    /**
     * 装企角色选择
     */
    fun pickServiceRole() {
        // Here the offset is 8, so the six entries map to ids 8–13 and follow on from the agent
        // range. For example, the first entry (index 0) sends "8".
        val danweiList = listOf("传统装修公司", "专业设计公司", "设计师", "施工工长", "全屋定制公司", "软装配饰公司");

        val pvOptions = OptionsPickerBuilder(
            this
        ) { options1, _, _, _ ->
            editInfo(
                "auth_id",
                (options1 + 8).toString()
            )
        }.build<Any>()

        pvOptions.setPicker(danweiList)
        pvOptions.show()
    }


    /**
     * Fetches the current user from the info endpoint and, on the main thread, fills every view.
     * It runs at the end of onCreate and again after each successful editInfo call.
     */
    fun requestData() {
        RxHttp.postForm("http://203.0.113.10:10086/api/user/info")
            .asResponse(ApiUserInfoModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(HttpLoadingObserver<ApiUserInfoModel>(
                {
                },
                {
                    // The avatar is cropped to a circle, and the placeholder image shows while the
                    // URL is still loading.
                    val requestOptions = RequestOptions.bitmapTransform(CircleCrop())
                        .placeholder(R.mipmap.touxiang)
                    Glide.with(this).load(it.head_portrait).apply(requestOptions).into(avatarImageView!!)
                    nickname?.run {
                        setText(it.wechat_name)
                    }
                    realname?.run {
                        setText(it.username)
                    }
                    phone?.run {
                        setText(it.phone)
                    }
                    shenfen?.run {
                        // auth_value is written to both shenfen and jiaose, so the identity and
                        // role rows always show the same text.
                        setText(it.auth_value)
                    }
                    yaoqingma?.run {
                        setText(it.invitation_code)
                    }
                    jiaose?.run {
                        setText(it.auth_value)
                    }
                    Glide.with(this).load(it.qrCode).into(erweima!!)
                },
                {
                },
                this@AgentMainPersonalInfoActivity))
    }

    /**
     * 修改个人信息
     */
    fun editInfo(key: String, value: String) {
        // Posts a single form field named by key to the update endpoint. It does not change the
        // views itself; the success callback refreshes them through requestData.
        RxHttp.postForm("http://203.0.113.10:10086/api/user/update")
            .add(key, value)
            .asResponse(EmptyResponse::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(HttpLoadingObserver<EmptyResponse>(
                {
                },
                {
                    requestData()
                },
                {
                },
                this@AgentMainPersonalInfoActivity))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the avatar picker's code 21 is handled, and nothing happens when data is null.
        if (requestCode == 21) {
            data?.run {
                val picture = getParcelableExtra<PictureBean>("picture_result")
                // Uploads the picked image as the "file" form part; the resulting URL is not saved
                // to the profile until the stream completes.
                RxHttp.postForm("http://203.0.113.10:10086/api/upFile")
                    .addFile("file", File(picture?.path))
                    .asResponse(ApiUpFileModel::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            // Stores the URL so the completion callback can read it after the
                            // single response has arrived.
                            avatarUrl = it.url
                        }, {
                            // Errors are shown as a toast. In RxJava, an error ends the stream
                            // without calling the completion callback, so no head_portrait update
                            // is sent.
                            Toast.makeText(
                                this@AgentMainPersonalInfoActivity,
                                it?.message,
                                Toast.LENGTH_SHORT
                            ).show()
                        }, {
                            // Completion runs after the upload response, and the profile is
                            // updated only if a URL was stored. That update then triggers
                            // requestData, which reloads the new avatar.
                            if (avatarUrl != null) {
                                editInfo("head_portrait", avatarUrl!!)

                            }
                        }
                    )

            }


        }
    }
}
