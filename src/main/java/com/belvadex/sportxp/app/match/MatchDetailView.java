/*
 * Match header that inflates its layout, binds its children and draws one Match. A SCHEDULED match
 * gets a kickoff countdown that a Handler redraws every 500 ms, FINISHED gets the final label and
 * score, and any other status is marked live in red. showData does the drawing; setMatch and
 * onAttachedToWindow both call it. The countdown stops on detach and whenever the match is not
 * scheduled. Inside an AppBarLayout it also fades in a compact toolbar and shifts the stadium
 * image as the bar collapses, and it asks its MatchDetailListener to refresh once the countdown
 * reaches kickoff.
 */
package com.belvadex.sportxp.app.match;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.belvadex.library.utils.DateUtils;
import com.belvadex.library.utils.Truss;
import com.belvadex.library.widget.ForegroundImageView;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.model.Match;

import java.util.Date;
import java.util.Locale;

public class MatchDetailView extends ConstraintLayout
    implements AppBarLayout.OnOffsetChangedListener {

  @BindView(R.id.matchDetailToolbar) View matchDetailToolbar;
  @BindView(R.id.matchDetailToolbarTeamHomeImage) ImageView matchDetailToolbarTeamHomeImage;
  @BindView(R.id.matchDetailToolbarTeamGuestImage) ImageView matchDetailToolbarTeamGuestImage;
  @BindView(R.id.matchDetailToolbarTeamHomeNameText) TextView matchDetailToolbarTeamHomeNameText;
  @BindView(R.id.matchDetailToolbarTeamGuestNameText) TextView matchDetailToolbarTeamGuestNameText;
  @BindView(R.id.matchDetailToolbarResultText) TextView matchDetailToolbarResultText;
  @BindView(R.id.matchDetailResultTeamHomeGoalsText) TextView matchDetailResultTeamHomeGoalsText;
  @BindView(R.id.matchDetailResultTeamGuestGoalsText)
  TextView matchDetailResultTeamGuestGoalsText;
  @BindView(R.id.matchDetailKickoffText) TextView matchDetailKickoffText;
  @BindView(R.id.matchDetailResultText) TextView matchDetailResultText;
  @BindView(R.id.matchDetailResultTeamHomeNameText) TextView matchDetailResultTeamHomeNameText;
  @BindView(R.id.matchDetailResultTeamGuestNameText) TextView matchDetailResultTeamGuestNameText;
  @BindView(R.id.matchDetailTeamHomeImage) ImageView matchDetailTeamHomeImage;
  @BindView(R.id.matchDetailTeamGuestImage) ImageView matchDetailTeamGuestImage;
  @BindView(R.id.matchDetailTeamHomeNameText) TextView matchDetailTeamHomeNameText;
  @BindView(R.id.matchDetailTeamGuestNameText) TextView matchDetailTeamGuestNameText;
  @BindView(R.id.matchDetailDateText) TextView matchDetailDateText;
  @BindView(R.id.matchDetailTwitterText) TextView matchDetailTwitterText;
  @BindView(R.id.matchDetailStadiumNameText) TextView matchDetailStadiumNameText;
  @BindView(R.id.matchDetailRefereeNameText) TextView matchDetailRefereeNameText;
  @BindView(R.id.matchDetailStadiumImage) ForegroundImageView matchDetailStadiumImage;
  @BindView(R.id.matchDetailWeatherText) TextView matchDetailWeatherText;
  /**
   * Null until setMatch is called; while null, showData clears every field.
   */
  private Match match;
  private MatchDetailListener listener;
  /**
   * Non-null only while a scheduled match is counting down. updateCountDownText posts the next
   * tick only when this is set, so nulling it ends the loop.
   */
  private Handler handler;
  /**
   * Each tick redraws with tick=true, so only a timer tick that reaches kickoff asks the listener
   * for a refresh.
   */
  private Runnable updateTimeRunnable = new Runnable() {
    @Override public void run() {
      updateCountDownText(true);
    }
  };

  public MatchDetailView(Context context) {
    super(context);
    init();
  }

  public MatchDetailView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public MatchDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public MatchDetailListener getListener() {
    return listener;
  }

  public void setListener(MatchDetailListener listener) {
    this.listener = listener;
  }

  /**
   * Only a direct AppBarLayout parent gets the collapse animation. Drawing again here restarts a
   * countdown that a previous detach stopped.
   */
  @Override public void onAttachedToWindow() {
    super.onAttachedToWindow();

    ViewParent parent = getParent();
    if (parent instanceof AppBarLayout) {
      ((AppBarLayout) parent).addOnOffsetChangedListener(this);
    }

    showData();
  }

  /**
   * Unregisters and stops the timer before super, so no pending tick updates the view after it
   * leaves the window.
   */
  @Override public void onDetachedFromWindow() {
    ViewParent parent = getParent();
    if (parent instanceof AppBarLayout) {
      ((AppBarLayout) parent).removeOnOffsetChangedListener(this);
    }

    stopTimer();
    super.onDetachedFromWindow();
  }

  @Override public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
    // Before layout the height is zero and the child bottoms that animateToolbar divides by are
    // not set yet.
    if (getHeight() == 0) {
      return;
    }

    animateToolbar(verticalOffset);
  }

  @OnClick(R.id.matchDetailTwitterText) public void onTwitterHashtagClick() {
    if (listener != null) {
    }
  }

  /**
   * Draws at once, so calling this before attach is fine; passing null clears the view.
   */
  public void setMatch(Match match) {
    this.match = match;
    showData();
  }

  @Nullable public Match getMatch() {
    return match;
  }

  /**
   * Replacing any earlier handler keeps the countdown to one loop. The first post happens at the
   * end of updateCountDownText, which needs this handler to exist.
   */
  private void startTimer() {
    stopTimer();
    handler = new Handler();
  }

  /**
   * removeCallbacksAndMessages(null) drops every pending tick, and nulling the field stops
   * updateCountDownText from posting again.
   */
  private void stopTimer() {
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
      handler = null;
    }
  }

  private void showData() {
    // No match: blank the texts, reset the shields to the placeholder and stop the countdown.
    if (match == null) {
      stopTimer();
      matchDetailTwitterText.setText(null);

      matchDetailKickoffText.setBackgroundColor(Color.TRANSPARENT);

      matchDetailWeatherText.setText(null);
      matchDetailWeatherText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

      matchDetailStadiumImage.setImageBitmap(null);
      matchDetailToolbarResultText.setText(null);
      matchDetailToolbarTeamHomeNameText.setText(null);
      matchDetailToolbarTeamGuestNameText.setText(null);
      matchDetailToolbarTeamHomeImage.setImageResource(R.drawable.shield_placeholder);
      matchDetailToolbarTeamGuestImage.setImageResource(R.drawable.shield_placeholder);

      matchDetailResultText.setText(null);
      matchDetailResultTeamHomeNameText.setText(null);
      matchDetailResultTeamGuestNameText.setText(null);
      matchDetailResultTeamHomeGoalsText.setText(null);
      matchDetailResultTeamGuestGoalsText.setText(null);
      matchDetailTeamHomeImage.setImageResource(R.drawable.shield_placeholder);
      matchDetailTeamGuestImage.setImageResource(R.drawable.shield_placeholder);
      matchDetailTeamHomeNameText.setText(null);
      matchDetailTeamGuestNameText.setText(null);
      matchDetailDateText.setText(null);

      matchDetailStadiumNameText.setText(null);

      matchDetailRefereeNameText.setText(null);

    } else {
      // The timer starts before updateCountDownText so that its final check finds a handler and
      // posts the first tick. The score rows stay empty until play starts.
      if ("SCHEDULED".equalsIgnoreCase(match.status)) {
        startTimer();
        matchDetailKickoffText.setText(R.string.match_detail_kickoff);
        matchDetailKickoffText.setVisibility(VISIBLE);
        matchDetailKickoffText.setBackgroundColor(Color.TRANSPARENT);
        updateCountDownText(false);

        matchDetailResultTeamHomeNameText.setText(null);
        matchDetailResultTeamGuestNameText.setText(null);
        matchDetailResultTeamHomeGoalsText.setText(null);
        matchDetailResultTeamGuestGoalsText.setText(null);
      } else {
        // Any status other than SCHEDULED ends the countdown.
        stopTimer();

        if ("FINISHED".equalsIgnoreCase(match.status)) {
          matchDetailKickoffText.setVisibility(VISIBLE);
          matchDetailKickoffText.setText(R.string.match_detail_final);
          matchDetailKickoffText.setBackgroundColor(Color.TRANSPARENT);

        } else {
          // Covers every status other than SCHEDULED or FINISHED, including a null status, since
          // equalsIgnoreCase(null) is false.
          matchDetailKickoffText.setVisibility(VISIBLE);
          matchDetailKickoffText.setText(getContext().getString(R.string.match_detail_live));
          matchDetailKickoffText.setBackgroundColor(
              ContextCompat.getColor(getContext(), R.color.red));
        }
        // For example homeScore 2 and guestScore 1 give "2 - 1". The large result text then copies
        // the toolbar text.
        matchDetailToolbarResultText.setText(
            String.format(Locale.US, "%s - %s", match.homeScore, match.guestScore));
        matchDetailResultText.setText(matchDetailToolbarResultText.getText());

        if (match.homeTeam != null) {
          matchDetailResultTeamHomeNameText.setText(
              match.homeTeam.getTeamCode().toUpperCase());
        }
        if (match.guestTeam != null) {
          matchDetailResultTeamGuestNameText.setText(
              match.guestTeam.getTeamCode().toUpperCase());
        }

        String goalsHome = match.getGoals(match.homeGoals);
        String goalsGuest = match.getGoals(match.guestGoals);

        matchDetailResultTeamHomeGoalsText.setText(goalsHome);
        matchDetailResultTeamGuestGoalsText.setText(goalsGuest);
      }

      // The compact toolbar shield and the large shield load the same logo. Only the toolbar one
      // shows a placeholder while loading.
      if (match.homeTeam != null) {
        matchDetailToolbarTeamHomeNameText.setText(match.homeTeam.getTeamCode().toUpperCase());

        Glide.with(getContext())
            .load(match.homeTeam.getLogo())
            .dontAnimate()
            .placeholder(R.drawable.shield_placeholder)
            .into(matchDetailToolbarTeamHomeImage);

        matchDetailTeamHomeNameText.setText(match.homeTeam.getName());

        Glide.with(getContext())
            .load(match.homeTeam.getLogo())
            .dontAnimate()
            .into(matchDetailTeamHomeImage);
      }

      if (match.guestTeam != null) {
        matchDetailToolbarTeamGuestNameText.setText(
            match.guestTeam.getTeamCode().toUpperCase());

        Glide.with(getContext())
            .load(match.guestTeam.getLogo())
            .dontAnimate()
            .placeholder(R.drawable.shield_placeholder)
            .into(matchDetailToolbarTeamGuestImage);

        matchDetailTeamGuestNameText.setText(match.guestTeam.getName());

        Glide.with(getContext())
            .load(match.guestTeam.getLogo())
            .dontAnimate()
            .into(matchDetailTeamGuestImage);
      }

      if (match.matchDate != null) {
        // A kickoff at exactly 00:00 uses the date-only format; any other hour uses the
        // date-and-time format.
        if (!("00:00".equalsIgnoreCase(DateUtils.formatDate(match.matchDate, "HH:mm")))) {
          matchDetailDateText.setText(DateUtils.formatDate(match.matchDate,
              getContext().getString(R.string.match_detail_date_time_format)));
        } else {
          matchDetailDateText.setText(DateUtils.formatDate(match.matchDate,
              getContext().getString(R.string.match_detail_date_format)));
        }
      }

      // A missing stadium or referee is shown as the literal N/D.
      if (match.stadium != null) {
        matchDetailStadiumNameText.setText(match.stadium);
      } else {
        matchDetailStadiumNameText.setText("N/D");
      }

      if (match.referee != null) {
        matchDetailRefereeNameText.setText(match.referee);
      } else {
        matchDetailRefereeNameText.setText("N/D");
      }
    }
  }

  /**
   * Every constructor runs this, so the bound fields exist before any showData call.
   */
  private void init() {
    inflate(getContext(), R.layout.view_match_detail, this);
    ButterKnife.bind(this);
  }

  /**
   * On kickoff day this counts down to kickoff; once that time is reached it shows the date, stops
   * the timer and, when called from the countdown's tick, asks the listener to refresh (a render
   * does not, or each reload of a match still SCHEDULED would ask again). On other days it shows
   * the date, plus the hour unless the hour is 00:00.
   */
  private void updateCountDownText(boolean tick) {
    if (match == null || match.matchDate == null) {
      return;
    }

    if (DateUtils.getDaysDiff(match.matchDate, new Date()) == 0) {
      // Milliseconds left until kickoff; zero or negative once kickoff has passed.
      long diff = match.matchDate.getTime() - new Date().getTime();
      // Kickoff time reached or passed: counting stops and a tick asks the listener for fresh data.
      if (diff <= 0) {
        String hour = DateUtils.formatDate(match.matchDate, "HH:mm");
        Truss truss = new Truss().pushSpan(new RelativeSizeSpan(0.6f))
            .append(DateUtils.formatDate(match.matchDate, "dd MMM").toUpperCase());

        // For example "12 MAR" becomes "12 MAR-18:30"; a 00:00 hour leaves only the date.
        if (!("00:00".equalsIgnoreCase(hour))) {
          truss.append("-").append(hour);
          truss.popSpan();
        }

        matchDetailResultText.setText(truss.build());
        matchDetailToolbarResultText.setText(DateUtils.formatDate(match.matchDate, "dd MMM"));

        // Stopping the timer and then returning skips the postDelayed at the end, so the countdown
        // ends here.
        stopTimer();

        if (tick && getListener() != null) {
          getListener().onRefreshRequired();
        }

        return;
      }

      // parts is read as hours, minutes and seconds, matching the labels. For example {2, 5, 9}
      // shows 2h:05m:09s in the large text and 2h:05m in the toolbar. Any exception while
      // extracting or formatting shows -- in both places instead.
      try {
        int parts[] = DateUtils.extractParts(diff);
        CharSequence timeText = new Truss().pushSpan(new RelativeSizeSpan(0.9f))
            .append(String.valueOf(parts[0]))
            .append("h:")
            .popSpan()
            .pushSpan(new RelativeSizeSpan(0.9f))
            .append(String.format(Locale.US, "%02d", parts[1]))
            .append("m:")
            .popSpan()
            .pushSpan(new RelativeSizeSpan(0.9f))
            .append(String.format(Locale.US, "%02d", parts[2]))
            .append("s")
            .popSpan()
            .build();
        matchDetailResultText.setText(timeText);
        matchDetailToolbarResultText.setText(
            String.format(Locale.US, "%dh:%02dm", parts[0], parts[1]));
      } catch (Exception e) {
        matchDetailResultText.setText("--");
        matchDetailToolbarResultText.setText("--");
      }
    } else {
      String hour = DateUtils.formatDate(match.matchDate, "HH:mm");
      Truss truss = new Truss().pushSpan(new RelativeSizeSpan(0.6f))
          .append(DateUtils.formatDate(match.matchDate, "dd MMM").toUpperCase());

      if (!("00:00".equalsIgnoreCase(hour))) {
        truss.append("-").append(hour);
        truss.popSpan();
      }

      matchDetailResultText.setText(truss.build());
      matchDetailToolbarResultText.setText(DateUtils.formatDate(match.matchDate, "dd MMM"));
    }

    // The loop goes on every 500 ms only while the handler that startTimer created exists.
    if (handler != null) {
      handler.postDelayed(updateTimeRunnable, 500);
    }
  }

  /**
   * verticalOffset is 0 when the bar is fully expanded and grows negative as it collapses. The
   * toolbar is moved down by the same amount so it keeps its place on screen. Its alpha is the
   * scroll divided by the gap between the toolbar and large result text bottoms, and Math.abs
   * removes the sign. Example: offset -60 with a 120 px gap gives alpha 0.5, and the stadium image
   * top moves to 24 px, which is 40% of the scroll.
   */
  private void animateToolbar(int verticalOffset) {
    float percentage;
    float valuePx;
    int scroll;

    matchDetailToolbar.setTranslationY(-verticalOffset);

    scroll = -verticalOffset;
    valuePx = (matchDetailToolbarResultText.getBottom()
        - matchDetailResultText.getBottom()) * 1f;
    percentage = scroll / valuePx;
    matchDetailToolbar.setAlpha(Math.abs(percentage));
    matchDetailStadiumImage.setTop(Math.round(-verticalOffset * 0.4f));
  }

  /**
   * The host implements this. In this view, onRefreshRequired is called only from a countdown tick
   * that reaches kickoff.
   */
  public interface MatchDetailListener {
    void onTwitterHashtagClick(String hashtag);

    void onRefreshRequired();
  }
}
