/*
 * Shows a paged list of team members fetched from the server, with pull-down to reload and pull-up
 * to append more. onCreate wires the toolbar, the refresh layout and a MultiTypeAdapter over the
 * shared list, then loads page 1. onRefresh picks the direction, adjusts page and calls
 * requestData. Its success callback replaces the rows on page 1 and appends them otherwise, and
 * both callbacks stop the refresh spinner. The list object is handed to the adapter once, so it is
 * changed in place rather than reassigned.
 */
package com.example.decoration.ui.Agent.Personal.MyTeam

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.decoration.R
import com.example.decoration.adapter.AgentMainMyTeamAdapter
import com.example.decoration.http.HttpLoadingObserver
import com.example.decoration.model.AgentMainMyTeamItemModel
import com.example.decoration.model.AgentMainMyTeamModel
import com.example.decoration.ui.Agent.Home.VerticalSwipeRefreshLayout
import com.example.decoration.ui.BaseActivity
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import me.drakeet.multitype.MultiTypeAdapter
import rxhttp.RxHttp

class AgentMainMyTeamActivity : BaseActivity(), SwipyRefreshLayout.OnRefreshListener {
    var mAdapter: MultiTypeAdapter? = null
    var mRefresh: VerticalSwipeRefreshLayout? = null

    /**
     * Backing store shared with mAdapter; rows are cleared and added in place so the adapter keeps
     * reading the same instance.
     */
    var list: MutableList<AgentMainMyTeamItemModel> = mutableListOf()

    /**
     * One-based page for the next request; only pullDownRefresh, pullUpLoadMore and the failure
     * callback change it.
     */
    var page: Int = 1
    var page_size: Int = 20

    var bar: Toolbar? = null
    var mTvTitle: TextView? = null

    var mContent: RecyclerView? = null
    fun initBar() {
        mTvTitle = findViewById(R.id.tv_top_title)
        mTvTitle?.text = "我的团队"

        bar = findViewById(R.id.layout_bar);

        bar?.setNavigationOnClickListener {
            //返回按钮事件
            finish()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_main_my_team)
        initBar()

        mContent = findViewById(R.id.layout_column_content)
        mRefresh = findViewById(R.id.layout_refresh)

        mRefresh!!.setColorSchemeColors(Color.parseColor("#65A76A"));
        mRefresh!!.setOnRefreshListener(this)

        mContent!!.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        mAdapter = MultiTypeAdapter(list)
        // Each AgentMainMyTeamItemModel in list is drawn by this binder.
        mAdapter!!.register(AgentMainMyTeamItemModel::class.java, AgentMainMyTeamAdapter(this,""))
        mContent!!.adapter = mAdapter
        mAdapter!!.notifyDataSetChanged()

        requestData()
    }

    /**
     * Posts the current page and page_size, and handles the result on the main thread, so list and
     * the adapter are touched only there.
     */
    fun requestData() {
        val params: MutableMap<String, String> = LinkedHashMap()
        params["page"] = page.toString()
        params["page_size"] = page_size.toString()

        RxHttp.postForm("http://203.0.113.1:10086/api/user/myTeamList")
            .addAll(params)
            .asResponse(AgentMainMyTeamModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(HttpLoadingObserver(
                    {}, {
                // Page 1 is a fresh load, so earlier rows are dropped before the new ones are
                // added; on later pages the rows are appended.
                if(page == 1){
                    list.clear()
                    mAdapter?.notifyDataSetChanged()
                }
                // A null or empty member list adds nothing, but the adapter is still refreshed and
                // the spinner still stopped.
                it.list?.let { members ->
                    if(members.size >0)
                        list.addAll(members)
                }
                mAdapter?.notifyDataSetChanged()
                turnOffSwipeRefresh( mRefresh)
            }, {

                // Undoes the increment from pullUpLoadMore so the next pull-up asks for the same
                // page again; for example, a failed page 3 leaves page at 2.
                if (page > 1) page--
                turnOffSwipeRefresh(mRefresh)
            } , this))
    }

    protected fun turnOffSwipeRefresh(refresh: SwipyRefreshLayout?) {
        if (null != refresh &&  refresh.isRefreshing) refresh.isRefreshing = false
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
     * TOP maps to a reload and BOTTOM to loading the next page; a null or any other direction
     * starts no request.
     */
    override fun onRefresh(direction: SwipyRefreshLayoutDirection?) {
        if (SwipyRefreshLayoutDirection.TOP == direction) {
            pullDownRefresh()
        } else if (SwipyRefreshLayoutDirection.BOTTOM == direction) {
            pullUpLoadMore()
        }
    }
}
