/*
 * Feeds a RecyclerView from one PlayerDetails object, showing a player data section, a statistics
 * section and per-championship rows. Assigning playerDetails rebuilds a flat list of cell types
 * and two side tables keyed by position: one holds the PlayerRanking behind a cell, the other
 * holds which of the eleven statistics a row shows. The setter then refreshes the whole list.
 * getItemViewType and getItemCount read only the type list, and onCreateViewHolder inflates one
 * layout per type. onBindViewHolder looks each position up in the side tables to fill its holder.
 */
package com.belvadex.sportxp.app.playerdetail

import android.support.annotation.StringRes
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.belvadex.library.utils.DateUtils
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.SXApplication
import com.belvadex.sportxp.model.PlayerDetails
import com.belvadex.sportxp.model.PlayerRanking

import java.util.Date

class StatsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Type codes stored in championshipCellType; any type that onCreateViewHolder does not match,
     * VIEW_TYPE_NO_DATA included, gets the no-data layout.
     */
    private val VIEW_TYPE_HEADER = 0
    private val VIEW_TYPE_NO_DATA = 1
    private val VIEW_TYPE_STAT_SINGLE = 2
    private val VIEW_TYPE_STATS_CHAMP_TITLE = 3
    private val VIEW_TYPE_STATS_GROUP_HEADER = 4
    private val VIEW_TYPE_STAT_COMPACT = 5
    /**
     * One entry per adapter position, in display order. Its current size is used as the key when
     * the side tables are filled, so keys always equal positions.
     */
    private val championshipCellType = ArrayList<Int>()
    /**
     * Position of each championship statistic row mapped to the statistic it shows, 0 to 10.
     */
    private val championshipIndex = SparseIntArray()
    /**
     * Position mapped to its PlayerRanking for title, statistic, group header and compact cells.
     */
    private val championshipMap = SparseArray<PlayerRanking>()
    /**
     * Number of player data rows after the first header, read once from the app resources;
     * onBindViewHolder has values for indexes 0 to 4.
     */
    private val basicStats = SXApplication.context.resources.getInteger(R.integer.stats_base)

    /**
     * Null leaves every table empty and the list blank. Otherwise the layout is: the data header
     * at position 0, basicStats player rows, the stats header, then either one no-data cell or the
     * championship cells. With stats_base 5, the stats header is at 6, and a first current
     * championship puts its title at 7 and its statistic rows at 8 to 18.
     */
    var playerDetails: PlayerDetails? = null
        set(value) {
            field = value
            // All three tables are cleared together so that no entry from the previous player
            // survives at a reused position.
            championshipCellType.clear()
            championshipIndex.clear()
            championshipMap.clear()
            if (value != null) {
                championshipCellType.add(VIEW_TYPE_HEADER)
                for(index in 0 until basicStats) {
                    championshipCellType.add(VIEW_TYPE_STAT_SINGLE)
                }
                championshipCellType.add(VIEW_TYPE_HEADER)

                if (value.stats.isEmpty()) {
                    championshipCellType.add(VIEW_TYPE_NO_DATA)
                } else {
                    // current championships get a title plus one row per stat,
                    // the others a compact row below a single group header
                    var showHeaderGroup = false
                    value.stats.forEach {
                        // A ranking with no championship counts as current and gets the full
                        // breakdown.
                        if (it.championship?.current ?: true) {
                            // The put comes before the add, so the key is the position the new
                            // cell will take.
                            championshipMap.put(championshipCellType.size, it)
                            championshipCellType.add(VIEW_TYPE_STATS_CHAMP_TITLE)
                            // 0..10 is inclusive, which gives eleven rows whose indexes match the
                            // eleven branches in onBindViewHolder.
                            for (index in 0..10) {
                                championshipMap.put(championshipCellType.size, it)
                                championshipIndex.put(championshipCellType.size, index)
                                championshipCellType.add(VIEW_TYPE_STAT_SINGLE)
                            }
                        } else {
                            // Only the first non-current ranking adds the group header, at
                            // whatever point it falls in list order.
                            if (!showHeaderGroup) {
                                championshipMap.put(championshipCellType.size, it)
                                championshipCellType.add(VIEW_TYPE_STATS_GROUP_HEADER)
                                showHeaderGroup = true
                            }
                            championshipMap.put(championshipCellType.size, it)
                            championshipCellType.add(VIEW_TYPE_STAT_COMPACT)
                        }
                    }
                }
            }
            // Positions and types may all change, so the whole list is refreshed.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_HEADER) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_item_player_detail_tab_header, parent, false)
            return TabHeaderViewHolder(view)
        }

        if (viewType == VIEW_TYPE_STAT_SINGLE) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_item_player_detail_stat_single_row, parent, false)
            return PlayerDetailStatSingleRowViewHolder(view)
        }

        if (viewType == VIEW_TYPE_STATS_CHAMP_TITLE) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_item_player_detail_stat_champ_row, parent, false)
            return PlayerDetailStatChampTitleViewHolder(view)
        }

        if (viewType == VIEW_TYPE_STATS_GROUP_HEADER) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_item_player_detail_stat_grouped_header, parent, false)
            return PlayerDetailStatGroupHeaderViewHolder(view)
        }

        if (viewType == VIEW_TYPE_STAT_COMPACT) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_item_player_detail_stat_compact_row, parent, false)
            return PlayerDetailStatCompactRowViewHolder(view)
        }

        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_item_data_not_available, parent, false)
        return NoDataViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TabHeaderViewHolder) {
            // There are exactly two headers: position 0 opens the data section, and basicStats + 1
            // opens the statistics section.
            if (position == 0) {
                holder.bind(R.string.player_details_tab_data_title)
            } else {
                holder.bind(R.string.player_details_tab_stats_title)
            }
        } else if (holder is PlayerDetailStatSingleRowViewHolder) {
            // Player rows start at position 1. Championship rows always give an index above
            // basicStats because the stats header sits between the two sections.
            val index = position - 1
            if (index < basicStats) {
                when(index) {
                    0 -> {
                        // Age is the year difference between the parsed yyyy-MM-dd birthday and
                        // the current date; Math.abs keeps it positive whatever order getYearsDiff
                        // subtracts in.
                        val birthday = playerDetails?.player?.birthday
                        val ageStr = Math.abs(DateUtils
                                .getYearsDiff(DateUtils.parse(birthday, "yyyy-MM-dd"), Date()))
                                .toString()
                        holder.bind(R.string.player_detail_data_age_label, ageStr)
                    }
                    1 -> {
                        val nation = playerDetails?.player?.nationality ?: ""
                        holder.bind(R.string.player_detail_data_nation_label, nation)
                    }
                    2 -> {
                        // A missing weight becomes an empty string, so the row still shows " Kg";
                        // height does the same with " m".
                        val weight = playerDetails?.player?.weight ?: ""
                        holder.bind(R.string.player_detail_data_weight_label, "$weight Kg")
                    }
                    3 -> {
                        val height = playerDetails?.player?.height ?: ""
                        holder.bind(R.string.player_detail_data_height_label, "$height m")
                    }
                    4 -> {
                        val foot = playerDetails?.player?.foot ?: ""
                        holder.bind(R.string.player_detail_data_foot_label, foot)
                    }
                }
            } else {
                // index + 1 is the position again, which is the key both tables were filled with.
                // With stats_base 5, position 8 holds index 0 and shows goals.
                val statsIndex = championshipIndex[index + 1]
                val stats = championshipMap[index +1]
                when(statsIndex) {
                    0 -> {
                        val value = stats.goals.toString()
                        holder.bind(R.string.player_detail_stats_goals_label, value)
                    }
                    1 -> {
                        val value = stats.goalsPenaltyKick.toString()
                        holder.bind(R.string.player_detail_stats_goalpenalty_label, value)
                    }
                    2 -> {
                        val value = stats.shotsBlocked.toString()
                        holder.bind(R.string.player_detail_stats_shoot_label, value)
                    }
                    3 -> {
                        val value = stats.assists.toString()
                        holder.bind(R.string.player_detail_stats_assists_label, value)
                    }
                    4 -> {
                        val value = stats.games.toString()
                        holder.bind(R.string.player_detail_stats_presences_label, value)
                    }
                    5 -> {
                        val value = stats.minutes.toString()
                        holder.bind(R.string.player_detail_stats_minutes_label, value)
                    }
                    6 -> {
                        val value = stats.passesCompleted.toString()
                        holder.bind(R.string.player_detail_stats_passes_label, value)
                    }
                    7 -> {
                        val value = stats.crossesCompleted.toString()
                        holder.bind(R.string.player_detail_stats_crosses_label, value)
                    }
                    8 -> {
                        val value = stats.foulsCommitted.toString()
                        holder.bind(R.string.player_detail_stats_fouls_label, value)
                    }
                    9 -> {
                        val value = stats.yellowCards.toString()
                        holder.bind(R.string.player_detail_stats_yellowcards_label, value)
                    }
                    10 -> {
                        val value = stats.redCards.toString()
                        holder.bind(R.string.player_detail_stats_redcards_label, value)
                    }
                }
            }
        } else if (holder is PlayerDetailStatChampTitleViewHolder) {
            // A championship without a label gets an empty title.
            val title = championshipMap[position].championship?.label ?: ""
            holder.bind(title)
        } else if (holder is PlayerDetailStatCompactRowViewHolder) {
            // Group header and no-data cells have nothing to fill, so no branch handles them.
            val info = championshipMap[position]
            holder.bind(info)
        }
    }

    /**
     * The position comes from the range set by getItemCount, which is the size of this list.
     */
    override fun getItemViewType(position: Int): Int {
        return championshipCellType[position]
    }

    override fun getItemCount() = championshipCellType.size

    class TabHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // ButterKnife sets the lateinit view fields here, before any bind call.
            ButterKnife.bind(this@TabHeaderViewHolder, itemView)
        }

        @BindView(R.id.playerDetailTabHeaderText)
        lateinit var playerDetailTabHeaderText: TextView

        fun bind(@StringRes resId: Int){
            playerDetailTabHeaderText.setText(resId)
        }

        fun unbind() {
            playerDetailTabHeaderText.text = null
        }
    }

    /**
     * The no-data cell has fixed content, so its holder keeps no views.
     */
    class NoDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Label and value row shared by the player data and championship statistics. The label is a
     * string resource and the value is plain text.
     */
    class PlayerDetailStatSingleRowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            ButterKnife.bind(this@PlayerDetailStatSingleRowViewHolder, itemView)
        }

        @BindView(R.id.playerDetailStatsRowLabel)
        lateinit var playerDetailStatsRowLabel: TextView

        @BindView(R.id.playerDetailStatsRowText)
        lateinit var playerDetailStatsRowText: TextView

        fun bind(@StringRes labelResId: Int, text: String){
            playerDetailStatsRowLabel.setText(labelResId)
            playerDetailStatsRowText.text = text
        }

        fun unbind() {
            playerDetailStatsRowLabel.text = null
            playerDetailStatsRowText.text = null
        }
    }

    class PlayerDetailStatChampTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            ButterKnife.bind(this@PlayerDetailStatChampTitleViewHolder, itemView)
        }

        @BindView(R.id.playerDetailStatsItemChampTitle)
        lateinit var playerDetailStatsItemChampTitle: TextView

        fun bind(label: String){
            playerDetailStatsItemChampTitle.text = label
        }

        fun unbind() {
            playerDetailStatsItemChampTitle.text = null
        }
    }

    class PlayerDetailStatGroupHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class PlayerDetailStatCompactRowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            ButterKnife.bind(this@PlayerDetailStatCompactRowViewHolder, itemView)
        }

        @BindView(R.id.playerDetailStatsCompactChampionshipText)
        lateinit var playerDetailStatsCompactChampionshipText: TextView

        @BindView(R.id.playerDetailStatsCompactPresenceText)
        lateinit var playerDetailStatsCompactPresenceText: TextView

        @BindView(R.id.playerDetailStatsCompactGoalsText)
        lateinit var playerDetailStatsCompactGoalsText: TextView

        /**
         * A ranking without a championship leaves the championship text empty.
         */
        fun bind(item: PlayerRanking){
            playerDetailStatsCompactChampionshipText.text = item.championship?.label
            playerDetailStatsCompactPresenceText.text = item.games.toString()
            playerDetailStatsCompactGoalsText.text = item.goals.toString()
        }

        fun unbind() {
            playerDetailStatsCompactChampionshipText.text = null
            playerDetailStatsCompactPresenceText.text = null
            playerDetailStatsCompactGoalsText.text = null
        }
    }
}
