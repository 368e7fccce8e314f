package se.telvavo;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "se.telvavo";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 137;

  public static final String VERSION_NAME = "2.0.8";

  public static final String LOGIN_URL = "https://e-tjanster.1177.se/mvk/login/login.xhtml";

  public static final String SKANE_TIDBOK_DOMAIN = "tidbokrs.skane.se";

  public static final String JOURNALEN_URL = "https://journalen.1177.se/";

  public static final String RECEPT_URL = "https://lakemedelskollen.ehalsomyndigheten.se/saml.sso/login/eid?target=/recepttjanster/receptoversikt";

}
