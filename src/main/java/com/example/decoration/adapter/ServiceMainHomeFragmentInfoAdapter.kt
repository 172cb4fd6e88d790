/*
 * Binds a ServiceMainHomeFragmentInfoModel header item into a ServiceInfoTitleHolder for a
 * multitype list. It wires three clickable views to open the team-rank, grab-rank and grab-info
 * screens, loads the user's avatar, writes rank and order counts from item.myRank, and writes
 * posting totals from item.all. The activity given to the constructor is both the Intent context
 * and Glide's context, so it must be non-null before any row is bound.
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
import com.example.decoration.model.ServiceMainHomeFragmentInfoModel
import com.example.decoration.ui.Service.Home.GrabInfo.ServiceMainHomeGrabInfoActivity
import com.example.decoration.ui.Service.Home.GrabRanks.ServiceMainHomeGrabRanksActivity
import com.example.decoration.ui.Service.Home.TeamRanks.ServiceMainHomeTeamRanksActivity

import me.drakeet.multitype.ItemViewProvider

/**
 * A null activity makes the click handlers do nothing through ?. but makes onBindViewHolder throw
 * at activity!!.
 */
class ServiceMainHomeFragmentInfoAdapter(ac: Activity?) :
    ItemViewProvider<ServiceMainHomeFragmentInfoModel, ServiceInfoTitleHolder>() {
    var activity: Activity? = ac
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ServiceInfoTitleHolder {
        // attachToRoot is false because the RecyclerView attaches the returned view itself.
        val view = inflater.inflate(R.layout.layout_agent_main_service_fragment_info, parent, false)
        return ServiceInfoTitleHolder(view)
    }

    override fun onBindViewHolder(
        holder: ServiceInfoTitleHolder,
        item: ServiceMainHomeFragmentInfoModel
    ) {
        // Listeners are set again on every bind, so a recycled holder gets a listener built from
        // the current activity.
        holder.tuanduipaiming?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val intent= Intent(activity, ServiceMainHomeTeamRanksActivity::class.java)
                activity?.startActivity(intent)
            }
        })
        holder.qiangdanpaiming?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val intent= Intent(activity, ServiceMainHomeGrabRanksActivity::class.java)
                activity?.startActivity(intent)
            }
        })
        holder.qiangdanxinxi?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val intent= Intent(activity, ServiceMainHomeGrabInfoActivity::class.java)
                activity?.startActivity(intent)
            }
        })

        val options = RequestOptions.bitmapTransform(CircleCrop())
            .placeholder(R.mipmap.touxiang)
        // Both activity!! and avatar!! throw a NullPointerException if the value is null.
        Glide.with(activity!!)
            .load(item.myRank?.head_portrait)
            .apply(options)
            .into(holder.avatar!!)

        // Kotlin string concatenation turns a null into the text "null", so a missing myRank shows
        // "No.null"; the three count lines below behave the same way.
        holder.paiming?.text="No." + item.myRank?.rank

        holder.name?.text=item.myRank?.name

        holder.text3?.text="个人抢单:" + item.myRank?.my_get

        holder.text4?.text="团队抢单:" + item.myRank?.my_team_get

        holder.text5?.text="总抢单:" + item.myRank?.all_get

        // Summary line is only shown when all three counts are present
        if (item.all?.today_post!=null&&item.all?.all_post!=null&&item.all?.today_post_order!=null){
            // For example, today_post 3, all_post 40 and today_post_order 2 give "今日发布数:3  总发布数:40
            // 可抢单数:2".
            holder.quanbu?.text="今日发布数:" + item.all?.today_post + "  " + "总发布数" +":" + item.all?.all_post+ "  " + "可抢单数:" + item.all?.today_post_order
        } else {
            // The text is cleared explicitly so a recycled holder does not keep the previous
            // item's summary.
            holder.quanbu?.text=""
        }

    }
}
