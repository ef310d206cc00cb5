/*
 * Lays out a match's lineups as one scrolling list. The rows come in this order: a section header,
 * a team header, one row per pair of starters, a reserves header only if either bench has players,
 * then one row per pair of substitutes. getItemViewType maps a position to a row kind,
 * onCreateViewHolder inflates a layout for that kind, and onBindViewHolder turns the position back
 * into an index into the home and guest lists. All of them read the match stored by
 * SectionAdapter.setMatch, so the counts, types and indexes must agree on this layout.
 */
package com.belvadex.sportxp.app.match.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.model.Match;
import com.belvadex.sportxp.model.Player;
import com.belvadex.sportxp.model.Team;

import java.util.List;

public class PlayersAdapter extends SectionAdapter<RecyclerView.ViewHolder> {

    /**
     * These are the view type ids; 0 is the section header from SectionAdapter.
     */
    private static final int VIEW_TYPE_HEADER_TEAMS = 1;
    private static final int VIEW_TYPE_PLAYER = 3;
    private static final int VIEW_TYPE_HEADER_RESERVES = 4;
    private static final int VIEW_TYPE_PLAYER_RESERVES = 5;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_match_section_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == VIEW_TYPE_HEADER_TEAMS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_match_players_team, parent, false);
            return new TeamViewHolder(view);
        } else if (viewType == VIEW_TYPE_HEADER_RESERVES) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_match_players_reserves, parent, false);
            return new ReservesViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_match_players_player, parent, false);
            return new PlayerViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_HEADER) {
            ((HeaderViewHolder) holder).setTitle(R.string.match_section_players);
        } else if (getItemViewType(position) == VIEW_TYPE_HEADER_TEAMS) {
            ((TeamViewHolder) holder).bind(match.homeTeam, match.guestTeam);
        } else if (getItemViewType(position) == VIEW_TYPE_HEADER_RESERVES) {
            ((ReservesViewHolder) holder).bind();
        } else if (getItemViewType(position) == VIEW_TYPE_PLAYER) {
            // Takes away the section and team headers, so position 2 becomes index 0 in both
            // starting lineups.
            int itemsBefore = position - 2;
            Player housePlayer = getPlayer(match.homeFormation, itemsBefore);
            Player guestPlayer = getPlayer(match.guestFormation, itemsBefore);
            ((PlayerViewHolder) holder).bind(housePlayer, guestPlayer);
        } else if (getItemViewType(position) == VIEW_TYPE_PLAYER_RESERVES) {
            // Example: with at most 11 starters per side and a bench, position 14 gives 12, then
            // minus 1 for the reserves header and minus 11 for the starters, which is index 0 of
            // each bench.
            int itemsBefore = position - 2;
            if ((match.homeSubstitutes != null && match.homeSubstitutes.size() > 0) || (match.guestSubstitutes != null && match.guestSubstitutes.size() > 0)) {
                itemsBefore--;
            }
            // The offset is the length of the longer lineup, which matches the number of starter
            // rows that getItemViewType reports.
            itemsBefore -= Math.max(match.homeFormation == null ? 0 : match.homeFormation.size(), match.guestFormation == null ? 0 : match.guestFormation.size());
            Player housePlayer = getPlayer(match.homeSubstitutes, itemsBefore);
            Player guestPlayer = getPlayer(match.guestSubstitutes, itemsBefore);
            ((PlayerViewHolder) holder).bind(housePlayer, guestPlayer);
        }
    }

    @Override
    public int getItemCount() {
        // With no match or no players, a single row remains: the section header at position 0.
        if (isEmpty()) return 1;
        int count = 0;
        // Player items
        count += getPlayersCount();
        // Titles
        count += 2;
        // The reserves header counts only when at least one side has substitutes. For example, 11
        // and 10 starters with 7 and 5 substitutes give 11 + 7 + 2 + 1 = 21 rows.
        if ((match.homeSubstitutes != null && match.homeSubstitutes.size() > 0) || (match.guestSubstitutes != null && match.guestSubstitutes.size() > 0)) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return VIEW_TYPE_HEADER;
        position--;
        if (position == 0) return VIEW_TYPE_HEADER_TEAMS;
        position--;
        // There is one row per starter of the longer lineup; getPlayer fills the shorter side with
        // blank players.
        int playersCount = Math.max(match.homeFormation == null ? 0 : match.homeFormation.size(), match.guestFormation == null ? 0 : match.guestFormation.size());
        if (position < playersCount) return VIEW_TYPE_PLAYER;
        position -= playersCount;
        // This position only exists when the reserves header was counted. Without one,
        // getItemCount ends at the last starter row.
        if (position == 0) return VIEW_TYPE_HEADER_RESERVES;
        return VIEW_TYPE_PLAYER_RESERVES;
    }

    @Override
    public boolean isEmpty() {
        // A missing match counts as empty, so getItemCount returns 1 and never reads a null match.
        if (match == null) return true;
        return getPlayersCount() == 0;
    }

    private int getPlayersCount() {
        if (match == null) return 0;
        int startersCount = Math.max(match.homeFormation == null ? 0 : match.homeFormation.size(), match.guestFormation == null ? 0 : match.guestFormation.size());
        int substitutesCount = Math.max(match.homeSubstitutes == null ? 0 : match.homeSubstitutes.size(), match.guestSubstitutes == null ? 0 : match.guestSubstitutes.size());
        // Counted as the rows are laid out: the longer starting lineup, then the longer bench.
        return startersCount + substitutesCount;
    }

    /**
     * Returns the player at position, or a new empty Player when the list is null or the position
     * is negative or past its end. Both sides therefore always get a non-null player.
     */
    private Player getPlayer(List<Player> playerList, int position) {
        Player player = new Player();
        if (playerList == null || position < 0) return player;
        if (position < playerList.size()) player = playerList.get(position);
        return player;
    }

    public static class TeamViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.matchTeamHouseImage)
        ImageView matchTeamHouseImage;
        @BindView(R.id.matchTeamHouseTitle)
        TextView matchTeamHouseTitle;
        @BindView(R.id.matchTeamGuestImage)
        ImageView matchTeamGuestImage;
        @BindView(R.id.matchTeamGuestTitle)
        TextView matchTeamGuestTitle;

        public TeamViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the generated TeamViewHolder binding, and fails
            // if any id is missing.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Team names are shown in upper case. Glide shows the shield placeholder until each logo
         * loads, then fades the logo in.
         */
        public void bind(Team houseTeam, Team guestTeam) {
            matchTeamHouseTitle.setText(houseTeam.getName().toUpperCase());
            Glide.with(matchTeamHouseImage.getContext())
                    .load(houseTeam.getLogo())
                    .animate(android.R.anim.fade_in)
                    .placeholder(R.drawable.shield_placeholder)
                    .into(matchTeamHouseImage);
            matchTeamGuestTitle.setText(guestTeam.getName().toUpperCase());
            Glide.with(matchTeamGuestImage.getContext())
                    .load(guestTeam.getLogo())
                    .animate(android.R.anim.fade_in)
                    .placeholder(R.drawable.shield_placeholder)
                    .into(matchTeamGuestImage);
        }
    }

    public static class PlayerViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.matchPlayerHouseNumberText)
        TextView matchPlayerHouseNumberText;
        @BindView(R.id.matchPlayerHouseNameText)
        TextView matchPlayerHouseNameText;
        @BindView(R.id.matchPlayerHouseSubstitutionImage)
        ImageView matchPlayerHouseSubstitutionImage;
        @BindView(R.id.matchPlayerHouseCardsImage)
        ImageView matchPlayerHouseCardsImage;
        @BindView(R.id.matchPlayerGuestNumberText)
        TextView matchPlayerGuestNumberText;
        @BindView(R.id.matchPlayerGuestNameText)
        TextView matchPlayerGuestNameText;
        @BindView(R.id.matchPlayerGuestSubstitutionImage)
        ImageView matchPlayerGuestSubstitutionImage;
        @BindView(R.id.matchPlayerGuestCardsImage)
        ImageView matchPlayerGuestCardsImage;

        public PlayerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Each number text is cleared first because recycled rows keep the previous player's text.
         * A number is set only when present and not the string "nul" in any letter case.
         */
        public void bind(Player housePlayer, Player guestPlayer) {
            matchPlayerHouseNumberText.setText(null);
            if (housePlayer.getShirtNumber() != null && !"nul".equalsIgnoreCase(housePlayer.getShirtNumber()))
                matchPlayerHouseNumberText.setText(housePlayer.getShirtNumber());
            matchPlayerHouseNameText.setText(housePlayer.getShortName());
            matchPlayerGuestNumberText.setText(null);
            if (guestPlayer.getShirtNumber() != null && !"nul".equalsIgnoreCase(guestPlayer.getShirtNumber()))
                matchPlayerGuestNumberText.setText(guestPlayer.getShirtNumber());
            matchPlayerGuestNameText.setText(guestPlayer.getShortName());
        }
    }

    public static class ReservesViewHolder extends RecyclerView.ViewHolder {

        /**
         * The reserves header has no views to fill, so no ButterKnife binding is made.
         */
        public ReservesViewHolder(View itemView) {
            super(itemView);
        }

        public void bind() {
        }
    }
}
