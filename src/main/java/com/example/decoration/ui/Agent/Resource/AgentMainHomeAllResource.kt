/*
 * An activity that shows resources in a paged, vertically scrolling list loaded by form POST.
 * Swiping at the top reloads page 1, and swiping at the bottom appends the next page. onCreate
 * wires the views and the item binder, then makes the first request. requestData reads the shared
 * page and page_size fields, and its callbacks update the list and stop the spinner.
 */
package com.example.decoration.ui.Agent.Resource

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.decoration.R
import com.example.decoration.adapter.AgentMainHomeFragmentItemAdapter
import com.example.decoration.http.HttpLoadingObserver
import com.example.decoration.model.AgentMainHomeFragmentItemModel
import com.example.decoration.model.ApiResourceSelectModel
import com.example.decoration.ui.Agent.Home.VerticalSwipeRefreshLayout
import com.example.decoration.ui.BaseActivity
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import me.drakeet.multitype.MultiTypeAdapter

import rxhttp.RxHttp

class AgentMainHomeAllResource : BaseActivity(), SwipyRefreshLayout.OnRefreshListener {
    /**
     * The adapter holds this same list object, and requestData changes it in place before
     * notifying, so it must not be reassigned.
     */
    var list: MutableList<AgentMainHomeFragmentItemModel> = mutableListOf()

    var mTvTitle: TextView? = null
    var bar: Toolbar?=null
    var mContent: RecyclerView? = null
    var mRefresh: VerticalSwipeRefreshLayout? = null
    var mAdapter: MultiTypeAdapter? = null

    /**
     * One-based page number. pullUpLoadMore raises it before requesting, pullDownRefresh resets it
     * to 1, and a failed request lowers it only while it is above 1.
     */
    var page = 1
    /**
     * The number of rows requested per page, sent as the page_size form field.
     */
    var page_size = 20

    fun initBar() {
        mTvTitle = findViewById(R.id.tv_top_title)
        mTvTitle?.text = "全部资源"
        bar = findViewById(R.id.layout_bar)
        bar?.setNavigationOnClickListener { finish() }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_main_home_all_resource)
        initBar()

        mContent = findViewById(R.id.layout_column_content)
        mRefresh = findViewById(R.id.layout_refresh)
        mRefresh!!.setColorSchemeColors(Color.parseColor("#65A76A"))
        mRefresh!!.setOnRefreshListener(this)
        mContent!!.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mAdapter = MultiTypeAdapter(list)
        // Rows of AgentMainHomeFragmentItemModel are drawn by AgentMainHomeFragmentItemAdapter; no
        // other item class has a binder registered.
        mAdapter!!.register(AgentMainHomeFragmentItemModel::class.java,AgentMainHomeFragmentItemAdapter(this))
        mContent!!.adapter = mAdapter
        mAdapter!!.notifyDataSetChanged()
        // The first load uses page 1, so the success path clears the still-empty list before
        // filling it.
        requestData()
    }

    fun requestData() {
        // LinkedHashMap keeps insertion order, so the form fields go out as page, page_size,
        // check_status.
        val map: HashMap<String, String> = LinkedHashMap()
        map["page"] = page.toString()
        map["page_size"] = page_size.toString()
        map["check_status"] = "1"

        RxHttp.postForm("http://203.0.113.10:10086/api/resource/select").addAll(map)
            .asResponse(ApiResourceSelectModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                HttpLoadingObserver(
                    // nothing to do when the request starts
                    { },
                    {s ->
                        if (page == 1) {
                            list.clear()
                            mAdapter?.notifyDataSetChanged()
                        }
                        // A null list in the response adds nothing, but the adapter is still
                        // notified and the spinner still stops.
                        if(s.list!=null){
                            list.addAll(s.list!!)
                        }
                        mAdapter?.notifyDataSetChanged()
                        // The error callback also stops the spinner, so it is cleared on both
                        // outcomes; it also steps back from a page that failed to load.
                        turnOffSwipeRefresh(mRefresh)
                    },
                    { if (page > 1) page--; turnOffSwipeRefresh(mRefresh) },
                    this
                )
            )
    }

    /**
     * Writes isRefreshing only when it is true and ignores a null layout.
     */
    protected fun turnOffSwipeRefresh(refresh: SwipyRefreshLayout?) {
        if (refresh != null) {
            if (refresh.isRefreshing) {
                refresh.isRefreshing = false
            }
        }
    }

    fun pullDownRefresh() {
        page = 1
        requestData()
    }

    /**
     * For example, from page 2 a bottom swipe requests page 3 and appends its rows; if that
     * request fails, page goes back to 2.
     */
    fun pullUpLoadMore() {
        page ++
        requestData()
    }

    override fun onRefresh(direction: SwipyRefreshLayoutDirection?) {
        // Any other direction, including null, triggers no request.
        if (SwipyRefreshLayoutDirection.TOP == direction) {
            pullDownRefresh()
        } else if (SwipyRefreshLayoutDirection.BOTTOM == direction) {
            pullUpLoadMore()
        }
    }
}
