/*
 * Renders the summary block of the agent home screen from one AgentMainHomeFragmentInfoModel. Four
 * clickable views each open their own activity. A rank section shows an avatar and figures taken
 * from myRank, and three count lines show daily and total posts for the my_post, team and all
 * sections. The multitype adapter calls onCreateViewHolder to inflate the layout into an
 * InfoTitleHolder, then calls onBindViewHolder to fill it for an item. The Activity passed to the
 * constructor is used both to start activities and as the Glide context.
 */
package com.example.decoration.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.example.decoration.R
import com.example.decoration.model.AgentMainHomeFragmentInfoModel
import com.example.decoration.ui.Agent.Home.AllRanks.AgentMainHomeAllRanksActivity
import com.example.decoration.ui.Agent.Home.MyPublish.AgentMainHomeMyPublishActivity
import com.example.decoration.ui.Agent.Home.TeamPublish.AgentMainHomeTeamPublishActivity
import com.example.decoration.ui.Agent.Resource.AgentMainHomeAllResource

import me.drakeet.multitype.ItemViewProvider

class AgentMainHomeFragmentInfoAdapter(ac: Activity?) : ItemViewProvider<AgentMainHomeFragmentInfoModel,InfoTitleHolder>() {
    /**
     * Set once from the constructor argument. If it is null, the ?. calls in the click handlers
     * start nothing, but the avatar load uses it with !!, so binding requires it to be non-null.
     */
    var activity : Activity? = null
    init {
        activity = ac
    }
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): InfoTitleHolder {
        val root: View = inflater.inflate(R.layout.layout_agent_main_home_fragment_info, parent, false)
       return  InfoTitleHolder(root)
    }

    override fun onBindViewHolder(holder: InfoTitleHolder, item: AgentMainHomeFragmentInfoModel) {

        // The listeners are set again on every bind, and each one replaces the listener that was
        // already on the view. Each builds an explicit Intent from the stored activity.
        holder.chakanQuanbuZiyuan?.setOnClickListener {
            var intent = Intent(activity,AgentMainHomeAllResource::class.java)
            activity?.startActivity(intent)
        }
        holder.chakanquanbuPaiming?.setOnClickListener {
            var intent = Intent(activity,AgentMainHomeAllRanksActivity::class.java)
            activity?.startActivity(intent)
        }
        holder.myfabu?.setOnClickListener {
            var intent = Intent(activity,AgentMainHomeMyPublishActivity::class.java)
            activity?.startActivity(intent)
        }
        holder.tuanduifabu?.setOnClickListener {
            var intent = Intent(activity,AgentMainHomeTeamPublishActivity::class.java)
            activity?.startActivity(intent)
        }

        //我的排名
        val avatar = item.myRank?.head_portrait
        val  options = RequestOptions.bitmapTransform(
            CircleCrop()).placeholder(R.mipmap.touxiang)
        // Glide.with ties the request to this activity's lifecycle. CircleCrop crops the image to
        // a circle, and the touxiang mipmap is shown while the avatar loads.
        Glide.with(activity!!).load(avatar).apply(options).into(holder.avatarImageView!!)
        val paiming = item.myRank?.rank
        // String concatenation writes a missing value as the text null. For example, rank 3 gives
        // No.3, and a null myRank gives No.null. The labelled income lines below follow the same
        // pattern.
        holder.paiming?.setText("No."+paiming)
        val name = item.myRank?.name
        holder.name?.setText(name)
        val gerenfabu = item.myRank?.total_post
        holder.gerenfabu?.setText("个人发布:"+gerenfabu)
        val getrenshouru = item.myRank?.total_money
        holder.getrenshouru?.setText("个人收入:"+getrenshouru)
        val tuanduishouru = item.myRank?.my_team_money
        holder.tuanduishouru?.setText("团队收入:"+tuanduishouru)
        val zongshouru = item.myRank?.all_money
        holder.zongshouru?.setText("总收入:"+zongshouru)

        //我的发布
        val myfabulist = item.my_post
        if(myfabulist!=null) {
            // The line is written only when both counts are present. If either is null, the view
            // keeps the text it already had. For example, my_post 2 and all_post 15 give the daily
            // label with 2, three spaces, then the total label with 15.
            if (myfabulist.my_post!=null && myfabulist.all_post!=null){
                holder.myfabucount?.setText("今日发布数:" + myfabulist.my_post.toString() + "   " + "总发布数:" + myfabulist.all_post.toString())
            }

        }
        //团队发布
        val tuanduilist = item.team
        // The team and all sections use the same rule that both values must be present. They read
        // my_team_post and today_post as the daily figure.
        if(tuanduilist!=null) {
            if(tuanduilist.my_team_post!=null && tuanduilist.all_post!=null) {
                holder.tuanduifabucount?.setText("今日发布数:" + tuanduilist.my_team_post.toString() + "   " + "总发布数:" + tuanduilist.all_post.toString())
            }

        }
        //全部发布
        val allfabu = item.all
        if(allfabu!=null) {
            if(allfabu.today_post!=null && allfabu.all_post!=null) {
                holder.quanbucount?.setText("今日发布数:" + allfabu.today_post.toString() + "   " + "总发布数:" + allfabu.all_post.toString())
            }
        }
    }
}
