/*
 * Shows one ranking as a vertical list fetched from the address passed to the constructor. The
 * address is stored in the arguments bundle at construction and read back in onCreate.
 * onViewCreated builds a MultiTypeAdapter over the shared list and then calls requestData, whose
 * result replaces that list's contents and refreshes the adapter. Because the adapter holds the
 * same list object, the list has to be changed in place rather than reassigned.
 */
package com.example.decoration.ui.Agent.Home.AllRanks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.decoration.R
import com.example.decoration.adapter.AgentMainHomeAllRanksItemAdapter
import com.example.decoration.http.HttpLoadingObserver
import com.example.decoration.model.AgentMainHomeAllRanksItemModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import me.drakeet.multitype.MultiTypeAdapter
import rxhttp.RxHttp

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class AgentMainHomeAllRanksFragment(var url:String = "") : Fragment() {
    /**
     * Storing the address in arguments lets onCreate recover it when the fragment is rebuilt from
     * its saved arguments instead of through this constructor.
     */
    init { arguments = Bundle().apply { putString(ARG_PARAM1, url) } }
    private var param1: String? = null
    private var param2: String? = null

    var mContent:RecyclerView? = null
    var mAdapter: MultiTypeAdapter? = null
    var list: MutableList<AgentMainHomeAllRanksItemModel> = arrayListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
            // Falls back to the current url when the bundle has no entry for the key.
            url = it.getString(ARG_PARAM1, url)

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_agent_main_home_all_ranks, container, false)
    }

    /**
     * Asks only for the first page, 30 rows, sent as form fields. The response is parsed as a list
     * of item models and delivered on the main thread.
     */
    fun requestData() {
        var map: MutableMap<String, String> = mutableMapOf()
        map["page"] = "1"
        map["page_size"] = "30"

        RxHttp.postForm(url)
            .addAll(map)
            .asResponseList(AgentMainHomeAllRanksItemModel::class.java)//异步
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(HttpLoadingObserver({ }, { s ->

                list.clear()
                // Together with the clear above, this replaces every row while keeping the
                // adapter's list object, so a repeated request does not duplicate entries.
                list.addAll(s)

                mAdapter?.notifyDataSetChanged()

            }, { e: Throwable ->

            }, activity))




    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mContent = view.findViewById(R.id.layout_column_content)

        mContent!!.layoutManager = LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false)
        mAdapter = MultiTypeAdapter(list)
        // The row binder also receives the url, so each row renderer knows which ranking it
        // belongs to.
        mAdapter!!.register(AgentMainHomeAllRanksItemModel::class.java, AgentMainHomeAllRanksItemAdapter(
            activity,url
        ))
        mContent!!.adapter = mAdapter
        mAdapter!!.notifyDataSetChanged()


        // Called last, so the adapter already exists when the response arrives and
        // notifyDataSetChanged reaches it.
        requestData()
    }
}
