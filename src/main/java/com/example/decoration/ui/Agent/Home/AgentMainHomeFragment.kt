/*
 * Builds the agent home feed as a RecyclerView over one shared mutable list, rendered by a
 * MultiTypeAdapter that picks a binder from each element's class. requestData clears the list and
 * fires three form POSTs at once, then merges their results on the main thread. The banner list is
 * wrapped and placed at index 0, resource rows are appended, and the statistics model is held back
 * until every request completes, then inserted at index 1. A pull down from the top reruns the
 * whole load, and the spinner is turned off on both success and failure. onViewCreated must create
 * the adapter before requestData runs.
 */
package com.example.decoration.ui.Agent.Home

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.decoration.R
import com.example.decoration.adapter.AgentMainHomeFragmentBannerAdapter
import com.example.decoration.adapter.AgentMainHomeFragmentInfoAdapter
import com.example.decoration.adapter.AgentMainHomeFragmentItemAdapter
import com.example.decoration.model.AgentMainHomeFragmentBannerModel
import com.example.decoration.model.AgentMainHomeFragmentInfoModel
import com.example.decoration.model.AgentMainHomeFragmentItemModel
import com.example.decoration.model.ApiBannerSelectModel
import com.example.decoration.model.ApiResourceSelectModel
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import me.drakeet.multitype.MultiTypeAdapter
import rxhttp.RxHttp

/**
 * Keys for the argument bundle read in onCreate.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 */
class AgentMainHomeFragment : Fragment(), SwipyRefreshLayout.OnRefreshListener {
    /**
     * The adapter wraps this same list object, so every change to it must be followed by
     * notifyDataSetChanged to show up.
     */
    var list: MutableList<Any> = ArrayList()
    var mContent: RecyclerView? = null
    var mRefresh: VerticalSwipeRefreshLayout? = null
    var mAdapter: MultiTypeAdapter? = null
    /**
     * Holds the statistics result until completion places it in the list; it is never reset, so it
     * keeps the last value received.
     */
    var infoModel: AgentMainHomeFragmentInfoModel? = null

    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments bundle, both params stay null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_agent_main_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mContent = view.findViewById(R.id.layout_column_content)
        mRefresh = view.findViewById(R.id.layout_refresh)
        mRefresh!!.setColorSchemeColors(Color.parseColor("#65A76A"))
        mRefresh!!.setOnRefreshListener(this)
        mContent!!.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // Each element of list must be an instance of one of the three registered classes, because
        // its class selects the binder.
        mAdapter = MultiTypeAdapter(list)
        mAdapter!!.register(
            AgentMainHomeFragmentBannerModel::class.java, AgentMainHomeFragmentBannerAdapter(
                activity
            )
        )
        mAdapter!!.register(
            AgentMainHomeFragmentInfoModel::class.java, AgentMainHomeFragmentInfoAdapter(
                activity
            )
        )
        mAdapter!!.register(
            AgentMainHomeFragmentItemModel::class.java, AgentMainHomeFragmentItemAdapter(
                activity
            )
        )
        mContent!!.adapter = mAdapter
        // The list is still empty here, so nothing is shown until requestData delivers rows.
        mAdapter!!.notifyDataSetChanged()
        requestData()
    }

    fun requestData() {
        // Clearing and notifying first removes stale rows before the new responses arrive.
        list.clear()
        if (null != mAdapter) { mAdapter!!.notifyDataSetChanged() }
        val banner: Observable<List<ApiBannerSelectModel>> =
            RxHttp.postForm("http://203.0.113.1:10086/api/banner/select")
                .asResponseList(ApiBannerSelectModel::class.java)
        val resource: Observable<ApiResourceSelectModel> =
            RxHttp.postForm("http://203.0.113.1:10086/api/resource/select")
                .addAll(LinkedHashMap<String, String>().also {
                    it.put("page", "1")
                    it.put("page_size", "20")
                }).asResponse<ApiResourceSelectModel>(ApiResourceSelectModel::class.java)
        val info: Observable<AgentMainHomeFragmentInfoModel> =
            RxHttp.postForm("http://203.0.113.1:10086/api/user/statisticsAgent")
                .asResponse<AgentMainHomeFragmentInfoModel>(AgentMainHomeFragmentInfoModel::class.java)

        // merge subscribes to all three sources together, so results arrive in whatever order the
        // server answers, for example resource, then banner, then info.
        Observable.merge(banner, resource, info).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { data ->
                if (data is MutableList<*>) {
                    // Inserting at 0 keeps the banner first even if resource rows arrived earlier;
                    // for example, [r1, r2] becomes [banner, r1, r2].
                    list.add(0, AgentMainHomeFragmentBannerModel().also {
                        it.list = data as MutableList<ApiBannerSelectModel>
                    })
                } else if (data is ApiResourceSelectModel) {
                    // A null list throws inside onNext, and RxJava's lambda observer passes that
                    // to the error consumer.
                    data.list!!.forEach {
                        list.add(it)
                    }
                } else if (data is AgentMainHomeFragmentInfoModel) {
                    infoModel = data
                }
            }, Consumer { error ->
                Toast.makeText(activity, error?.message, Toast.LENGTH_SHORT).show()
                // merge ends on the first error, so rows already added stay and the completion
                // action never inserts the statistics.
                if (null != mAdapter) { mAdapter!!.notifyDataSetChanged() }
                turnOffSwipeRefresh(mRefresh)
            }, Action {
                // Place the statistics block right after the banner
                val model = infoModel
                // Runs only after all three sources complete, so the banner already sits at 0;
                // [banner, r1, r2] becomes [banner, info, r1, r2], and with an empty list the
                // statistics are skipped.
                if (list.size >= 1 && model != null) { list.add(1, model) }
                if (null != mAdapter) { mAdapter!!.notifyDataSetChanged() }
                turnOffSwipeRefresh(mRefresh)
            }
            )
    }


    /*****
     * 触发刷新事件
     *
     * @param refresh
     */
    protected fun turnOnSwipeRefresh(refresh: SwipyRefreshLayout?) {
        // A null layout is ignored, and refreshing is only switched on when it is off.
        if (refresh != null) {
            if (!refresh.isRefreshing()) {
                refresh.setRefreshing(true)
            }
        }
    }

    /*****
     * 关闭刷新状态
     *
     * @param refresh
     */
    protected fun turnOffSwipeRefresh(refresh: SwipyRefreshLayout?) {
        // Called from both the error and completion callbacks, so the spinner stops whatever the
        // outcome.
        if (refresh != null) {
            if (refresh.isRefreshing()) {
                refresh.setRefreshing(false)
            }
        }
    }

    override fun onRefresh(direction: SwipyRefreshLayoutDirection?) {
        // Only a top pull reloads, and the reload always starts again from page 1.
        if (SwipyRefreshLayoutDirection.TOP == direction) {
            // 获取最新的
            requestData()
        } else if (SwipyRefreshLayoutDirection.BOTTOM == direction) {
        }
    }
}
