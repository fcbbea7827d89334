/*
 * Creates the player fragment with its FoMediaPlayerProperties placed in the arguments Bundle
 * under the base class's key.
 */
package com.evlazo.fokuson.mediaplayer.fragment;

import android.os.Bundle;

import com.evlazo.fokuson.mediaplayer.FoMediaPlayerProperties;

/**
 * The ExoPlayer player fragment that the app creates.
 */
public class FoMediaPlayerFragment extends FoMediaPlayerFragmentBase {

    public static FoMediaPlayerFragment newInstance(FoMediaPlayerProperties properties) {
        FoMediaPlayerFragment fragment = new FoMediaPlayerFragment();
        Bundle bundle = new Bundle();
        // Fragment arguments are saved and restored with the fragment, so the properties survive a
        // recreation.
        bundle.putSerializable(BUNDLE_KEY_FO_MEDIAPLAYER_PROPERTIES, properties);
        fragment.setArguments(bundle);
        return fragment;
    }
}
