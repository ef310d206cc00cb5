/*
 * Shows a player's home blocks as a snapping, paged list inside one row tile. At construction the
 * outer holder gives its RecyclerView one PlayerBlockAdapter and attaches a PagerSnapHelper, so a
 * scroll settles on a single page. Each bind swaps the adapter's block list, and that setter
 * refreshes every page. The nested PlayerBlockSingle fills one page with a Glide background and
 * two title and description pairs.
 */
package com.belvadex.sportxp.viewholders

import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.belvadex.dafne.ui.AspectRatioView
import com.belvadex.dafne.ui.RowsView
import com.belvadex.sportxp.R
import com.belvadex.sportxp.model.Player
import com.belvadex.sportxp.model.PlayerHomeBlockStructure

class PlayerBlockViewHolder(itemView: AspectRatioView) : RowsView.RowItemViewHolder<Player>(itemView) {
    class PlayerBlockAdapter : RecyclerView.Adapter<PlayerBlockAdapter.PlayerBlockSingle>() {

        class PlayerBlockSingle(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val playerBlockBackgroundImage: ImageView = itemView.findViewById(R.id.playerBlockBackgroundImage)
            private val playerBlockTitle1Text: TextView = itemView.findViewById(R.id.playerBlockTitle1Text)
            private val playerBlockDesc1Text: TextView = itemView.findViewById(R.id.playerBlockDesc1Text)
            private val playerBlockTitle2Text: TextView = itemView.findViewById(R.id.playerBlockTitle2Text)
            private val playerBlockDesc2Text: TextView = itemView.findViewById(R.id.playerBlockDesc2Text)

            fun bind(block: PlayerHomeBlockStructure) {
                playerBlockTitle1Text.text = null
                playerBlockDesc1Text.text = null
                playerBlockTitle2Text.text = null
                playerBlockDesc2Text.text = null

                // This drops the previous block's bitmap so that a recycled page does not show it
                // while Glide loads the new background. dontAnimate makes the new image appear
                // without a fade.
                playerBlockBackgroundImage.setImageBitmap(null)

                Glide.with(playerBlockBackgroundImage.context)
                        .load(block.backgroundUrl)
                        .dontAnimate()
                        .into(playerBlockBackgroundImage)

                playerBlockTitle1Text.text = block.title1
                playerBlockDesc1Text.text = block.desc1
                playerBlockTitle2Text.text = block.title2
                playerBlockDesc2Text.text = block.desc2
            }
        }

        /**
         * Every assignment calls notifyDataSetChanged, so even an equal list rebinds all pages.
         * The list is replaced as a whole and never changed in place.
         */
        var blocks: List<PlayerHomeBlockStructure> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun getItemCount(): Int {
            return blocks.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerBlockSingle {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_home_block_player_single, parent, false)

            return PlayerBlockSingle(view)
        }

        override fun onBindViewHolder(holder: PlayerBlockSingle, position: Int) {
            // RecyclerView asks only for positions below getItemCount, which is blocks.size, so
            // the index stays in range.
            holder.bind(blocks[position])
        }
    }

    private val playerBlockRecyclerView: RecyclerView = itemView.findViewById(R.id.playerBlockRecyclerView)

    init {
        // The adapter is created once per holder and reused by every bind. The cast in bind
        // depends on this adapter never being replaced.
        playerBlockRecyclerView.adapter = PlayerBlockAdapter()
        val pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(playerBlockRecyclerView)
    }

    override fun bind(block: Player, items: List<Player>) {
        val adapter = playerBlockRecyclerView.adapter as PlayerBlockAdapter
        // A null homeBlockStructure becomes an empty list, so a reused tile drops the previous
        // player's pages instead of keeping them.
        adapter.blocks = block.homeBlockStructure ?: emptyList()
    }
}
