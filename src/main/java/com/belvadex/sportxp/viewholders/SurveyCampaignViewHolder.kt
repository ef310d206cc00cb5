/*
 * Shows a survey campaign as a single image tile. ButterKnife binds once at construction, and each
 * bind has Glide load the campaign's image without animation.
 */
package com.belvadex.sportxp.viewholders

import android.widget.ImageView

import butterknife.ButterKnife

import com.bumptech.glide.Glide
import com.belvadex.dafne.ui.AspectRatioView
import com.belvadex.dafne.ui.RowsView
import com.belvadex.sportxp.R
import com.belvadex.sportxp.model.SurveyCampaign

class SurveyCampaignViewHolder(itemView: AspectRatioView) : RowsView.RowItemViewHolder<SurveyCampaign>(itemView) {
    init {
        ButterKnife.bind(this, itemView)
    }

    override fun bind(block: SurveyCampaign, items: List<SurveyCampaign>) {
        // The ImageView is looked up by id on every bind rather than kept in a field, and the same
        // lookup gives Glide its target.
        val surveyBlockImage = itemView.findViewById<ImageView>(R.id.surveyBlockImage)

        Glide.with(surveyBlockImage.context)
                .load(block.image)
                .dontAnimate()
                .into(itemView.findViewById<ImageView>(R.id.surveyBlockImage))
    }
}
