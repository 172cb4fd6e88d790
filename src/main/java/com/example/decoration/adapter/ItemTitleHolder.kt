/*
 * Caches the seven child views of one list row at construction, so binding code can fill the
 * avatar, the name and the other text fields directly on recycled rows.
 */
package com.example.decoration.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.decoration.R

class ItemTitleHolder(itemView: View):RecyclerView.ViewHolder(itemView){
    var avatar: ImageView?=null
    var name: TextView?=null
    var fabutime: TextView?=null
    var xiaoqu: TextView?=null
    var leixing: TextView?=null
    var yusuan: TextView?=null
    var jindianriqi: TextView?=null

    /**
     * Each lookup yields null when the inflated layout lacks that id, which is why all fields are
     * nullable.
     */
    init {
        this.avatar= itemView.findViewById(R.id.avatar)
        this.name= itemView.findViewById(R.id.name)
        this.fabutime= itemView.findViewById(R.id.fabutime)
        this.xiaoqu= itemView.findViewById(R.id.xiaoqu)
        this.leixing= itemView.findViewById(R.id.leixing)
        this.yusuan= itemView.findViewById(R.id.yusuan)
        this.jindianriqi= itemView.findViewById(R.id.jindianriqi)
    }
}
