/*
 * Shows the user's messages as a paged list that the user can refresh and extend by swiping.
 * onCreate wires the toolbar, the refresh layout and a MultiTypeAdapter over the shared mutable
 * list, then loads the first page. Each swipe direction sets the page counter and calls
 * requestData. requestData posts page and page_size as a form and, on the main thread, either
 * replaces the list (page 1) or appends to it, then stops the refresh spinner.
 */
package com.example.decoration.ui.Agent.Personal

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.decoration.R
import com.example.decoration.adapter.AgentMainMyMessageAdapter
import com.example.decoration.http.HttpLoadingObserver
import com.example.decoration.model.AgentMainMyMessageItemModel
import com.example.decoration.model.AgentMainMyMessageModel
import com.example.decoration.ui.Agent.Home.VerticalSwipeRefreshLayout
import com.example.decoration.ui.BaseActivity
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import me.drakeet.multitype.MultiTypeAdapter
import rxhttp.RxHttp

class AgentMainMyMessageActivity: BaseActivity(), SwipyRefreshLayout.OnRefreshListener {
    var bar: Toolbar? = null
    var mTvTitle: TextView?=null

    var mContent: RecyclerView?=null
    var mRefresh: VerticalSwipeRefreshLayout?=null

    /**
     * The adapter is built over this same list instance, so every change to it must be followed by
     * a notifyDataSetChanged call.
     */
    var list: MutableList<AgentMainMyMessageItemModel> = mutableListOf()
    var mAdapter: MultiTypeAdapter?=null

    /**
     * Page number of the last requested page, starting at 1. Pulling down resets it to 1 and
     * pulling up increments it.
     */
    var page = 1
    var page_size = 20

    fun initBar(){
        mTvTitle =findViewById(R.id.tv_top_title)
        mTvTitle?.text="我的消息"
        bar = findViewById(R.id.layout_bar)
        bar?.setNavigationOnClickListener {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_main_my_message)
        initBar()
        mContent = findViewById(R.id.layout_column_content)
        mRefresh =findViewById(R.id.layout_refresh)
        mRefresh!!.setColorSchemeColors(Color.parseColor("#65A76A"))
        mRefresh!!.setOnRefreshListener(this)

        mContent!!.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The adapter shows this list directly and holds no copy of its own.
        mAdapter = MultiTypeAdapter(list)
        mAdapter!!.register(AgentMainMyMessageItemModel::class.java,
            AgentMainMyMessageAdapter(
                this,
                ""
            )
        )
        mContent!!.adapter = mAdapter
        mAdapter!!.notifyDataSetChanged()

        requestData()
    }


    /**
     * Both result handlers turn off the refresh spinner. On failure, a page above 1 is stepped
     * back, so after a failed load of page 3 the counter returns to 2 and the next pull-up asks
     * for page 3 again.
     */
    @SuppressLint("CheckResult")
    fun requestData(){
        val map = mutableMapOf<String, String>()
        map["page"] = page.toString()
        map["page_size"] = page_size.toString()


        RxHttp.postForm("http://203.0.113.10:10086/api/user/message")
            .addAll(map)
            .asResponse(AgentMainMyMessageModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                HttpLoadingObserver(
                    {},
                    {
                        // Only a first-page result replaces the old rows. Later pages append below
                        // them.
                        if (page == 1) {
                            list.clear()
                            mAdapter?.notifyDataSetChanged()
                        }
                        // A null or empty list in the response adds nothing, so the shown rows
                        // stay as they were.
                        if (it?.list != null && it.list!!.size > 0){
                            it.list?.let { messages -> list.addAll(messages) }
                        }
                        mAdapter?.notifyDataSetChanged()
                        turnOffSwipeRefresh(mRefresh)
                    },
                    { throwable ->
                        if (page > 1) page--
                        turnOffSwipeRefresh(mRefresh)
                    },
                    this
                )
            )
    }

    /**
     * 关闭下拉刷新
     */
    protected fun turnOffSwipeRefresh(refresh: SwipyRefreshLayout?) {
        // Only resets the spinner when it is actually showing, and does nothing for a null layout.
        if (refresh != null && refresh.isRefreshing) {
            refresh.isRefreshing = false
        }
    }

    fun pullDownRefresh(){
        page = 1
        requestData()
    }

    fun pullUpLoadMore(){
        page ++
        requestData()
    }

    /**
     * Any other direction, including null, triggers no request.
     */
    override fun onRefresh(direction: SwipyRefreshLayoutDirection?) {
        if (SwipyRefreshLayoutDirection.TOP == direction) {
            //下拉刷新
            pullDownRefresh()
        } else if (SwipyRefreshLayoutDirection.BOTTOM == direction) {
            //上拉加载
            pullUpLoadMore()
        }
    }
}
