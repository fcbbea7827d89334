/*
 * Drives the app through its start screens under Robolectric and records each one. The start
 * method builds each activity with setup(), which runs it up to resumed. It then passes each
 * screen's root view to showScreen. showScreen gathers the visible texts through collectTexts,
 * renders the view into a bitmap and writes it out. mScreenNumber is the one piece of state shared
 * across these calls: it numbers both the printed heading and the PNG file name.
 */
package com.evlazo.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlazo.android.activity.hybridviews.MainHybridMultiscreenActivity;
import com.evlazo.android.activity.nativeviews.StartupActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: starts the app as the launcher would, under Robolectric, follows it
 * from StartupActivity to the main screen, lets the splash close, and prints each screen it reaches
 * with its visible texts, writing a PNG of each into target/screens. With -Dstart.denyPermission=true
 * the user denies READ_PHONE_STATE instead of granting it.
 *
 *     mvn -B test -Dtest=StartApp [-Dstart.denyPermission=true]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends RobolectricTestBase {

    /**
     * It is incremented before each screen is printed, so the first screen is 1 and its file is
     * 01.png.
     */
    private int mScreenNumber = 0;

    @Test
    public void start() throws IOException {
        String[] permissions = {Manifest.permission.READ_PHONE_STATE};
        // Boolean.getBoolean reads a system property and is true only when that property equals
        // "true", ignoring case.
        boolean deny = Boolean.getBoolean("start.denyPermission");
        if (!deny) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(mContext, StartupActivity.class.getName());
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class, launcher).setup().get();
        if (deny) {
            // The permission result is sent by hand as -1, which is
            // PackageManager.PERMISSION_DENIED.
            startup.onRequestPermissionsResult(1, permissions, new int[]{-1});
            // Idling the main looper runs the posted work that shows the error dialog before the
            // dialog is looked up by its tag.
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment dialog = (DialogFragment) startup.getFragmentManager().findFragmentByTag("TAG_FRAGMENT_DIALOG_ERROR");
            showScreen("permission denied dialog", dialog.getDialog().getWindow().getDecorView());
            return;
        }
        showScreen("StartupActivity (finishing: " + startup.isFinishing() + ")", startup.getWindow().getDecorView());

        // The intent that StartupActivity started is reused, so the main activity gets the same
        // action and extras.
        Intent next = shadowOf(startup).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(MainHybridMultiscreenActivity.class, next).setup().get();
        showScreen("MainHybridMultiscreenActivity with the splash", main.getWindow().getDecorView());
        // Advancing the paused main looper clock by three seconds runs the delayed tasks that
        // close the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        showScreen("MainHybridMultiscreenActivity after the splash", main.getWindow().getDecorView());
    }

    private void showScreen(String name, View root) throws IOException {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        mScreenNumber++;
        System.out.println("== Screen " + mScreenNumber + ": " + name);
        for (String text : texts) {
            System.out.println("   " + text);
        }

        // The view is measured at exactly its current size before it is drawn into the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        // Bitmap.createBitmap throws for a zero width or height, so an unlaid view still gets a
        // 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File screens = new File("target/screens");
        screens.mkdirs();
        // The %02d pattern gives 01.png, 02.png and so on, so file names sort in screen order up
        // to 99.
        File png = new File(screens, String.format("%02d.png", mScreenNumber));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   -> " + png.getPath());
    }

    private static void collectTexts(View view, List<String> texts) {
        // An invisible or gone view is skipped together with its whole subtree, so hidden children
        // add no text.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth first in child order, so texts are listed top to bottom
            // as the view tree holds them.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
