/*
 * Runs under Robolectric and checks, in one test, that ApiCompat's small wrappers reach the
 * platform. It covers the edit-mode background color, creating and tinting a resource icon,
 * limiting a StaticLayout's lines, clearing a popup's exit transition and listing audio output
 * devices. It then checks that ChildrenAlphaProperty sets alpha only on the children present when
 * it is set, not on the group or on children added later. It also checks that reading the property
 * back still gives the set value after a child is added.
 */
package app.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.media.AudioManager;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.transition.Fade;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import app.animation.ChildrenAlphaProperty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ApiCompat's wrappers and ChildrenAlphaProperty make their platform calls. */
@RunWith(RobolectricTestRunner.class)
public class PlatformHelpersTest {

    @Test
    public void wrappersAndChildrenAlphaReachThePlatform() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0xFFF4F3F0, ApiCompat.getEditModeBackgroundColor(context.getResources()));

        Icon icon = ApiCompat.createResourceIcon(android.R.drawable.ic_media_play, "android");
        assertEquals(android.R.drawable.ic_media_play, icon.getResId());
        // Only checks that the call completes; the tint is not read back.
        ApiCompat.setIconTint(icon, ColorStateList.valueOf(Color.RED));

        String text = "um\ndois\ntres";
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), new TextPaint(), 100);
        // The platform cuts lines at the maximum only for an ellipsized layout.
        builder.setEllipsize(TextUtils.TruncateAt.END);
        // Three lines of text with a limit of one must build a single-line layout.
        ApiCompat.setMaxLinesOnBuilder(builder, 1);
        assertEquals(1, builder.build().getLineCount());

        PopupWindow popup = new PopupWindow(context);
        popup.setExitTransition(new Fade());
        ApiCompat.clearExitTransition(popup);
        assertNull(popup.getExitTransition());

        assertNotNull(ApiCompat.getOutputDevices((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)));

        FrameLayout group = new FrameLayout(context);
        group.addView(new View(context));
        // With its one child at the default alpha of 1, the property reads 1.
        assertEquals(1.0f, (Float) ChildrenAlphaProperty.INSTANCE.get(group), 0f);
        ChildrenAlphaProperty.INSTANCE.set(group, 0.5f);
        View later = new View(context);
        group.addView(later);
        assertEquals(0.5f, group.getChildAt(0).getAlpha(), 0f);
        assertEquals(1.0f, later.getAlpha(), 0f);
        assertEquals(0.5f, (Float) ChildrenAlphaProperty.INSTANCE.get(group), 0f);
        // The group's own alpha stays at 1, so the property changes only the children.
        assertEquals(1.0f, group.getAlpha(), 0f);
    }
}
