/*
 * Wraps one team row. Its views are bound by ButterKnife in the constructor, and bind fills in the
 * name and the background picture each time the row is reused.
 */
package com.belvadex.sportxp.app.team.teamselection

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.bumptech.glide.RequestManager
import com.belvadex.library.widget.ForegroundImageView
import com.belvadex.sportxp.R
import com.belvadex.sportxp.model.Team

class TeamSelectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    @BindView(R.id.ivTeamBackground)
    lateinit var ivTeamBackground: ForegroundImageView
    @BindView(R.id.tvTeamName)
    lateinit var tvTeamName: TextView

    init {
        // Binding must run before bind is called, because both lateinit views are set only here.
        ButterKnife.bind(this, itemView)

    }

    fun bind(model: Team, glideRequestManager: RequestManager) {
        tvTeamName.text = model.name
        // The Glide request manager comes from the adapter. The placeholder shows until the
        // picture loads, and then the picture fades in.
        glideRequestManager.load(model.picture)
                .placeholder(R.drawable.team_placeholder)
                .animate(android.R.anim.fade_in)
                .into(ivTeamBackground)
    }
}
