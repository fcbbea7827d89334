/*
 * Builds the library's Setting by reading the stored settings record from the content provider and
 * then filling each field that is empty, zero or not flagged as modified from string resources
 * looked up by name in the package held in PACKAGE_DEFINITION. getSetting drives the whole path:
 * cursor to Setting through SettingTransformer, then one private resolver per field, in a fixed
 * order. Boolean feature flags are cached in static fields shared by every instance; once
 * getSetting completes, sSettingBootstrapped makes later calls return those cached values until
 * resetBootstrap clears it. updateSetting writes a Setting back, and loadRequestRoutingUrl sends
 * an asynchronous Volley GET to the resolved redirect router URL.
 */
package com.evlazo.android.fokusonlibrary.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlazo.android.fokusonlibrary.access.contentprovider.FokusOnContentProvider;
import com.evlazo.android.fokusonlibrary.access.http.GsonRequest;
import com.evlazo.android.fokusonlibrary.access.http.VolleyQueueSingleton;
import com.evlazo.android.fokusonlibrary.access.model.ContentProviderContractSetting;
import com.evlazo.android.fokusonlibrary.access.model.HttpRoutingRequest;
import com.evlazo.android.fokusonlibrary.access.model.HttpRoutingResponse;
import com.evlazo.android.fokusonlibrary.model.EndpointServiceException;
import com.evlazo.android.fokusonlibrary.model.RenderingMethod;
import com.evlazo.android.fokusonlibrary.model.Setting;
import com.evlazo.android.fokusonlibrary.transformer.SettingTransformer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Business logic to read and persist Settings.
 */
public class SettingService extends BaseService {

    /**
     * Declared before PACKAGE_DEFINITION because static fields initialize in textual order, so TAG
     * is already set when initPackageDefinition logs during class initialization.
     */
    private final static String TAG = SettingService.class.getSimpleName();

    /**
     * Resolved once when the class is initialized and passed as the package argument of every
     * getIdentifier call below, so every resource lookup in this class searches that package.
     */
    public static final String PACKAGE_DEFINITION = initPackageDefinition();

    // boolean optimization
    private static boolean sSettingBootstrapped = false;
    /**
     * One cached value per boolean resolver. Each is written only when its resource exists, and is
     * returned instead of reading resources once sSettingBootstrapped is true. Being static, they
     * are shared by all instances and outlive any single SettingService.
     */
    private static boolean sAllowMobileAccess = false;
    private static boolean sNpvrEnabledInApp = false;
    private static boolean sNpvrPlaybackEnabled = false;
    private static boolean sParentalLocksEnabled = false;
    private static boolean sShowFairWarningEnabledInApp = false;
    private static boolean sAutomaticSubtitleSelectionEnabled = false;
    private static boolean sSubtitlesEnabled = false;
    private static boolean sFavoritesEnabled = false;
    private static boolean sWidgetPortalCallbackClosedCaptionEnabled = false;
    private static boolean sWidgetPortalCallbackSubtitlesEnabled = false;
    private static boolean sVodEnabled = false;
    /**
     * Refreshed from the stored record on every getSetting call, unlike the bootstrapped flags
     * above.
     */
    private static boolean sPortalUrlModified = false;
    private static boolean sRenderingMethodModified = false;
    private static boolean sDeviceModelSubtypeDetection = false;

    private Context mContext;
    private SettingTransformer mSettingTransformer;

    /**
     * The context serves content resolver, resource and asset access in every instance method;
     * each instance gets its own transformer.
     */
    public SettingService(Context context) {
        mContext = context;
        mSettingTransformer = new SettingTransformer();
    }

    /**
     * Writes every column the transformer produces, with a null selection, so the update applies
     * to whatever rows the provider matches for CONTENT_URI. getSetting replaces the boolean
     * feature flags with resource or cached values, so flags written here do not come back through
     * getSetting.
     */
    public void updateSetting(Setting settings) {
        ContentValues contentValues = mSettingTransformer.settingToContentValues(settings);
        mContext.getContentResolver().update(ContentProviderContractSetting.CONTENT_URI,
                contentValues, null, null);
    }

    /**
     * Loads Settings from the content provider, and fetches any missing
     * configuration options from the client application's resources
     *
     * @return Setting
     */
    public Setting getSetting() {
        // Selection, arguments and sort order are all null, so the transformer receives every row
        // of the settings table under the projection.
        Cursor cursor = mContext.getContentResolver().
                         query(ContentProviderContractSetting.CONTENT_URI,
                               ContentProviderContractSetting.SETTING_PROJECTION,
                                                        null, null, null);

        // The cursor is closed right after conversion and before any resolver below can throw
        // EndpointServiceException, so a failing resolver cannot leave it open.
        Setting setting = mSettingTransformer.cursorToSetting(cursor);
        cursor.close();

        // base url
        setting.setPortalClientUrl(getPortalClientBaseUrl(setting));

        // sub page
        setting.setPortalClientSubPage(getPortalClientSubPage(setting));

        // allow mobile access
        setting.setAllowMobileNetworkAccess(isAllowMobileAccess());

        // Drm
        setting.setDrmCasId(getDrmCasId(setting));
        // The DRM id, URL and port each fall back on their own rule: the id on null or empty, the
        // URL only on null, the port only on 0. An empty stored URL is therefore kept as is.
        setting.setDrmCasUrl(getDrmCasUrl(setting));
        setting.setDrmCasPort(getDrmCasPort(setting));

        // NPVR
        setting.setNpvrEnabledInApp(isNpvrEnabled());
        // Like every boolean flag set here, the stored value is ignored; the result comes from the
        // resource or the static cache.
        setting.setNpvrPlaybackEnabled(isNpvrPlayoutEnabled());

        // Parental locks
        setting.setParentalLocksEnabled(isParentalLocksEnabled());

        // fair warning
        setting.setShowFairWarningEnabledInApp(isFairWarningEnabled());

        // auto subtitles
        setting.setAutomaticSubtitleSelectionEnabled(isAutomaticSubtitleSelectionEnabled());

        // subtitles
        setting.setSubtitlesEnabled(isSubtitlesEnabled());

        // rendering method
        setting.setRenderingMethod(getRenderingMethod(setting));

        setting.setFavoritesEnabled(isFavoritesEnabled());

        // callback
        setting.setWidgetPortalCallbackClosedCaptionEnabled(isWidgetPortalCallbackClosedCaptionEnabled());
        setting.setWidgetPortalCallbackSubtitlesEnabled(isWidgetPortalCallbackSubtitlesEnabled());

        setting.setVodEnabledInApp(isVodEnabled());

        // Custom media player video decoder and audio decoder
        setting.setFoMediaPlayerVideoDecoder(getVideoDecoder(setting));
        setting.setFoMediaPlayerAudioDecoder(getAudioDecoder(setting));

        // Resolved here so loadRequestRoutingUrl can read it from the returned Setting; a null or
        // empty stored value falls back to url_request_router.
        setting.setRedirectRouterUrl(getRedirectRouterUrl(setting));

        // Shows if the pp url is modified
        setting.setPortalClientUrlModified(isPortalUrlModified(setting));

        // Chromecast App Id
        setting.setChromecastId(getChromecastId(setting));

        //Native UI layout language
        setting.setNativeUIlangauage(getNativeUILanguage(setting));

        // Last flag set before the bootstrap marker, so its resource is read on the same first
        // pass as the others.
        setting.setDeviceModelSubtypeDetection(isDeviceModelSubtypeDetectionEnabled());

        // Set only after every resolver has run, so a getSetting that throws midway leaves it
        // false and the next call rereads all boolean resources. From here on, the boolean
        // resolvers answer from the static cache.
        sSettingBootstrapped = true;
        return setting;
    }

    /**
     * Clears the marker for all instances, since it is static, so the next getSetting rereads each
     * boolean resource. The cached values themselves stay until that read replaces them.
     */
    public void resetBootstrap() {
        sSettingBootstrapped = false;
    }

    /**
     * Loads client.provider.PackageDefinition through the class loader of FokusOnContentProvider,
     * reads its static PACKAGE_DEFINITION field by reflection (get(null) works because the field
     * is static) and returns its string form. Each of the four caught exceptions is logged and
     * falls through to the default package name.
     */
    public static String initPackageDefinition() {

        // 1. Use the PACKAGE_DEFINITION field of client.provider.PackageDefinition if the client has it
        try {
            return FokusOnContentProvider.class.getClassLoader().loadClass("client" +
                    ".provider.PackageDefinition").getDeclaredField("PACKAGE_DEFINITION").get(null).toString();
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Exception", e);
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "Exception", e);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Exception", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Exception", e);
        }

        // 2. fallback to the default package
        return "com.evlazo.android";
    }

    // --------------------------------------------------------------------------------------------------
    // Get properties from client if they're not stored in SQLITE
    // -----------------------------------------------------------------------------------------------

    private String getPortalClientBaseUrl(Setting setting) {
        // The stored URL is kept only when it is non-empty and the setting is flagged as modified;
        // otherwise url_base_client_portal is read. Example: a stored URL with
        // isPortalClientUrlModified false is replaced by the resource value. getIdentifier returns
        // 0 for an unknown name and getString(0) then throws, which the catch turns into
        // EndpointServiceException.
        String url = setting.getPortalClientUrl();

        if ("".equals(url) || (url == null) || (!setting.isPortalClientUrlModified())) {
            try {
                int identifier = mContext.getResources().getIdentifier("url_base_client_portal",
                        "string", PACKAGE_DEFINITION);
                url = mContext.getString(identifier);
            } catch (Exception e) {
                throw new EndpointServiceException(
                        "No string resource url_base_client_portal defined in String.xml");
            }
        }
        return url;
    }

    /**
     * Read straight from the stored record on every call, whatever the state of
     * sSettingBootstrapped.
     */
    private boolean isPortalUrlModified(Setting setting) {
        sPortalUrlModified = setting.isPortalClientUrlModified();
        return sPortalUrlModified;
    }

    /**
     * Same rule as the base URL, but the stored sub page is kept only when isSettingsModified is
     * true, not the portal URL flag.
     */
    private String getPortalClientSubPage(Setting setting) {
        String subPage = setting.getPortalClientSubPage();

        if ("".equals(subPage) || (subPage == null) || (!setting.isSettingsModified())) {
            try {
                int identifier = mContext.getResources().getIdentifier("subpage_widget_portal",
                        "string", PACKAGE_DEFINITION);
                subPage = mContext.getString(identifier);
            } catch (Exception e) {
                throw new EndpointServiceException(
                        "No string resource subpage_widget_portal defined in String.xml");
            }
        }
        return subPage;
    }

    /**
     * Only null triggers the resource lookup; an empty stored string is returned unchanged.
     */
    private String getDrmCasUrl(Setting setting) {
        String drmCasUrl = setting.getDrmCasUrl();

        if (drmCasUrl == null) {
            Log.v(TAG, "No drmCasUrl url found - fetch it from the client...");
            try {
                int identifier = mContext.getResources().getIdentifier("drm_cas_url", "string",
                        PACKAGE_DEFINITION);
                drmCasUrl = mContext.getString(identifier);
            } catch (Exception e) {
                throw new EndpointServiceException(
                        "No string resource drm_cas_url defined in String.xml");
            }
        }
        return drmCasUrl;
    }

    /**
     * 0 counts as unset. The resource is a string: empty gives 80, "8080" gives 8080, and text
     * that is not a number makes parseInt throw NumberFormatException, which the catch reports
     * with the same missing-resource message.
     */
    private int getDrmCasPort(Setting setting) {
        int drmCasPort = setting.getDrmCasPort();

        if (drmCasPort == 0) {
            try {
                int identifier = mContext.getResources().getIdentifier("drm_cas_port", "string",
                        PACKAGE_DEFINITION);
                String drmPort = mContext.getString(identifier);
                if (drmPort.equals("")) {
                    drmCasPort = 80;
                } else {
                    drmCasPort = Integer.parseInt(drmPort);
                }
            } catch (Exception e) {
                throw new EndpointServiceException(
                        "No string resource drm_cas_port defined in String.xml");
            }
        }
        return drmCasPort;
    }

    /**
     * A null or empty stored id falls back to drm_cas_id; a missing resource throws.
     */
    private String getDrmCasId(Setting setting) {
        String drmCasId = setting.getDrmCasId();

        if ("".equals(drmCasId) || (drmCasId == null)) {
            try {
                int identifier = mContext.getResources().getIdentifier("drm_cas_id", "string",
                        PACKAGE_DEFINITION);
                drmCasId = mContext.getString(identifier);
            } catch (Exception e) {
                throw new EndpointServiceException(
                        "No string resource drm_cas_id defined in String.xml");
            }
        }
        return drmCasId;
    }

    /**
     * A null or empty stored URL falls back to url_request_router; a missing resource throws.
     */
    private String getRedirectRouterUrl(Setting setting) {
        String redirectRouterUrl = setting.getRedirectRouterUrl();

        if ("".equals(redirectRouterUrl) || (redirectRouterUrl == null)) {
            try {
                int identifier = mContext.getResources().getIdentifier("url_request_router", "string",
                        PACKAGE_DEFINITION);
                redirectRouterUrl = mContext.getString(identifier);
            } catch (Exception e) {
                throw new EndpointServiceException(
                        "No string resource url_request_router defined in String.xml");
            }
        }
        return redirectRouterUrl;
    }

    /**
     * 0 counts as unset. The resource string is parsed as an int, so both a missing resource and a
     * non-numeric value end in EndpointServiceException.
     */
    private int getVideoDecoder(Setting setting) {
        int videoDecoder = setting.getFoMediaPlayerVideoDecoder();

        if (videoDecoder == 0) {
            Log.v(TAG, "No videoDecoder definition found - fetch it from the client...");
            try {
                int identifier = mContext.getResources().getIdentifier("decoder_video", "string",
                        PACKAGE_DEFINITION);
                videoDecoder = Integer.parseInt(mContext.getString(identifier));
            } catch (Exception e) {
                throw new EndpointServiceException(
                        "No string resource decoder_video defined in String.xml");
            }
        }
        return videoDecoder;
    }

    /**
     * Same rule as getVideoDecoder, using decoder_audio.
     */
    private int getAudioDecoder(Setting setting) {
        int audioDecoder = setting.getFoMediaPlayerAudioDecoder();

        if (audioDecoder == 0) {
            Log.v(TAG, "No audioDecoder definition found - fetch it from the client...");
            try {
                int identifier = mContext.getResources().getIdentifier("decoder_audio", "string",
                        PACKAGE_DEFINITION);
                audioDecoder = Integer.parseInt(mContext.getString(identifier));
            } catch (Exception e) {
                throw new EndpointServiceException(
                        "No string resource decoder_audio defined in String.xml");
            }
        }
        return audioDecoder;
    }

    /**
     * Defaults to true, unlike the other flags, and only an exact lowercase "true" enables it:
     * "TRUE" yields false here, whereas the other flags compare ignoring case.
     */
    private boolean isAllowMobileAccess() {

        if (sSettingBootstrapped) {
            return sAllowMobileAccess;
        }

        boolean allowMobileAccess = true;

        int identifier = mContext.getResources().getIdentifier("allow_mobile_network_access",
                "string", PACKAGE_DEFINITION);
        if (identifier != 0) {
            allowMobileAccess = "true".equals(mContext.getString(identifier));
        }
        // Cached in either case, so that a missing resource still reads true after bootstrap.
        sAllowMobileAccess = allowMobileAccess;

        return allowMobileAccess;
    }

    /**
     * Pattern shared by the boolean resolvers below: after bootstrap the static value is returned;
     * before it, the resource is compared with "true" ignoring case. A missing resource
     * (identifier 0) returns false without touching the static field, which then keeps its prior
     * value, false unless an earlier pass found the resource.
     */
    private boolean isNpvrEnabled() {

        if (sSettingBootstrapped) {
            return sNpvrEnabledInApp;
        }

        boolean enabled = false;
        int identifier = mContext.getResources().getIdentifier("npvr_enabled", "string",
                PACKAGE_DEFINITION);

        if (identifier != 0) {
            sNpvrEnabledInApp = "true".equalsIgnoreCase(mContext.getString(identifier));
            enabled = sNpvrEnabledInApp;
        }

        return enabled;
    }

    /**
     * Same pattern as isNpvrEnabled, keyed on npvr_playout_enabled.
     */
    private boolean isNpvrPlayoutEnabled() {

        if (sSettingBootstrapped) {
            return sNpvrPlaybackEnabled;
        }

        boolean enabled = false;
        int identifier = mContext.getResources().getIdentifier("npvr_playout_enabled", "string",
                PACKAGE_DEFINITION);

        if (identifier != 0) {
            sNpvrPlaybackEnabled = "true".equalsIgnoreCase(mContext.getString(identifier));
            enabled = sNpvrPlaybackEnabled;
        }

        return enabled;
    }

    /**
     * Same pattern, keyed on ooh_fair_warning_enabled.
     */
    private boolean isFairWarningEnabled() {

        if (sSettingBootstrapped) {
            return sShowFairWarningEnabledInApp;
        }

        boolean enabled = false;
        int identifier = mContext.getResources().getIdentifier("ooh_fair_warning_enabled", "string",
                PACKAGE_DEFINITION);

        if (identifier != 0) {
            sShowFairWarningEnabledInApp = "true".equalsIgnoreCase(mContext.getString(identifier));
            enabled = sShowFairWarningEnabledInApp;
        }

        return enabled;
    }

    /**
     * Same pattern, keyed on enable_automatic_subtitle_selection.
     */
    private boolean isAutomaticSubtitleSelectionEnabled() {

        if (sSettingBootstrapped) {
            return sAutomaticSubtitleSelectionEnabled;
        }

        boolean enabledSubTitles = false;
        int identifier = mContext.getResources().getIdentifier("enable_automatic_subtitle_selection",
                "string", PACKAGE_DEFINITION);

        if (identifier != 0) {
            sAutomaticSubtitleSelectionEnabled = "true".equalsIgnoreCase(mContext.getString(identifier));
            enabledSubTitles = sAutomaticSubtitleSelectionEnabled;
        }

        return enabledSubTitles;
    }

    /**
     * Same pattern, keyed on enable_subtitles.
     */
    private boolean isSubtitlesEnabled() {

        if (sSettingBootstrapped) {
            return sSubtitlesEnabled;
        }

        boolean enabledSubtitles = false;
        int identifier = mContext.getResources().getIdentifier("enable_subtitles",
                "string", PACKAGE_DEFINITION);

        if (identifier != 0) {
            sSubtitlesEnabled = "true".equalsIgnoreCase(mContext.getString(identifier));
            enabledSubtitles = sSubtitlesEnabled;
        }

        return enabledSubtitles;
    }

    /**
     * The resource value is used when the stored method is null or the settings are not flagged as
     * modified; otherwise the stored method is kept. Unlike the string resolvers, a missing
     * resource is caught by checking identifier 0 and thrown directly.
     */
    private RenderingMethod getRenderingMethod(Setting setting) {
        RenderingMethod renderingMethod = setting.getRenderingMethod();

        if ((renderingMethod == null) || "".equals(renderingMethod) || (!setting.isSettingsModified())) {


            int identifier = mContext.getResources().getIdentifier("rendering_method", "string",
                    PACKAGE_DEFINITION);

            if (identifier != 0) {
                String method = mContext.getString(identifier);
                // Names are compared in turn and must match whole, ignoring case: "hybrid_full"
                // gives HYBRID_FULL, not HYBRID. Text matching no name gives AUTOMATIC rather than
                // an error.
                if (method.equalsIgnoreCase(RenderingMethod.AUTOMATIC.name())) {
                    renderingMethod = RenderingMethod.AUTOMATIC;
                } else if (method.equalsIgnoreCase(RenderingMethod.HYBRID.name())) {
                    renderingMethod = RenderingMethod.HYBRID;
                } else if (method.equalsIgnoreCase(RenderingMethod.NATIVE.name())) {
                    renderingMethod = RenderingMethod.NATIVE;
                } else if (method.equalsIgnoreCase(RenderingMethod.HYBRID_FULL.name())) {
                    renderingMethod = RenderingMethod.HYBRID_FULL;
                } else if (method.equalsIgnoreCase(RenderingMethod.HYBRID_FULL_TEST.name())) {
                    renderingMethod = RenderingMethod.HYBRID_FULL_TEST;
                } else if (method.equalsIgnoreCase(RenderingMethod.AUTOMATIC_APILEVEL21.name())) {
                    renderingMethod = RenderingMethod.AUTOMATIC_APILEVEL21;
                } else if (method.equalsIgnoreCase(RenderingMethod.HYBRID_FULL_APILEVEL21.name())) {
                    renderingMethod = RenderingMethod.HYBRID_FULL_APILEVEL21;
                } else {
                    // unknown alternative
                    renderingMethod = RenderingMethod.AUTOMATIC;
                }
            } else {
                throw new EndpointServiceException(
                        "No string resource rendering_method defined in String.xml");
            }
        }

        return renderingMethod;
    }

    /**
     * Same pattern as isNpvrEnabled, keyed on parental_control_enabled.
     */
    private boolean isParentalLocksEnabled() {

        if (sSettingBootstrapped) {
            return sParentalLocksEnabled;
        }

        boolean enabledLocks = false;
        int identifier = mContext.getResources().getIdentifier("parental_control_enabled",
                "string", PACKAGE_DEFINITION);

        if (identifier != 0) {
            sParentalLocksEnabled = "true".equalsIgnoreCase(mContext.getString(identifier));
            enabledLocks = sParentalLocksEnabled;
        }

        return enabledLocks;
    }

    /**
     * Same pattern, keyed on favorites_enabled.
     */
    private boolean isFavoritesEnabled() {

        if (sSettingBootstrapped) {
            return sFavoritesEnabled;
        }

        boolean favoritesEnabled = false;
        int identifier = mContext.getResources().getIdentifier("favorites_enabled",
                "string", PACKAGE_DEFINITION);

        if (identifier != 0) {
            sFavoritesEnabled = "true".equalsIgnoreCase(mContext.getString(identifier));
            favoritesEnabled = sFavoritesEnabled;
        }

        return favoritesEnabled;
    }

    /**
     * Same pattern, keyed on widget_portal_callback_closed_caption_enabled.
     */
    private boolean isWidgetPortalCallbackClosedCaptionEnabled() {

        if (sSettingBootstrapped) {
            return sWidgetPortalCallbackClosedCaptionEnabled;
        }

        boolean widgetPortalCallbackClosedCaptionEnabled = false;
        int identifier = mContext.getResources().getIdentifier("widget_portal_callback_closed_caption_enabled",
                                                               "string",
                                                                PACKAGE_DEFINITION);

        if (identifier != 0) {
            sWidgetPortalCallbackClosedCaptionEnabled = "true".equalsIgnoreCase(mContext.getString(identifier));
            widgetPortalCallbackClosedCaptionEnabled = sWidgetPortalCallbackClosedCaptionEnabled;
        }

        return widgetPortalCallbackClosedCaptionEnabled;
    }

    /**
     * Same pattern, keyed on widget_portal_callback_subtitles_enabled.
     */
    private boolean isWidgetPortalCallbackSubtitlesEnabled() {

        if (sSettingBootstrapped) {
            return sWidgetPortalCallbackSubtitlesEnabled;
        }

        boolean widgetPortalCallbackSubtitlesEnabled = false;
        int identifier = mContext.getResources().getIdentifier("widget_portal_callback_subtitles_enabled",
                "string",
                PACKAGE_DEFINITION);

        if (identifier != 0) {
            sWidgetPortalCallbackSubtitlesEnabled = "true".equalsIgnoreCase(mContext.getString(identifier));
            widgetPortalCallbackSubtitlesEnabled = sWidgetPortalCallbackSubtitlesEnabled;
        }

        return widgetPortalCallbackSubtitlesEnabled;
    }

    /**
     * Same pattern, keyed on vod_enabled.
     */
    private boolean isVodEnabled() {

        if (sSettingBootstrapped) {
            return sVodEnabled;
        }

        boolean vodEnabled = false;
        int identifier = mContext.getResources().getIdentifier("vod_enabled",
                "string", PACKAGE_DEFINITION);

        if (identifier != 0) {
            sVodEnabled = "true".equalsIgnoreCase(mContext.getString(identifier));
            vodEnabled = sVodEnabled;
        }

        return vodEnabled;
    }

    /**
     * The lookup runs only when no id is stored; a missing chromecast_application_id resource then
     * throws EndpointServiceException.
     */
    private String getChromecastId(Setting setting) {
        String chromecastId = setting.getChromecastId();

        // if chromecast id not set in sqlite fetch default setting from client
        if (chromecastId == null || chromecastId.equals("")) {
            Log.v(TAG, "No chromecast_application_id found - fetch it from the client...");
            try {
                int identifier = mContext.getResources().getIdentifier("chromecast_application_id",
                        "string", PACKAGE_DEFINITION);
                chromecastId = mContext.getString(identifier);
            } catch (Exception e) {
                throw new EndpointServiceException(
                        "No string resource chromecast_application_id defined in String.xml");
            }
        }

        return chromecastId;
    }


    /**
     * Retrieves native language attribute for UI layouts from strings.xml file
     * <string name="native_ui_language">ar</string> - arabic
     * <string name="native_ui_language">he</string> - hebrew
     *
     * @param setting
     * @return language
     */
    private String getNativeUILanguage(Setting setting) {
        // The one resolver here where the resource is optional: with no native_ui_language
        // resource, the stored null or empty value is returned and nothing is thrown.
        String language = setting.getNativeUIlangauage();

        if (language == null || language.equals("")) {
            Log.v(TAG, "No native language id found - fetch it from the client...");
            int identifier = mContext.getResources().getIdentifier("native_ui_language",
                    "string", PACKAGE_DEFINITION);
            if (identifier != 0) {
                language = mContext.getString(identifier);
            }
        }
        return language;
    }


    /**
     * Sends a GET request to the redirect router url of the current settings
     *
     * @param listener
     * @param errorListener
     */
    public void loadRequestRoutingUrl(GsonRequest.SuccessListener<HttpRoutingResponse, HttpRoutingRequest> listener,
                                      Response.ErrorListener errorListener) {

        // Runs the full getSetting first, so it may throw EndpointServiceException before anything
        // is queued, and it sets the bootstrap marker as a side effect.
        final Setting setting = getSetting();
        final String url = setting.getRedirectRouterUrl();
        HttpRoutingRequest request = new HttpRoutingRequest();
        request.setUrl(url);

        Map<String, String> params = new HashMap<>();

        // The parameter map is empty and the last argument is null. The request is added to the
        // shared Volley queue, so this method returns at once and listener or errorListener is
        // called later.
        GsonRequest<HttpRoutingResponse, HttpRoutingRequest> gsonRequest = new GsonRequest<>
                (Request.Method.GET, request, HttpRoutingResponse.class, listener, errorListener, params,
                        null);

        VolleyQueueSingleton.getInstance(mContext).getRequestQueue().add(gsonRequest);
    }


    /**
     * Parses the asset file whose name is given as a flat JSON object of string keys and string
     * values. If the asset cannot be opened or read, the failure is logged at debug level and an
     * empty map is returned instead; Gson parse errors are runtime exceptions and are not caught
     * here.
     */
    public Map<String, String> getAssetProperty(String property) {

        Map<String, String> map = new HashMap<>();

        // ACCESS_BUFFER asks the asset manager to load the contents into memory, which suits a
        // small file read in one pass. Both are closed when the try ends.
        try (InputStream inputStream = mContext.getResources().getAssets().open(property, AssetManager.ACCESS_BUFFER);
             InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8")) {
            // An anonymous TypeToken subclass keeps the generic Map<String, String> type, which
            // Map.class alone cannot express because of erasure.
            Type type = new TypeToken<Map<String, String>>() {}.getType();
            Gson gson = new Gson();
            return gson.fromJson(reader, type);

        } catch (UnsupportedEncodingException e) {
            Log.d(TAG, "Could not encode stream", e);
        } catch (IOException e) {
            Log.d(TAG, "Warning: no configuration file in assets", e);
        }

        return map;
    }



    /**
     * Enable/Disable DeviceModelSubtype Detection Setting
     *
     * @return whether device model subtype detection is enabled
     */
    private boolean isDeviceModelSubtypeDetectionEnabled() {

        // Same pattern as isNpvrEnabled, keyed on detect_device_model_subtype.
        if (sSettingBootstrapped) {
            return sDeviceModelSubtypeDetection;
        }

        boolean modelSubtypeDetection = false;
        int identifier = mContext.getResources().getIdentifier("detect_device_model_subtype",
                "string", PACKAGE_DEFINITION);

        if (identifier != 0) {
            sDeviceModelSubtypeDetection = "true".equalsIgnoreCase(mContext.getString(identifier));
            modelSubtypeDetection = sDeviceModelSubtypeDetection;
        }

        return modelSubtypeDetection;
    }

}
