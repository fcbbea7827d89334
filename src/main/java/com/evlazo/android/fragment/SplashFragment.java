/*
 * Shows a splash layout and, after a delay taken from its arguments, tells the host activity
 * through OnSplashFragmentCallback that the splash is closing. The delay is read in onCreateView,
 * and the timer is posted in onResume and removed in onDestroy. Both use the same postData
 * runnable, so rescheduling and cancelling act on one callback. A delay of -1 posts no timer,
 * leaving the close to the host. From Lollipop on, entering and leaving fade in and out.
 */
package com.evlazo.android.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlazo.android.R;
import com.evlazo.android.service.OnSplashFragmentCallback;

public class SplashFragment extends BaseFragment {

    private static final String INTENT_KEY_DELAY_IN_MILISECONDS = "DELAY_IN_MILIS";
    private static final long DEFAULT_DELAY = 2000;

    /**
     * Keeps the delay in the fragment arguments, which survive recreation; passing -1 turns off
     * the automatic close.
     */
    public static SplashFragment newInstance(long delayInMilis) {
        SplashFragment fragmentToReturn = new SplashFragment();
        Bundle args = new Bundle();
        args.putLong(INTENT_KEY_DELAY_IN_MILISECONDS, delayInMilis);
        fragmentToReturn.setArguments(args);
        return fragmentToReturn;
    }

    private long mDelayInMilis;

    private OnSplashFragmentCallback mOnSplashFragmentCallback;

    private Handler mHandler;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof OnSplashFragmentCallback) {
            mOnSplashFragmentCallback = (OnSplashFragmentCallback) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_splash, container, false);

        // The 2000 ms default applies only when the key is absent; reading it assumes the fragment
        // was created through newInstance, which sets the arguments.
        mDelayInMilis = getArguments().getLong(INTENT_KEY_DELAY_IN_MILISECONDS, DEFAULT_DELAY);

        overrideFonts(getActivity(), v);


        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A post from an earlier resume is dropped, so the splash closes once.
        if (mHandler != null)
            mHandler.removeCallbacks(postData);
        // The new Handler binds to the looper of the thread that called onResume, the main thread,
        // so postData runs there.
        mHandler = new Handler();

        if (mDelayInMilis != -1)
            mHandler.postDelayed(postData, mDelayInMilis);
    }

    @Override
    public void onDestroy() {
        // Removing the pending post keeps a destroyed fragment from notifying the host later.
        super.onDestroy();
        if (mHandler != null)
            mHandler.removeCallbacks(postData);
    }

    private final Runnable postData = new Runnable() {
        @Override
        public void run() {
            try {
                // An exception from the host's onSplashClosing is swallowed, so a failure while
                // closing does not escape the posted task.
                if (mOnSplashFragmentCallback != null)
                    mOnSplashFragmentCallback.onSplashClosing();
            } catch (Exception e) {
                //ignore
            }
        }
    };

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {

        // From Lollipop on, returns fade_in when entering and fade_out when leaving; older
        // versions use the default animator.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (enter) {
                return AnimatorInflater.loadAnimator(getActivity(), R.animator.fade_in);
            } else {
                return AnimatorInflater.loadAnimator(getActivity(), R.animator.fade_out);
            }
        } else {
            return(super.onCreateAnimator(transit, enter, nextAnim));
        }
    }
}
