/*
 * Robolectric tests of MainActivity, started through AppHost. When ads load, the ad strip replaces
 * the bars, every ad slot gets an image and a tap opens the ad's link. With the station.ads
 * property set to none, the strip stays hidden. The ad rotation runs on a java.util.Timer, so the
 * tests watch "Timer-" threads end when ads are fetched again and when the screen is destroyed.
 * The gallery tests go from a category tap to the video list and the player. They also feed the
 * config callback an empty answer and a non-JSON answer.
 */
package br.com.dormelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import br.painelstream2.cafecomdeus.R;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import playback.EventRunnable;

/** The rotating ads of the hud answer and the video gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsVideosTest {

    static void click(RecyclerView list, int position) {
        // Lets a second of queued main-looper work run so the list lays out its rows. Without it
        // the view holder lookup can return null.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void adsReplaceTheBarsAndOpenTheirLink() throws Exception {
        MainActivity main = AppHost.startMain().get();
        AppHost.settle(2000);
        assertEquals(View.GONE, main.findViewById(R.id.include).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.include_ad).getVisibility());
        assertEquals(View.GONE, main.adPlaceholder.getVisibility());
        assertEquals("https://radioapp.example/anuncios/padaria", main.adUrl);
        int[] ads = {R.id.image_ad, R.id.image_ad_one, R.id.image_ad_despertador, R.id.image_ad_programacao, R.id.image_ad_recados, R.id.image_ad_sleep_timer};
        for (int id : ads) {
            assertNotNull(((ImageView) main.findViewById(id)).getDrawable());
        }
        main.findViewById(R.id.image_ad_one).performClick();
        // The ad's click must start an activity whose data is exactly the ad URL the screen holds.
        assertEquals(main.adUrl, Shadows.shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void adRotationIsReplacedWhenFetchedAgainAndEndsWithTheScreen() throws Exception {
        ActivityController<MainActivity> controller = AppHost.startMain();
        AppHost.settle(2000);
        // Fetched again, as each song information broadcast does: the running rotation ends.
        Set<Thread> rotations = rotations();
        controller.get().loadSiteInfo();
        assertTrue(oneEnds(rotations));
        AppHost.settle(2000);
        rotations = rotations();
        // Destroying the screen must stop the rotation that the second fetch started.
        controller.destroy();
        assertTrue(oneEnds(rotations));
    }

    /** The live threads of java.util.Timer: only the ads' rotation starts one (earlier tests' screens keep theirs). */
    static Set<Thread> rotations() {
        Set<Thread> timers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer gives its threads names of this form by default.
            if (thread.getName().startsWith("Timer-")) {
                timers.add(thread);
            }
        }
        return timers;
    }

    /** Whether one of these threads ends within the next seconds, while the main looper runs. */
    static boolean oneEnds(Set<Thread> threads) throws InterruptedException {
        // Checks up to 100 times, with AppHost settling 20 between checks, and returns false if
        // none of the threads has ended.
        for (int i = 0; i < 100; i++) {
            for (Thread thread : threads) {
                if (!thread.isAlive()) {
                    return true;
                }
            }
            AppHost.settle(20);
        }
        return false;
    }

    @Test
    public void withNoAdsTheAdImageHides() throws Exception {
        // Set before startMain and cleared in finally, so the tests that follow in the same JVM
        // get the default ads again.
        System.setProperty("station.ads", "none");
        try {
            MainActivity main = AppHost.startMain().get();
            assertEquals(View.GONE, main.adImage.getVisibility());
            assertEquals(View.VISIBLE, main.findViewById(R.id.include).getVisibility());
            assertEquals(View.GONE, main.findViewById(R.id.include_ad).getVisibility());
        } finally {
            System.clearProperty("station.ads");
        }
    }

    @Test
    public void categoryClickListsItsVideosAndVideoClickPlaysIt() throws Exception {
        MainActivity main = AppHost.startMain().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_videos, 0);
        AppHost.settle(1500);
        // Position 1 is the second category, whose first video must be titled Louvor ao Vivo.
        click(main.categoryRecycler, 1);
        assertEquals("Louvor ao Vivo", ((app.messages.VideoItem) main.videoList.get(0)).title);
        click(main.videoGalleryRecycler, 1);
        Intent video = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerVideoYoutube.class.getName(), video.getComponent().getClassName());
        assertEquals("http://localhost:18080/video/4.html", video.getStringExtra("VIDEO_URL"));
    }

    @Test
    public void emptyCategoryListAndBadAnswerOfTheVideoServer() throws Exception {
        MainActivity main = AppHost.startMain().get();
        // No categories: an empty row of categories and no video list.
        new EventRunnable(7, main.new ConfigCallback(), "{\"midias\":[]}").run();
        assertEquals(0, main.categoryRecycler.getAdapter().getItemCount());
        assertNull(main.videoGalleryRecycler.getAdapter());
        assertEquals(View.GONE, main.loadingProgress.getVisibility());
        // An answer that is not JSON: the failure is told in place of the spinner.
        new EventRunnable(7, main.new ConfigCallback(), "<html>erro</html>").run();
        assertEquals("Não foi possível carregar os vídeos.", main.loadingText.getText().toString());
        assertEquals(View.VISIBLE, main.loadingText.getVisibility());
    }
}
