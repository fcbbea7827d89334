/*
 * Shows a list of route items supplied by the host context through OnSelectRouteInterface and
 * forwards close, disconnect and row taps back to it. The host is captured when the fragment
 * attaches, onCreateView inflates the list and both buttons, and onResume or updateRoutes fills
 * the list through initViews. The adapter always takes its items from the listener's
 * getRouteItems, not from mRoutes or the "Items" argument. If the host does not implement the
 * interface, the buttons do nothing and the list is never given an adapter.
 */
package com.evlazo.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.evlazo.android.R;
import com.evlazo.android.adapter.SelectRouteAdapter;
import com.evlazo.android.model.Item;

import java.util.ArrayList;
import java.util.List;

public class SelectRouteFragment extends Fragment {

    private static final String TAG = SelectRouteFragment.class.getSimpleName();

    private ListView mListView;
    private View mBackgroundView;

    private List<Item> mRoutes;
    private Button mCloseButton;
    private Button mDisconnectButton;

    private OnSelectRouteInterface mListener;

    /**
     * Stores the routes as a serializable argument under the "Items" key; nothing in this class
     * reads that argument back.
     */
    public static SelectRouteFragment newInstance(ArrayList<Item> routes) {
        SelectRouteFragment fragmentToReturn = new SelectRouteFragment();

        Bundle b = new Bundle();
        b.putSerializable("Items", routes);
        fragmentToReturn.setArguments(b);

        return fragmentToReturn;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    /*
     * Deprecated on API 23
     * Use onAttachToContext instead
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 this overload also sets the listener; from API 23 on, setting it is left to
        // onAttach(Context).
        if (Build.VERSION.SDK_INT < 23) {
            onAttachToContext(activity);
        }
    }

    /**
     * A context that does not implement the interface leaves mListener unchanged, null on a first
     * attach, which is why every later use checks for null first.
     */
    private void onAttachToContext(Context context) {
        if (context instanceof OnSelectRouteInterface) {
            this.mListener = (OnSelectRouteInterface) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_route_listview, container, false);

        mListView = view.findViewById(R.id.listview);
        mBackgroundView = view.findViewById(R.id.background);

        // mRoutes starts empty and is replaced with the host's items when a listener exists; the
        // visible list is filled later, in initViews.
        mRoutes = new ArrayList<>();
        if (mListener != null) {
            mRoutes = mListener.getRouteItems();
        }

        mCloseButton = view.findViewById(R.id.close);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCloseSelectRouteFragment();
                }
            }
        });

        mDisconnectButton = view.findViewById(R.id.disconnect);
        mDisconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRouteDisconnect();
                }
            }
        });



        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        initViews();
    }

    /**
     * initViews builds the adapter from the listener's current items, so the rows shown are
     * whatever getRouteItems returns at that moment.
     */
    public void updateRoutes(List<Item> routes) {
        mRoutes = routes;
        Log.e(TAG, "MVA frag updateRoutes");
        initViews();

    }

    /**
     * Does nothing until the view exists (after onCreateView) and a listener is attached; each
     * call replaces the adapter with a new one.
     */
    public void initViews() {
        if (mListView != null &&  mListener != null) {
            Log.e(TAG, "MVA frag init views");
            SelectRouteAdapter adapter = new SelectRouteAdapter(getContext(), mListener.getRouteItems());
            mListView.setAdapter(adapter);

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position is the row index passed straight to the host, e.g. tapping the
                    // third row calls onRouteSelected(2).
                    mListener.onRouteSelected(position);
                }
            });
        }
    }

    /**
     * Contract for the host: it supplies the route items and receives the close, selection and
     * disconnect events.
     */
    public interface OnSelectRouteInterface {
        void onCloseSelectRouteFragment();
        List<Item> getRouteItems();
        void onRouteSelected(int position);
        void onRouteDisconnect();
    }
}
