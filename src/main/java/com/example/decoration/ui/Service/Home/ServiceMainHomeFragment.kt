/*
 * Shows a service home feed built from three merged HTTP requests: a banner row, a statistics card
 * and a page of resource items, all kept in one list that backs a MultiTypeAdapter. Item rows can
 * grab an order, toggle audio playback, or open a detail screen. Grabbing an order leads to a
 * payment-choice dialog and a notice dialog, then either a direct pay request that reloads the
 * feed or a WeChat Pay request. While the fragment is resumed, a sticky WxPayEvent or a top
 * pull-to-refresh reloads everything through requestData.
 */
package com.example.decoration.ui.Service.Home

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.decoration.R
import com.example.decoration.adapter.AgentMainHomeFragmentBannerAdapter
import com.example.decoration.adapter.ServiceMainHomeFragmentInfoAdapter
import com.example.decoration.adapter.ServiceMainHomeFragmentItemAdapter
import com.example.decoration.http.EmptyResponse
import com.example.decoration.http.HttpLoadingObserver
import com.example.decoration.model.AgentMainHomeFragmentBannerModel
import com.example.decoration.model.AgentMainHomeFragmentItemModel
import com.example.decoration.model.ApiBannerSelectModel
import com.example.decoration.model.ApiResourceSelectModel
import com.example.decoration.model.GlobalModel
import com.example.decoration.model.GrabAnOrderModel
import com.example.decoration.model.ServiceMainHomeFragmentInfoModel
import com.example.decoration.model.VoicePlayer
import com.example.decoration.model.WxPayEvent
import com.example.decoration.model.WxPayModel
import com.example.decoration.ui.Agent.Home.VerticalSwipeRefreshLayout
import com.google.gson.Gson
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

import me.drakeet.multitype.MultiTypeAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rxhttp.RxHttp

import java.util.LinkedHashMap

/**
 * Argument bundle keys. Being private, they can be read or set only in this file.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class ServiceMainHomeFragment : Fragment(), SwipyRefreshLayout.OnRefreshListener {
    private var param1: String? = null
    private var param2: String? = null
    var mContent: RecyclerView? = null
    var mRefresh: VerticalSwipeRefreshLayout? = null
    var mAdapter: MultiTypeAdapter? = null
    /**
     * This is the same list instance the adapter renders, so every change must be followed by
     * notifyDataSetChanged. After a full load it holds the banner at index 0, the info card at
     * index 1 and items after them.
     */
    var list: MutableList<Any> = ArrayList()
    var infoModel: ServiceMainHomeFragmentInfoModel? = null
    /**
     * The player and playurl together track the one clip that may be playing; playVoice keeps them
     * in step.
     */
    var mediaPlayer: MediaPlayer? = null
    var playurl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onResume() {
        super.onResume()
        // The subscriber is sticky, so on each registration EventBus delivers the most recently
        // posted sticky WxPayEvent. A reload can therefore happen on every resume while that event
        // stays posted.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun wxpayHandle(pEvent: WxPayEvent?) {
        // The event's contents are not read; any delivery triggers a full reload.
        requestData()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_service_main_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mContent = view.findViewById(R.id.layout_column_content)
        mRefresh = view.findViewById(R.id.layout_refresh)
        mRefresh!!.setColorSchemeColors(Color.parseColor("#65A76A"))
        mRefresh!!.setOnRefreshListener(this)

        mContent!!.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        // The adapter wraps the list field itself rather than a copy, which is why requestData can
        // mutate it and then only notify.
        mAdapter = MultiTypeAdapter(list)
        mAdapter!!.register(AgentMainHomeFragmentBannerModel::class.java, AgentMainHomeFragmentBannerAdapter(activity))
        mAdapter!!.register(ServiceMainHomeFragmentInfoModel::class.java, ServiceMainHomeFragmentInfoAdapter(activity))
        // Three callbacks are passed in this order: grab order, toggle audio, open detail.
        mAdapter!!.register(AgentMainHomeFragmentItemModel::class.java, ServiceMainHomeFragmentItemAdapter(activity, {
            qiangdan(it.id.toString())
        }, {
            // playVoice toggles, so tapping the playing item stops it. The flags are then reset
            // and only this item is marked when a player exists. Example: tap A starts A and
            // A.isPlay is true; tapping A again releases the player, so every item ends up false.
            if (it.video_url_cut!=null){
                playVoice(it.video_url_cut!!)
            }

            for(data in list){
                if(data is AgentMainHomeFragmentItemModel){
                    data.isPlay = false
                }
            }

            if(mediaPlayer!=null){
                it.isPlay = true
            }

            mAdapter?.notifyDataSetChanged()
        }, {
            // The whole item is passed to the detail screen as a JSON string under the "data" key.
            val json = Gson().toJson(it)
            val intent = Intent(activity, ServiceMainHomeDetailActivity::class.java)
            intent.putExtra("data", json)
            startActivity(intent)
        }))
        mContent!!.adapter = mAdapter
        mAdapter!!.notifyDataSetChanged()

        // This is the first load; later loads come from pull-to-refresh, a successful direct
        // payment or a WxPayEvent.
        requestData()
    }

    fun playVoice(url: String){
        // Same URL as the current clip: stop, release and forget it, then return, so a second tap
        // acts as pause.
        if(playurl==url){
            playurl = ""
            if(mediaPlayer!=null){
                mediaPlayer!!.stop()
                mediaPlayer?.release()
                mediaPlayer = null
            }
            return
        }
        playurl = url

        // Any other clip is released before starting the new one, so at most one MediaPlayer is
        // alive.
        if(mediaPlayer!=null){
            mediaPlayer!!.stop()
            mediaPlayer?.release()
            mediaPlayer = null
        }

        mediaPlayer = VoicePlayer.start(requireActivity(), url)
    }

    /**
     * The player is stopped and released here so audio does not outlive the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        if(mediaPlayer!=null){
            mediaPlayer!!.stop()
            mediaPlayer?.release()
        }
    }

    /**
     * The item id is posted; only a response carrying an order_sn continues to payorder. Progress
     * and error callbacks are empty, so a failed grab shows nothing from this code.
     */
    fun qiangdan(id: String){
        val params = LinkedHashMap<String, String>()
        params["id"] = id
        RxHttp.postForm("http://203.0.113.10:10086/api/resource/grabAnOrder")
            .addAll(params)
            .asResponse(GrabAnOrderModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(HttpLoadingObserver(
                { percent -> },
                { s: GrabAnOrderModel ->
                    if(s.order_sn!=null) {
                        payorder(s.order_sn!!)
                    }
                },
                { throwable -> },
                activity
            ))
    }

    /**
     * options1 is a captured local that the single-choice list updates. It starts at 0 to match
     * the preselected index 0. Confirming opens a notice dialog, and only that dialog's positive
     * button calls payorderIndex with the selection at that moment. Cancel does nothing.
     */
    fun payorder(order_sn: String){
        var options1 = 0
        val payMethods = arrayOf("金币支付", "微信支付")
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity())
        builder.setTitle("选择支付方式")
            .setSingleChoiceItems(payMethods, 0) { dialog, which ->
                    options1 = which
            }
            .setNegativeButton("取消") { dialog, which -> }
            .setNeutralButton("确定", object: DialogInterface.OnClickListener{
                override fun onClick(dialogInterface: DialogInterface, i: Int) {
                    val alertDialog = AlertDialog.Builder(requireActivity())
                        .setTitle("提示")
                        .setIcon(R.mipmap.ic_launcher)
                        .setMessage("抢单成功您与客户签约后，请您为务必为客户提供以下服务，\n1。装修保险一份，装修过过程中有漏电，跑水，装修公司跑路，平安保险包赔")
                        .setPositiveButton("确定", object: DialogInterface.OnClickListener{
                            override fun onClick(dialogInterface: DialogInterface, i: Int) {
                                payorderIndex(options1, order_sn)
                            }
                        })
                        .create()
                    alertDialog.show()
                }

            })
        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    /**
     * Choice 0 posts pay_type "1" and expects an empty body; on success it toasts and reloads.
     * Choice 1 posts pay_type "2" and hands the returned fields to WeChat Pay. Any other value
     * sends nothing.
     */
    fun payorderIndex(options1: Int, order_sn: String){
        if(options1==0){
            val params = LinkedHashMap<String, String>()
            params["order_sn"] = order_sn
            params["pay_type"] = "1"
            RxHttp.postForm("http://203.0.113.10:10086/api/resource/payOrder")
                .addAll(params)
                .asResponse(EmptyResponse::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(HttpLoadingObserver(
                    { percent -> },
                    { s: EmptyResponse ->
                        Toast.makeText(activity, "抢单成功", Toast.LENGTH_SHORT).show()
                        requestData()
                    },
                    { throwable -> },
                    activity
                ))
        }else if(options1==1){
            val params = LinkedHashMap<String, String>()
            params["order_sn"] = order_sn
            params["pay_type"] = "2"
            RxHttp.postForm("http://203.0.113.10:10086/api/resource/payOrder")
                .addAll(params)
                .asResponse(WxPayModel::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(HttpLoadingObserver(
                    { percent -> },
                    { s: WxPayModel ->
                        startWechatPay(s)
                    },
                    { throwable -> },
                    activity
                ))
        }
    }

    /**
     * 启动微信支付
     */
    private fun startWechatPay(wxPayBean: WxPayModel) {
        //初始化微信api
        val iwxapi: IWXAPI = WXAPIFactory.createWXAPI(activity, GlobalModel.wxPayAppId)
        //将应用的appId注册到微信
        iwxapi.registerApp(GlobalModel.wxPayAppId)
        // Every PayReq field except packageValue comes from the server response. "Sign=WXPay" is
        // the fixed package value the WeChat SDK expects for app payments. This path does not
        // reload the feed; only a later WxPayEvent does.
        val req = PayReq()
        req.appId = GlobalModel.wxPayAppId
        req.partnerId = wxPayBean.partnerid //商户号
        req.prepayId = wxPayBean.prepayid //预支付码
        req.packageValue = "Sign=WXPay"
        req.nonceStr = wxPayBean.noncestr //随机字符串
        req.timeStamp = wxPayBean.timestamp
        req.sign = wxPayBean.sign //签名
        iwxapi.sendReq(req) //发送调起微信支付的请求
    }

    /**
     * The list is cleared and the view notified first, so old rows disappear even if the requests
     * fail. Only page 1 with 20 rows and status "3" is requested.
     */
    fun requestData(){
        list.clear()
        mAdapter?.notifyDataSetChanged()
        val getBanner = RxHttp.postForm("http://203.0.113.10:10086/api/banner/select").asResponseList(
            ApiBannerSelectModel::class.java)
        val paramsData = LinkedHashMap<String, String>()
        paramsData.put("page", "1")
        paramsData.put("page_size", "20")
        paramsData.put("status", "3")
        val getResourceSelect = RxHttp.postForm("http://203.0.113.10:10086/api/resource/select").addAll(paramsData).asResponse(ApiResourceSelectModel::class.java)
        val getInfo = RxHttp.postForm("http://203.0.113.10:10086/api/user/statisticsService").asResponse(
            ServiceMainHomeFragmentInfoModel::class.java)
        // Emissions from the three requests can arrive in any order, so each one is told apart by
        // its runtime type. Banners always go to index 0 and items are appended. The info card
        // waits until completion.
        Observable.merge(getBanner, getResourceSelect, getInfo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ re ->
                if(re is MutableList<*>) {
                    val bannerModel = AgentMainHomeFragmentBannerModel()
                    @Suppress("UNCHECKED_CAST")
                    bannerModel.list = re as MutableList<ApiBannerSelectModel>
                    list.add(0, bannerModel)
                }else if (re is ApiResourceSelectModel) {
                    // This uses !!, so a response with a null list throws inside onNext, and that
                    // error goes to the error callback below.
                    for (data in re.list!!){
                        list.add(data)
                    }
                }else if (re is ServiceMainHomeFragmentInfoModel) {
                    infoModel = re
                }
            },{e ->
                Toast.makeText(activity, e.message, Toast.LENGTH_SHORT).show()
                mAdapter?.notifyDataSetChanged()
                turnOffSwipeRefresh(mRefresh)
            }, {
                // The card is inserted only when the list has at least one row; with an empty list
                // it is dropped rather than placed at index 0.
                if(list.size>=1&&infoModel!=null){
                    list.add(1, infoModel!!)
                }
                mAdapter?.notifyDataSetChanged()
                turnOffSwipeRefresh(mRefresh)
            })
    }

    protected fun turnOnSwipeRefresh(refresh: SwipyRefreshLayout?) {
        // Checking the current state first avoids setting the same refreshing state twice.
        if (refresh != null && !refresh.isRefreshing) {
            refresh.isRefreshing = true
        }
    }

    protected fun turnOffSwipeRefresh(refresh: SwipyRefreshLayout?) {
        if (refresh != null && refresh.isRefreshing) {
            refresh.isRefreshing = false
        }
    }

    override fun onRefresh(direction: SwipyRefreshLayoutDirection?) {
        // Only a pull from the top reloads; a bottom pull does nothing.
        if(SwipyRefreshLayoutDirection.TOP==direction){
            requestData()
        }else if(SwipyRefreshLayoutDirection.BOTTOM==direction){

        }
    }
}
