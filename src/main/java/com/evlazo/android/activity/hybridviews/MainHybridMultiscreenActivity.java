package com.evlazo.android.activity.hybridviews;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class MainHybridMultiscreenActivity extends AbstractMultiscreenActivity {

	private static final String TAG = MainHybridMultiscreenActivity.class.getSimpleName();
	
	
	/**
	 * Check if the cast functionality is supported or not on the device.
	 * 
	 * @return boolean
	 */
	public boolean supportsChromecast() {    // Check if GooglePlayServices is available (Play Store might not be available?!)
		// Only ConnectionResult.SUCCESS counts; any other status, including one that needs an
		// update, means no cast support.
		return  (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS);
	}

}
