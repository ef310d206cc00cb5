/*
 * Fills a home-screen match card from a Match. It chooses a last- or next-match header by
 * comparing the match date with now, loads both team logos, and sets the names, date and league.
 * The score box depends on status: a red live score, a neutral final score, or the kickoff time
 * for any other status. It reads homeTeam, guestTeam and championship without checks, so all three
 * must be set.
 */
package com.belvadex.sportxp.viewholders;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belvadex.dafne.ui.AspectRatioView;
import com.belvadex.dafne.ui.RowsView;
import com.belvadex.library.utils.DateUtils;
import com.belvadex.library.widget.ForegroundImageView;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.model.Match;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HomeMatchViewHolder extends RowsView.RowItemViewHolder<Match> {

    @BindView(R.id.homeBlockTitleHeaderText)
    TextView homeBlockTitleHeaderText;
    @BindView(R.id.ivTeamHomeLogo)
    ImageView ivTeamHomeLogo;
    @BindView(R.id.tvTeamHomeName)
    TextView tvTeamHomeName;
    @BindView(R.id.ivTeamGuestLogo)
    ImageView ivTeamGuestLogo;
    @BindView(R.id.tvTeamGuestName)
    TextView tvTeamGuestName;
    @BindView(R.id.tvScore)
    TextView tvScore;
    @BindView(R.id.tvMatchTime)
    TextView tvMatchTime;
    @BindView(R.id.tvLeague)
    TextView tvLeague;
    @BindView(R.id.matchBackground)
    ForegroundImageView matchBackground;

    public HomeMatchViewHolder(AspectRatioView itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(Match match, List<Match> data) {
        // The current time is read once per bind, so a match dated exactly now counts as upcoming.
        Date now = new Date();
        // Date.compareTo returns exactly -1 only when matchDate is before now. For example,
        // yesterday gives -1 and shows the last-match title, while now or later gives the
        // next-match title.
        if (match.matchDate.compareTo(now) == -1) {
            homeBlockTitleHeaderText.setText(R.string.last_match_title);
        } else {
            homeBlockTitleHeaderText.setText(R.string.next_match_title);
        }

        // Both logos show the shield placeholder while loading and then fade in, unlike the
        // undecorated images in the other home blocks.
        Glide.with(ivTeamHomeLogo.getContext()).load(match.homeTeam.getLogo()).placeholder(R.drawable.shield_placeholder).animate(android.R.anim.fade_in).into(ivTeamHomeLogo);
        Glide.with(ivTeamGuestLogo.getContext()).load(match.guestTeam.getLogo()).placeholder(R.drawable.shield_placeholder).animate(android.R.anim.fade_in).into(ivTeamGuestLogo);
        tvTeamHomeName.setText(match.homeTeam.getName());
        tvTeamGuestName.setText(match.guestTeam.getName());

        // The literal is the receiver, so a null status fails both checks and falls through to the
        // kickoff-time branch.
        if ("IN_PROGRESS".equalsIgnoreCase(match.status)) {
            // Locale.US keeps ASCII digits whatever the device locale, so 2 and 1 render as "2 -
            // 1". The red background with white text marks a match in progress.
            tvScore.setText(String.format(Locale.US, "%d - %d", match.homeScore, match.guestScore));
            tvScore.setBackgroundColor(Color.RED);
            tvScore.setTextColor(Color.WHITE);
        } else if ("FINISHED".equalsIgnoreCase(match.status)) {
            // A finished match shows the same score format in black on the normal calendar score
            // color.
            tvScore.setText(String.format(Locale.US, "%d - %d", match.homeScore, match.guestScore));
            tvScore.setBackgroundColor(ContextCompat.getColor(tvScore.getContext(), R.color.calendarScoreBackgroundNormal));
            tvScore.setTextColor(Color.BLACK);
        } else {
            // Any other status, including null or unknown values, shows the kickoff time instead
            // of a score, for example "20:45", on the future score color.
            tvScore.setText(DateUtils.formatDate(match.matchDate, "HH:mm"));
            tvScore.setBackgroundColor(ContextCompat.getColor(tvScore.getContext(), R.color.calendarScoreBackgroundFuture));
            tvScore.setTextColor(Color.BLACK);
        }

        // Formatted with the pattern EEE dd MMM yyyy, so a match on the 5th of March appears as a
        // weekday, "05", the month abbreviation and the year.
        String matchDate = DateUtils.formatDate(match.matchDate, "EEE dd MMM yyyy");
        tvMatchTime.setText(matchDate);
        tvLeague.setText(match.championship.getLeague());
    }
}
