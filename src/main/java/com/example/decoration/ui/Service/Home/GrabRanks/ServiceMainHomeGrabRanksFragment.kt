/*
 * Shows one category of the grab-order ranking in a vertical list. The type code passed to the
 * constructor goes into the arguments bundle and is read back in onCreate. onViewCreated binds a
 * MultiTypeAdapter to the shared list and then calls requestData, which posts a form request and
 * refills that same list.
 */
package com.example.decoration.ui.Service.Home.GrabRanks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.decoration.R
import com.example.decoration.adapter.ServiceMainHomeGrabRanksItemAdapter
import com.example.decoration.http.HttpLoadingObserver
import com.example.decoration.model.ServiceMainHomeGrabRanksItemModel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import me.drakeet.multitype.MultiTypeAdapter

import rxhttp.RxHttp

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class ServiceMainHomeGrabRanksFragment(type:String = "") : Fragment() {
    private var param1: String? = null
    private var param2: String? = null

    var mContent: RecyclerView? = null
    var mAdapter: MultiTypeAdapter? = null


    //0:综合，1:个人，2，团队，3:积分
    var type  = type;
    /**
     * Keeping the code in arguments lets it survive recreation: the system rebuilds the fragment
     * with the default empty type and then restores the saved arguments.
     */
    init { arguments = Bundle().apply { putString(ARG_PARAM1, type) } }

    var list= mutableListOf<ServiceMainHomeGrabRanksItemModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
            // If the key is absent, the current type is kept as the fallback value.
            type = it.getString(ARG_PARAM1, type)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_service_main_home_grab_ranks, container, false)

    }

    fun requestData(){
        val param: MutableMap<String, String> = java.util.LinkedHashMap()
        // Only the first page is requested, with up to 30 entries, and nothing here loads further
        // pages.
        param["page"] = "1"
        param["page_size"] = "30"
        param["type"] = type
        val observable = RxHttp.postForm("http://203.0.113.1:10086/api/rank/grabOrderRank")
            .addAll(param).asResponseList(ServiceMainHomeGrabRanksItemModel::class.java)
        // Results are handled on the main thread because the callback changes the adapter's list
        // and notifies the RecyclerView.
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(HttpLoadingObserver({
        },{
            // The list is refilled in place rather than replaced, because the MultiTypeAdapter
            // holds this same list object. An empty response leaves the list empty.
            list.clear()
            list.addAll(it)
            mAdapter?.notifyDataSetChanged()
        },{

        },activity))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mContent = view.findViewById(R.id.layout_column_content)
        mContent!!.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL,false)

        mAdapter = MultiTypeAdapter(list)

        val columnViewBinder = ServiceMainHomeGrabRanksItemAdapter(activity,type)

        mAdapter!!.register(ServiceMainHomeGrabRanksItemModel::class.java, columnViewBinder)

        mContent!!.adapter = mAdapter
        mAdapter!!.notifyDataSetChanged()
        // This call comes last so that mAdapter is already set when a response arrives.
        requestData()
    }
}
