/*
 * Holds the views of a team ranking row: the paiming, gerenshouru, tuiduishouru and zongshouru
 * text views and an avatar. Each view is looked up once when the holder is built, and each is null
 * if the inflated layout has no view with that id.
 */
package com.example.decoration.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.decoration.R

class TeamPublishItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var paiming: TextView? = itemView.findViewById(R.id.paiming)
    var gerenshouru: TextView? = itemView.findViewById(R.id.gerenshouru)
    var tuiduishouru: TextView? = itemView.findViewById(R.id.tuiduishouru)
    var zongshouru: TextView? = itemView.findViewById(R.id.zongshouru)
    var avatar:ImageView? = itemView.findViewById(R.id.avatar)

}
