/*
 * Shows a paged, pull-to-refresh list of orders and lets the user play an item's audio, open its
 * detail, or grab it and pay for it. onCreate wires the adapter to three item callbacks and loads
 * page 1, and requestData fills the shared list that the adapter reads directly. Grabbing posts
 * the item id, and a returned order number opens a payment-choice dialog, then a confirmation,
 * then payorderIndex, which either pays with coins and reloads or passes signed data to WeChat
 * pay. A delivered WxPayEvent also reloads from page 1, and that subscription only exists between
 * onResume and onPause.
 */
package com.example.decoration.ui.Service.Home.GrabInfo

import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.decoration.R
import com.example.decoration.adapter.ServiceMainHomeFragmentItemAdapter
import com.example.decoration.http.EmptyResponse
import com.example.decoration.http.HttpLoadingObserver
import com.example.decoration.model.AgentMainHomeFragmentItemModel
import com.example.decoration.model.ApiResourceSelectModel
import com.example.decoration.model.GlobalModel
import com.example.decoration.model.GrabAnOrderModel
import com.example.decoration.model.VoicePlayer
import com.example.decoration.model.WxPayEvent
import com.example.decoration.model.WxPayModel
import com.example.decoration.ui.Agent.Home.VerticalSwipeRefreshLayout
import com.example.decoration.ui.BaseActivity
import com.example.decoration.ui.Service.Home.ServiceMainHomeDetailActivity
import com.google.gson.Gson
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import java.util.LinkedHashMap

import me.drakeet.multitype.MultiTypeAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rxhttp.RxHttp

class ServiceMainHomeGrabInfoActivity : BaseActivity(), SwipyRefreshLayout.OnRefreshListener {

    var mContent: RecyclerView? = null
    var mAdapter: MultiTypeAdapter? = null
    var mRefresh: VerticalSwipeRefreshLayout? = null
    var bar: Toolbar? = null
    var mTvTitle: TextView? = null

    fun initBar() {
        mTvTitle = this.findViewById(R.id.tv_top_title)
        mTvTitle?.text = "抢单信息"
        bar = this.findViewById(R.id.layout_bar)
        bar?.setNavigationOnClickListener { finish() }
    }
    /**
     * Backing list handed to MultiTypeAdapter; requestData mutates it in place, so each change
     * must be followed by notifyDataSetChanged.
     */
    var list: MutableList<AgentMainHomeFragmentItemModel> = mutableListOf()
    /**
     * Page currently loaded; pullDownRefresh resets it to 1 and pullUpLoadMore advances it before
     * calling requestData.
     */
    var page = 1
    var page_size = 20
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_main_home_grab_info)
        initBar()
        mContent  = this.findViewById<RecyclerView>(R.id.layout_column_content)
        mRefresh=this.findViewById<VerticalSwipeRefreshLayout>(R.id.layout_refresh)
        // The refresh layout is treated as a SwipyRefreshLayout (see turnOffSwipeRefresh), so
        // onRefresh receives both top and bottom pulls.
        mRefresh!!.setColorSchemeColors(Color.parseColor("#65A76A"))
        mRefresh!!.setOnRefreshListener(this)
        mContent!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mAdapter = MultiTypeAdapter(list)
        mAdapter!!.register(
            AgentMainHomeFragmentItemModel::class.java,
            ServiceMainHomeFragmentItemAdapter(this,{
                // First callback: grab this item's order.
                qiangdan(it.id.toString())
            },{
                // Second callback: toggle audio, then mark at most one item as playing. If the
                // same item is tapped twice, playVoice stops and nulls mediaPlayer, so every item
                // ends with isPlay false.
                var videoUrl=it.video_url_cut;
                if(videoUrl!=null){
                    playVoice(videoUrl);
                }
                for(item in list){
                    if(item is AgentMainHomeFragmentItemModel){
                        item.isPlay=false;
                    }
                }
                // Only the tapped item is flagged, and only when a player now exists.
                if(mediaPlayer!=null){
                    it.isPlay=true;
                }
                mAdapter?.notifyDataSetChanged()
            },{
                // Third callback: the item is serialized to JSON and passed as the "data" extra to
                // the detail screen.
                val json = Gson().toJson(it)
                val intent = Intent(this, ServiceMainHomeDetailActivity::class.java)
                intent.putExtra("data", json)
                startActivity(intent)
            })
        )
        mContent!!.adapter = mAdapter
        mAdapter!!.notifyDataSetChanged()
        requestData();
    }
    /**
     * Current player and the URL it plays; playurl is "" when nothing is playing.
     */
    var mediaPlayer:MediaPlayer?=null;
    var playurl=""
    fun playVoice(url:String){
        // Same URL as the one playing acts as stop; a different URL first stops and releases the
        // old player, so at most one player is alive.
        if(playurl==url){
            playurl=""
            if(mediaPlayer!=null){
                mediaPlayer!!.stop();
                mediaPlayer!!.release();
                mediaPlayer=null
            }
        }else{
            playurl=url
            if(mediaPlayer!=null){
                mediaPlayer!!.stop();
                mediaPlayer!!.release();
                mediaPlayer=null
            }
            mediaPlayer= VoicePlayer.start(this,url);
        }

    }
    override fun onDestroy() {
        super.onDestroy()
        if(mediaPlayer!=null){
            mediaPlayer!!.stop();
            mediaPlayer!!.release();
        }
    }
    /**
     * Grabs an order by id; the grab is only followed by payment when the response carries an
     * order_sn, otherwise nothing is shown.
     */
    fun qiangdan(id:String){
        var params = LinkedHashMap<String, String>()
        params["id"] = id
        RxHttp.postForm("http://203.0.113.10:10086/api/resource/grabAnOrder").addAll(params).asResponse(
            GrabAnOrderModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(HttpLoadingObserver(
                {

                },

                {

                    if(it.order_sn!=null){
                        this.payorder(it.order_sn!!)
                    }

                },
                {
                },
                this
            ))
    }
    /**
     * Payment flow has two steps: the choice dialog, then a confirmation dialog whose positive
     * button calls payorderIndex with the chosen index.
     */
    fun payorder(order_sn :String){
        //设置支付按钮
        val payMethods = arrayOf("金币支付", "微信支付")
        // Starts at 0 to match the item preselected in setSingleChoiceItems; the click listener
        // updates it, and the confirmation lambda reads it later through the closure.
        var index = 0
        val builder = AlertDialog.Builder(this)
        builder.setTitle("选择支付方式")

        builder.setSingleChoiceItems(payMethods, 0){
                dialogInterface, which ->
            index = which
        }
            .setNegativeButton("取消") {
                    dialogInterface, which ->

            }.setNeutralButton("确定"){
                    dialogInterface, which ->
                AlertDialog.Builder(this).setTitle("提示").setIcon(R.mipmap.ic_launcher)
                    .setMessage("抢单成功您与客户签约后，请您为务必为客户提供以下服务，\n1。装修保险一份，装修过过程中有漏电，跑水，装修公司跑路，平安保险包赔")
                    .setPositiveButton("确定") { dialog, which -> payorderIndex(index,order_sn) }
                    .create().show()
            }

        builder.create().show()
    }
    /**
     * options1 is the index from the choice dialog: 0 sends pay_type "1" and expects an empty
     * body, 1 sends pay_type "2" and expects WeChat pay parameters; any other index does nothing.
     */
    fun payorderIndex(options1:Int,order_sn :String){
        if (options1==0){
            var params = LinkedHashMap<String, String>()
            params["order_sn"] = order_sn
            params["pay_type"] = "1"
            RxHttp.postForm("http://203.0.113.10:10086/api/resource/payOrder").addAll(params).asResponse(
                EmptyResponse::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(HttpLoadingObserver(
                    {

                    },

                    {
                        // Coin payment completes on the server, so the list is reloaded from page
                        // 1 right away.
                        Toast.makeText(this,"抢单成功",Toast.LENGTH_SHORT).show();
                        pullDownRefresh();
                    },
                    {
                    },
                    this
                ))
        }else if(options1==1){
            var params = LinkedHashMap<String, String>()
            params["order_sn"] = order_sn
            params["pay_type"] = "2"
            RxHttp.postForm("http://203.0.113.10:10086/api/resource/payOrder").addAll(params).asResponse(
                WxPayModel::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(HttpLoadingObserver(
                    {

                    },

                    {
                        // WeChat payment only starts here; its result arrives later as a
                        // WxPayEvent.
                        startWechatPay(it);
                    },
                    {
                    },
                    this
                ))
        }
    }
    override fun onResume() {
        super.onResume()
        // Registration is paired with onPause so events are only handled while this screen is in
        // front.
        EventBus.getDefault().register(this)
    }
    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }
    /**
     * Sticky, so a WxPayEvent posted while paused is still delivered on the next register in
     * onResume and triggers a reload.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun wxpayHandle(pEvent: WxPayEvent) {
        pullDownRefresh()
    }

    /**
     * 微信支付
     * @param wxPayBean
     */
    private fun startWechatPay(wxPayBean: WxPayModel) {
        //初始化WXAPI
        val iwxapi = WXAPIFactory.createWXAPI(this, GlobalModel.wxPayAppId)
        // The app must be registered with the WXAPI before sendReq.
        iwxapi.registerApp(GlobalModel.wxPayAppId)
        val request = PayReq()
        request.appId = GlobalModel.wxPayAppId
        request.partnerId = wxPayBean.partnerid
        request.prepayId = wxPayBean.prepayid
        // Fixed package value; the other fields come from the server's payOrder response,
        // including the signature.
        request.packageValue = "Sign=WXPay"
        request.nonceStr = wxPayBean.noncestr
        request.timeStamp = wxPayBean.timestamp
        request.sign = wxPayBean.sign
        iwxapi.sendReq(request)
    }
    /**
     * Loads one page with the current page and page_size. On success page 1 replaces the list and
     * later pages append; on failure page is stepped back, e.g. a failed load of page 3 leaves
     * page at 2 so the next pull-up asks for 3 again.
     */
    fun requestData(){
        var params = LinkedHashMap<String, String>()
        params["page"] = page.toString()
        params["page_size"] = page_size.toString()
        params["status"] = "3"
        RxHttp.postForm("http://203.0.113.10:10086/api/resource/select").addAll(params).asResponse(
            ApiResourceSelectModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(HttpLoadingObserver(
                {

                },
                {
                    // Clearing only on page 1 keeps earlier pages when loading more.
                    if (this.page == 1) {
                        list.clear()
                        mAdapter?.notifyDataSetChanged()
                    }
                    // A null list adds nothing but still clears the spinner below.
                    if (it.list != null) {
                        list.addAll(it.list!!)
                    }
                    mAdapter?.notifyDataSetChanged()
                    this.turnOffSwipeRefresh(mRefresh);
                },
                {
                    if (this.page > 1) this.page--
                    this.turnOffSwipeRefresh(mRefresh);
                },
                this
            ))
    }
    /**
     * Only resets the indicator when it is showing; a null layout is ignored.
     */
    protected fun turnOffSwipeRefresh(refresh: SwipyRefreshLayout?) {
        if (refresh != null && refresh.isRefreshing) {
            refresh.isRefreshing = false
        }
    }

    fun pullDownRefresh() {
        this.page = 1
        requestData()
    }

    fun pullUpLoadMore() {
        this.page = this.page + 1
        requestData()
    }

    /**
     * Top pull reloads from page 1, bottom pull loads the next page; a null direction does
     * nothing.
     */
    override fun onRefresh(direction: SwipyRefreshLayoutDirection?) {
        if (SwipyRefreshLayoutDirection.TOP == direction) {
            this.pullDownRefresh()
        } else if (SwipyRefreshLayoutDirection.BOTTOM == direction) {
            this.pullUpLoadMore()
        }
    }
}
