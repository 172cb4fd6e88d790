/*
 * Supplies team-member rows to a multitype list: onCreateViewHolder inflates the row into a
 * TeamItemHolder, and onBindViewHolder refills that holder from a model on every bind, using the
 * activity kept at construction for Glide.
 */
package com.example.decoration.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.example.decoration.R
import com.example.decoration.model.AgentMainMyTeamItemModel
import me.drakeet.multitype.ItemViewProvider

class AgentMainMyTeamAdapter(ac: Activity?, var url: String) : ItemViewProvider<AgentMainMyTeamItemModel, TeamItemHolder>() {
    var activity: Activity?=null

    init {
        this.activity = ac
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TeamItemHolder {
        val root = inflater.inflate(R.layout.agent_mainhome_myteam_item, parent, false)
        return TeamItemHolder(root)
    }

    override fun onBindViewHolder(holder: TeamItemHolder, item: AgentMainMyTeamItemModel) {

        val options = RequestOptions
                .bitmapTransform(CircleCrop())
                .placeholder(R.mipmap.touxiang)
        // Throws if the adapter was built with a null activity or the row has no avatar view; the
        // placeholder shows until the circle-cropped image has loaded.
        Glide.with(activity!!)
                .load(item.head_portrait)
                .apply(options)
                .into(holder.avatar!!)

        holder.name?.setText(item.agent_username)
        holder.text1?.setText("总金额:" + item.total_money + "元")
        holder.text2?.setText("金币:" + item.gold)
    }

}
