/*
 * Binds one member row of the team publish list from an AgentMainHomeTeamPublishItemModel. The row
 * shows a circular Glide avatar, the rank number on its own, and labelled personal, team and total
 * income. The constructor's Activity is the Glide context and is used with !!, so it must be
 * non-null whenever a row is bound.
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
import com.example.decoration.model.AgentMainHomeTeamPublishItemModel

import me.drakeet.multitype.ItemViewProvider

class AgentMainHomeTeamPublishItemAdapter(ac: Activity?) : ItemViewProvider<AgentMainHomeTeamPublishItemModel,TeamPublishItemHolder>() {
    var activity : Activity? = null
    init {
        activity = ac
    }
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TeamPublishItemHolder {
        val root: View = inflater.inflate(R.layout.agent_mainhome_teampublish_item, parent, false)
        return TeamPublishItemHolder(root)
    }

    override fun onBindViewHolder(holder: TeamPublishItemHolder, item: AgentMainHomeTeamPublishItemModel) {

        val avatar = item.head_portrait
        val  options = RequestOptions.bitmapTransform(
            CircleCrop()).placeholder(R.mipmap.touxiang)
        Glide.with(activity!!).load(avatar).apply(options).into(holder.avatar!!)

        val paiming = item.rank
        // The rank is shown without any prefix, unlike the No. form in the home summary. Calling
        // toString on a null rank gives the text null.
        holder.paiming?.setText(paiming.toString())
        val gerenshouru = item.total_money
        holder.gerenshouru?.setText("个人收入:"+gerenshouru)
        val tuanduishouru = item.total_money_sum
        // Team income goes into the holder field spelled tuiduishouru, so any rename must follow
        // the holder's spelling.
        holder.tuiduishouru?.setText("团队收入:"+tuanduishouru)
        val zongshouru = item.total_all_money
        holder.zongshouru?.setText("总收入:"+zongshouru)
    }
}
