/*
 * Shows a team's players in a sticky-header list, with one section for each run of players sharing
 * a position and that position as the section header. setPlayers rebuilds the sections from a flat
 * list and notifies the list. After that, the section count, item counts and bind calls all read
 * those sections. Tapping a player row hands that player to the PlayerClickListener.
 */
package com.belvadex.sportxp.app.team.rosa;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.model.Player;

import java.util.ArrayList;
import java.util.List;

import org.zakariya.stickyheaders.SectioningAdapter;

public class RoasterAdapter extends SectioningAdapter {
    /**
     * Holds the caller's list itself, not a copy. isEmpty reads it, while rows are drawn from
     * sections.
     */
    List<Player> players = new ArrayList<>();
    ArrayList<Section> sections = new ArrayList<>();
    private PlayerClickListener listener;

    public RoasterAdapter(@NonNull PlayerClickListener listener) {
        this.listener = listener;
    }

    /**
     * The list must be non-null, because the loop iterates it directly.
     */
    public void setPlayers(List<Player> players) {

        this.players = players;

        sections.clear();

        String currentRole = "";
        Section s = null;

        // players are expected grouped by position; each new position opens a section
        for (Player p : players) {

            // Positions are compared ignoring case and only with the previous player, so a
            // position that recurs later opens a second section. For example, GK, gk, DF, GK gives
            // the sections GK (two players), DF and GK.
            if (s == null || !currentRole.equalsIgnoreCase(p.getPosition())) {
                // The finished section is stored before a new one replaces it, and the last one is
                // stored after the loop.
                if (s != null) sections.add(s);
                s = new Section();

                currentRole = p.getPosition();
                s.currentRole = p.getPosition();
                s.roleText = s.currentRole;
            }

            // The first player always opens a section, even with an empty position.
            if (s != null) s.list.add(p);
        }
        if (s != null) sections.add(s);

        // Tells the list that all sections changed, so counts and rows are read again.
        notifyAllSectionsDataSetChanged();
    }


    @Override
    public int getNumberOfSections() {
        return sections.size();
    }

    @Override
    public int getNumberOfItemsInSection(int sectionIndex) {
        return sections.get(sectionIndex).list.size();
    }

    public boolean isEmpty() {
        return players.size() == 0;
    }

    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {
        // Every section gets a header and none gets a footer.
        return true;
    }

    @Override
    public boolean doesSectionHaveFooter(int sectionIndex) {
        return false;
    }

    @Override
    public SectioningAdapter.GhostHeaderViewHolder onCreateGhostHeaderViewHolder(ViewGroup parent) {
        // A bare view with full width and wrap-content height serves as the ghost header.
        View v = new View(parent.getContext());
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new GhostHeaderViewHolder(v);
    }

    @Override
    public SectioningAdapter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_player_new, parent, false);
        return new PlayersViewHolder(v);
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_role_header, parent, false);
        return new HeaderViewHolder(v);
    }

    @Override
    public void onBindItemViewHolder(SectioningAdapter.ItemViewHolder viewHolder, final int sectionIndex, final int descendantIndex, int itemType) {
        Section section = sections.get(sectionIndex);

        // The cast holds because onCreateItemViewHolder only creates PlayersViewHolder instances.
        PlayersViewHolder vh = (PlayersViewHolder) viewHolder;

        final Player item = section.list.get(descendantIndex);
        vh.bind(item);
        // The listener is reset on each bind, so a recycled row reports the player it now shows.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPlayerClick(item);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindHeaderViewHolder(SectioningAdapter.HeaderViewHolder viewHolder, int sectionIndex, int headerType) {
        Section section = sections.get(sectionIndex);
        HeaderViewHolder vh = (HeaderViewHolder) viewHolder;

        // The header shows the position of the section's first player as written, for example GK
        // for a GK, gk run.
        vh.bind(section.currentRole);
    }

    public class PlayersViewHolder extends SectioningAdapter.ItemViewHolder {
        @BindView(R.id.ivPlayerPhoto)
        ImageView ivPlayerPhoto;
        @BindView(R.id.tvPlayerNumber)
        TextView tvPlayerNumber;
        @BindView(R.id.tvPlayerName)
        TextView tvPlayerName;

        public PlayersViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(Player item) {

            Glide.with(ivPlayerPhoto.getContext())
                    .load(item.getPicture())
                    .placeholder(R.drawable.rosa_placeholder)
                    .animate(android.R.anim.fade_in)
                    .into(ivPlayerPhoto);

            // The name is the first and last name joined by one space.
            tvPlayerName.setText(item.getFirstName() + " " + item.getLastName());
            tvPlayerNumber.setText(item.getShirtNumber());
        }
    }

    public class HeaderViewHolder extends SectioningAdapter.HeaderViewHolder {
        @BindView(R.id.titleTextView)
        TextView titleTextView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(String role) {
            titleTextView.setText(role);
        }
    }

    public interface PlayerClickListener {
        void onPlayerClick(Player player);
    }

    private class Section {
        String roleText;
        String currentRole;
        ArrayList<Player> list;

        Section() {
            list = new ArrayList<Player>();
        }
    }

}
