/*
 * Wraps an OkHttp and Retrofit stack for the backend API. The constructor records the client
 * version in shared preferences. It then builds an OkHttp client whose token interceptor adds
 * fixed headers and a bearer token, and a Retrofit instance over it whose Gson understands rows,
 * row items and several date formats. Public methods enqueue calls on the built-in service and
 * wrap the caller's callback, storing tokens, the push flag or the current user as results arrive.
 * Every call goes through AtlasApiCallback, which turns error bodies and some transport failures
 * into exceptions and broadcasts app-wide ones to static listeners shared by all instances.
 */
package com.belvadex.library.atlas;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.belvadex.dafne.gson.RowDeserializer;
import com.belvadex.dafne.gson.RowItemDeserializer;
import com.belvadex.dafne.model.Row;
import com.belvadex.dafne.model.RowItem;
import com.belvadex.library.atlas.exception.AtlasException;
import com.belvadex.library.atlas.exception.AuthSessionExpiredException;
import com.belvadex.library.atlas.exception.AuthUnauthorizedException;
import com.belvadex.library.atlas.exception.ConnectFailException;
import com.belvadex.library.atlas.exception.JsonFormatException;
import com.belvadex.library.atlas.exception.MaintenanceModeException;
import com.belvadex.library.atlas.exception.NewVersionException;
import com.belvadex.library.atlas.exception.ObsoleteVersionException;
import com.belvadex.library.atlas.interceptor.AtlasConfiguration;
import com.belvadex.library.atlas.jwt.JWT;
import com.belvadex.library.atlas.jwt.JWTDecodeException;
import com.belvadex.library.atlas.model.NewUser;
import com.belvadex.library.atlas.model.response.RefreshAccessTokenResponse;
import com.belvadex.library.atlas.model.response.SignInResponse;
import com.belvadex.library.atlas.model.response.SignupResponse;
import com.belvadex.library.atlas.model.response.SocialWallResponse;
import com.belvadex.library.atlas.model.response.UserResponse;
import com.belvadex.library.atlas.provider.TokenProvider;
import com.belvadex.library.atlas.response.AtlasAPIResponse;
import com.belvadex.library.atlas.service.AtlasService;
import com.belvadex.library.utils.CurrentUser;
import com.belvadex.library.utils.StringUtils;
import com.belvadex.sportxp.model.Combo;
import com.belvadex.sportxp.model.PushResponse;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.annotation.Nonnull;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

/**
 * S is the caller's own Retrofit interface. Subclasses supply client and Retrofit settings through
 * the two configure hooks. Those hooks run inside this constructor, before the subclass's own
 * field initializers, so they must not rely on subclass fields.
 */
public abstract class AtlasRestApiClient<S> {
	/**
	 * Overwritten by each constructor. AtlasApiCallback reads preferences through it, so a client
	 * must exist before any successful response carrying a suggested-version message is handled.
	 */
	private static Context applicationContext;

	/**
	 * CURRENT_VERSION is written on construction and SILENT_VERSION by
	 * silentAlertsForCurrentVersion; new-version events are suppressed while the two are equal.
	 */
	private static final String PREFS = "atlas";
	private static final String CURRENT_VERSION = "current_version";
	private static final String SILENT_VERSION = "silent_version";

	private static final int RESPONSE_UNAUTHORIZED_401 = 401;

	/**
	 * DateDeserializer tries these in order and the first that parses wins. SimpleDateFormat.parse
	 * accepts a matching prefix, so a value with a time after the date would stop at yyyy-MM-dd
	 * and lose its time if that pattern came first.
	 */
	private static final String[] DATE_FORMATS = new String[] {
			"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
			"yyyy-MM-dd HH:mm:ss",
			"yyyy/MM/dd - HH:mm:ss",
			"yyyy-MM-dd",
			"MMM d, yyyy HH:mm:ss"
	};

	/**
	 * Receives exceptions that concern the whole app rather than one call, on the thread where the
	 * call's callback runs.
	 */
	public interface AtlasExceptionEventListener {
		void onExceptionEvent(AtlasException ex);
	}

	/**
	 * Static and shared by every client. Listeners must not add or remove listeners inside
	 * onExceptionEvent, because dispatchEvent iterates this list directly and would throw
	 * ConcurrentModificationException.
	 */
	private static List<AtlasExceptionEventListener> atlasExceptionEventListeners = new ArrayList<>();

	public static void addEventListener(AtlasExceptionEventListener listener) {
		// There is no duplicate check: a listener added twice receives each event twice, and one
		// removeEventListener call removes only its first entry.
		atlasExceptionEventListeners.add(listener);
	}

	public static void removeEventListener(AtlasExceptionEventListener listener) {
		if (atlasExceptionEventListeners.contains(listener)) {
			atlasExceptionEventListeners.remove(listener);
		}
	}

	private static void dispatchEvent(AtlasException ex) {
		for (AtlasExceptionEventListener listener : atlasExceptionEventListeners) {
			listener.onExceptionEvent(ex);
		}
	}

	/**
	 * Adapter for every call in this class. On success it unwraps the data field of the envelope
	 * with a null error. Otherwise it builds an AtlasException from the error envelope and passes
	 * null data.
	 */
	public abstract static class AtlasApiCallback<TData> implements Callback<AtlasAPIResponse<TData>> {

		@Override
		public void onResponse(@NonNull Call<AtlasAPIResponse<TData>> call, @NonNull Response<AtlasAPIResponse<TData>> response) {
			// isSuccessful means a 2xx status. The body and its meta are then dereferenced without
			// checks, so a 2xx reply must carry the envelope.
			if (response.isSuccessful()) {

				if (response.body().meta.suggestedVersionMessage != null) {
					SharedPreferences prefs = applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
					String silentVersion = prefs.getString(SILENT_VERSION, "");
					String currentVersion = prefs.getString(CURRENT_VERSION, "");

					// The event fires on every such response until silentAlertsForCurrentVersion
					// saves the running version as silent. After an upgrade the constructor stores
					// a different current version, so alerts resume.
					if (!currentVersion.equals(silentVersion))
						dispatchEvent(new NewVersionException(response.body().meta.suggestedVersionMessage));
				}

				onResult(response.body().data, null, response);
			} else {
				AtlasException ex;
				try {
					AtlasAPIResponse errorResponse;
					// Parsed with a plain Gson that has none of the date or row adapters, reading
					// only meta. Any failure, including a missing error body or meta, becomes a
					// JsonFormatException that is not dispatched.
					errorResponse = new Gson().fromJson(response.errorBody().charStream(), AtlasAPIResponse.class);

					// Only the four kinds tested below are broadcast to listeners; every other
					// exception reaches the caller alone.
					ex = AtlasException.forResponse(errorResponse.meta.status, errorResponse.meta.errorName, errorResponse.meta.errorDescription);

					if (ex instanceof MaintenanceModeException ||
							ex instanceof ObsoleteVersionException ||
							ex instanceof AuthUnauthorizedException ||
							ex instanceof AuthSessionExpiredException)
						dispatchEvent(ex);
				} catch (Exception exp) {
					ex = new JsonFormatException("Unable to parse error response", exp);
				}

				// The raw Response is passed as well, so callers can read status and headers even
				// though data is null.
				onResult(null, ex, response);
			}
		}

		@Override
		public void onFailure(@NonNull Call<AtlasAPIResponse<TData>> call, @NonNull Throwable t) {
			// Only JSON syntax errors and connection refusals are rewrapped with user-facing
			// messages. Timeouts, unknown hosts and other IO errors pass through unchanged, and
			// nothing from this path is dispatched to listeners.
			Throwable ex = t;

			if (ex instanceof JsonSyntaxException) {
				Timber.e(ex);
				ex = new JsonFormatException("Il server non ha risposto correttamente.", ex);
			} else if (ex instanceof ConnectException)
				ex = new ConnectFailException("La connessione a internet sembra essere disattivata.", ex);

			onResult(null, ex, null);
		}

		/**
		 * response is null only when the call failed without an HTTP reply, i.e. when onFailure
		 * ran.
		 */
		public abstract void onResult(@Nullable TData data, @Nullable Throwable error, @Nullable Response<AtlasAPIResponse<TData>> response);
	}


	/**
	 * Registered for Date in buildRetrofit. A new SimpleDateFormat is built for each attempt, so
	 * no formatter is shared between threads.
	 */
	public static class DateDeserializer implements JsonDeserializer<Date> {

		public Date deserialize(final JsonElement json, final Type typeOfT,
								final JsonDeserializationContext context)
				throws JsonParseException {
			for (String format : DATE_FORMATS) {
				try {
					SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
					// A quoted 'Z' is the UTC designator, so the time is read in UTC, not local time.
					if (format.endsWith("'Z'")) dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
					return dateFormat.parse(json.getAsString());
				} catch (final ParseException e) {
					// try the next format
				}
			}
			// Reached only when no pattern matches. This is a plain JsonParseException rather than
			// a JsonSyntaxException, so it reaches AtlasApiCallback.onFailure unchanged.
			throw new JsonParseException("Unparseable date: \"" + json.getAsString() + "\". Supported formats: " + Arrays.toString(DATE_FORMATS));
		}
	}

	/**
	 * For fire-and-forget calls. The base class still runs, so qualifying errors are still
	 * dispatched to listeners.
	 */
	public static class EmptyAtlasAPICallback<T> extends AtlasApiCallback<T> {
		@Override
		public void onResult(@Nullable T data, @Nullable Throwable error, @Nullable Response<AtlasAPIResponse<T>> response) {
		}
	}

	@NonNull
	protected Retrofit retrofit;
	@NonNull
	protected OkHttpClient okHttpClient;
	@NonNull
	protected TokenProvider tokenProvider;

	@NonNull
	protected S service;

	/**
	 * Service for the library's own endpoints. It is created from the same Retrofit, so its calls
	 * share the interceptors and Gson set up here.
	 */
	private AtlasService serviceAtlas;

	private AtlasConfiguration atlasConfiguration;
	/**
	 * Starts at the interceptor's default level. debug changes the level later, and the change
	 * takes effect because this same instance is installed in the client.
	 */
	private HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();

	/**
	 * Updated by the setup, combo and setPush callbacks and read by isPushActive.
	 */
	private boolean pushActive;

	/**
	 * Stores the configured version as silent. The constructor wrote that same configured version
	 * as current, so AtlasApiCallback stops dispatching suggested-version events for it.
	 */
	public void silentAlertsForCurrentVersion() {
		SharedPreferences prefs = applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		prefs.edit().putString(SILENT_VERSION, atlasConfiguration.clientVersion).apply();
	}

	public AtlasRestApiClient(@NonNull Context context,
	                          @NonNull Class<S> serviceClass,
	                          @NonNull TokenProvider tokenProvider,
	                          @NonNull AtlasConfiguration atlasConfiguration) {
		// The application context is kept, so the static field never holds an activity.
		applicationContext = context.getApplicationContext();
		this.tokenProvider = tokenProvider;
		this.atlasConfiguration = atlasConfiguration;

		SharedPreferences prefs = applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// Written before any call can be made, so AtlasApiCallback compares against the running
		// version.
		prefs.edit().putString(CURRENT_VERSION, atlasConfiguration.clientVersion).apply();

		// The order matters: buildRetrofit reads okHttpClient, and both services need retrofit.
		okHttpClient = buildOkHttpClient();
		retrofit = buildRetrofit();

		serviceAtlas = retrofit.create(AtlasService.class);

		service = retrofit.create(serviceClass);
	}

	private OkHttpClient buildOkHttpClient() {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		// Runs first, so interceptors the subclass adds sit before the token interceptor, the
		// logging interceptor and Stetho.
		configureOkHttpClient(builder);
		// Token interceptor. Without a stored token the request goes out with headers only. With a
		// token it is sent unless the provider reports it expired, and a 401 or an expired token
		// leads to one refresh and one retry.
		builder.addInterceptor(new Interceptor() {
			@Override
			public okhttp3.Response intercept(Chain chain) throws IOException {
				final Request.Builder builder = chain.request().newBuilder();
				// Stays null when an expired token skips the first attempt.
				okhttp3.Response response = null;

				// Read under the refresh lock, so a request made while another thread refreshes
				// waits for the new token instead of going out with none.
				String accessToken;
				synchronized (this) {
					accessToken = tokenProvider.getAccessToken();
				}

				// This covers the state before any sign-in and the refresh call itself, whose own
				// pass through here sees the cleared token.
				if (accessToken == null) {
					setRequestHeaders(builder, null);
					response = chain.proceed(builder.build());
				} else {
					// An expired token is refreshed without trying the request first
					boolean refresh = true;

					if (!tokenProvider.isExpired()) {
						setRequestHeaders(builder, accessToken);
						response = chain.proceed(builder.build());
						// Any status other than 401, such as 403 or 500, is returned to the caller
						// as it is.
						refresh = response.code() == RESPONSE_UNAUTHORIZED_401;
					}

					if (refresh) {
						// The 401 is discarded: its body and connection are released.
						if (response != null) response.close();
						synchronized (this) {
							// A thread that waited here while another one refreshed retries with the
							// token that one got.
							String current = tokenProvider.getAccessToken();
							if (current != null && !current.equals(accessToken)) {
								setRequestHeaders(builder, current);
								return chain.proceed(builder.build());
							}
							// Get saved refresh token
							String refreshToken = tokenProvider.getRefreshToken();
							// Set token to null to avoid to send it to refresh access token
							tokenProvider.setAccessToken(null);

							// Runs synchronously through this same client. Because the access
							// token was cleared, the refresh request's pass through this
							// interceptor sends no Authorization header and does not refresh
							// again. Re-entering this monitor on the same thread is allowed in
							// Java.
							Response<AtlasAPIResponse<RefreshAccessTokenResponse>> refreshResponse = refreshToken(refreshToken);

							// A non-2xx refresh is handed back as the original request's response.
							// The access token then stays null, so later requests take the
							// no-token path.
							if (refreshResponse.code() / 100 != 2)
								// Retrofit has consumed raw()'s body; the error body it kept is put back.
								response = refreshResponse.raw().newBuilder().body(refreshResponse.errorBody()).build();
							else {
								// Only the access token is replaced; the stored refresh token is
								// kept.
								tokenProvider.setAccessToken(refreshResponse.body().data.accessToken);

								setRequestHeaders(builder, tokenProvider.getAccessToken());
								response = chain.proceed(builder.build());
							}
						}
					}
				}

				return response;
			}
		});

		// Added after the token interceptor, so it logs each request that interceptor proceeds
		// with, including the refresh call and the retry.
		builder.addInterceptor(loggingInterceptor);

		// As a network interceptor, it sees the request as sent on the wire, with the headers set
		// above.
		builder.addNetworkInterceptor(new StethoInterceptor());

		return builder.build();
	}

	protected abstract void configureOkHttpClient(OkHttpClient.Builder builder);

	/**
	 * configureRetrofit must set the base URL, or build() throws. Converters it adds are
	 * registered before Gson, and Retrofit uses the first factory that handles a type, so the
	 * subclass's converters take precedence.
	 */
	private Retrofit buildRetrofit() {
		Retrofit.Builder builder = new Retrofit.Builder()
				.client(okHttpClient);

		configureRetrofit(builder);

		// serializeNulls makes null fields appear as JSON null in request bodies converted by
		// Retrofit.
		Gson gson = new GsonBuilder()
				.registerTypeAdapter(Row.class, new RowDeserializer())
				.registerTypeAdapter(RowItem.class, new RowItemDeserializer(Arrays.asList(
						"com.belvadex.sportxp.model"
				)))
				.registerTypeAdapter(Date.class, new DateDeserializer())
				.serializeNulls()
				.create();

		builder.addConverterFactory(GsonConverterFactory.create(gson));

		return builder.build();
	}

	protected abstract void configureRetrofit(Retrofit.Builder builder);

	/**
	 * Each header is removed before it is added, so a builder reused for a retry after a refresh
	 * still carries one copy of each header.
	 */
	private void setRequestHeaders(Request.Builder builder, @Nullable String token) {
		builder.removeHeader("Connection");
		builder.addHeader("Connection", "close");

		builder.removeHeader("User-Agent");
		builder.addHeader("User-Agent", atlasConfiguration.userAgent);

		builder.removeHeader("apikey");
		builder.addHeader("apikey", atlasConfiguration.apiKey);

		builder.removeHeader("Accept-Language");
		// Sends only the language code, e.g. "en" for an English locale.
		builder.addHeader("Accept-Language", Locale.getDefault().getLanguage());

		builder.removeHeader("x-client-guid");
		builder.addHeader("x-client-guid", atlasConfiguration.clientGuid);
		builder.removeHeader("x-client-version");
		builder.addHeader("x-client-version", atlasConfiguration.clientVersion);
		builder.removeHeader("x-client-build");
		builder.addHeader("x-client-build", atlasConfiguration.clientBuild);
		builder.removeHeader("x-client-type");
		builder.addHeader("x-client-type", "mobileApp");

		builder.removeHeader("Authorization");
		// An empty token is treated like null. Because Authorization was just removed, a retry
		// also drops the old token.
		if(token != null && token.length() > 0)
			builder.addHeader("Authorization", "Bearer " + token);
	}

	/**
	 * Runs on the thread of the intercepted call and blocks it. An IOException propagates out of
	 * the interceptor to the original call's onFailure.
	 */
	private Response<AtlasAPIResponse<RefreshAccessTokenResponse>> refreshToken(String refreshToken) throws IOException {
		tokenProvider.setAccessToken(null);
		return serviceAtlas.refreshAccessToken(refreshToken).execute();
	}

	/**
	 * Decodes the stored access token locally without a network call. A decoding failure yields an
	 * empty list.
	 */
	public List<String> getSessionRoles() {
		try {
			JWT jwt = new JWT(tokenProvider.getAccessToken());
			return jwt.getClaim("roles").asList(String.class);
		} catch (JWTDecodeException e) {
			e.printStackTrace();
			return new ArrayList<>();
		}
	}

	public boolean isPushActive() {
		return pushActive;
	}

	public void debug(boolean enable) {
		// BODY logs the headers and bodies of every request, including the Authorization and
		// apikey headers.
		loggingInterceptor.setLevel(enable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
	}

	/**
	 * Chains two calls: combo runs only after setup succeeds. The caller gets the combo result, or
	 * the setup result when setup failed. Unlike combo(), this path updates pushActive but not the
	 * current user.
	 */
	public void setup(@NonNull AtlasApiCallback callback) {
		serviceAtlas.setup().enqueue(new AtlasApiCallback() {
			@Override
			public void onResult(@Nullable Object data, @Nullable Throwable error, @Nullable Response response) {
				if (error == null) {
					serviceAtlas.combo().enqueue(new AtlasApiCallback<Combo>() {
						@Override
						public void onResult(@Nullable Combo combo, @Nullable Throwable error, @Nullable Response<AtlasAPIResponse<Combo>> response) {
							if (combo != null) {
								pushActive = combo.client.pushActive;
							}

							callback.onResult(combo, error, response);
						}
					});
				} else
					callback.onResult(data, error, response);
			}
		});
	}

	/**
	 * For a non-null combo, pushActive and the current user are updated before the caller's
	 * callback runs, so the caller already sees the new state.
	 */
	public void combo(@NonNull AtlasApiCallback<Combo> callback) {
		serviceAtlas.combo().enqueue(new AtlasApiCallback<Combo>() {
			@Override
			public void onResult(@Nullable Combo combo, @Nullable Throwable error, @Nullable Response<AtlasAPIResponse<Combo>> response) {
				if (combo != null) {
					pushActive = combo.client.pushActive;
					CurrentUser.setUser(combo.user);
				}

				callback.onResult(combo, error, response);
			}
		});
	}

	/**
	 * Clears the tokens and current user before sending. The request therefore goes out without
	 * Authorization, and a failed sign-in leaves the app signed out.
	 */
	public void signin(@NonNull String email,
	                   @NonNull String password,
	                   @NonNull AtlasApiCallback<SignInResponse> callback) {
		clearSession();

		serviceAtlas.signin(email, password).enqueue(new AtlasApiCallback<SignInResponse>() {
			@Override
			public void onResult(SignInResponse data, Throwable error, Response<AtlasAPIResponse<SignInResponse>> response) {
				if (data != null) {
					tokenProvider.setRefreshToken(data.refreshToken);
					tokenProvider.setAccessToken(data.accessToken);
				}
				callback.onResult(data, error, response);
			}
		});
	}

	/**
	 * A null flag leaves pushActive alone. Otherwise success sets it to flag and failure sets it
	 * to the opposite, e.g. a failed attempt to enable sets it false.
	 */
	public void setPush(@Nullable final Boolean flag, @NonNull String token, @NonNull final AtlasApiCallback<PushResponse> callback) {
		serviceAtlas.setPush(flag, token, token).enqueue(new AtlasApiCallback<PushResponse>() {
			@Override
			public void onResult(PushResponse data, Throwable error, Response<AtlasAPIResponse<PushResponse>> response) {
				if (flag != null) {
					if (data != null)
						pushActive = flag;
					else
						pushActive = !flag;
				}

				callback.onResult(data, error, response);
			}
		});
	}

	/**
	 * The result is ignored, but errors still go through AtlasApiCallback and may be dispatched.
	 */
	public void pushRead(@NonNull String pushId) {
		serviceAtlas.pushRead(pushId).enqueue(new AtlasApiCallback() {
			@Override
			public void onResult(@Nullable Object data,
			                     @Nullable Throwable error,
			                     @Nullable Response response) {

			}
		});
	}

	/**
	 * Same session handling as signin, with a token in place of credentials.
	 */
	public void signinWithFacebook(@NonNull String token, @NonNull final AtlasApiCallback<SignInResponse> callback) {
		clearSession();

		serviceAtlas.signinWithFacebook(token).enqueue(new AtlasApiCallback<SignInResponse>() {
			@Override
			public void onResult(SignInResponse data, Throwable error, Response<AtlasAPIResponse<SignInResponse>> response) {
				if (data != null) {
					tokenProvider.setRefreshToken(data.refreshToken);
					tokenProvider.setAccessToken(data.accessToken);
				}
				callback.onResult(data, error, response);
			}
		});
	}

	/**
	 * Same as signinWithFacebook, with the consent flags sent alongside the token.
	 */
	public void signinWithFacebookWithAgrees(@NonNull String token,
	                                         boolean agreeTerms,
	                                         boolean agreeMarketing,
	                                         boolean agreeMarketingThirdParty,
	                                         boolean agreeProfiling,
	                                         boolean agreeProfilingThirdParty,
	                                         boolean agreeNewsletter,
	                                         @NonNull final AtlasApiCallback<SignInResponse> callback) {
		clearSession();

		serviceAtlas.signinWithFacebookWithAgrees(
				token,
				agreeTerms,
				agreeMarketing,
				agreeMarketingThirdParty,
				agreeProfiling,
				agreeProfilingThirdParty,
				agreeNewsletter
		).enqueue(new AtlasApiCallback<SignInResponse>() {
			@Override
			public void onResult(SignInResponse data, Throwable error, Response<AtlasAPIResponse<SignInResponse>> response) {
				if (data != null) {
					tokenProvider.setRefreshToken(data.refreshToken);
					tokenProvider.setAccessToken(data.accessToken);
				}
				callback.onResult(data, error, response);
			}
		});
	}

	/**
	 * birthday and avatarFile may be null. The profile is sent as multipart form fields built by
	 * createMultipart, and tokens from the reply are stored as after signin.
	 */
	public void signup(@NonNull String firstName,
	                   @NonNull String lastName,
	                   String birthday,
	                   @NonNull String email,
	                   @NonNull String password,
	                   boolean agreeTerms,
	                   boolean agreeMarketing,
	                   boolean agreeMarketingThirdParty,
	                   boolean agreeProfiling,
	                   boolean agreeProfilingThirdParty,
	                   boolean agreeNewsletter,
	                   File avatarFile,
	                   @NonNull final AtlasApiCallback<SignupResponse> callback) {
		clearSession();

		NewUser newUser = new NewUser();
		newUser.firstName = firstName;
		newUser.lastName = lastName;
		newUser.birthday = birthday;
		newUser.email = email;
		newUser.password = password;

		newUser.agreeTerms = agreeTerms;
		newUser.agreeMarketing = agreeMarketing;
		newUser.agreeMarketingThirdParty = agreeMarketingThirdParty;
		newUser.agreeProfiling = agreeProfiling;
		newUser.agreeProfilingThirdParty = agreeProfilingThirdParty;
		newUser.agreeNewsletter = agreeNewsletter;

		serviceAtlas.signup(createMultipart(newUser, avatarFile).build()).enqueue(new AtlasApiCallback<SignupResponse>() {
			@Override
			public void onResult(SignupResponse data, Throwable error, Response<AtlasAPIResponse<SignupResponse>> response) {
				if (data != null) {
					tokenProvider.setRefreshToken(data.refreshToken);
					tokenProvider.setAccessToken(data.accessToken);
				}
				callback.onResult(data, error, response);
			}
		});
	}

	/**
	 * Leaves the local session and current user as they are.
	 */
	public void deleteProfile(@NonNull final AtlasApiCallback callback) {
		serviceAtlas.deleteProfile().enqueue(new AtlasApiCallback() {
			@Override
			public void onResult(@Nullable Object data, @Nullable Throwable error, @Nullable Response response) {
				callback.onResult(data, error, response);
			}
		});
	}

	/**
	 * Passes the caller's callback straight through with no local side effects.
	 */
	public void user(@NonNull final AtlasApiCallback<UserResponse> callback) {
		serviceAtlas.user().enqueue(callback);
	}

	/**
	 * Sends the stored refresh token but clears neither token; clearSession is separate.
	 */
	public void signout(@NonNull final AtlasApiCallback<AtlasAPIResponse> callback) {
		String token = tokenProvider.getRefreshToken();
		serviceAtlas.signout(token).enqueue(new AtlasApiCallback<AtlasAPIResponse>() {
			@Override
			public void onResult(@Nullable AtlasAPIResponse data, @Nullable Throwable error, @Nullable Response<AtlasAPIResponse<AtlasAPIResponse>> response) {
				callback.onResult(data, error, response);
			}
		});
	}

	/**
	 * Clears the local session first, so the request is sent without Authorization.
	 */
	public void passwordRestore(@NonNull String email, @NonNull final AtlasApiCallback<AtlasAPIResponse> callback) {
		clearSession();

		serviceAtlas.restorePassword(email).enqueue(new AtlasApiCallback<AtlasAPIResponse>() {
			@Override
			public void onResult(@Nullable AtlasAPIResponse data, @Nullable Throwable error, @Nullable Response<AtlasAPIResponse<AtlasAPIResponse>> response) {
				callback.onResult(data, error, response);
			}
		});
	}

	/**
	 * Boolean variant; birthday may be null. No local state changes.
	 */
	public void updateProfile(@NonNull String firstName,
	                          @NonNull String lastName,
	                          @Nullable String birthday,
	                          @NonNull String email,
	                          @NonNull String password,
	                          boolean agreeTerms,
	                          boolean agreeMarketing,
	                          boolean agreeMarketingThirdParty,
	                          boolean agreeProfiling,
	                          boolean agreeProfilingThirdParty,
	                          boolean agreeNewsletter,
	                          @NonNull final AtlasApiCallback<UserResponse> callback) {
		serviceAtlas.updateUser(firstName,
				lastName,
				birthday,
				email,
				password,
				agreeTerms,
				agreeMarketing,
				agreeMarketingThirdParty,
				agreeProfiling,
				agreeProfilingThirdParty,
				agreeNewsletter).enqueue(callback);
	}

	/**
	 * String-typed variant without the newsletter flag; each value is forwarded as given.
	 */
	public void updateProfile(@NonNull String firstName,
	                          @NonNull String lastName,
	                          @Nonnull String email,
	                          @NonNull String birthday,
	                          @NonNull String password,
	                          @NonNull String agreeTerms,
	                          @NonNull String agreeMarketing,
	                          @NonNull String agreeMarketingThirdParty,
	                          @NonNull String agreeProfiling,
	                          @NonNull String agreeProfilingThirdParty,
	                          @NonNull final AtlasApiCallback<UserResponse> callback) {
		serviceAtlas.updateUser(
				firstName,
				lastName,
				birthday,
				email,
				password,
				agreeTerms,
				agreeMarketing,
				agreeMarketingThirdParty,
				agreeProfiling,
				agreeProfilingThirdParty
		).enqueue(callback);
	}

	public void setAvatar(MultipartBody.Part multipartBody, @NonNull final AtlasApiCallback<UserResponse> callback) {
		serviceAtlas.setAvatar(multipartBody).enqueue(callback);
	}

	/**
	 * A blank provider sends no filter. Otherwise the provider is lowercased, e.g. "Feed" becomes
	 * "feed".
	 */
	public void socialWallPosts(String provider, @NonNull final AtlasApiCallback<SocialWallResponse> callback) {
		Filter filter = null;

		if (!StringUtils.isBlank(provider)) {
			filter = new Filter.Builder().where(new Filter.Where("provider", provider.toLowerCase())).build();
		}

		serviceAtlas.socialPosts(filter).enqueue(new AtlasApiCallback<SocialWallResponse>() {
			@Override
			public void onResult(@Nullable SocialWallResponse data, @Nullable Throwable error, @Nullable Response<AtlasAPIResponse<SocialWallResponse>> response) {
				callback.onResult(data, error, response);
			}
		});
	}

	public void getHome(@NonNull final AtlasApiCallback<List<Row>> callback) {
		serviceAtlas.home().enqueue(callback);
	}

	public MultipartBody.Part prepareFilePart(String partName, File file) {
		RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
		return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
	}

	/**
	 * Round-trips the user through JSON to get a field map, so each serialized field becomes a
	 * text part. Gson reads booleans back as Boolean, so a flag becomes "true" or "false". A plain
	 * Gson leaves null fields out, so a null birthday sends no part.
	 */
	private MultipartBody.Builder createMultipart(NewUser user, File avatarFile) {
		Gson gson = new Gson();
		Map<String, Object> map = gson.fromJson(gson.toJson(user), new TypeToken<Map<String, Object>>() {
		}.getType());

		MultipartBody.Builder builder = new MultipartBody.Builder();

		for (String key : map.keySet())
			builder.addFormDataPart(key, map.get(key).toString());

		if (avatarFile != null)
			builder.addFormDataPart("avatar", avatarFile.getName(), RequestBody.create(MediaType.parse("image/*"), avatarFile));

		// Marks the body multipart/form-data; OkHttp's MultipartBody otherwise defaults to
		// multipart/mixed.
		builder.setType(MultipartBody.FORM);
		return builder;
	}

	/**
	 * Forgets only local tokens and the current user. pushActive and server-side state are
	 * unchanged.
	 */
	public void clearSession() {
		tokenProvider.setAccessToken(null);
		tokenProvider.setRefreshToken(null);
		CurrentUser.setUser(null);
	}
}
