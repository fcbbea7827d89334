package com.evlazo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evlazo.android.activity.hybridviews.MainHybridMultiscreenActivity;
import com.evlazo.android.fragment.ErrorFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AppStartTest extends RobolectricTestBase {

    @Test
    public void errorFragmentShowsItsTextsAndReportsItsButtons() {
        ActivityController<MainHybridMultiscreenActivity> controller =
                Robolectric.buildActivity(MainHybridMultiscreenActivity.class).setup();
        MainHybridMultiscreenActivity activity = controller.get();
        ErrorFragment errorFragment = ErrorFragment.newInstance("Title", "Text", "Ok", "Cancel", true, false, 7, false, "");
        activity.getFragmentManager().beginTransaction().add(R.id.fragment_container, errorFragment).commit();
        shadowOf(Looper.getMainLooper()).idle();

        View view = errorFragment.getView();
        assertEquals("Title", ((TextView) view.findViewById(R.id.fragmentErrorHeadline)).getText().toString());
        assertEquals("Text", ((TextView) view.findViewById(R.id.fragmentErrorText)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.fragmentErrorButtonCancel).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.fragmentErrorOpenSettings).getVisibility());
        ((Button) view.findViewById(R.id.fragmentErrorButtonOk)).performClick();
        assertTrue(activity.isFinishing());
    }
}
