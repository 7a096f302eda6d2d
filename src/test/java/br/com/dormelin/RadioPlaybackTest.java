package br.com.dormelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.common.Player;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.google.android.material.navigation.NavigationView;

import br.com.dormelin.core.MediaService;
import br.com.dormelin.core.PlayerState;
import br.painelstream2.cafecomdeus.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The radio: the bound service plays the station's stream; its title, cover and programme reach the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionRouter.Session.class, MediaSessionRouter.Controls.class})
public class RadioPlaybackTest {

    @After
    public void stopRadio() {
        // As when the process ends: the fixed server clock goes, and the service stops its endless stream.
        System.clearProperty("station.now");
        AppHost.service.onDestroy();
        AppHost.service = null;
    }

    static int icon(View view) {
        return Shadows.shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void everyPlayControlPausesTheBoundStreamAndPlaysItAgain() throws Exception {
        MainActivity main = AppHost.startMain().get();
        MediaService service = AppHost.service;
        assertEquals(main.getString(R.string.URL_STREAM), service.player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(service.player.getPlayWhenReady());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, main.mediaController.getPlaybackState().getState());
        for (int id : new int[]{R.id.img_play, R.id.global_player, R.id.global_player_programacao, R.id.global_player_sleeptimer,
                R.id.global_player_recados, R.id.global_player_pedidos, R.id.global_player_despertador, R.id.btn_play_add,
                R.id.btn_play_programacao, R.id.btn_play_despertador, R.id.btn_play_recados, R.id.btn_play_sleep_timer}) {
            View control = main.findViewById(id);
            control.performClick();
            AppHost.settle(50);
            assertEquals(PlaybackStateCompat.STATE_PAUSED, main.mediaController.getPlaybackState().getState());
            assertEquals(Player.STATE_IDLE, service.player.getPlaybackState());
            assertTrue(Arrays.asList(R.drawable.img_play, R.drawable.img_play_r, R.drawable.ic_play_arrow_black_24dp).contains(icon(control)));
            control.performClick();
            AppHost.settle(50);
            assertEquals(PlaybackStateCompat.STATE_PLAYING, main.mediaController.getPlaybackState().getState());
            assertNotEquals(Player.STATE_IDLE, service.player.getPlaybackState());
            assertTrue(Arrays.asList(R.drawable.ing_stop, R.drawable.img_stop_r, R.drawable.ic_stop_black_24dp).contains(icon(control)));
        }
        // Paused in the app, then played from outside it (a headset button): the icons follow the session.
        main.findViewById(R.id.img_play).performClick();
        AppHost.settle(50);
        service.session.getController().getTransportControls().play();
        AppHost.settle(50);
        assertTrue(main.isPlaying);
        assertEquals(R.drawable.ing_stop, icon(main.findViewById(R.id.global_player)));
    }

    /** The title comes with the stream's first seconds: lets the device clock run while waiting. */
    static void awaitTitle() throws InterruptedException {
        for (int i = 0; i < 200 && AppHost.service.title == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        AppHost.settle(1000);
    }

    @Test
    public void streamTitleCoverAndProgrammeComeFromTheStation() throws Exception {
        System.setProperty("station.now", "2 10:00");
        MainActivity main = AppHost.startMain().get();
        awaitTitle();
        // The stream's ICY title, then /api/tocando's answer.
        assertEquals("Manhã Viva", AppHost.service.title);
        assertEquals("Manhã Viva", text(main, R.id.textPlayInformation));
        assertEquals("http://localhost:18080/img/capa_manha.png", PlayerState.cover);
        assertNotNull(((ImageView) main.findViewById(R.id.cover_song)).getDrawable());
        // CoverTarget's cover as the session's art (read from the session: Robolectric's controller has no copy).
        MediaMetadataCompat metadata = ReflectionHelpers.getField(ReflectionHelpers.getField(AppHost.service.session, "mImpl"), "mMetadata");
        assertNotNull(metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART));
        assertEquals("Manhã Viva", text(main, R.id.textView3));
        assertEquals("Com João Alves", text(main, R.id.text_camera_ao_vivo_locutor));
        assertEquals("09:00 - 12:00", text(main, R.id.text_camera_ao_vivo_horario));
        // Back on the network, the service is asked for the title again.
        main.playInformationText.setText("");
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.settle(500);
        assertEquals("Manhã Viva", text(main, R.id.textPlayInformation));
    }

    @Test
    @Config(qualifiers = "pt-rBR") // A Brazilian device: the adapter compares pt-BR weekday names.
    public void todaysScheduleHighlightsTheProgrammeOnAir() throws Exception {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        System.setProperty("station.now", today + " 19:00");
        MainActivity main = AppHost.startMain().get();
        // "Noite de Oração" ends at "00:00", shown as 23:59.
        assertEquals("18:00 - 23:59", text(main, R.id.text_camera_ao_vivo_horario));
        assertEquals(Arrays.asList("Noite de Oração"), highlighted(main, today));
    }

    @Test
    @Config(qualifiers = "pt-rBR")
    public void settingTheSleepTimerOnASecondLaunchKeepsTheHighlight() throws Exception {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        System.setProperty("station.now", today + " 19:00");
        AppHost.startMain();
        MainActivity main = AppHost.startMain().get();
        // Once the stream's title has come, nothing fetches the programme again.
        awaitTitle();
        // The default preferences' staged clear() is committed with the timer.
        main.findViewById(R.id.button5).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.sleeps).getVisibility());
        assertEquals(Arrays.asList("Noite de Oração"), highlighted(main, today));
    }

    @Test
    @Config(qualifiers = "pt-rBR-land") // A turned phone shows one row at a time.
    public void rowsScrolledIntoViewKeepNoHighlightOfAnotherProgramme() throws Exception {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // The day's first programme is on air, out of sight once the list is at its end.
        System.setProperty("station.now", today + " 03:00");
        MainActivity main = AppHost.startMain().get();
        assertEquals(Arrays.asList(), highlighted(main, today));
    }

    /** The programmes highlighted on today's tab, loaded afresh after another day's. */
    static List<String> highlighted(MainActivity main, int today) throws Exception {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_programacao, 0);
        AppHost.settle(500);
        main.dayTabLayout.getTabAt(today == 1 ? 1 : 0).select();
        AppHost.settle(500);
        main.dayTabLayout.getTabAt(today - 1).select();
        AppHost.settle(1000);
        RecyclerView list = main.findViewById(R.id.mProgramacaoLista);
        // Scrolled to the end a little at a time, as a finger does, so rows that leave are reused.
        while (list.canScrollVertically(1)) {
            list.scrollBy(0, 50);
            AppHost.settle(20);
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.linearLayout4).getBackground() instanceof ColorDrawable) {
                names.add(((TextView) row.findViewById(R.id.text_programacao_prog)).getText().toString());
            }
        }
        return names;
    }

    @Test
    public void branchesBeforeBindingAndOfOddAnswers() throws Exception {
        // A fresh process: nothing bound yet, and the system has not connected the service.
        PlayerState.controller = null;
        AppHost.prepare();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new ComponentName(RuntimeEnvironment.getApplication(), MediaService.class));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        AppHost.settle(1500);
        assertNull(main.mediaController);
        main.findViewById(R.id.img_play).performClick();
        assertFalse(main.isPlaying);
        assertEquals(R.drawable.ic_play_arrow_black_24dp, icon(main.findViewById(R.id.img_play)));
        main.findViewById(R.id.img_play).performClick();
        assertTrue(main.isPlaying);
        // A "_DUR_" title keeps only what follows the marker; its refresh starts no new request queue.
        long dispatchers = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("fromRadioService").putExtra("song_title", "180_DUR_Hino da Manhã"));
        AppHost.settle(500);
        assertEquals("Hino da Manhã", text(main, R.id.textPlayInformation));
        assertEquals(dispatchers, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count());
        // No programme on air: org.json reads a JSON null as "null".
        main.sendSongInfoBroadcast("null", "null", "00:00", "");
        AppHost.settle(50);
        assertEquals("Nenhum programa no momento", text(main, R.id.text_camera_ao_vivo_programacao));
        // A destroyed screen (turned, say) no longer hears the broadcasts.
        controller.pause().stop().destroy();
        main.sendSongInfoBroadcast("Louvor", "Ana", "12:00", "10:00");
        AppHost.settle(50);
        assertEquals("Nenhum programa no momento", text(main, R.id.text_camera_ao_vivo_programacao));
    }
}
