/*
 * Exposes the sports API to the app as callback methods: each method builds whatever filter its
 * endpoint needs and then enqueues the SportService call with the caller's AtlasApiCallback, so
 * results arrive through that callback rather than as return values. The base class receives
 * SportService.class and provides it as service, and the two configure hooks adjust the HTTP and
 * Retrofit builders it prepares. Filters are written either as hand-built JSON strings or with
 * Filter.Builder. getPlayerDetails differs from the rest: it runs four Observable requests
 * together with RxJava and merges their results before calling back.
 */
package com.belvadex.sportxp.network;

import android.content.Context;
import android.support.annotation.NonNull;

import com.belvadex.library.atlas.AtlasRestApiClient;
import com.belvadex.library.atlas.Filter;
import com.belvadex.library.atlas.interceptor.AtlasConfiguration;
import com.belvadex.library.atlas.provider.TokenProvider;
import com.belvadex.sportxp.model.Action;
import com.belvadex.sportxp.model.Article;
import com.belvadex.sportxp.model.Event;
import com.belvadex.sportxp.model.FanCamSticker;
import com.belvadex.sportxp.model.InstantWinContest;
import com.belvadex.sportxp.model.InstantWinInit;
import com.belvadex.sportxp.model.InstantWinRanking;
import com.belvadex.sportxp.model.InstantWinRecord;
import com.belvadex.sportxp.model.InstantWinSendAnswer;
import com.belvadex.sportxp.model.LiveAudiencePost;
import com.belvadex.sportxp.model.LiveAudienceSession;
import com.belvadex.sportxp.model.Match;
import com.belvadex.sportxp.model.Place;
import com.belvadex.sportxp.model.Player;
import com.belvadex.sportxp.model.PlayerDetails;
import com.belvadex.sportxp.model.PlayerRanking;
import com.belvadex.sportxp.model.SocialSet;
import com.belvadex.sportxp.model.SurveyCampaign;
import com.belvadex.sportxp.model.SurveyResponses;
import com.belvadex.sportxp.model.response.ArticlesResponse;
import com.belvadex.sportxp.model.response.GalleriesResponse;
import com.belvadex.sportxp.model.response.GalleryResponse;
import com.belvadex.sportxp.model.response.MatchCalendarResponse;
import com.belvadex.sportxp.model.response.MenuResponse;
import com.belvadex.sportxp.model.response.PlayersResponse;
import com.belvadex.sportxp.model.response.RankingResponse;
import com.belvadex.sportxp.model.response.TeamResponse;
import com.belvadex.sportxp.model.response.VideosResponse;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class SportApiClient extends AtlasRestApiClient<SportService> {

    /**
     * Hands the base class the application context instead of the caller's, so the client keeps no
     * reference to a short-lived context such as an Activity; context itself must not be null,
     * since getApplicationContext is called on it.
     */
    public SportApiClient(Context context, @NonNull TokenProvider tokenProvider, @NonNull AtlasConfiguration atlasConfiguration) {
        super(context.getApplicationContext(), SportService.class, tokenProvider, atlasConfiguration);

    }

    /**
     * Leaves the OkHttp builder exactly as the base class set it up; no interceptors or timeouts
     * are added here.
     */
    @Override
    protected void configureOkHttpClient(OkHttpClient.Builder builder) {

    }

    @Override
    protected void configureRetrofit(Retrofit.Builder builder) {

        // The sportxp.api.url system property overrides the base URL, and the built-in default is
        // used otherwise; Retrofit requires the value to end with a slash so relative paths such
        // as "menus" resolve under it.
        builder.baseUrl(System.getProperty("sportxp.api.url", "https://api.club.example/v1/"));
        // createAsync makes the Observable-returning endpoints perform their HTTP request
        // asynchronously through OkHttp rather than blocking the subscribing thread; endpoints
        // returning Call are not affected.
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync());
    }


    public void getMenu(@NonNull AtlasApiCallback<MenuResponse> callback) {
        service.getMenu().enqueue(callback);
    }

    public void articles(@NonNull AtlasApiCallback<ArticlesResponse> callback) {
        service.articles().enqueue(callback);
    }

    public void article(@NonNull String articleId, @NonNull AtlasApiCallback<Article> callback) {
        service.article(articleId).enqueue(callback);
    }

    public void images(@NonNull AtlasApiCallback<GalleriesResponse> callback) {
        service.images().enqueue(callback);
    }

    public void gallery(@NonNull String galleryId, @NonNull AtlasApiCallback<GalleryResponse> callback) {
        service.gallery(galleryId).enqueue(callback);
    }

    public void videos(@NonNull AtlasApiCallback<VideosResponse> callback) {
        service.videos().enqueue(callback);
    }

    public void teams(@NonNull AtlasApiCallback<TeamResponse> callback) {
        service.teams().enqueue(callback);
    }

    public void teamsRanking(@NonNull String championshipId, @NonNull AtlasApiCallback<RankingResponse> callback) {
        // The championship id is spliced into the JSON text as is, e.g. id abc gives
        // {"where":{"championship":"abc"},"populate":["team","championship"]}, so each ranking
        // comes back with its team and championship filled in.
        String filter = "{\"where\":{\"championship\":\"" + championshipId + "\"},\"populate\":[\"team\",\"championship\"]}";
        service.teamRankings(filter).enqueue(callback);
    }

    public void calendar(@NonNull String teamId, @NonNull AtlasApiCallback<MatchCalendarResponse> callback) {
        // Selects the team's matches and asks the server to apply its default populate preset
        // recursively to nested references.
        String filter = "{\"where\": {\"team\": \"" + teamId + "\"}, \"populatePreset\": \"default\", \"populateRecursive\": true}";
        service.calendar(filter).enqueue(callback);
    }

    public void players(@NonNull String teamId, @NonNull AtlasApiCallback<PlayersResponse> callback) {
        // The same kind of filter as the string ones, built with Filter.Builder instead: players
        // whose team equals teamId, with team populated.
        Filter filter = new Filter.Builder()
                .where(new Filter.Where("team", teamId))
                .populate("team")
                .build();
        service.players(filter).enqueue(callback);
    }

    public void match(@NonNull String matchId, @NonNull AtlasApiCallback<Match> callback) {
        // Carries only populate options; the match itself is chosen by the id in the path.
        String filter = "{\"populatePreset\": \"default\", \"populateRecursive\": true}";
        service.match(matchId, filter).enqueue(callback);
    }

    public void getMatchLiveEvents(@NonNull String matchId, @NonNull AtlasApiCallback<List<Action>> callback) {
        // Live events are read from the matchevents collection filtered by match id, not from a
        // per-match path.
        String filter = "{\"where\": {\"match\": \"" + matchId + "\"}, \"populatePreset\": \"default\", \"populateRecursive\": true}";
        service.getMatchLiveEvents(filter).enqueue(callback);
    }

    /**
     * Fetches one player by id with team and trophies populated; playerID must not be null,
     * because Retrofit rejects a null path value.
     */
    public void getPlayer(String playerID, @NonNull final AtlasApiCallback<Player> callback) {
        Filter.Builder filterBuilder = new Filter.Builder();
        filterBuilder.populate("team", "trophies");
        service.player(playerID, filterBuilder.build()).enqueue(callback);

    }

    /**
     * Uses the players/residentPlayer endpoint, which needs no id, with the same team and trophies
     * populate filter as the overload above.
     */
    public void getPlayer(@NonNull final AtlasApiCallback<Player> callback) {
        Filter.Builder filterBuilder = new Filter.Builder();
        filterBuilder.populate("team", "trophies");
        service.player(filterBuilder.build()).enqueue(callback);
    }

    public void getSinglePlayerStats(@NonNull String playerID, @NonNull AtlasApiCallback<List<PlayerRanking>> callback) {
        // Builds the filter by hand for a single player's rankings, each with team and
        // championship populated; the result is a list, one entry per ranking record.
        String filter = "{\"where\": {\"player\": \"" + playerID + "\"}, \"populate\": [\"team\", \"championship\"]}";
        service.getPlayerStats(filter).enqueue(callback);
    }

    /**
     * player and player.getTeam() must both be non-null, since both ids are read while the filters
     * are built, before any request is sent.
     */
    public void getPlayerDetails(Player player, @NonNull final AtlasApiCallback<PlayerDetails> callback) {
        Filter matchesFilter = new Filter.Builder()
                .where(new Filter.Where("team", player.getTeam().get_id()))
                .populatePreset(Filter.Preset.Default)
                .build();
        Filter statsFilter = new Filter.Builder()
                .where(new Filter.Where("player", player.get_id()))
                .populatePreset(Filter.Preset.Default)
                .build();
        // Social posts match on both resourceModel Player and resource equal to the player id, so
        // posts about another model that shares the same id are excluded.
        Filter socialFilter = new Filter.Builder()
                .where(new Filter.Where("resourceModel", "Player"), new Filter.Where("resource", player.get_id()))
                .build();
        // combineLatest calls the combiner only after all four sources have emitted; each Retrofit
        // Observable emits its single response, so the combiner runs once with all four, and an
        // error from any source ends the stream without a result.
        Observable.combineLatest(
                service.publicEvents(),
                service.matches(matchesFilter),
                service.stats(statsFilter),
                service.socialPlayer(socialFilter),
                (eventsResponse, matchesResponse, statsResponse, socialResponse) -> {
                    // Matches and public events merged into one list ordered by date, undated ones last
                    Comparator<Event> compareByDate = (o1, o2) -> o1.getDate() == null ? (o2.getDate() == null ? 0 : 1)
                            : o2.getDate() == null ? -1 : o1.getDate().compareTo(o2.getDate());
                    // Matches go in before public events, and Collections.sort is stable, so a
                    // match stays ahead of an event with the same date. Example: match on day 2,
                    // event on day 1, undated event sorts to event, match, undated event.
                    List<Event> eventList = new ArrayList<>();
                    eventList.addAll(matchesResponse.data);
                    eventList.addAll(eventsResponse.data);
                    Collections.sort(eventList, compareByDate);
                    return new PlayerDetails(player, statsResponse.data, eventList, socialResponse.data);
                }
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PlayerDetails>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PlayerDetails playerDetails) {
                        // Success reports the merged details with null error and null third
                        // argument.
                        callback.onResult(playerDetails, null, null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure of any of the four requests arrives here once, passing a null
                        // result and the Throwable.
                        callback.onResult(null, e, null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    public void instantWinContests(@NonNull String contestId, @NonNull AtlasApiCallback<InstantWinContest> callback) {
        service.instantWinContests(contestId).enqueue(callback);
    }

    /**
     * Unlike instantWinContests and instantWinRanking, this sends contestId as a query parameter,
     * not in the path.
     */
    public void instantWinInit(@NonNull String contestId, @NonNull AtlasApiCallback<InstantWinInit> callback) {
        service.instantWinInit(contestId).enqueue(callback);
    }

    /**
     * Posts the answer as the request body; the callback receives the play record the server
     * returns.
     */
    public void instantWinSendAnswer(@NonNull InstantWinSendAnswer answer, @NonNull AtlasApiCallback<InstantWinRecord> callback) {
        service.instantWinSendAnswer(answer).enqueue(callback);
    }

    public void instantWinRanking(@NonNull String contestId, @NonNull AtlasApiCallback<List<InstantWinRanking>> callback) {
        service.instantWinRanking(contestId).enqueue(callback);
    }

    public void fanCamStickers(@NonNull AtlasApiCallback<List<FanCamSticker>> fanCamStickerCallback) {
        service.fanCamStickers().enqueue(fanCamStickerCallback);
    }

    public void shareFanCamPhoto(File file, AtlasRestApiClient.AtlasApiCallback<Object> callback) {
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("picture", file.getName(), requestFile);
        service.shareFanCamPhoto(body).enqueue(callback);
    }


    /**
     * Builds the search filter only from the inputs that are present. Both coordinates give a
     * near-sphere position clause, a non-empty searchText gives a text term, and a non-empty
     * category gives a category clause. With none of them, where receives an empty array.
     */
    public void places(String category, String searchText, Float latitude, Float longitube, AtlasApiCallback<List<Place>> callback) {
        Filter.Builder filterBuilder = new Filter.Builder();
        List<Filter.Where> whereList = new ArrayList<>(2);
        if (latitude != null && longitube != null) {
            Filter.NearSphere nearSphere = new Filter.NearSphere();
            // Coordinates are stored longitude first, then latitude, which is the GeoJSON point
            // order; swapping them would search around a different point.
            nearSphere.coordinates = new Float[]{longitube, latitude};
            whereList.add(new Filter.Where("position", nearSphere));
        }
        if (searchText != null && !searchText.isEmpty())
            filterBuilder.term(searchText);
        if (category != null && !category.isEmpty())
            whereList.add(new Filter.Where("category", category));
        // All clauses are passed in one call, e.g. coordinates plus category bar give the array
        // [position, category].
        filterBuilder.where(whereList.toArray(new Filter.Where[whereList.size()]));
        service.places(filterBuilder.build()).enqueue(callback);
    }

    public void setPlayerLike(String id, boolean like, AtlasApiCallback<Void> callback) {
        // The like targets the Player model by id; like false sends the same PUT with the flag
        // cleared.
        service.setLike(new SocialSet("Player", id, like)).enqueue(callback);
    }

    public void surveyCampaign(String id, AtlasRestApiClient.AtlasApiCallback<SurveyCampaign> callback) {
        Filter.Builder builder = new Filter.Builder();
        // Requests the surveySubmission add-on together with the default populate preset.
        builder.addOns("surveySubmission");
        builder.populatePreset(Filter.Preset.Default);
        service.surveyCampaign(id, builder.build()).enqueue(callback);
    }

    public void surveySubmissions(SurveyResponses responses, AtlasRestApiClient.AtlasApiCallback<Void> callback) {
        service.surveySubmissions(responses).enqueue(callback);
    }

    public void liveAudienceSession(String id, AtlasApiCallback<LiveAudienceSession> callback) {
        service.liveAudienceSession(id).enqueue(callback);
    }

    /**
     * Posts the audience message as the request body, and the response is left untyped as Object.
     */
    public void liveAudiencePost(LiveAudiencePost post, AtlasApiCallback<Object> callback) {
        service.liveAudiencePost(post).enqueue(callback);
    }
}
