/*
 * Starts each stand-alone activity with Robolectric.buildActivity, drives it through its own
 * fields, and checks toasts, finishing state and the rows the server lists at the hud_api address.
 * record grants the microphone, presses record and then writes a small file at the activity's
 * audio path, because the host's recorder writes none. FailingRecorder replaces
 * MediaRecorder.start to exercise the failure paths. The main looper is moved on by AppHost.settle
 * or by this class's run, which also sleeps so ExoPlayer's thread keeps pace.
 */
package br.com.dormelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.media3.common.Player;

import br.painelstream2.cafecomdeus.R;

import com.google.firebase.provider.FirebaseInitProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The stand-alone screens: Splash's push topic, Novo_Pedido, Novo_Recado, PlayerActivity, PlayerVideoYoutube. */
@RunWith(RobolectricTestRunner.class)
public class StandaloneScreensTest {

    @Test
    public void splashSubscribesToItsPushTopic() throws Exception {
        AppHost.prepare();
        // A later launch: on a first one the library's token store, made on its own thread, may empty the queue's
        // preferences as an app restored from backup when it finds them written and its marker file absent.
        new File(RuntimeEnvironment.getApplication().getNoBackupFilesDir(), "com.google.android.gms.appid-no-backup").createNewFile();
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The library keeps the subscription queued until Google's push service takes it; with no Google Play
        // services on this host it never does, and it completes the listener's task only on success.
        SharedPreferences store = splash.getSharedPreferences("com.google.android.gms.appid", 0);
        // The queued entry is this fixed prefix followed by the door string resource.
        String operation = "S!only" + splash.getString(R.string.door);
        // The queue is polled for up to 200 rounds of 100 ms; an absent key reads as "", which
        // contains nothing.
        for (int i = 0; i < 200 && !store.getString("topic_operation_queue", "").contains(operation); i++) AppHost.settle(100);
        assertTrue(store.getString("topic_operation_queue", "").contains(operation));
    }

    @Test
    public void novoPedidoSendsWithAndWithoutRecording() throws Exception {
        AppHost.prepare();
        Novo_Pedido pedido = Robolectric.buildActivity(Novo_Pedido.class).setup().get();
        fill(pedido.nameInput, pedido.phoneInput, pedido.cityInput, pedido.stateInput);
        pedido.messageInput.setText("Pedido sem gravação");
        pedido.sendButton.performClick();
        AppHost.settle(1500);
        assertTrue(pedido.isFinishing());
        assertEquals("Pedido enviado com sucesso!", ShadowToast.getTextOfLatestToast());
        // A pedido sent without a recording is stored with an empty PED_LINK.
        assertEquals("", listed("pedidos", "PED_DESCRICAO", "Pedido sem gravação").getString("PED_LINK"));

        pedido = Robolectric.buildActivity(Novo_Pedido.class).setup().get();
        fill(pedido.nameInput, pedido.phoneInput, pedido.cityInput, pedido.stateInput);
        // The recording stands for the message, which it hides.
        pedido.nameInput.setText("Ouvinte gravado");
        record(pedido.recordButton, pedido.audioPath);
        // Sending is disabled while recording runs.
        assertFalse(pedido.sendButton.isEnabled());
        // Left recording, it stops at the 2-minute limit as the stop button would.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertNull(pedido.recorder);
        assertEquals(View.VISIBLE, pedido.playbackLayout.getVisibility());
        assertTrue(pedido.sendButton.isEnabled());
        pedido.sendButton.performClick();
        AppHost.settle(1500);
        assertTrue(listed("pedidos", "PED_NOME", "Ouvinte gravado - 11 99999-0000").getString("PED_LINK").endsWith(".mp3"));
    }

    @Test
    public void novoPedidoAsksForTheMicrophoneBeforeRecording() throws Exception {
        AppHost.prepare();
        Novo_Pedido pedido = Robolectric.buildActivity(Novo_Pedido.class).setup().get();
        pedido.recordButton.performClick();
        // Without the permission, the click only asks for the microphone; no recorder starts and
        // the message field stays.
        assertNull(pedido.recorder);
        assertEquals(View.VISIBLE, pedido.messageInput.getVisibility());
        assertEquals(Manifest.permission.RECORD_AUDIO, Shadows.shadowOf(pedido).getLastRequestedPermission().requestedPermissions[0]);
        // The dialog, interrupted, answers with no results.
        pedido.onRequestPermissionsResult(pedido.permissionRequestCode, new String[0], new int[0]);
        Robolectric.buildActivity(Novo_Recado.class).setup().get().onRequestPermissionsResult(200, new String[0], new int[0]);
        // Once the permission is granted, the same click starts a recorder.
        record(pedido.recordButton, pedido.audioPath);
        assertNotNull(pedido.recorder);
    }

    @Test
    @Config(shadows = FailingRecorder.class)
    public void failedRecordingBringsBackTheMessageAndSending() throws Exception {
        AppHost.prepare();
        Novo_Pedido pedido = Robolectric.buildActivity(Novo_Pedido.class).setup().get();
        record(pedido.recordButton, pedido.audioPath);
        assertNull(pedido.recorder);
        assertEquals(View.VISIBLE, pedido.messageInput.getVisibility());
        assertTrue(pedido.sendButton.isEnabled());
        Novo_Recado recado = Robolectric.buildActivity(Novo_Recado.class).setup().get();
        record(recado.recordButton, recado.audioPath);
        assertNull(recado.recorder);
        assertEquals(View.VISIBLE, recado.recordButton.getVisibility());
        // The recado screen brings its record button back and tells the user in a toast.
        assertEquals("Erro ao gravar o áudio", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void novoRecadoSendsWithAndWithoutRecording() throws Exception {
        AppHost.prepare();
        Novo_Recado recado = Robolectric.buildActivity(Novo_Recado.class).setup().get();
        fill(recado.nameInput, recado.phoneInput, recado.cityInput, recado.stateInput);
        recado.messageInput.setText("Recado sem gravação");
        recado.sendButton.performClick();
        AppHost.settle(1500);
        assertTrue(recado.isFinishing());
        assertEquals("Recado enviado com sucesso!", ShadowToast.getTextOfLatestToast());
        // A recado without a recording is stored with REC_TIPO "texto", and one with a recording
        // with "audio".
        assertEquals("texto", listed("recados", "REC_DESCRICAO", "Recado sem gravação").getString("REC_TIPO"));

        recado = Robolectric.buildActivity(Novo_Recado.class).setup().get();
        fill(recado.nameInput, recado.phoneInput, recado.cityInput, recado.stateInput);
        record(recado.recordButton, recado.audioPath);
        // The message stays hidden after cancelButton, so the recording takes the message's place.
        recado.cancelButton.performClick();
        assertEquals(View.GONE, recado.messageInput.getVisibility());
        // Played back to its end (1 s, as the host's media framework reads it), then deleted and recorded again.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recado.audioPath), new ShadowMediaPlayer.MediaInfo(1000, 0));
        recado.playButton.performClick();
        assertTrue(recado.isPlaying);
        // Two seconds pass the 1 s clip, so the completion clears isPlaying.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(recado.isPlaying);
        recado.deleteButton.performClick();
        assertFalse(new File(recado.audioPath).exists());
        assertEquals(View.VISIBLE, recado.recordButton.getVisibility());
        record(recado.recordButton, recado.audioPath);
        recado.cancelButton.performClick();
        recado.nameInput.setText("Ouvinte gravado");
        recado.sendButton.performClick();
        AppHost.settle(1500);
        assertEquals("audio", listed("recados", "REC_NOME", "Ouvinte gravado - 11 99999-0000").getString("REC_TIPO"));
    }

    @Test
    public void unreadableRecordingKeepsThePlayButton() throws Exception {
        AppHost.prepare();
        Novo_Recado recado = Robolectric.buildActivity(Novo_Recado.class).setup().get();
        record(recado.recordButton, recado.audioPath);
        recado.cancelButton.performClick();
        // The shadow player's prepare throws for this file, so playback never starts.
        ShadowMediaPlayer.addException(DataSource.toDataSource(recado.audioPath), new IOException("Prepare failed."));
        recado.playButton.performClick();
        assertFalse(recado.isPlaying);
        assertEquals("Erro ao reproduzir o áudio", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFieldBlocksSendingAndIsMarked() throws Exception {
        AppHost.prepare();
        // Rows in both listings are counted first, so the final count proves nothing was sent.
        int listed = new JSONArray(read("pedidos")).length() + new JSONArray(read("recados")).length();
        Novo_Pedido pedido = Robolectric.buildActivity(Novo_Pedido.class).setup().get();
        fill(pedido.nameInput, pedido.phoneInput, pedido.cityInput);
        pedido.messageInput.setText("Sem estado");
        pedido.sendButton.performClick();
        assertNotNull(pedido.stateInput.getError());
        // The pedido's message is required too.
        fill(pedido.stateInput);
        pedido.messageInput.setText("");
        pedido.sendButton.performClick();
        Novo_Recado recado = Robolectric.buildActivity(Novo_Recado.class).setup().get();
        // Leaving a required field empty marks it at once.
        recado.nameInput.requestFocus();
        recado.phoneInput.requestFocus();
        assertNotNull(recado.nameInput.getError());
        // The recado's name is still empty, so its send is blocked.
        fill(recado.phoneInput, recado.cityInput, recado.stateInput);
        recado.sendButton.performClick();
        AppHost.settle(1000);
        assertFalse(pedido.isFinishing() || recado.isFinishing());
        assertEquals(listed, new JSONArray(read("pedidos")).length() + new JSONArray(read("recados")).length());
    }

    @Test
    public void playerActivityPlaysTvAndButtonsPauseAndResume() throws Exception {
        AppHost.prepare();
        // Only created, not started, so the pause click lands while the clip still loads.
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class).create();
        PlayerActivity player = controller.get();
        assertEquals(player.getString(R.string.TV_URL), player.player.getCurrentMediaItem().localConfiguration.uri.toString());
        View play = player.playerView.findViewById(R.id.exo_play), pause = player.playerView.findViewById(R.id.exo_pause);
        // The host's audio track takes the 3 s clip at once, so pause is pressed while it still loads.
        pause.performClick();
        assertEquals(View.VISIBLE, play.getVisibility());
        controller.start().resume().visible();
        // Up to 100 rounds of 10 ms, waiting for the player to become ready.
        for (int i = 0; i < 100 && player.player.getPlaybackState() != Player.STATE_READY; i++) run(10);
        run(500);
        assertEquals(Player.STATE_READY, player.player.getPlaybackState());
        // Paused before playing, the position stays at 0.
        assertEquals(0, player.player.getCurrentPosition());
        play.performClick();
        assertEquals(View.GONE, play.getVisibility());
        for (int i = 0; i < 100 && player.player.getPlaybackState() != Player.STATE_ENDED; i++) run(10);
        // The clip ends at 3000 ms.
        assertEquals(3000, player.player.getCurrentPosition());
        controller.pause().stop();
        // Pausing and stopping the activity releases its player and clears the field.
        assertNull(player.player);
    }

    @Test
    public void playerVideoYoutubeLoadsGivenUrlAndBackWalksHistory() throws Exception {
        String url = "http://localhost:18080/video/1.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerVideoYoutube.class).putExtra("VIDEO_URL", url);
        PlayerVideoYoutube video = Robolectric.buildActivity(PlayerVideoYoutube.class, intent).setup().get();
        assertEquals(url, Shadows.shadowOf(video.webView).getLastLoadedUrl());
        // Two history entries give the WebView a page to go back to, so back steps through the
        // history instead of finishing.
        Shadows.shadowOf(video.webView).pushEntryToHistory(url);
        Shadows.shadowOf(video.webView).pushEntryToHistory("http://localhost:18080/video/2.html");
        video.onBackPressed();
        assertFalse(video.isFinishing());
        assertEquals(1, Shadows.shadowOf(video.webView).getGoBackInvocations());
    }

    /** The record button, with the microphone granted and the file the host's microphone writes. */
    private static void record(View recordButton, String path) throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        recordButton.performClick();
        File file = new File(path);
        // The parent directory may not exist yet, so it is created before the fixed eight bytes
        // are written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
    }

    /** The host's recorder failing to start, as a device's does when storage or the microphone is unavailable. */
    @Implements(MediaRecorder.class)
    public static class FailingRecorder extends ShadowMediaRecorder {
        @Implementation
        protected void start() {
            // Every start throws, so each record press goes through the failure path.
            throw new RuntimeException("start failed.");
        }
    }

    private static void fill(EditText... fields) {
        // Values go to the fields in the order name, phone, city, state; passing more than four
        // fields throws ArrayIndexOutOfBoundsException.
        String[] values = {"Ouvinte", "11 99999-0000", "Campinas", "SP"};
        for (int i = 0; i < fields.length; i++) fields[i].setText(values[i]);
    }

    /** Main looper and clock moving on, so ExoPlayer's playback thread runs. */
    private static void run(long millis) throws InterruptedException {
        // Each 10 ms of looper time comes with a 10 ms real sleep, so looper time and real time
        // advance together.
        for (long t = 0; t < millis; t += 10) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    private static String read(String lista) throws Exception {
        try (InputStream in = new URL(RuntimeEnvironment.getApplication().getString(R.string.hud_api) + "&lista=" + lista).openStream()) {
            // The "\A" delimiter makes the whole stream one token; an empty body would throw
            // NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static JSONObject listed(String lista, String key, String value) throws Exception {
        JSONArray rows = new JSONArray(read(lista));
        for (int i = 0; i < rows.length(); i++) {
            // The first row whose field equals the value is returned; a row missing the key throws
            // JSONException.
            if (rows.getJSONObject(i).getString(key).equals(value)) return rows.getJSONObject(i);
        }
        throw new AssertionError(value + " não listado em " + lista);
    }
}
