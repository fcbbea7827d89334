/*
 * Shows time-stamped log lines in a scrolling console, with an optional button that sends the
 * whole log through an email chooser and an optional button that collapses and expands the
 * console. newInstance stores the two button flags in the arguments, onCreateView reads them to
 * wire or hide the buttons, and maximise reads the email flag again later. The collapsed state is
 * kept in private shared preferences, so it carries over to later instances. addDebug may be
 * called only after onCreateView has assigned the views.
 */
package com.evlazo.fokuson.widgetportal.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evlazo.fokusonlibrary.android.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DebugConsoleFragment extends Fragment {
    public static String INTENT_KEY_SHOW_EMAIL_BUTTON = "SHOW_EMAIL_BUTTON";
    public static final String INTENT_KEY_SHOW_MINIMISE_BUTTON = "SHOW_MINIMISE_BUTTON";


    /**
     * This is set only when the host activity implements the interface, and otherwise stays null.
     */
    private OnDebugConsoleFragmentInterface mListener;
    private TextView mConsoleTv;
    private Button mEmailButton;
    private ScrollView mScrollView;
    private Button mShowHideButton;
    /**
     * The time zone is taken once per view creation and used for every timestamp after that.
     */
    private TimeZone mTz;
    public static final String DB_SHARED_PF_NAME = "DEBUG_CONSOLE_SP";
    public static final String DB_SHARED_KEY_MINIMISE = "DEBUG_MINIMISE";


    public DebugConsoleFragment() {
    }

    /**
     * The arguments are empty, so both buttons fall back to their default of shown.
     */
    public static DebugConsoleFragment newInstance() {
        DebugConsoleFragment fragment = new DebugConsoleFragment();
        Bundle b = new Bundle();
        fragment.setArguments(b);
        return fragment;
    }

    public static DebugConsoleFragment newInstance(boolean isShowEmailButton, boolean isShowMinimiseButton) {
        DebugConsoleFragment fragment = new DebugConsoleFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(INTENT_KEY_SHOW_EMAIL_BUTTON, isShowEmailButton);
        bundle.putBoolean(INTENT_KEY_SHOW_MINIMISE_BUTTON, isShowMinimiseButton);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnDebugConsoleFragmentInterface) {
            mListener = (OnDebugConsoleFragmentInterface) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_debug_console_fragment_container, container,
                false);

        mTz = Calendar.getInstance().getTimeZone();
        // The fragment needs its arguments. One built with the bare constructor has none, and this
        // read then fails.
        Bundle bundle = getArguments();
        boolean showEmailButton = bundle.getBoolean(INTENT_KEY_SHOW_EMAIL_BUTTON, true);
        boolean showMinimiseButton = bundle.getBoolean(INTENT_KEY_SHOW_MINIMISE_BUTTON, true);

        mConsoleTv = view.findViewById(R.id.fragmentDebugTextView);
        mConsoleTv.setText("Init console...");

        //Email button
        mEmailButton = view.findViewById(R.id.fragmentDebugEmailButton);
        if (showEmailButton) {
            mEmailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The chooser carries a fixed recipient and subject, with the console's
                    // current text as the message body.
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("plain/text");
                    intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"debug.console@mail.example"});
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Android console log");
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, mConsoleTv.getText());
                    startActivity(Intent.createChooser(intent, ""));
                }

            });
        } else {
            mEmailButton.setVisibility(View.GONE);
        }
        mScrollView = view.findViewById(R.id.fragmentDebugScrollView);

        //Show/Hide button
        mShowHideButton = view.findViewById(R.id.showHideButton);
        // When this button is hidden the saved state is ignored, and the console keeps the
        // visibility its layout gives it.
        if (showMinimiseButton) {
            mShowHideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The scroll view's visibility holds the current state. Each toggle also
                    // stores the new state so the next creation restores it.
                    if (mScrollView.getVisibility() == View.VISIBLE) {
                        minimise();
                        saveValue(DB_SHARED_KEY_MINIMISE, true);
                    } else {
                        maximise();
                        saveValue(DB_SHARED_KEY_MINIMISE, false);
                    }
                }
            });
            //This stores your last status and the level is 'show' to start
            if (getValue(DB_SHARED_KEY_MINIMISE, false)) {
                // A saved true collapses the console at creation. With nothing saved, the default
                // false leaves it expanded.
                minimise();
            } else {
                maximise();
            }
        } else {
            mShowHideButton.setVisibility(View.GONE);
        }

        return view;
    }

    private void minimise() {
        mScrollView.setVisibility(View.GONE);
        // Collapsing also hides the email button, however the arguments set it.
        mEmailButton.setVisibility(View.GONE);
        mShowHideButton.setText("+");
    }

    private void maximise() {
        mScrollView.setVisibility(View.VISIBLE);
        // The email button comes back only when the host shows it.
        mEmailButton.setVisibility(getArguments().getBoolean(INTENT_KEY_SHOW_EMAIL_BUTTON, true) ? View.VISIBLE : View.GONE);
        mShowHideButton.setText("-");
    }

    private String getTime() {
        // A new formatter is built on each call. The result is the date, a 'T', then hours,
        // minutes, seconds and milliseconds joined by colons.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss:SSS");
        dateFormat.setTimeZone(mTz);
        return dateFormat.format(new Date());
    }

    private void saveValue(String key, boolean value) {
        SharedPreferences prefs = getActivity().getSharedPreferences(DB_SHARED_PF_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously, here on the UI thread inside the click handler.
        editor.commit();
    }

    private boolean getValue(String key, boolean defaultValue) {
        SharedPreferences prefs = getActivity().getSharedPreferences(DB_SHARED_PF_NAME, Activity.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }

    public void addDebug(final String msg) {

        // Both steps go through the scroll view's message queue, so addDebug can be called from
        // any thread while the append itself runs on the UI thread.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mConsoleTv.append("\n" + getTime() + ": " + msg);
            }
        });
        // Scrolling to the bottom waits 150 ms, after the appended line has been laid out, so the
        // newest message is in view.
        mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 150);
    }

    /**
     * A host activity implements this interface so that onAttach can keep it as the listener.
     */
    public interface OnDebugConsoleFragmentInterface {
        void OnDebugConsoleFragmentShowHide(boolean isShowing);
    }
}
