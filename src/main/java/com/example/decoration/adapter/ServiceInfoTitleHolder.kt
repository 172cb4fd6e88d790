/*
 * Caches ten child views of a header row at construction, namely the tuanduipaiming,
 * qiangdanpaiming and qiangdanxinxi texts, a paiming, avatar and name entry, three numbered texts
 * and quanbu, so binding code can set them without searching the view tree on each bind.
 */
package com.example.decoration.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.decoration.R

class ServiceInfoTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
    var tuanduipaiming: TextView?=null
    var qiangdanpaiming: TextView?=null
    var qiangdanxinxi: TextView?=null
    var paiming: TextView?=null
    var avatar: ImageView?=null
    var name: TextView?=null
    var text3: TextView?=null
    var text4: TextView?=null
    var text5: TextView?=null
    var quanbu: TextView?=null


    /**
     * A lookup for an id absent from this layout returns null, so any of these fields may stay
     * null.
     */
    init {
        this.tuanduipaiming = itemView.findViewById(R.id.tuanduipaiming)
        this.qiangdanpaiming = itemView.findViewById(R.id.qiangdanpaiming)
        this.qiangdanxinxi = itemView.findViewById(R.id.qiangdanxinxi)
        this.paiming = itemView.findViewById(R.id.paiming)
        this.avatar = itemView.findViewById(R.id.avatar)
        this.name = itemView.findViewById(R.id.name)
        this.text3 = itemView.findViewById(R.id.text3)
        this.text4 = itemView.findViewById(R.id.text4)
        this.text5 = itemView.findViewById(R.id.text5)
        this.quanbu = itemView.findViewById(R.id.quanbu)
    }
}
