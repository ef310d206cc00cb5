/*
 * Keeps a mutable list of teams for a RecyclerView, inflating one row per team and passing the
 * row's team to a click listener when tapped. setItems replaces the list and addItems appends to
 * it, and both then redraw every row through notifyDataSetChanged.
 */
package com.belvadex.sportxp.app.team.teamselection

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.bumptech.glide.RequestManager
import com.belvadex.sportxp.R
import com.belvadex.sportxp.extensions.inflate
import com.belvadex.sportxp.model.Team

class TeamSelectionAdapter(var glideRequestManager: RequestManager, var teamClickListener: OnTeamClickListener) : RecyclerView.Adapter<TeamSelectionViewHolder>() {

    interface OnTeamClickListener {
        fun onTeamClick(team: Team)
    }

    private val items = arrayListOf<Team>()

    /**
     * A null list empties the adapter instead of keeping the old rows.
     */
    fun setItems(items: List<Team>?) {
        this.items.clear()
        if (items != null) {
            this.items.addAll(items)
        }
        notifyDataSetChanged()
    }

    /**
     * Unlike setItems, a null list leaves the current rows and the display untouched.
     */
    fun addItems(items: List<Team>?) {
        items?.let {
            this.items.addAll(items)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeamSelectionViewHolder = TeamSelectionViewHolder(parent.inflate(R.layout.view_team))

    override fun onBindViewHolder(holder: TeamSelectionViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item, glideRequestManager)
        // The listener is set again on every bind, so a recycled row reports the team it shows
        // now, not the one it held before.
        holder.itemView.setOnClickListener {
            teamClickListener.onTeamClick(item)
        }
    }

    override fun getItemCount(): Int = items.size

    fun isEmpty(): Boolean = (items.size == 0)

}
