/*
 * Drives a launch end to end under Robolectric with native graphics. AppHost binds the radio
 * service, Splash's delayed start is allowed to fire, and MainActivity is built from the intent
 * Splash produced. The test then checks that MainActivity opens on home with the app's name as
 * title, prints the drawer and on-air texts, and renders the window to PNG twice: once as is, once
 * with the drawer open.
 */
package br.com.dormelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import br.painelstream2.cafecomdeus.R;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.provider.FirebaseInitProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as the launcher does: Splash, its 1.5 s wait, then MainActivity. Also the README's start command. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostActivityShadow.class)
public class AppStartTest {

    @Test
    public void splashOpensMainActivityWithHomeSection() throws Exception {
        // The station server and the bound service must exist before any activity is built, since
        // the setups below may already bind and send requests.
        AppHost.prepare();
        // Android starts the library's init provider before the app; Robolectric leaves that to the host.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Advancing the paused main looper's clock by 1500 ms runs the work Splash posted for its
        // wait, so a started intent can be read next.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Building from Splash's own intent keeps whatever extras it set, as the launcher path
        // would deliver them.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        AppHost.settle(3000);
        ViewFlipper flipper = main.findViewById(R.id.vf);
        assertEquals(0, flipper.getDisplayedChild());
        assertEquals(main.getString(R.string.app_name).toUpperCase(), main.toolbarTitle.getText().toString());

        System.out.println("Toolbar: " + main.toolbarTitle.getText());
        Menu drawerMenu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        StringBuilder items = new StringBuilder();
        // Only visible items are joined, each followed by " | ", so two visible items print as "A
        // | B | ".
        for (int i = 0; i < drawerMenu.size(); i++) {
            if (drawerMenu.getItem(i).isVisible()) {
                items.append(drawerMenu.getItem(i).getTitle()).append(" | ");
            }
        }
        System.out.println("Drawer: " + items);
        System.out.println("Tocando agora: " + ((TextView) main.findViewById(R.id.textPlayInformation)).getText());
        System.out.println("Programa: " + ((TextView) main.findViewById(R.id.textView3)).getText());
        System.out.println("Locutor: " + ((TextView) main.findViewById(R.id.textView4)).getText());
        assertTrue(screenshot(main, "target/main-screen.png").length() > 0);
        // The same screen with its drawer open, without the slide.
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        assertTrue(screenshot(main, "target/main-drawer.png").length() > 0);
    }

    /**
     * Renders the whole window at a fixed 480×800 size: an exact measure, a layout, a draw into an
     * ARGB_8888 bitmap, then a PNG write. The parent folder of path must already exist, or
     * FileOutputStream throws.
     */
    static File screenshot(MainActivity main, String path) throws Exception {
        View root = main.getWindow().getDecorView();
        // Without this measure and layout pass the decor view has no size here and would draw
        // nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(path);
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        return png;
    }
}
