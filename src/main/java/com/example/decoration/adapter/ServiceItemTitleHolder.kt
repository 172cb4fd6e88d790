/*
 * Caches lookups of one order row's child views so the item adapter can fill texts, resize the
 * ranking area and toggle the two image buttons on each bind. Every field is nullable because
 * findViewById returns null for an id missing from the inflated layout.
 */
package com.example.decoration.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.decoration.R

class ServiceItemTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var xiaoqu: TextView? = itemView.findViewById(R.id.xiaoqu)
    var fabu: TextView? = itemView.findViewById(R.id.fabu)
    var weizhi: TextView? = itemView.findViewById(R.id.weizhi)
    var mianji: TextView? = itemView.findViewById(R.id.mianji)
    var leixing: TextView? = itemView.findViewById(R.id.leixing)
    var yusuan: TextView? = itemView.findViewById(R.id.yusuan)
    var jiage: TextView? = itemView.findViewById(R.id.jiage)
    var jindian: TextView? = itemView.findViewById(R.id.jindian)
    /**
     * The item adapter dereferences this with !! on every bind, so the row layout must contain
     * this id or binding throws.
     */
    var paimingLayout: RelativeLayout? = itemView.findViewById(R.id.paimingLayout)


    var bofang: ImageView? = itemView.findViewById(R.id.bofang)
    var qiangdan: ImageView? = itemView.findViewById(R.id.qiangdan)


}
