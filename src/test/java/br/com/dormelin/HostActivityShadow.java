package br.com.dormelin;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** The host's part of startActivityIfNeeded, which Robolectric leaves out: the activity is started. */
@Implements(Activity.class)
public class HostActivityShadow extends ShadowActivity {
    @Implementation
    protected boolean startActivityIfNeeded(Intent intent, int requestCode) {
        realActivity.startActivity(intent);
        return true;
    }
}
