/*
 * Binds the banner section at the top of the agent home screen. Each bind copies the model's list
 * into a new mutable list and hands it to a ConvenientBanner with looping enabled, starting
 * automatic page turning only when there are at least two pages.
 */
package com.example.decoration.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bigkoo.convenientbanner.ConvenientBanner
import com.example.decoration.R
import com.example.decoration.model.AgentMainHomeFragmentBannerModel
import com.example.decoration.model.ApiBannerSelectModel
import me.drakeet.multitype.ItemViewProvider

class AgentMainHomeFragmentBannerAdapter(ac: Activity?) : ItemViewProvider<AgentMainHomeFragmentBannerModel, RecTitleHolder>() {

    var activity = ac
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecTitleHolder {
        val view = inflater.inflate(R.layout.layout_agent_main_home_fragment_banner, parent, false)
        return RecTitleHolder(view)
    }

    override fun onBindViewHolder(holder: RecTitleHolder, data: AgentMainHomeFragmentBannerModel) {
        var banners: MutableList<ApiBannerSelectModel> =  mutableListOf()
        // A null list leaves banners empty, and map is used only for its side effect of adding
        // each element.
        data.list?.map{ banners.add(it)}

        val item = AgentMainHomeFragmentBannerItem(activity)
        // The creator lambda returns the same item instance for every page, so all pages share
        // that instance's fields.
        holder.topBanner.setPages({  item }, banners)
            .setPageIndicator(intArrayOf(0, 0))
            .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
            .setCanLoop(true)
        // Only auto-scroll when there is more than one page
        if (banners.size > 1) {holder.topBanner.startTurning(5 * 1000L)}
        item.callBack={

        }
    }
}
