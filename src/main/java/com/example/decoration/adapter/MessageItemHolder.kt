/*
 * Holds a row's name and text5 views, found once at construction; either stays null if the
 * inflated layout lacks that id.
 */
package com.example.decoration.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.decoration.R

class MessageItemHolder(itemView: View):RecyclerView.ViewHolder(itemView){
    var name: TextView?=null
    var text5: TextView?=null

    init {
        this.name= itemView.findViewById(R.id.name)
        this.text5= itemView.findViewById(R.id.text5)

    }
}
