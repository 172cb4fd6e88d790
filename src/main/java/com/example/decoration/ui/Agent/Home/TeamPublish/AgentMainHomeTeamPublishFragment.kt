/*
 * Shows team posts in a RecyclerView and loads them in pages from the server, with
 * swipe-to-refresh in both directions. onViewCreated binds the shared list to a MultiTypeAdapter
 * and requests page 1. Pulling down resets page to 1, and pulling up increments it; both then call
 * requestData. requestData sends page and page_size as form fields. On success it replaces the
 * list when page is 1 and appends otherwise; on the other outcome it rolls page back. In both
 * cases the refresh spinner stops.
 */
package com.example.decoration.ui.Agent.Home.TeamPublish

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.decoration.R
import com.example.decoration.adapter.AgentMainHomeTeamPublishItemAdapter
import com.example.decoration.http.HttpLoadingObserver
import com.example.decoration.model.AgentMainHomeTeamPublishItemModel
import com.example.decoration.ui.Agent.Home.VerticalSwipeRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout.OnRefreshListener
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import java.util.ArrayList
import java.util.LinkedHashMap

import me.drakeet.multitype.MultiTypeAdapter

import rxhttp.RxHttp

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class AgentMainHomeTeamPublishFragment : Fragment(), OnRefreshListener {
    private var param1: String? = null
    private var param2: String? = null
    var mRefresh: VerticalSwipeRefreshLayout? = null
    var mContent: RecyclerView? = null
    var mAdapter: MultiTypeAdapter? = null
    /**
     * This is the same instance MultiTypeAdapter renders, so the code changes it in place and
     * calls notifyDataSetChanged; assigning a new list would leave the adapter showing the old
     * one.
     */
    var list: MutableList<AgentMainHomeTeamPublishItemModel> = ArrayList()
    /**
     * Page numbers start at 1. Example: on page 2, a pull-up sets page to 3; if that request
     * fails, page drops back to 2 so the next pull asks for 3 again.
     */
    var page: Int = 1
    var page_size = 20

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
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
        return inflater.inflate(
            R.layout.fragment_agent_main_home_team_publish, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mContent = view.findViewById<RecyclerView>(R.id.layout_column_content)
        mRefresh = view.findViewById<VerticalSwipeRefreshLayout>(R.id.layout_refresh)
        mRefresh!!.setColorSchemeColors(Color.parseColor("#65A76A"))
        mRefresh!!.setOnRefreshListener(this)
        mContent!!.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        mAdapter = MultiTypeAdapter(list)
        // Each AgentMainHomeTeamPublishItemModel in list is drawn by this item adapter; a type
        // with no registration has no binder here.
        mAdapter!!.register(
            AgentMainHomeTeamPublishItemModel::class.java,
            AgentMainHomeTeamPublishItemAdapter(activity)
        )
        mContent!!.adapter = mAdapter
        mAdapter!!.notifyDataSetChanged()

        // The first load uses page 1, so the clear branch in the success callback runs.
        requestData()
    }


    fun requestData() {
        var map = LinkedHashMap<String, String>()
        map["page"] = page.toString()
        map["page_size"] = page_size.toString()
        RxHttp.postForm("http://203.0.113.10:10086/api/user/myTeamPost").addAll(map)
            .asResponseList(AgentMainHomeTeamPublishItemModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(HttpLoadingObserver({ }, {
                // On page 1 the old items are removed first, so a pull-down replaces the content
                // instead of appending duplicates.
                if (page == 1) {
                    list.clear()
                    mAdapter?.notifyDataSetChanged()
                }
                // On later pages results go after the existing items. For example, 20 items plus a
                // page of 20 gives 40; an empty page leaves the list unchanged but keeps the
                // raised page number.
                list.addAll(it)
                mAdapter?.notifyDataSetChanged()
                turnOffSwipeRefresh(mRefresh)
            }, {
                // Undoes the increment made by pullUpLoadMore; page never drops below 1.
                if (page > 1) page--
                turnOffSwipeRefresh(mRefresh)
            }, activity))
    }


    /**
     * Tolerates null, since it is called with the mRefresh field, and only writes isRefreshing
     * while the spinner is showing.
     */
    protected fun turnOffSwipeRefresh(refresh: SwipyRefreshLayout?) {
        if (refresh != null && refresh.isRefreshing()) {
            refresh.isRefreshing = false
        }
    }

    fun pullDownRefresh() {
        page = 1
        requestData()
    }


    fun pullUpLoadMore() {
        page++
        requestData()
    }


    /**
     * Any other direction, including null, does nothing.
     */
    override fun onRefresh(direction: SwipyRefreshLayoutDirection?) {
        if (SwipyRefreshLayoutDirection.TOP == direction) {
            pullDownRefresh()
        } else if (SwipyRefreshLayoutDirection.BOTTOM == direction) {
            pullUpLoadMore()
        }
    }

}
