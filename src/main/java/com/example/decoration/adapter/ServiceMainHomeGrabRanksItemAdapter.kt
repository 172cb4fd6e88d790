/*
 * Fills one grab-order ranking row for the multitype list library. onCreateViewHolder inflates
 * grab_mainhome_allranks_item without attaching it and wraps it in ServiceGrabRanksItemHolder.
 * onBindViewHolder then writes the rank, the name and three labelled counts from the model, and
 * has Glide load head_portrait into the avatar as a circle crop, with a placeholder shown until
 * the image arrives.
 */
package com.example.decoration.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.example.decoration.R
import com.example.decoration.model.ServiceMainHomeGrabRanksItemModel
import me.drakeet.multitype.ItemViewProvider

class ServiceMainHomeGrabRanksItemAdapter(ac: Activity?,type:String): ItemViewProvider<ServiceMainHomeGrabRanksItemModel, ServiceGrabRanksItemHolder>() {

    var activity: Activity? = ac
    var type:String = ""
    init {
        this.type=type
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ServiceGrabRanksItemHolder {
        val root = inflater.inflate(R.layout.grab_mainhome_allranks_item, parent, false)
        return ServiceGrabRanksItemHolder(root)
    }

    override fun onBindViewHolder(holder: ServiceGrabRanksItemHolder, item: ServiceMainHomeGrabRanksItemModel) {
        holder.paiming?.text = item.rank.toString()
        val options =
            RequestOptions.bitmapTransform(CircleCrop())
                .placeholder(R.mipmap.touxiang)
        // Both activity and holder.avatar are forced with !!, so binding throws if the adapter was
        // built with a null Activity or if the layout has no avatar view.
        Glide.with(activity!!).load(item.head_portrait)
            .apply(options)
            .into((holder.avatar)!!)
        holder.name?.text = item.service_username
        holder.gerenqiangdan?.text = "个人抢单:"+item.count_order
        holder.leijijifen?.text = "累积积分:"+item.sum_money_point
        holder.tuanduiqiangdan?.text = "团队抢单:"+item.count_order_team
    }
}
