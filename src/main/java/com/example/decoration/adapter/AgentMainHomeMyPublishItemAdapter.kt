/*
 * Binds one row of the agent's own publish list from an AgentMainHomeMyPublishItemModel. Estate,
 * customer name, area, location, decoration type and planned date are each written as a label
 * followed by the value. No image is loaded, and the stored activity is not read while binding.
 */
package com.example.decoration.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.example.decoration.R
import com.example.decoration.model.AgentMainHomeMyPublishItemModel

import me.drakeet.multitype.ItemViewProvider

class AgentMainHomeMyPublishItemAdapter(ac: Activity?) : ItemViewProvider<AgentMainHomeMyPublishItemModel,PublishItemHolder>() {
    var activity : Activity? = null
    init {
        activity = ac
    }
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): PublishItemHolder {
        val root: View = inflater.inflate(R.layout.agent_mainhome_mypublish_item, parent, false)
        return PublishItemHolder(root)
    }

    override fun onBindViewHolder(holder: PublishItemHolder, item: AgentMainHomeMyPublishItemModel) {
        val xiaoqu = item.house_estate_name
        // Each value is concatenated onto a fixed label, so a null field shows as the label
        // followed by null. The ?. calls skip any view that the holder leaves null.
        holder.xiaoqu?.setText("小区:"+xiaoqu)
        val name = item.customer_name
        holder.name?.setText("姓名:"+name)
        val mianji = item.house_area
        holder.mianji?.setText("面积:"+mianji)
        val weizhi = item.house_local
        holder.weizhi?.setText("位置:"+weizhi)
        val leixing = item.house_decorate_type
        holder.leixing?.setText("类型:"+leixing)
        val jindianriqi = item.plan_quantity_house_datetime
        holder.jindianriqi?.setText("进店日期:"+jindianriqi)
    }
}
