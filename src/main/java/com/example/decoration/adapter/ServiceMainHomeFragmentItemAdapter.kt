/*
 * Binds each AgentMainHomeFragmentItemModel order into a ServiceItemTitleHolder as eight labelled
 * texts, then styles the row by whether is_order equals "1". Rows that can be grabbed get a white
 * background, visible grab and play buttons and a taller ranking area set through
 * KeyboardUtils.dip2px(activity, 120). Other rows get a tinted background, hidden buttons and
 * dip2px(activity, 90). Taps are not handled here but forwarded to the three constructor
 * callbacks, so the owning screen decides what grabbing, playing and opening details do. The play
 * icon is set only during binding from item.isPlay, so the owner must change that flag and rebind
 * the row to switch the icon.
 */
package com.example.decoration.adapter

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.example.decoration.R
import com.example.decoration.model.AgentMainHomeFragmentItemModel
import com.example.decoration.model.KeyboardUtils

import me.drakeet.multitype.ItemViewProvider

/**
 * Each callback is optional; a null one makes the matching tap do nothing.
 */
class ServiceMainHomeFragmentItemAdapter(ac: Activity?,qiangdanBlock: ((item: AgentMainHomeFragmentItemModel) -> Unit)?,bofangBlock: ((item: AgentMainHomeFragmentItemModel) -> Unit)?,detailBlock: ((item: AgentMainHomeFragmentItemModel) -> Unit)?) :
    ItemViewProvider<AgentMainHomeFragmentItemModel, ServiceItemTitleHolder>() {
    var activity: Activity? = ac
    var qiangdanBlock=qiangdanBlock
    var bofangBlock=bofangBlock
    var detailBlock=detailBlock
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ServiceItemTitleHolder {
        val view = inflater.inflate(R.layout.layout_agent_main_service_fragment_item, parent, false)
        return ServiceItemTitleHolder(view)
    }

    override fun onBindViewHolder(
        holder: ServiceItemTitleHolder,
        item: AgentMainHomeFragmentItemModel
    ) {
        holder.xiaoqu?.text = "小区:" + item.house_estate_name

        holder.fabu?.text = "发布:" + item.send_datetime

        holder.weizhi?.text = "位置:" + item.house_local

        holder.mianji?.text = "面积:" + item.house_area

        holder.leixing?.text = "类型:" + item.house_decorate_type

        holder.yusuan?.text = "预算:" + item.house_finish_budget

        holder.jiage?.text = "价格:" + item.default_order_price

        holder.jindian?.text = "进店:" + item.plan_quantity_house_datetime
        // This compares against the string "1"; any other value, including null, takes the else
        // branch.
        if (item.is_order == "1") {
            //可抢
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"))
            holder.bofang?.visibility = View.VISIBLE
            holder.qiangdan?.visibility = View.VISIBLE
            // Both branches set the height because a recycled holder keeps the layout params left
            // by the previous row.
            val params: ViewGroup.LayoutParams =
                holder.paimingLayout!!.getLayoutParams()
            params.height=KeyboardUtils.dip2px(activity,120)
            holder.paimingLayout!!.layoutParams=params
        } else {
            //不可抢
            holder.itemView.setBackgroundColor(Color.parseColor("#F0FFFF"))
            holder.bofang?.visibility = View.GONE
            holder.qiangdan?.visibility = View.GONE
            val params: ViewGroup.LayoutParams =
                holder.paimingLayout!!.getLayoutParams()
            params.height=KeyboardUtils.dip2px(activity,90)
            holder.paimingLayout!!.layoutParams=params
        }
        holder.qiangdan?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The check reads the captured item's current is_order, so if that value changes
                // after binding, the tap is ignored even before the row is rebound.
                if (item.is_order == "1") {
                    qiangdanBlock?.let { it(item) }

                }
            }
        })
        holder.bofang?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (item.is_order == "1") {
                    bofangBlock?.let { it(item) }
                }
            }
        })
        // This listener does not depend on is_order, so a row that cannot be grabbed can still
        // open its details.
        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // is_get_order must be non-null: !! throws on null. Only values above 0 open the
                // detail.
                if (item.is_get_order!!>0){
                    detailBlock?.let { it(item) }
                }

            }
        })

        // Comparing with true makes a null isPlay count as not playing, so the play icon is shown.
        if (item.isPlay == true) {
            holder.bofang?.setImageResource(R.mipmap.zanting)
        } else {
            holder.bofang?.setImageResource(R.mipmap.bofang)
        }
    }
}
