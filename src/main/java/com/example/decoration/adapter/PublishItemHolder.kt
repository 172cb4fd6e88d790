/*
 * Caches six text views of a row at construction, so a binder can set them on each reuse without
 * searching the view tree again.
 */
package com.example.decoration.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.decoration.R

class PublishItemHolder(itemView: View):RecyclerView.ViewHolder(itemView){

    var xiaoqu: TextView?=null
    var name: TextView?=null
    var mianji: TextView?=null
    var weizhi: TextView?=null
    var leixing: TextView?=null
    var jindianriqi: TextView?=null

    /**
     * A lookup returns null for any id missing from this layout, leaving that field null.
     */
    init {
        this.xiaoqu= itemView.findViewById(R.id.xiaoqu)
        this.name= itemView.findViewById(R.id.name)
        this.mianji= itemView.findViewById(R.id.mianji)
        this.weizhi= itemView.findViewById(R.id.weizhi)
        this.leixing= itemView.findViewById(R.id.leixing)
        this.jindianriqi= itemView.findViewById(R.id.jindianriqi)
    }
}
