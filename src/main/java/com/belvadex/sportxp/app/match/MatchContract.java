/*
 * Defines what the match screen and its presenter exchange. MatchPresenter holds a SportApiClient.
 * Each of its three request methods shows the loading indicator, makes one asynchronous call, and
 * in the callback hides the indicator and passes the result and error to the matching MatchView
 * method. The view is looked up again through getView() inside the callback, so a view that went
 * away meanwhile receives nothing. The requests are independent and share one loading flag, so
 * whichever callback arrives first hides the indicator.
 */
package com.belvadex.sportxp.app.match;

import android.support.annotation.Nullable;

import com.belvadex.library.atlas.AtlasRestApiClient;
import com.belvadex.library.atlas.response.AtlasAPIResponse;
import com.belvadex.library.mvp.MvpPresenter;
import com.belvadex.library.mvp.MvpView;
import com.belvadex.sportxp.model.Action;
import com.belvadex.sportxp.model.Match;
import com.belvadex.sportxp.model.Ranking;
import com.belvadex.sportxp.model.response.RankingResponse;
import com.belvadex.sportxp.network.SportApiClient;

import java.util.List;

import retrofit2.Response;

public final class MatchContract {

  public interface MatchView extends MvpView {

    void showLoading(boolean shouldShow);

    /**
     * Gets the match or the failure exactly as the client callback delivered them, so either one
     * may be null.
     */
    void onMatchLoaded(Match match, Throwable throwable);

    void onRankingLoaded(List<Ranking> rankings, Throwable throwable);

    void onMatchEventsLoaded(List<Action> actions, Throwable throwable);
  }

  public static class MatchPresenter extends MvpPresenter<MatchView> {
    /**
     * Supplied once by the constructor and used by every request.
     */
    SportApiClient service;

    public MatchPresenter(SportApiClient service) {
      this.service = service;
    }

    public void getMatch(String matchId) {
      if (getView() != null) {
        getView().showLoading(true);
      }

      service.match(matchId, new AtlasRestApiClient.AtlasApiCallback<Match>() {
        @Override
        public void onResult(@Nullable Match result, @Nullable Throwable error,
          @Nullable Response<AtlasAPIResponse<Match>> response) {
          // The view can detach while the request is running, and without this check the callback
          // would dereference null.
          if (getView() != null) {
            getView().showLoading(false);

            getView().onMatchLoaded(result, error);
          }
        }
      });
    }

    public void getMatchLiveEvents(String matchId) {
      if (getView() != null) {
        getView().showLoading(true);
      }

      service.getMatchLiveEvents(matchId,
        new AtlasRestApiClient.AtlasApiCallback<List<Action>>() {
          @Override
          public void onResult(@Nullable List<Action> result, @Nullable Throwable error,
            @Nullable Response<AtlasAPIResponse<List<Action>>> response) {
            if (getView() != null) {
              getView().showLoading(false);
              getView().onMatchEventsLoaded(result, error);
            }
          }
        });
    }

    public void getRanking(String id) {
      if (getView() != null) {
        getView().showLoading(true);
      }
      // The callback result type is the one teamsRanking declares.
      service.teamsRanking(id,
        new AtlasRestApiClient.AtlasApiCallback<RankingResponse>() {
          @Override
          public void onResult(@Nullable RankingResponse result, @Nullable Throwable error,
            @Nullable Response<AtlasAPIResponse<RankingResponse>> response) {
            if (getView() != null) {
              getView().showLoading(false);
              getView().onRankingLoaded(result, error);
            }
          }
        });
    }
  }
}
