/*
 * Looks up the avatar, name and two text views of a team row once, so binding code can set them
 * directly; each one is null if the layout has no view with that id.
 */
package com.example.decoration.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.decoration.R

class TeamItemHolder(itemView: View) :RecyclerView.ViewHolder(itemView) {

   var avatar:ImageView? = itemView.findViewById(R.id.avatar)
   var name:TextView? = itemView.findViewById(R.id.name)
   var text1:TextView? = itemView.findViewById(R.id.text1)
   var text2:TextView? = itemView.findViewById(R.id.text2)


}
