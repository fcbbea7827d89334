/*
 * Shows an error panel with a title, a message and up to three buttons (ok, cancel and an optional
 * settings button), all described by arguments packed in newInstance. onCreateView reads those
 * arguments, labels each button, shows or hides it and wires its click to the host's
 * ErrorFragmentListener with the caller's id, so one host can tell several error screens apart.
 * The host is optional: if it does not implement the listener, clicks do nothing. setErrorText and
 * setErrorTitle change the text once the view exists.
 */
package com.evlazo.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evlazo.android.R;

public class ErrorFragment extends BaseFragment {
    /**
     * Bundle keys shared by newInstance and onCreateView; only their use as keys matters, not
     * their text.
     */
    private static final String TAG_CANCEL_BUTTON_TEXT = "TAG_CANCEL_BUTTON_TEXT";
    private static final String TAG_ERROR_TEXT = "TAG_ERROR_TEXT";
    private static final String TAG_ERROR_TITLE = "TAG_ERROR_TITLE";
    private static final String TAG_ID = "TAG_ERROR_ID";
    private static final String TAG_OK_BUTTON_TEXT = "TAG_OK_BUTTON_TEXT";
    private static final String TAG_SHOW_CANCEL_BUTTON = "TAG_SHOW_CANCEL_BUTTON";
    private static final String TAG_SHOW_OK_BUTTON = "TAG_SHOW_OK_BUTTON";
    private static final String TAG_SHOW_SETTINGS = "TAG_SHOW_SETTINGS";
    private static final String TAG_SHOW_SETTINGS_BUTTON_TEXT = "TAG_SHOW_SETTINGS_BUTTON_TEXT";

    private static final String TAG = ErrorFragment.class.getSimpleName();

    private TextView mErrorTextView;

    /**
     * Stays null when the host does not implement ErrorFragmentListener; each click handler checks
     * for that before calling it.
     */
    private ErrorFragmentListener mListener;

    private Button mOkButton = null;
    private Button mCancelButton = null;

    private Button mOptionalButton = null;

    private TextView mErrorTitleTextView = null;

    public interface ErrorFragmentListener {
        void onErrorFragmentListenerCancel(int id);

        void onErrorFragmentListenerOk(int id);

        void onErrorFragmentListenerOptional(int id);
    }

    /**
     * All nine values go into the argument Bundle, so onCreateView can rebuild the whole panel
     * from the arguments alone, including after the system recreates the fragment.
     */
    public static ErrorFragment newInstance(String title, String text, String okButtonText, String cancelButtonText, boolean showOkButton, boolean showCancelButton, int id, boolean showSettings, String settingsButtonText) {
        ErrorFragment errorFragment = new ErrorFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TAG_ERROR_TITLE, title);
        bundle.putString(TAG_ERROR_TEXT, text);
        bundle.putString(TAG_OK_BUTTON_TEXT, okButtonText);
        bundle.putString(TAG_CANCEL_BUTTON_TEXT, cancelButtonText);
        bundle.putBoolean(TAG_SHOW_OK_BUTTON, showOkButton);
        bundle.putBoolean(TAG_SHOW_CANCEL_BUTTON, showCancelButton);
        bundle.putBoolean(TAG_SHOW_SETTINGS, showSettings);
        bundle.putString(TAG_SHOW_SETTINGS_BUTTON_TEXT, settingsButtonText);
        bundle.putInt(TAG_ID, id);
        errorFragment.setArguments(bundle);
        return errorFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // No exception is thrown for a host without the interface; mListener simply stays null.
        if (activity instanceof ErrorFragmentListener) {
            this.mListener = (ErrorFragmentListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, final ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_error, viewGroup, false);
        Bundle arguments = getArguments();
        String errorText = arguments.getString(TAG_ERROR_TEXT);
        String errorTitle = arguments.getString(TAG_ERROR_TITLE);
        String okButtonText = arguments.getString(TAG_OK_BUTTON_TEXT);
        String cancelButtonText = arguments.getString(TAG_CANCEL_BUTTON_TEXT);
        String settingsButtonText = arguments.getString(TAG_SHOW_SETTINGS_BUTTON_TEXT);
        boolean showSettings = arguments.getBoolean(TAG_SHOW_SETTINGS);
        boolean showOkButton = arguments.getBoolean(TAG_SHOW_OK_BUTTON);
        boolean showCancelButton = arguments.getBoolean(TAG_SHOW_CANCEL_BUTTON);
        // Final so the click handlers can report it; all three buttons pass the same id and differ
        // only in the callback they call.
        final int id = arguments.getInt(TAG_ID);
        this.mOkButton = view.findViewById(R.id.fragmentErrorButtonOk);
        this.mOkButton.setText(okButtonText);
        this.mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                if (mListener != null) {
                    mListener.onErrorFragmentListenerOk(id);
                }
            }
        });
        // A GONE button takes no space in the layout. Its text and click listener are still set.
        if (!showOkButton) {
            this.mOkButton.setVisibility(View.GONE);
        }
        this.mCancelButton = view.findViewById(R.id.fragmentErrorButtonCancel);
        this.mCancelButton.setText(cancelButtonText);
        this.mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                if (mListener != null) {
                    mListener.onErrorFragmentListenerCancel(id);
                }
            }
        });
        if (!showCancelButton) {
            this.mCancelButton.setVisibility(View.GONE);
        }
        // Visibility is set explicitly in both branches, so the button's visibility in the layout
        // has no effect.
        this.mOptionalButton = view.findViewById(R.id.fragmentErrorOpenSettings);
        this.mOptionalButton.setText(settingsButtonText);
        // The click listener is attached only when the optional button is shown.
        if (showSettings) {
            this.mOptionalButton.setVisibility(View.VISIBLE);
            this.mOptionalButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    if (mListener != null) {
                        mListener.onErrorFragmentListenerOptional(id);
                    }
                }
            });
        } else {
            this.mOptionalButton.setVisibility(View.GONE);
        }
        this.mErrorTextView = view.findViewById(R.id.fragmentErrorText);
        this.mErrorTextView.setText(errorText);
        this.mErrorTitleTextView = view.findViewById(R.id.fragmentErrorHeadline);
        this.mErrorTitleTextView.setText(errorTitle);
        overrideFonts(getActivity(), view);
        return view;
    }

    /**
     * Has an effect only after onCreateView has set mErrorTextView; earlier calls are dropped, and
     * a later onCreateView resets the text from the arguments.
     */
    public void setErrorText(String text) {
        if (this.mErrorTextView != null) {
            this.mErrorTextView.setText(text);
        }
    }

    /**
     * Same rule as setErrorText: ignored until the view exists, and a rebuilt view shows the title
     * from the arguments again.
     */
    public void setErrorTitle(String title) {
        if (this.mErrorTitleTextView != null) {
            this.mErrorTitleTextView.setText(title);
        }
    }
}
