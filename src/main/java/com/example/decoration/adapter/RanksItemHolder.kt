/*
 * Keeps a rank row's position, avatar, name and five numbered text views, found once when the
 * holder is built, so binding can write to them directly each time the row is recycled.
 */
package com.example.decoration.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.decoration.R

class RanksItemHolder(itemView: View): RecyclerView.ViewHolder(itemView){
    var paiming: TextView?=null
    var avatar: ImageView?=null
    var name: TextView?=null
    var text1: TextView?=null
    var text2: TextView?=null
    var text3: TextView?=null
    var text4: TextView?=null
    var text5: TextView?=null


    /**
     * Any id absent from the row's layout leaves its field null.
     */
    init {
        this.paiming= itemView.findViewById(R.id.paiming)
        this.avatar= itemView.findViewById(R.id.avatar)
        this.name= itemView.findViewById(R.id.name)
        this.text1= itemView.findViewById(R.id.text1)
        this.text2= itemView.findViewById(R.id.text2)
        this.text3= itemView.findViewById(R.id.text3)
        this.text4= itemView.findViewById(R.id.text4)
        this.text5= itemView.findViewById(R.id.text5)

    }


}
