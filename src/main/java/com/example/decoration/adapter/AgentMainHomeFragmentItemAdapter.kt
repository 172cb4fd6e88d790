/*
 * Fills one row of the agent home list from an AgentMainHomeFragmentItemModel. The row shows a
 * circular Glide avatar, the customer name, and labelled text for send time, estate with area,
 * decoration type, budget and plan_quantity_house_datetime. onCreateViewHolder inflates the row
 * layout into an ItemTitleHolder, and onBindViewHolder writes the model fields. The constructor's
 * Activity must be non-null for the image load.
 */
package com.example.decoration.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.example.decoration.R
import com.example.decoration.model.AgentMainHomeFragmentItemModel

import me.drakeet.multitype.ItemViewProvider

class AgentMainHomeFragmentItemAdapter(ac: Activity?) : ItemViewProvider<AgentMainHomeFragmentItemModel,ItemTitleHolder>() {
    var activity : Activity? = null
    init {
        activity = ac
    }
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ItemTitleHolder {
        val root: View = inflater.inflate(R.layout.layout_agent_main_home_fragment_item, parent, false)
        return ItemTitleHolder(root)
    }

    override fun onBindViewHolder(holder: ItemTitleHolder, item: AgentMainHomeFragmentItemModel) {

        val  options = RequestOptions.bitmapTransform(
            CircleCrop()).placeholder(R.mipmap.touxiang)
        // The avatar uses the same circle crop and touxiang placeholder as the other avatar
        // adapters.
        Glide.with(activity!!).load(item.agent_header_icon).apply(options).into(holder.avatar!!)

        val name = item.customer_name;
        holder.name?.setText(name)
        val fabutime = item.send_datetime;
        holder.fabutime?.setText("发布时间:"+fabutime)
        val xiaoqu = item.house_estate_name;
        holder.xiaoqu?.setText("小区:"+xiaoqu)
        val mianji = item.house_area;
        // The area is appended to the estate text set just above. The xiaoqu view ends up as the
        // estate label and value, three spaces, then the area label and value. This depends on the
        // estate line being written first.
        if(holder.xiaoqu?.text.toString() != null){
            holder.xiaoqu?.setText(holder.xiaoqu!!.text.toString()+"   "+"面积:"+mianji)
        }
        val leixing = item.house_decorate_type;
        holder.leixing?.setText("类型:"+leixing)
        val yusuan = item.house_finish_budget;
        holder.yusuan?.setText("预算:"+yusuan)
        val jindianriqi = item.plan_quantity_house_datetime;
        holder.jindianriqi?.setText("进店日期:"+jindianriqi)


    }
}
