/*
 * Declares the sports API endpoints as a Retrofit interface, with every response body wrapped in
 * AtlasAPIResponse around a model or list type. Methods returning Call are enqueued one at a time
 * by SportApiClient. matches, publicEvents, stats and socialPlayer return Observable so
 * getPlayerDetails can combine them. Fixed filters are written into the path as a filters query,
 * while variable ones travel through @Query("filters") as either a JSON string or a Filter object.
 */
package com.belvadex.sportxp.network;

import com.belvadex.library.atlas.Filter;
import com.belvadex.library.atlas.model.SocialWall;
import com.belvadex.library.atlas.response.AtlasAPIResponse;
import com.belvadex.sportxp.model.Action;
import com.belvadex.sportxp.model.Article;
import com.belvadex.sportxp.model.FanCamSticker;
import com.belvadex.sportxp.model.InstantWinContest;
import com.belvadex.sportxp.model.InstantWinInit;
import com.belvadex.sportxp.model.InstantWinRanking;
import com.belvadex.sportxp.model.InstantWinRecord;
import com.belvadex.sportxp.model.InstantWinSendAnswer;
import com.belvadex.sportxp.model.LiveAudiencePost;
import com.belvadex.sportxp.model.LiveAudienceSession;
import com.belvadex.sportxp.model.Loyalty;
import com.belvadex.sportxp.model.Match;
import com.belvadex.sportxp.model.Place;
import com.belvadex.sportxp.model.Player;
import com.belvadex.sportxp.model.PlayerRanking;
import com.belvadex.sportxp.model.PublicEvent;
import com.belvadex.sportxp.model.SocialSet;
import com.belvadex.sportxp.model.SurveyCampaign;
import com.belvadex.sportxp.model.SurveyResponses;
import com.belvadex.sportxp.model.response.ArticlesResponse;
import com.belvadex.sportxp.model.response.GalleriesResponse;
import com.belvadex.sportxp.model.response.GalleryResponse;
import com.belvadex.sportxp.model.response.HomeResponse;
import com.belvadex.sportxp.model.response.MatchCalendarResponse;
import com.belvadex.sportxp.model.response.MenuResponse;
import com.belvadex.sportxp.model.response.PlayersResponse;
import com.belvadex.sportxp.model.response.RankingResponse;
import com.belvadex.sportxp.model.response.TeamResponse;
import com.belvadex.sportxp.model.response.VideosResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SportService {

    /**
     * Methods carrying the "@: NO_AUTH" header entry differ from the untagged ones, such as
     * article, the instant win, loyalty and survey calls, only by that header entry added to the
     * request.
     */
    @GET("menus")
    @Headers("@: NO_AUTH")
    Call<AtlasAPIResponse<MenuResponse>> getMenu();

    /**
     * The filters query written in the path is sent unchanged on every call and asks for
     * featuredImage to be populated.
     */
    @GET("articles?filters={\"populate\":[\"featuredImage\"]}")
    @Headers("@: NO_AUTH")
    Call<AtlasAPIResponse<ArticlesResponse>> articles();

    /**
     * The single article fetch uses the same populate filter as the list but carries no NO_AUTH
     * header entry.
     */
    @GET("articles/{articleId}/?filters={\"populate\":[\"featuredImage\"]}")
    Call<AtlasAPIResponse<Article>> article(@Path("articleId") String articleId);

    /**
     * images and videos call the same galleries endpoint with children populated; they differ only
     * in the where clause, format image versus video.
     */
    @GET("galleries?filters={\"populate\":[\"children\"],\"where\":{\"format\":\"image\"}}")
    @Headers("@: NO_AUTH")
    Call<AtlasAPIResponse<GalleriesResponse>> images();

    @GET("galleries/{galleryId}?filters={\"populate\":[\"children\"]}")
    @Headers("@: NO_AUTH")
    Call<AtlasAPIResponse<GalleryResponse>> gallery(@Path("galleryId") String galleryId);

    @GET("galleries?filters={\"populate\":[\"children\"],\"where\":{\"format\":\"video\"}}")
    @Headers("@: NO_AUTH")
    Call<AtlasAPIResponse<VideosResponse>> videos();

    /**
     * The fixed filter limits the result to teams flagged resident.
     */
    @GET("teams?filters={\"where\": {\"resident\" : true}}")
    @Headers("@: NO_AUTH")
    Call<AtlasAPIResponse<TeamResponse>> teams();

    /**
     * The filters text is the JSON string built in SportApiClient.teamsRanking.
     */
    @GET("teamRankings")
    @Headers("@: NO_AUTH")
    Call<AtlasAPIResponse<RankingResponse>> teamRankings(@Query("filters") String filters);

    /**
     * Same endpoint as matches below: this variant takes a JSON string and returns a Call, while
     * matches takes a Filter and returns an Observable.
     */
    @GET("matches")
    @Headers("@: NO_AUTH")
    Call<AtlasAPIResponse<MatchCalendarResponse>> calendar(@Query("filters") String filters);

    @GET("players")
    @Headers("@: NO_AUTH")
    Call<AtlasAPIResponse<PlayersResponse>> players(@Query("filters") Filter filters);

    @GET("matches/{matchId}")
    @Headers("@: NO_AUTH")
    Call<AtlasAPIResponse<Match>> match(@Path("matchId") String matchId, @Query("filters") String filters);

    @GET("matchevents")
    @Headers("@: NO_AUTH")
    Call<AtlasAPIResponse<List<Action>>> getMatchLiveEvents(@Query("filters") String filters);

    @GET("home")
    @Headers("@: NO_AUTH")
    Call<AtlasAPIResponse<HomeResponse>> home();

    /**
     * Two player overloads: without an id this reads players/residentPlayer, and with an id it
     * reads players/{id}; both take the populate filter built in SportApiClient.
     */
    @GET("players/residentPlayer")
    @Headers("@: NO_AUTH")
    Call<AtlasAPIResponse<Player>> player(@Query("filters") Filter filter);

    @GET("players/{id}")
    @Headers("@: NO_AUTH")
    Call<AtlasAPIResponse<Player>> player(@Path("id") String playerID, @Query("filters") Filter filter);

    /**
     * With the RxJava2 adapter, this and the other Observable endpoints emit one response and
     * complete, or emit an error.
     */
    @GET("matches")
    @Headers("@: NO_AUTH")
    Observable<AtlasAPIResponse<List<Match>>> matches(@Query("filters") Filter filters);

    @GET("publicEvents")
    @Headers("@: NO_AUTH")
    Observable<AtlasAPIResponse<List<PublicEvent>>> publicEvents();

    /**
     * Same playerRankings endpoint as getPlayerStats, here as an Observable with a Filter for
     * getPlayerDetails.
     */
    @GET("playerRankings")
    @Headers("@: NO_AUTH")
    Observable<AtlasAPIResponse<List<PlayerRanking>>> stats(@Query("filters") Filter filter);

    @GET("socialposts")
    @Headers("@: NO_AUTH")
    Observable<AtlasAPIResponse<List<SocialWall>>> socialPlayer(@Query("filters") Filter filter);

    @GET("playerRankings")
    @Headers("@: NO_AUTH")
    Call<AtlasAPIResponse<List<PlayerRanking>>> getPlayerStats(@Query("filters") String filters);

    @GET("instantwincontests/{contestId}")
    Call<AtlasAPIResponse<InstantWinContest>> instantWinContests(@Path("contestId") String contestId);

    @GET("instantwinplays/init")
    Call<AtlasAPIResponse<InstantWinInit>> instantWinInit(@Query("contestId") String contestId);

    @POST("instantwinplays/record")
    Call<AtlasAPIResponse<InstantWinRecord>> instantWinSendAnswer(@Body InstantWinSendAnswer answer);

    @GET("instantwinrankings/shortRanking/{contestId}")
    Call<AtlasAPIResponse<List<InstantWinRanking>>> instantWinRanking(@Path("contestId") String contestId);

    @GET("fancamstickers")
    Call<AtlasAPIResponse<List<FanCamSticker>>> fanCamStickers();

    @Multipart
    @POST("fancampictures")
    Call<AtlasAPIResponse<Object>> shareFanCamPhoto(@Part MultipartBody.Part filepart);

    /**
     * The filter can combine a near-sphere position clause, a category clause and a text term, all
     * built in SportApiClient.places.
     */
    @GET("places/search")
    @Headers("@: NO_AUTH")
    Call<AtlasAPIResponse<List<Place>>> places(@Query("filters") Filter filters);

    /**
     * PUT with a SocialSet body; the response carries no data, hence Void.
     */
    @PUT("socialnetworklikes/set")
    Call<AtlasAPIResponse<Void>> setLike(@Body SocialSet set);

    /**
     * Reads the caller's own loyalty card, with the user populated by a fixed filter in the path.
     */
    @GET("loyaltycards/mine?filters={\"populate\": [\"user\"]}")
    Call<AtlasAPIResponse<Loyalty>> loyalty();

    /**
     * Enrolment sends no body and expects no data back.
     */
    @POST("loyaltycards/enroll")
    Call<AtlasAPIResponse<Void>> loyaltyEnroll();

    /**
     * The filter passed in from SportApiClient asks for the surveySubmission add-on and the
     * default preset.
     */
    @GET("surveycampaigns/{surveyId}")
    Call<AtlasAPIResponse<SurveyCampaign>> surveyCampaign(@Path("surveyId") String surveyId, @Query("filters") Filter filters);

    /**
     * Submits the collected survey responses as the body; the reply carries no data.
     */
    @POST("surveysubmissions")
    Call<AtlasAPIResponse<Void>> surveySubmissions(@Body SurveyResponses responses);

    @GET("liveaudiencesessions/{sessionId}")
    Call<AtlasAPIResponse<LiveAudienceSession>> liveAudienceSession(@Path("sessionId") String sessionId);

    @POST("liveaudienceposts")
    Call<AtlasAPIResponse<Object>> liveAudiencePost(@Body LiveAudiencePost post);
}
