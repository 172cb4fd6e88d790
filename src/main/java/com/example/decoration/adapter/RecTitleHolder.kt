/*
 * Exposes a header row's ConvenientBanner of banner models; unlike the other holders' fields, it
 * is declared non-null and is looked up once when the holder is built.
 */
package com.example.decoration.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.convenientbanner.ConvenientBanner
import com.example.decoration.R
import com.example.decoration.model.ApiBannerSelectModel

class RecTitleHolder(itemView: View): RecyclerView.ViewHolder(itemView){
    var topBanner: ConvenientBanner<ApiBannerSelectModel> =itemView.findViewById(R.id.top_banner)

}
