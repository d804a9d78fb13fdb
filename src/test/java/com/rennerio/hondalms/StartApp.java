package com.rennerio.hondalms;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: opens the manifest's launcher activity and prints each view that
 * has an id, with its text or hint. Not part of the test run (Surefire picks only *Test classes).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println(launcher.getSimpleName() + " at " + com.rennerio.hondalms.utils.Constants.servPath);
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
            String line = view.getResources().getResourceEntryName(view.getId()) + ": ";
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                line += text.getText().length() > 0 || text.getHint() == null ? text.getText() : "(hint) " + text.getHint();
            } else if (view instanceof Spinner) {
                line += ((Spinner) view).getSelectedItem();
            }
            System.out.println(line + (view.getVisibility() == View.VISIBLE ? "" : "  [hidden]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
