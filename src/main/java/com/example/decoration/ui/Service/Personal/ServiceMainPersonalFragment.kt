/*
 * Shows the signed-in user's personal page and routes taps on its rows to other screens. onCreate
 * reads the optional arguments, onCreateView inflates the layout, and onViewCreated binds every
 * view, attaches click handlers and then calls requestData. requestData posts to the user-info
 * endpoint and, on the main thread, fills the avatar, names and level from the parsed
 * ApiUserInfoModel. The logout button overwrites the stored token and WeChat open id through
 * SPUtils, then opens MainActivity and finishes the host activity.
 */
package com.example.decoration.ui.Service.Personal

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.example.decoration.MainActivity
import com.example.decoration.R
import com.example.decoration.http.HttpLoadingObserver
import com.example.decoration.model.ApiUserInfoModel
import com.example.decoration.model.SPUtils
import com.example.decoration.ui.Agent.Personal.AgentMainMyMessageActivity
import com.example.decoration.ui.Agent.Personal.DevelopTeam.AgentMainPersonalDevelopTeamActivity
import com.example.decoration.ui.Agent.Personal.MyIncome.AgentMainPersonalMyIncomeActivity
import com.example.decoration.ui.Agent.Personal.MyTeam.AgentMainMyTeamActivity
import com.example.decoration.ui.Agent.Personal.PersonalInfo.AgentMainPersonalInfoActivity
import com.example.decoration.ui.Service.Personal.MyCoin.ServiceMainPersonalMyCoinActivity
import com.example.decoration.ui.Service.ServiceMainPersonalMoneyStrategyActivity

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import rxhttp.RxHttp

// TODO: Rename parameter arguments, choose names that match
// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
private const val ARG_PARAM1 = "param1"
/**
 * Bundle keys that onCreate reads into param1 and param2.
 */
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 */
class ServiceMainPersonalFragment : Fragment() {

    /**
     * View references stay null until onViewCreated binds them; the requestData callback later
     * writes into them.
     */
    var avatarImageView: ImageView? = null
    var nickname: TextView? = null
    var realname: TextView? = null
    var level: TextView? = null

    var jinbi: TextView? = null
    /**
     * layout2 to layout12 are each bound in onViewCreated and each given a click listener there.
     */
    var layout2: RelativeLayout? = null
    var layout3: RelativeLayout? = null
    var layout4: RelativeLayout? = null
    var layout5: RelativeLayout? = null
    var layout6: RelativeLayout? = null
    var layout7: RelativeLayout? = null
    var layout8: RelativeLayout? = null
    var layout9: RelativeLayout? = null
    var layout10: RelativeLayout? = null
    var layout11: RelativeLayout? = null
    var layout12: RelativeLayout? = null
    var logout: Button? = null

    // TODO: Rename and change types of parameters
    private var param1: String? = null
    private var param2: String? = null

    /**
     * When the fragment was created without arguments, param1 and param2 stay null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_service_main_personal, container, false)
    }

    /**
     * Binding happens here, not in onCreateView, so that findViewById runs against the already
     * inflated root passed in as view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        avatarImageView = view.findViewById(R.id.avatarImageView)
        nickname = view.findViewById(R.id.nickname)
        realname = view.findViewById(R.id.realname)
        level = view.findViewById(R.id.level)
        layout2 = view.findViewById(R.id.layout2)
        layout2?.setOnClickListener {
            val intent = Intent(activity, AgentMainPersonalDevelopTeamActivity::class.java)
            startActivity(intent)
        }
        layout3 = view.findViewById(R.id.layout3)
        layout3?.setOnClickListener {
            val intent = Intent(activity, AgentMainPersonalMyIncomeActivity::class.java)
            startActivity(intent)
        }
        layout4 = view.findViewById(R.id.layout4)
        layout4?.setOnClickListener {
            val intent = Intent(activity, ServiceMainPersonalMoneyStrategyActivity::class.java)
            startActivity(intent)
        }
        layout5 = view.findViewById(R.id.layout5)
        layout5?.setOnClickListener {
        }
        layout6 = view.findViewById(R.id.layout6)
        layout6?.setOnClickListener {
            val intent = Intent(activity, AgentMainPersonalInfoActivity::class.java)
            // Adds the integer extra "type" = 1, as the layout7 and layout8 handlers also do for
            // their screens.
            intent.putExtra("type" , 1)
            startActivity(intent)
        }
        layout7 = view.findViewById(R.id.layout7)
        layout7?.setOnClickListener {
            val intent = Intent(activity, AgentMainMyTeamActivity::class.java)
            intent.putExtra("type" , 1)
            startActivity(intent)
        }
        layout8 = view.findViewById(R.id.layout8)
        layout8?.setOnClickListener {
            val intent = Intent(activity, AgentMainMyMessageActivity::class.java)
            intent.putExtra("type" , 1)
            startActivity(intent)
        }
        logout = view.findViewById(R.id.logout)
        logout?.setOnClickListener {
            //清除token
            SPUtils.put("token", "")
            //清除openId
            SPUtils.put("wechat_open_id", "")
            // The stored values are overwritten before MainActivity starts, so that screen reads
            // the new values. finish() removes the host activity from the back stack, so Back does
            // not return to this page.
            val intent = Intent(activity, MainActivity::class.java)
            activity?.startActivity(intent)
            activity?.finish()
        }
        layout9 = view.findViewById(R.id.layout9)
        layout9?.setOnClickListener {

        }
        layout10 = view.findViewById(R.id.layout10)
        layout10?.setOnClickListener {

        }
        layout11 = view.findViewById(R.id.layout11)
        layout11?.setOnClickListener {
            val intent = Intent(activity, ServiceMainPersonalMyCoinActivity::class.java)
            startActivity(intent)
        }
        layout12 = view.findViewById(R.id.layout12)
        layout12?.setOnClickListener {

        }
        // Called last, so every view that the response callback writes to has already been bound.
        requestData()
    }

    /**
     * Posts a form with no fields and parses the response body as ApiUserInfoModel. observeOn
     * moves the callbacks to the main thread, since Glide's into() and TextView.setText must run
     * there. Only the second lambda given to HttpLoadingObserver receives the result; the other
     * two are empty.
     */
    fun requestData() {
        RxHttp.postForm("http://203.0.113.10:10086/api/user/info").asResponse(ApiUserInfoModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(HttpLoadingObserver({ }, { result ->
                val requestOptions = RequestOptions.bitmapTransform(CircleCrop())
                    .placeholder(R.mipmap.touxiang)
                // Glide.with(this) ties the load to this fragment's lifecycle. CircleCrop crops
                // the image to a circle, and the touxiang drawable is shown until the image
                // arrives.
                Glide.with(this).load(result.head_portrait).apply(requestOptions).into(avatarImageView!!)
                nickname?.text = result.wechat_name
                realname?.text = result.username
                // Joins the fixed label prefix with level_value through string concatenation, so a
                // null level_value would appear as the text "null".
                level?.text = "等级:" + result.level_value
            } , {
            } , activity))
    }
}
