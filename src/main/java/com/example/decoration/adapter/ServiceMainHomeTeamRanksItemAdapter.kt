/*
 * Fills one team ranking row the same way as the grab-order adapter, but it inflates
 * team_mainhome_allranks_item, uses ServiceRanksItemHolder, and shows team size where that adapter
 * shows team grabs. onBindViewHolder writes the rank, the name and the labelled counts, and loads
 * head_portrait through Glide as a circle crop with a placeholder.
 */
package com.example.decoration.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.example.decoration.R
import com.example.decoration.model.ServiceMainHomeTeamRanksItemModel
import me.drakeet.multitype.ItemViewProvider

class ServiceMainHomeTeamRanksItemAdapter(ac: Activity?,type:String):ItemViewProvider<ServiceMainHomeTeamRanksItemModel, ServiceRanksItemHolder>() {


    var activity: Activity? = ac
    var type:String = ""
    init {
        this.type=type
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ServiceRanksItemHolder {
        val root = inflater.inflate(R.layout.team_mainhome_allranks_item, parent, false)
        return ServiceRanksItemHolder(root)
    }

    override fun onBindViewHolder(holder: ServiceRanksItemHolder, item: ServiceMainHomeTeamRanksItemModel) {
        holder.paiming?.text = item.rank.toString()
        val options =
            RequestOptions.bitmapTransform(CircleCrop())
                .placeholder(R.mipmap.touxiang)
        // Both activity and holder.avatar are forced with !!, so binding throws if the Activity is
        // null or if the layout has no avatar view.
        Glide.with(activity!!).load(item.head_portrait)
            .apply(options)
            .into((holder.avatar)!!)
        holder.name?.text = item.service_username
        holder.gerenqiangdan?.text = "个人抢单:"+item.count_order
        holder.leijijifen?.text = "累积积分:"+item.sum_money_point
        holder.tuiduirenshu?.text = "团队人数:"+item.count_num_team
    }
}
