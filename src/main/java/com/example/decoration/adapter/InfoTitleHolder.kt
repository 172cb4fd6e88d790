/*
 * Looks up, once per inflated header view, the text and image views a list header row needs, so
 * binding code can set them without searching again. Every field is nullable because findViewById
 * returns null when an id is absent from this view's hierarchy, so callers should reach them with
 * safe calls.
 */
package com.example.decoration.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.decoration.R

class  InfoTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      var chakanQuanbuZiyuan: TextView? = null
      var chakanquanbuPaiming: TextView? = null
    var myfabu: TextView? = null
    var tuanduifabu: TextView? = null
    var avatarImageView: ImageView? = null
    var paiming: TextView? = null
    var name: TextView? = null
    var gerenfabu: TextView? = null
    var getrenshouru: TextView? = null
    var tuanduishouru: TextView? = null
    var zongshouru: TextView? = null
    var myfabucount: TextView? = null
    var tuanduifabucount: TextView? = null
    var quanbucount: TextView? = null

    /**
     * The lookups run in the constructor, so the fields are ready as soon as the holder exists and
     * stay the same when the holder is recycled.
     */
    init {
        this.chakanQuanbuZiyuan = itemView.findViewById(R.id.chakanQuanbuZiyuan)
        this.chakanquanbuPaiming = itemView.findViewById(R.id.chakanquanbuPaiming)
        this.myfabu = itemView.findViewById(R.id.myfabu)
        this.tuanduifabu = itemView.findViewById(R.id.tuanduifabu)
        // This field's name differs from its id: the view is found under R.id.avatar.
        this.avatarImageView = itemView.findViewById(R.id.avatar)
        this.paiming = itemView.findViewById(R.id.paiming)
        this.name = itemView.findViewById(R.id.name)
        this.gerenfabu = itemView.findViewById(R.id.gerenfabu)
        this.getrenshouru = itemView.findViewById(R.id.getrenshouru)
        this.tuanduishouru = itemView.findViewById(R.id.tuanduishouru)
        this.zongshouru = itemView.findViewById(R.id.zongshouru)
        this.myfabucount = itemView.findViewById(R.id.myfabucount)
        this.tuanduifabucount = itemView.findViewById(R.id.tuanduifabucount)
        this.quanbucount = itemView.findViewById(R.id.quanbucount)
    }
}
