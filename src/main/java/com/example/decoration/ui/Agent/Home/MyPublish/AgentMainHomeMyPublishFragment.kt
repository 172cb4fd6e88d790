/*
 * Shows one status's paged list of published items in a RecyclerView that can be refreshed from
 * the top or bottom. onViewCreated binds the views, backs a MultiTypeAdapter with the shared list,
 * registers the item binder and requests the first page. requestData posts page, page_size and
 * status as a form. On success it replaces the rows on page 1 or appends them on later pages, and
 * on failure it steps the page counter back. onRefresh sends a top pull to pullDownRefresh and a
 * bottom pull to pullUpLoadMore, and each sets page before requestData reads it.
 */
package com.example.decoration.ui.Agent.Home.MyPublish

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.decoration.R
import com.example.decoration.adapter.AgentMainHomeMyPublishItemAdapter
import com.example.decoration.http.HttpLoadingObserver
import com.example.decoration.model.AgentMainHomeMyPublishItemModel
import com.example.decoration.model.ApiResourceMyModel
import com.example.decoration.ui.Agent.Home.VerticalSwipeRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import me.drakeet.multitype.MultiTypeAdapter

import rxhttp.RxHttp

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * The constructor status is copied into arguments under ARG_PARAM1, and onCreate reads it back
 * from there rather than relying only on the constructor value.
 */
class AgentMainHomeMyPublishFragment(status: String = "") : Fragment(), SwipyRefreshLayout.OnRefreshListener {
    private var param1: String? = null
    private var param2: String? = null
    var status: String = status
    init { arguments = Bundle().apply { putString(ARG_PARAM1, status) } }
    var mContent: RecyclerView? = null
    var mAdapter: MultiTypeAdapter? = null
    var mRefresh: VerticalSwipeRefreshLayout? = null

    var isLoad: Boolean = false

    var list: MutableList<AgentMainHomeMyPublishItemModel> = ArrayList()
    /**
     * Page numbers start at 1, and page 1 is the only value that clears the rows before new ones
     * are added.
     */
    var page: Int = 1
    var page_size: Int = 20;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
            status = it.getString(ARG_PARAM1, status)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_agent_main_home_my_publish, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mContent = view.findViewById(R.id.layout_column_content)
        mRefresh = view.findViewById(R.id.layout_refresh)
        mRefresh!!.setColorSchemeColors(Color.parseColor("#65A76A"))
        mRefresh!!.setOnRefreshListener(this)
        mContent!!.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        // The adapter holds this same list object, so the later clear and addAll calls change what
        // it shows without a new adapter.
        mAdapter = MultiTypeAdapter(list)
        mAdapter!!.register(AgentMainHomeMyPublishItemModel::class.java, AgentMainHomeMyPublishItemAdapter(activity))
        mContent!!.adapter = mAdapter
        mAdapter!!.notifyDataSetChanged()
        requestData()
    }

    fun requestData() {
        val params = LinkedHashMap<String, String>()
        params.put("page", page.toString())
        params.put("page_size", page_size.toString())
        params.put("status", status)
        RxHttp.postForm("http://203.0.113.10:10086/api/resource/my")
            .addAll(params)
            .asResponse(ApiResourceMyModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                HttpLoadingObserver(
                    {
                    },
                    {
                        run {
                            // Clearing on page 1 makes a pull-down refresh replace the rows
                            // instead of appending duplicates of them.
                            if (page == 1) {
                                list.clear()
                                mAdapter?.notifyDataSetChanged()
                            }
                            // A response with a null list adds nothing, so on page 1 the screen is
                            // left empty.
                            if (it.list !== null) {
                                list.addAll(it.list!!)
                            }
                            mAdapter?.notifyDataSetChanged()
                            turnOffSwipeRefresh(mRefresh)
                        }
                    },
                    {
                        run {
                            // A failed load steps the page back so the next bottom pull asks for
                            // the same page again. For example, if page 3 fails, page returns to 2
                            // and the next pull requests 3 again. Page never drops below 1.
                            if (page > 1) page--
                            turnOffSwipeRefresh(mRefresh)
                        }
                    }, activity
                )
            )
    }

    /**
     * The spinner is turned off after both success and failure, and only when it is currently
     * showing.
     */
    protected fun turnOffSwipeRefresh(refresh: SwipyRefreshLayout?) {
        refresh?.let { it ->
            if (it.isRefreshing) {
                it.isRefreshing = false
            }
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

    override fun onRefresh(direction: SwipyRefreshLayoutDirection?) {
        // Any other direction, including null, triggers no request.
        if (SwipyRefreshLayoutDirection.TOP == direction) {
            pullDownRefresh()
        } else if (SwipyRefreshLayoutDirection.BOTTOM == direction) {
            pullUpLoadMore()
        }
    }
}
