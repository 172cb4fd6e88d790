package com.example.decoration.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.decoration.R

/**
 * Uses the same ids as ServiceRanksItemHolder, but with tuanduiqiangdan in place of tuiduirenshu.
 * Any id the layout lacks leaves its field null.
 */
class ServiceGrabRanksItemHolder(itemView: View): RecyclerView.ViewHolder(itemView){
    var paiming: TextView?=null
    var avatar: ImageView?=null
    var gerenqiangdan: TextView?=null
    var tuanduiqiangdan: TextView?=null
    var leijijifen: TextView?=null
    var name: TextView?=null


    init {
        this.paiming= itemView.findViewById(R.id.paiming)
        this.avatar= itemView.findViewById(R.id.avatar)
        this.gerenqiangdan= itemView.findViewById(R.id.gerenqiangdan)
        this.tuanduiqiangdan= itemView.findViewById(R.id.tuanduiqiangdan)
        this.leijijifen= itemView.findViewById(R.id.leijijifen)
        this.name= itemView.findViewById(R.id.name)

    }


}
