/*
 * Checks MainActivity's navigation against the local station server that AppHost starts. One test
 * seeds a message and a request, then walks the drawer, checking each item's title, flipper child
 * and loaded data. Others check the full-screen and social buttons and the start screens chosen by
 * two qualifier-selected resource sets. Each test sets the main field from AppHost.startMain, and
 * select works on it.
 */
package br.com.dormelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ViewFlipper;

import androidx.core.view.GravityCompat;

import br.painelstream2.cafecomdeus.R;

import com.google.android.material.navigation.NavigationView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The drawer: each item opens its section; the TV items in the three start modes; full screen and social links. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavigationTest {
    MainActivity main;

    /** Opens the drawer and picks an item, as a user does, then lets the section's requests answer. */
    void select(int item, int child, String title) throws Exception {
        // Passing false opens the drawer at once, so it already counts as open on the next line.
        main.drawerLayout.openDrawer(GravityCompat.START, false);
        assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        NavigationView nav = main.findViewById(R.id.nav_view);
        // performIdentifierAction goes through the menu's callback as a tap on the item would.
        nav.getMenu().performIdentifierAction(item, 0);
        AppHost.settle(1500);
        // The screen's frames run the drawer's slide; Robolectric draws none by itself.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // Fifty steps of 20 ms advance the clock one second in all, with a draw after each so the
        // slide can progress to closed.
        for (int i = 0; i < 50; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            main.getWindow().getDecorView().draw(canvas);
        }
        assertEquals(title, main.toolbarTitle.getText().toString());
        assertEquals(child, ((ViewFlipper) main.findViewById(R.id.vf)).getDisplayedChild());
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    /**
     * Sends form to the server's /api/rota route. setDoOutput makes HttpURLConnection use POST,
     * and getResponseCode waits for the answer, so anything but 200 fails the test.
     */
    static void post(String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:18080/api/rota").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void everyDrawerItemOpensItsSection() throws Exception {
        AppHost.prepare();
        // Posted before startMain, so both texts are on the server when the lists first load; they
        // are read back in the RECADOS and PEDIDOS sections.
        post("ROTA=enviar_recado&APP_ID=1&REC_NOME=Nav&REC_CIDADE=Rio&REC_ESTADO=RJ&REC_DESCRICAO=recado+da+gaveta");
        post("ROTA=enviar_pedido&APP_ID=1&PED_NOME=Nav&PED_CIDADE=Rio&PED_ESTADO=RJ&PED_DESCRICAO=pedido+da+gaveta");
        main = AppHost.startMain().get();

        // Hidden items follow APP_MENU ("2" shows) and the TV item hasTV, false on the phone build.
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // flags and items match by position, and a 0 in items skips that position. For example, a
        // flags[4] of "2" means nav_recados must be visible.
        String[] flags = main.getString(R.string.APP_MENU).split(";");
        int[] items = {R.id.nav_camera_ao_vivo, R.id.nav_programacao, 0, 0, R.id.nav_recados, R.id.nav_pedidos, R.id.nav_sleep_timer, R.id.nav_despertador, R.id.nav_fale_conosco};
        for (int i = 0; i < items.length; i++) {
            if (items[i] != 0) assertEquals(flags[i].equals("2"), menu.findItem(items[i]).isVisible());
        }
        assertFalse(menu.findItem(R.id.nav_tv_ao_vivo).isVisible());

        select(R.id.nav_camera_ao_vivo, 1, "CÂMERA AO VIVO");
        assertEquals(main.getString(R.string.URL_CAMERA), Shadows.shadowOf(main.cameraWebView).getLastLoadedUrl());

        // The third day tab is chosen before the schedule opens, so the list checked below is that
        // day's.
        main.dayTabLayout.getTabAt(2).select();
        AppHost.settle(1000);
        select(R.id.nav_programacao, 2, "PROGRAMAÇÃO");
        // TER (sweek 3): the five weekday programmes of the server's schedule, once each.
        assertEquals(5, main.programacaoList.size());
        assertEquals("Bom Dia com Fé", main.programacaoList.get(1).programa);

        select(R.id.nav_recados, 3, "RECADOS");
        assertEquals("recado da gaveta", main.recadosList.get(0).message);
        select(R.id.nav_pedidos, 4, "PEDIDOS");
        assertEquals("pedido da gaveta", main.pedidosList.get(0).descricao);
        select(R.id.nav_despertador, 9, "DESPERTADOR");
        assertEquals(View.VISIBLE, main.alarmNoneLayout.getVisibility());

        select(R.id.nav_videos, 14, "VÍDEOS");
        assertEquals(3, main.categoryRecycler.getAdapter().getItemCount());
        assertEquals(2, main.videoGalleryRecycler.getAdapter().getItemCount());

        select(R.id.nav_sleep_timer, 5, "SLEEP TIMER");
        select(R.id.nav_fale_conosco, 6, "FALE CONOSCO");
        select(R.id.nav_redes_sociais, 10, "REDES SOCIAIS");
        select(R.id.nav_sobre, 7, "SOBRE");
        // Home's title is the app name upper-cased, as at launch.
        select(R.id.nav_home, 0, main.appName.toUpperCase());
    }

    @Test
    public void fullScreenAndSocialButtonsOpenTheirLinks() throws Exception {
        main = AppHost.startMain().get();
        // The full-screen button starts another activity; its intent is replayed into a real
        // PlayerActivity to read what that player loaded.
        main.findViewById(R.id.button_tela_cheia).performClick();
        Intent tv = Shadows.shadowOf(main).getNextStartedActivity();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, tv).setup().get();
        assertEquals(main.getString(R.string.TV_URL), player.player.getCurrentMediaItem().localConfiguration.uri.toString());

        main.findViewById(R.id.button4).performClick();
        // buttons and links are parallel: the i-th button must open the i-th link with
        // ACTION_VIEW.
        int[] buttons = {R.id.btn_facebook, R.id.btn_whatsapp, R.id.btn_youtube, R.id.btn_twitter, R.id.btn_instagram, R.id.btn_websit};
        String[] links = {"https://www.facebook.com/radioapp.example", "https://api.whatsapp.com/send?phone=5511999999999&text=",
                "https://www.youtube.com/@radioapp.example", "https://twitter.com/radioapp_example",
                "https://www.instagram.com/radioapp.example", "https://radioapp.example/"};
        for (int i = 0; i < buttons.length; i++) {
            View button = main.findViewById(buttons[i]);
            assertTrue(button.isShown());
            button.performClick();
            // getNextStartedActivity removes the intent it returns, so each pass reads only its
            // own click's intent.
            Intent view = Shadows.shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(links[i], view.getDataString());
        }
    }

    @Test
    @Config(qualifiers = "mcc999")
    public void radioAndTvBuildStartsOnItsScreenAndPlaysTv() throws Exception {
        // The mcc qualifier makes Robolectric load that configuration's resources, which here give
        // the radio-and-TV start mode on flipper child 16.
        main = AppHost.startMain().get();
        assertEquals(16, main.currentViewIndex);
        assertEquals(16, ((ViewFlipper) main.findViewById(R.id.vf)).getDisplayedChild());
        // The TV area's image plays TV_URL in the embedded player.
        main.findViewById(R.id.imageView8).performClick();
        assertEquals(main.getString(R.string.TV_URL), main.exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString());
        // Leaving for another section and returning to TV AO VIVO must leave the embedded player
        // on TV_URL.
        select(R.id.nav_programacao, 2, "PROGRAMAÇÃO");
        select(R.id.nav_tv_ao_vivo, 16, "TV AO VIVO");
        assertEquals(main.getString(R.string.TV_URL), main.exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString());
    }

    @Test
    @Config(qualifiers = "mcc998")
    public void tvOnlyBuildStartsPlayingTv() throws Exception {
        // With this resource set the app starts on child 15, with the player view shown and TV_URL
        // loaded before any click.
        main = AppHost.startMain().get();
        assertEquals(15, ((ViewFlipper) main.findViewById(R.id.vf)).getDisplayedChild());
        assertTrue(main.playerView.isShown());
        assertEquals(main.getString(R.string.TV_URL), main.exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString());
    }
}
