package com.belvadex.sportxp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belvadex.sportxp.venezia";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "venezia";
  public static final int VERSION_CODE = 370;
  public static final String VERSION_NAME = "1.4.0";
  public static final String BASE_URL = "https://exampleclub.example/";
  public static final String API_URL = "https://api.exampleclub.example/";
  public static final String API_KEY = "YOUR_API_KEY";
  public static final String API_VERSION = "v1/";
  public static final String TWITTER_URL = "https://twitter.com/ExampleClub_IT/";
  public static final String FACEBOOK_URL = "https://www.facebook.com/exampleclub/";
  public static final String INSTAGRAM_URL = "https://www.instagram.com/exampleclub/";
  public static final boolean WHATSAPP = true;
  public static final boolean ASK = true;
  public static final boolean INSTANTWIN = true;
  public static final boolean KEYBOARD = false;
  public static final boolean SURVEY = true;
  public static final boolean PLACES = true;
  public static final boolean LOCKED_NEWS = true;
  public static final boolean MEDIA_NEWS = true;
  public static final boolean FANCAM = true;
  public static final boolean MATCH_DETAIL = true;
  public static final boolean MATCH_DETAIL_URL = false;
  public static final int MATCH_DETAIL_REFRESH = 45;
  public static final String CACHE_DIR = ".exampleclubkeyboard";
  public static final boolean SOCIAL = false;
  public static final boolean MEMBERSHIP = false;
  public static final String EMOJI_TEXT = "⚽";
}
