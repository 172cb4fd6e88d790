package com.example.decoration.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.decoration.R

/**
 * Uses the same ids as ServiceGrabRanksItemHolder, but with tuiduirenshu in place of
 * tuanduiqiangdan. Any id the layout lacks leaves its field null.
 */
class ServiceRanksItemHolder(itemView: View): RecyclerView.ViewHolder(itemView){
    var paiming: TextView?=null
    var avatar: ImageView?=null
    var gerenqiangdan: TextView?=null
    var tuiduirenshu: TextView?=null
    var leijijifen: TextView?=null
    var name: TextView?=null


    init {
        this.paiming= itemView.findViewById(R.id.paiming)
        this.avatar= itemView.findViewById(R.id.avatar)
        this.gerenqiangdan= itemView.findViewById(R.id.gerenqiangdan)
        this.tuiduirenshu= itemView.findViewById(R.id.tuiduirenshu)
        this.leijijifen= itemView.findViewById(R.id.leijijifen)
        this.name= itemView.findViewById(R.id.name)

    }


}
