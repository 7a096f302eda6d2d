/*
 * Stateless static helpers, each forwarding to a single Android framework call: reading a color
 * resource, building and tinting a resource Icon, capping StaticLayout lines, clearing a
 * PopupWindow exit transition, and listing audio output devices. Because nothing is stored, they
 * can be called in any order.
 */
package app.compat;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Icon;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.text.StaticLayout;
import android.widget.PopupWindow;

import br.painelstream2.cafecomdeus.R;

public final class ApiCompat {

    public static int getEditModeBackgroundColor(Resources resources) {
        // Passing a null theme resolves the color without theme attributes.
        return resources.getColor(R.color.exo_edit_mode_background_color, null);
    }

    public static Icon createResourceIcon(int resId, String packageName) {
        // The parameter order is the reverse of the framework call, which takes the package name
        // first.
        return Icon.createWithResource(packageName, resId);
    }

    public static void setIconTint(Icon icon, ColorStateList tintList) {
        icon.setTintList(tintList);
    }

    public static void setMaxLinesOnBuilder(StaticLayout.Builder builder, int maxLines) {
        builder.setMaxLines(maxLines);
    }

    public static void clearExitTransition(PopupWindow exitTransitionHost) {
        // A null exit transition removes the dismiss animation from the popup.
        exitTransitionHost.setExitTransition(null);
    }

    public static AudioDeviceInfo[] getOutputDevices(AudioManager audioManager) {
        return audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
    }
}
