package com.evlazo.fokuson.mediaplayer;

import java.io.Serializable;

/**
 * What a player is built with: the DRM CAS, the decoders and the cast receiver id. Handed to the
 * player fragment as a Serializable argument.
 */
public class FoMediaPlayerProperties implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mDrmCasId;
    private int mDrmCasPort;
    private String mDrmCasUrl;
    private int mFoMediaPlayerVideoDecoder;
    private int mFoMediaPlayerAudioDecoder;
    private String mChromecastApplicationId;
    private String mFoPlayerVersion;

    public void setDrmCasId(String drmCasId) {
        mDrmCasId = drmCasId;
    }

    public void setDrmCasPort(int drmCasPort) {
        mDrmCasPort = drmCasPort;
    }

    public String getDrmCasUrl() {
        return mDrmCasUrl;
    }

    public void setDrmCasUrl(String drmCasUrl) {
        mDrmCasUrl = drmCasUrl;
    }

    public int getFoMediaPlayerVideoDecoder() {
        return mFoMediaPlayerVideoDecoder;
    }

    public void setFoMediaPlayerVideoDecoder(int foMediaPlayerVideoDecoder) {
        mFoMediaPlayerVideoDecoder = foMediaPlayerVideoDecoder;
    }

    public void setFoMediaPlayerAudioDecoder(int foMediaPlayerAudioDecoder) {
        mFoMediaPlayerAudioDecoder = foMediaPlayerAudioDecoder;
    }

    public void setChromecastApplicationId(String chromecastApplicationId) {
        mChromecastApplicationId = chromecastApplicationId;
    }

    /**
     * The library version to report; null lets the player report its own default.
     */
    public String getFoPlayerVersion() {
        return mFoPlayerVersion;
    }
}
