/*
 * Renders one row of an agents' ranking list. The provider inflates the row layout, and each bind
 * fills in the rank, a circle-cropped Glide avatar, the agent name and five statistic lines. On
 * every bind, the url given at construction is compared with five fixed endpoint strings. That
 * comparison only decides which statistic goes into which of text1 to text5, and each branch shows
 * the same five values.
 */
package com.example.decoration.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.example.decoration.R
import com.example.decoration.model.AgentMainHomeAllRanksItemModel
import me.drakeet.multitype.ItemViewProvider

class AgentMainHomeAllRanksItemAdapter(ac: Activity?,url:String) : ItemViewProvider<AgentMainHomeAllRanksItemModel, RanksItemHolder>() {
    var activity = ac
    /**
     * Compared with equals against exact strings, so any difference in scheme, host, port or case
     * means no branch is chosen.
     */
    var url:String = url
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RanksItemHolder {
        val view = inflater.inflate(R.layout.agent_mainhome_allranks_item, parent, false)
        return  RanksItemHolder(view)
    }

    override fun onBindViewHolder(holder: RanksItemHolder, data: AgentMainHomeAllRanksItemModel) {
        var rank = data.rank
        holder.paiming?.text = "${rank}"
        var head_portrait = data.head_portrait
        // CircleCrop cuts the avatar to a circle, and R.mipmap.touxiang is shown as the
        // placeholder while the image loads.
        val options = RequestOptions.bitmapTransform(CircleCrop()).placeholder(R.mipmap.touxiang)
        // Both activity and holder.avatar are asserted with !!, so binding throws a
        // NullPointerException if either is null.
        Glide.with(activity!!).load(head_portrait).apply(options).into(holder.avatar!!)
        var agent_username = data.agent_username
        holder.name?.text = agent_username
        // The order of the five stat lines depends on which ranking endpoint is shown
        if (url.equals("http://203.0.113.10:10086/api/rank/personalPost")){
            // Example: in this branch, a row with total_post 12 and total_money 300 shows the post
            // count on text1 and the income on text2, whereas the teamPost branch below starts
            // with total_post_count.
            var total_post = data.total_post
            holder.text1?.text = "个人发布:${total_post}个"
            var total_money = data.total_money
            holder.text2?.text = "个人收入:${total_money}元"
            var total_post_count = data.total_post_count
            holder.text3?.text = "团队发布:${total_post_count}个"
            var total_money_sum = data.total_money_sum
            holder.text4?.text = "团队收入:${total_money_sum}元"
            var total_all_money = data.total_all_money
            holder.text5?.text = "总收入:${total_all_money}元"
        }else if (url.equals("http://203.0.113.10:10086/api/rank/personalMoney")){
            // Holds the same five values as the branch above with the first two swapped, so
            // personal income comes first.
            var total_money = data.total_money
            holder.text1?.text = "个人收入:${total_money}元"
            var total_post = data.total_post
            holder.text2?.text = "个人发布:${total_post}个"
            var total_post_count = data.total_post_count
            holder.text3?.text = "团队发布:${total_post_count}个"
            var total_money_sum = data.total_money_sum
            holder.text4?.text = "团队收入:${total_money_sum}元"
            var total_all_money = data.total_all_money
            holder.text5?.text = "总收入:${total_all_money}元"
        }else if (url.equals("http://203.0.113.10:10086/api/rank/teamPost")){
            // Team values take the first two lines here, and the personal values move down to
            // text3 and text4.
            var total_post_count = data.total_post_count
            holder.text1?.text = "团队发布:${total_post_count}个"
            var total_money_sum = data.total_money_sum
            holder.text2?.text = "团队收入:${total_money_sum}元"
            var total_post = data.total_post
            holder.text3?.text = "个人发布:${total_post}个"
            var total_money = data.total_money
            holder.text4?.text = "个人收入:${total_money}元"
            var total_all_money = data.total_all_money
            holder.text5?.text = "总收入:${total_all_money}元"
        }else if (url.equals("http://203.0.113.10:10086/api/rank/teamMoney")){
            // Mirrors the branch above with team income and team post count swapped.
            var total_money_sum = data.total_money_sum
            holder.text1?.text = "团队收入:${total_money_sum}元"
            var total_post_count = data.total_post_count
            holder.text2?.text = "团队发布:${total_post_count}个"
            var total_post = data.total_post
            holder.text3?.text = "个人发布:${total_post}个"
            var total_money = data.total_money
            holder.text4?.text = "个人收入:${total_money}元"
            var total_all_money = data.total_all_money
            holder.text5?.text = "总收入:${total_all_money}元"
        }else if (url.equals("http://203.0.113.10:10086/api/rank/teamMoneyAll")){
            // Only this branch moves total_all_money off text5, which pushes team income to the
            // last line.
            var total_all_money = data.total_all_money
            holder.text1?.text = "总收入:${total_all_money}元"
            var total_money = data.total_money
            holder.text2?.text = "个人收入:${total_money}元"
            var total_post = data.total_post
            holder.text3?.text = "个人发布:${total_post}个"
            var total_post_count = data.total_post_count
            holder.text4?.text = "团队发布:${total_post_count}个"
            var total_money_sum = data.total_money_sum
            holder.text5?.text = "团队收入:${total_money_sum}元"
        }

    }
}
