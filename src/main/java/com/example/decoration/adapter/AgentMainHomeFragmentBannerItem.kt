/*
 * Acts as the page holder for each banner image. createView inflates the page layout and keeps its
 * ImageView, then UpdateUI stores the data, loads img_url into that view with Glide and sets a
 * click listener that passes the stored model to callBack.
 */
package com.example.decoration.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.bigkoo.convenientbanner.holder.Holder
import com.bumptech.glide.Glide
import com.example.decoration.R
import com.example.decoration.model.ApiBannerSelectModel

class AgentMainHomeFragmentBannerItem(ac: Activity?) : Holder<ApiBannerSelectModel> {

    var callBack:((ApiBannerSelectModel)->Unit)?=null
    var mBannerItemImg: ImageView? = null
    var model: ApiBannerSelectModel? = null
    var activity = ac
    override fun createView(context: Context?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_agent_main_home_fragment_banner_item, null)
        mBannerItemImg = view.findViewById(R.id.imageView)
        return view
    }

    /**
     * Must run after createView, because mBannerItemImg!! throws if the view was never created,
     * and activity must also be non-null.
     */
    override fun UpdateUI(context: Context?, position: Int, data: ApiBannerSelectModel?) {
        model = data
        Glide.with(activity!!).load(model?.img_url).into(mBannerItemImg!!)
        mBannerItemImg?.setOnClickListener {
            // Both model and callBack are read when the click happens, so a click does nothing
            // while either is null.
            if(model!=null&&callBack!=null){
                callBack!!.invoke(model!!)
            }
        }

    }
}
