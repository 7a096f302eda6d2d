/*
 * Drives MainActivity through clicks on its views, then lets the main looper and the real clock
 * advance with run so replies and Snackbars play out. Each test checks the ViewFlipper's displayed
 * child, the rows in the recados or pedidos lists, and the server's own listings fetched over
 * HTTP. Every test marks its text with a System.nanoTime tag, so rows left by earlier tests or
 * runs on the same server never match. Some tests seed data by posting forms straight to /api/rota
 * and uploading with UploadRequest, which bypasses the UI. Each pull-to-refresh needs endSpinner
 * before the reload can finish.
 */
package br.com.dormelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.messages.OrderResponseListener;
import app.messages.PedidosResponseListener;
import app.messages.RecadoUploadListener;
import app.messages.UploadRequest;

import br.painelstream2.cafecomdeus.R;

import com.google.android.material.navigation.NavigationView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Recados, pedidos and the contact form, sent and listed through MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RecadosPedidosTest {
    /**
     * Base of every URL that get and post request directly, and of the uploaded file path checked
     * in the pedidos test; a server must already be listening here.
     */
    static final String SERVER = "http://localhost:18080";

    @Test
    public void recadosWithTextAndWithRecordingShowInTheList() throws Exception {
        MainActivity main = AppHost.startMain().get();
        // The tag keeps the row search below from matching a recado with the same text left by
        // another test or run.
        String tag = "r" + System.nanoTime();
        main.findViewById(R.id.btn_novo_recado).performClick();
        // Index 12 of the ViewFlipper is the recado form; the empty-reply test expects the same
        // index while the form is kept.
        assertEquals(12, child(main));
        fill(main, new int[]{R.id.edit_recado_nome, R.id.edit_recado_telefone, R.id.edit_recado_cidade, R.id.edit_recado_estado, R.id.edit_recado_textor}, "Ana", "8199", "Recife", "PE", "Bom dia " + tag);
        main.findViewById(R.id.btn_recado_enviarr).performClick();
        // Forty steps of 100 ms of looper time, each with a 50 ms real sleep, so the send's reply
        // can arrive and the Snackbar can run out.
        run(4000);
        // The Snackbar's end took the user to the recados list, which shows the server's row.
        assertEquals(3, child(main));
        // An emptied name field shows that the form was reset after the successful send.
        assertEquals("", main.recadoNameEdit.getText().toString());
        View row = row(main.recadosRecycler, "Bom dia " + tag);
        assertEquals("Ana - 8199", text(row, R.id.text_recados_nome));
        // A text-only recado gets no play button.
        assertEquals(View.GONE, row.findViewById(R.id.imageButton_play).getVisibility());

        main.findViewById(R.id.btn_novo_recado).performClick();
        // No phone is given this time, so the row's name line reads "Bia <tag> - ", as in "Ana -
        // 8199" above with an empty phone; the search at the end relies on that prefix.
        fill(main, new int[]{R.id.edit_recado_nome, R.id.edit_recado_cidade, R.id.edit_recado_estado}, "Bia " + tag, "Olinda", "PE");
        // imageButtonx starts the recorder (the failing-recorder test shows the recorder being
        // dropped on this click); imageButton3r is pressed before the file below is written.
        main.findViewById(R.id.imageButtonx).performClick();
        main.findViewById(R.id.imageButton3r).performClick();
        // The host's recorder writes no file: put the recording where the microphone would.
        String recording = main.cachePath + "/radioapp_audio_recados.mp3";
        write(new File(recording), "voz do recado");
        // The host's player plays the file for half a second; its end restores the play button.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording), new ShadowMediaPlayer.MediaInfo(500, 0));
        // imageButton43r plays the recording back, and isPlayingAudio turns true at once.
        main.findViewById(R.id.imageButton43r).performClick();
        assertTrue(main.isPlayingAudio);
        // One second of looper time passes the 500 ms duration given above, so the completion runs
        // and clears the flag.
        run(1000);
        assertFalse(main.isPlayingAudio);
        // The upload's connection is opened (its proxy chosen) off the main thread.
        final List<Thread> uploadThreads = new ArrayList<>();
        final ProxySelector system = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (uri.getPath().startsWith("/api/upload")) {
                    uploadThreads.add(Thread.currentThread());
                }
                // Every request, upload or not, is handed to the saved selector, so the real
                // connections go out as before.
                return system.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        main.findViewById(R.id.btn_recado_enviarr).performClick();
        run(4000);
        // The default is restored before the asserts, so a failing assert below does not leave
        // this selector in place for later tests.
        ProxySelector.setDefault(system);
        assertEquals(1, uploadThreads.size());
        // Under Robolectric the test thread is the main thread, so a different thread shows that
        // the upload connection was opened off it.
        assertNotEquals(Thread.currentThread(), uploadThreads.get(0));
        assertEquals(3, child(main));
        row = row(main.recadosRecycler, "Bia " + tag + " - ");
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageButton_play).getVisibility());
        // The row's audio URL is fetched and must return the bytes written to the recording file
        // earlier.
        assertEquals("voz do recado", get(text(row, R.id.text_audio_url)));
    }

    @Test
    public void pedidosWithTextAndWithRecordingShowInTheList() throws Exception {
        MainActivity main = AppHost.startMain().get();
        String tag = "p" + System.nanoTime();
        // performIdentifierAction runs the drawer item's action as a tap would; the drawer itself
        // is never opened.
        nav(main, R.id.nav_pedidos);
        main.findViewById(R.id.btn_novo_pedido).performClick();
        // Index 11 of the ViewFlipper is the pedido form, and index 4 (checked after the send) is
        // the pedidos list.
        assertEquals(11, child(main));
        fill(main, new int[]{R.id.edit_pedido_nome, R.id.edit_pedido_cidade, R.id.edit_pedido_estado, R.id.edit_pedido_texto}, "Caio", "Natal", "RN", "Toca " + tag);
        main.findViewById(R.id.btn_pedido_enviar).performClick();
        run(4000);
        assertEquals(4, child(main));
        assertEquals("", main.pedidoNameEdit.getText().toString());
        assertTrue(text(row(main.pedidosRecycler, "Toca " + tag), R.id.text_pedido_data).startsWith("Você solicitou em "));

        main.findViewById(R.id.btn_novo_pedido).performClick();
        fill(main, new int[]{R.id.edit_pedido_nome, R.id.edit_pedido_cidade, R.id.edit_pedido_estado}, "Davi", "Natal", "RN");
        File recording = new File(main.cachePath + "/radioapp_audio_pedidos.mp3");
        // imageButton starts recording and imageButton3 is pressed before the file is written, as
        // in the recado flow.
        main.findViewById(R.id.imageButton).performClick();
        main.findViewById(R.id.imageButton3).performClick();
        write(recording, "primeira voz");
        // imageButton33 discards the first take: its file must be gone and the message field back,
        // before a second take is recorded.
        main.findViewById(R.id.imageButton33).performClick();
        assertFalse(recording.exists());
        assertEquals(View.VISIBLE, main.pedidoTextEdit.getVisibility());
        main.findViewById(R.id.imageButton).performClick();
        main.findViewById(R.id.imageButton3).performClick();
        write(recording, "voz do pedido");
        // The list size before the send, so exactly one new pedido can be counted.
        int before = main.pedidosList.size();
        main.findViewById(R.id.btn_pedido_enviar).performClick();
        run(4000);
        assertEquals(4, child(main));
        assertEquals(before + 1, main.pedidosList.size());
        // The newest pedido is at index 0, and its upload is served at /uploads/pedido_<id>.mp3
        // with the second take's content.
        assertEquals("voz do pedido", get(SERVER + "/uploads/pedido_" + main.pedidosList.get(0).id + ".mp3"));
    }

    @Test
    @Config(shadows = StandaloneScreensTest.FailingRecorder.class)
    public void aRecorderThatFailsToStartGivesTheFormsBack() throws Exception {
        MainActivity main = AppHost.startMain().get();
        main.findViewById(R.id.btn_novo_recado).performClick();
        main.findViewById(R.id.imageButtonx).performClick();
        assertNull(main.mediaRecorder);
        assertEquals(View.VISIBLE, main.recadoTextEdit.getVisibility());
        assertTrue(main.recadoSendButton.isEnabled());
        nav(main, R.id.nav_pedidos);
        main.findViewById(R.id.btn_novo_pedido).performClick();
        main.findViewById(R.id.imageButton).performClick();
        assertNull(main.mediaRecorder);
        assertEquals(View.VISIBLE, main.pedidoTextEdit.getVisibility());
        assertTrue(main.pedidoSendButton.isEnabled());
    }

    @Test
    public void swipedPedidoIsDeletedAndListsRefreshBySwipingDown() throws Exception {
        String tag = "s" + System.nanoTime();
        // AppHost.prepare runs before the seeding posts, and MainActivity starts only after them,
        // so its first load of the list already holds the seeded pedido.
        AppHost.prepare();
        post("ROTA=enviar_pedido&APP_ID=1&PED_NOME=Eva&PED_CIDADE=Natal&PED_ESTADO=RN&PED_DESCRICAO=Apagar+" + tag);
        MainActivity main = AppHost.startMain().get();
        nav(main, R.id.nav_pedidos);
        run(2000);
        View row = row(main.pedidosRecycler, "Apagar " + tag);
        // A leftward drag of 70% of the row's width; drag centres the path, so with a width of
        // 1000 the finger moves from 850 to 150 relative to the row's left edge.
        drag(main, row, row.getWidth() * -0.7f, 0);
        run(2000);
        // The server's own listing no longer holds the pedido, so the swipe deleted it there and
        // not only on screen.
        assertFalse(get(SERVER + "/api/hud?app=1&lista=pedidos").contains("Apagar " + tag));
        assertNull(find(main.pedidosRecycler, "Apagar " + tag));

        post("ROTA=enviar_pedido&APP_ID=1&PED_NOME=Eva&PED_CIDADE=Natal&PED_ESTADO=RN&PED_DESCRICAO=Novo+" + tag);
        // A 400-pixel downward pull from a quarter of the way down the list starts the refresh;
        // endSpinner then lets it finish.
        drag(main, main.pedidosRecycler, 0, 400);
        endSpinner(main.pedidosRefreshLayout);
        run(2000);
        // The pedido posted after the list loaded shows up only through this refresh.
        row(main.pedidosRecycler, "Novo " + tag);

        post("ROTA=enviar_recado&APP_ID=1&REC_NOME=Eva&REC_CIDADE=Natal&REC_ESTADO=RN&REC_DESCRICAO=Oi+" + tag);
        // The same pull-to-refresh check is repeated on the recados list with a recado posted
        // after the first load.
        nav(main, R.id.nav_recados);
        run(1000);
        drag(main, main.recadosRecycler, 0, 400);
        endSpinner(main.recadosRefreshLayout);
        run(2000);
        row(main.recadosRecycler, "Oi " + tag);
    }

    @Test
    public void emptyRequiredFieldsAreMarkedAndNothingIsSent() throws Exception {
        MainActivity main = AppHost.startMain().get();
        // Both listings are saved before anything is pressed, so the final comparison proves that
        // neither form sent anything.
        String lists = get(SERVER + "/api/hud?app=1&lista=recados") + get(SERVER + "/api/hud?app=1&lista=pedidos");
        main.findViewById(R.id.btn_novo_recado).performClick();
        // The recado lacks city and text and the pedido lacks a name; each missing field must
        // carry the error.
        fill(main, new int[]{R.id.edit_recado_nome, R.id.edit_recado_estado}, "Gil", "PE");
        main.findViewById(R.id.btn_recado_enviarr).performClick();
        nav(main, R.id.nav_pedidos);
        main.findViewById(R.id.btn_novo_pedido).performClick();
        fill(main, new int[]{R.id.edit_pedido_cidade, R.id.edit_pedido_estado}, "Natal", "RN");
        main.findViewById(R.id.btn_pedido_enviar).performClick();
        run(1500);
        assertEquals("Campo obrigatório", main.recadoCityEdit.getError().toString());
        assertEquals("Campo obrigatório", main.recadoTextEdit.getError().toString());
        assertEquals("Campo obrigatório", main.pedidoNameEdit.getError().toString());
        // The app stays on the pedido form (index 11), the last one opened.
        assertEquals(11, child(main));
        assertEquals(lists, get(SERVER + "/api/hud?app=1&lista=recados") + get(SERVER + "/api/hud?app=1&lista=pedidos"));
    }

    @Test
    public void contactMessageReachesTheServerAndClearsTheForm() throws Exception {
        MainActivity main = AppHost.startMain().get();
        String tag = "c" + System.nanoTime();
        nav(main, R.id.nav_fale_conosco);
        // Index 6 of the ViewFlipper is the contact form.
        assertEquals(6, child(main));
        fill(main, new int[]{R.id.edit_fale_conosco_nome, R.id.edit_fale_conosco_recado}, "Leo", "Ola " + tag);
        main.findViewById(R.id.button_fale_conosco_enviar).performClick();
        run(1500);
        assertEquals("Campo obrigatório", main.contactEmailEdit.getError().toString());
        // With the e-mail missing, the message must not reach the server's contact listing.
        assertFalse(get(SERVER + "/api/contato").contains(tag));

        fill(main, new int[]{R.id.edit_fale_conosco_email}, "leo@example.com");
        main.findViewById(R.id.button_fale_conosco_enviar).performClick();
        run(2000);
        String sent = get(SERVER + "/api/contato");
        assertTrue(sent.contains("Ola " + tag) && sent.contains("leo@example.com"));
        assertEquals("", main.contactNameEdit.getText().toString());
        assertEquals("", main.contactMessageEdit.getText().toString());
    }

    @Test
    public void repliesWithoutAnIdKeepTheFormAndAnEmptyListShowsNone() throws Exception {
        MainActivity main = AppHost.startMain().get();
        main.findViewById(R.id.btn_novo_recado).performClick();
        fill(main, new int[]{R.id.edit_recado_nome}, "Ivo");
        // An empty reply and a JSON reply without an id both count as a failed send.
        new RecadoUploadListener(main).onResponse("");
        new RecadoUploadListener(main).onResponse("{\"erro\":\"sem id\"}");
        // The failure is told, and the form kept for another try.
        assertTrue(shows(main, "Erro ao enviar recado!"));
        new OrderResponseListener(main).onResponse("");
        new OrderResponseListener(main).onResponse("<html>erro</html>");
        assertTrue(shows(main, "Erro ao enviar pedido!"));
        run(2000);
        // Two seconds later the app is still on the recado form (index 12) with the typed name, so
        // a retry needs no retyping.
        assertEquals(12, child(main));
        assertEquals("Ivo", main.recadoNameEdit.getText().toString());

        // The list is cleared first so that an empty reply leaves nothing to show, and the
        // placeholder view must appear.
        main.pedidosList.clear();
        new PedidosResponseListener(main).onResponse(new JSONArray());
        assertEquals(View.VISIBLE, main.findViewById(R.id.pedidos_none).getVisibility());
        assertEquals(0, main.pedidosAdapter.getItemCount());
    }

    @Test
    public void recadoAudioPlaysWithoutHoldingTheScreenAndAnyStopEndsIt() throws Exception {
        AppHost.prepare();
        String tag = "a" + System.nanoTime();
        for (String name : new String[]{"Um", "Dois"}) {
            // Each recado is posted straight to the server, whose reply carries the new id under
            // "result"; the audio is then uploaded for that id with the same field names the app
            // uses.
            String id = new JSONObject(post("ROTA=enviar_recado&APP_ID=1&REC_NOME=" + name + "+" + tag + "&REC_CIDADE=Natal&REC_ESTADO=RN&REC_DESCRICAO=Oi")).getString("result");
            File recording = File.createTempFile("recado", ".mp3");
            write(recording, "voz " + name);
            UploadRequest upload = new UploadRequest(SERVER + "/api/upload/recado");
            upload.addField("rec_id", id);
            upload.addFile(recording, "rec_audio");
            upload.send();
        }
        MainActivity main = AppHost.startMain().get();
        nav(main, R.id.nav_recados);
        run(1000);
        View rowOne = row(main.recadosRecycler, "Um " + tag), rowTwo = row(main.recadosRecycler, "Dois " + tag);
        for (View row : new View[]{rowOne, rowTwo}) {
            // Three seconds of audio, ready after two seconds of loading.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(text(row, R.id.text_audio_url)), new ShadowMediaPlayer.MediaInfo(3000, 2000));
        }
        View one = rowOne.findViewById(R.id.imageButton_play), two = rowTwo.findViewById(R.id.imageButton_play);
        // SystemClock under Robolectric follows the looper clock, so this checks that the click
        // itself did not idle the looper for a second or more.
        long clicked = SystemClock.uptimeMillis();
        one.performClick();
        // The click returns at once: the audio loads while the screen goes on.
        assertTrue(SystemClock.uptimeMillis() - clicked < 1000);
        assertEquals(R.drawable.ic_stop_black_24dp, icon(one));
        // 2.5 s passes the 2 s load, so the first recording is playing when the other row is
        // pressed.
        run(2500);
        // Stop, pressed on another row while this one plays, stops this one.
        two.performClick();
        assertEquals(R.drawable.ic_play_arrow_black_24dps, icon(one));
        // A second press on the other row starts its own playback.
        two.performClick();
        assertEquals(R.drawable.ic_stop_black_24dp, icon(two));
        // 5.5 s covers the 2 s load plus 3 s of audio, so the completion puts the play icon back.
        run(5500);
        assertEquals(R.drawable.ic_play_arrow_black_24dps, icon(two));
    }

    static int icon(View button) {
        // Robolectric's drawable shadow reports the resource id the drawable was made from, so
        // icons are compared by resource and not by pixels.
        return Shadows.shadowOf(((android.widget.ImageView) button).getDrawable()).getCreatedFromResId();
    }

    /** Whether the screen shows this text (a Snackbar's, once it has come in). */
    static boolean shows(MainActivity main, String text) throws InterruptedException {
        // 300 ms of looper time lets a just-shown Snackbar come in before the search.
        run(300);
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the given text, ignoring case,
        // anywhere under the decor view.
        main.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    static int child(MainActivity main) {
        // The index of the ViewFlipper's displayed child, compared in the tests with the fixed
        // indices 3, 4, 6, 11 and 12.
        return ((ViewFlipper) main.findViewById(R.id.vf)).getDisplayedChild();
    }

    static void nav(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /**
     * Ids and values pair by position; with fewer values than ids the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    static void fill(MainActivity main, int[] ids, String... values) {
        for (int i = 0; i < ids.length; i++) {
            ((EditText) main.findViewById(ids[i])).setText(values[i]);
        }
    }

    /** Lets the clock run, so Snackbars time out and animations end, while the server answers. */
    static void run(long millis) throws InterruptedException {
        // Each 100 ms of looper time costs 50 ms of real sleep, so run(4000) takes about 2 s of
        // real time; the sleep lets other threads, such as network ones, make progress.
        for (long t = 0; t < millis; t += 100) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** A finger pressed on the middle of the view and moved by dx, dy. */
    static void drag(MainActivity main, View view, float dx, float dy) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Starting at half of dx before the middle centres the motion on the view; y is a quarter
        // of the way down, which still lies inside the view.
        float x = at[0] + view.getWidth() / 2f - dx / 2, y = at[1] + view.getHeight() / 4f;
        long down = SystemClock.uptimeMillis();
        View decor = main.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves follow the press. Each run(20) still idles one whole 100 ms step, so the drag
        // spans about a second of looper time.
        for (int i = 1; i <= 10; i++) {
            run(20);
            decor.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** The pull has set the spinner refreshing; Robolectric draws no frames, so its animation never ends (robolectric#5375). */
    static void endSpinner(SwipeRefreshLayout layout) throws Exception {
        assertTrue(layout.isRefreshing());
        // mRefreshListener is a private field of SwipeRefreshLayout; if the library renamed it,
        // this lookup would throw NoSuchFieldException.
        Field end = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
        end.setAccessible(true);
        ((Animation.AnimationListener) end.get(layout)).onAnimationEnd(null);
    }

    static View find(RecyclerView list, String text) {
        // Only the rows currently laid out are searched, and only TextViews that are direct
        // children of a row; a row scrolled out of view or text nested deeper is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof android.view.ViewGroup) {
                android.view.ViewGroup group = (android.view.ViewGroup) row;
                for (int j = 0; j < group.getChildCount(); j++) {
                    View v = group.getChildAt(j);
                    // A prefix match, so the tag alone can select a row whose text goes on after
                    // it.
                    if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) {
                        return row;
                    }
                }
            }
        }
        return null;
    }

    static View row(RecyclerView list, String text) {
        View row = find(list, text);
        // The failure message names the missing text.
        assertTrue("no row " + text, row != null);
        return row;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void write(File file, String content) throws Exception {
        // FileOutputStream replaces any existing content, so each write leaves exactly the given
        // text as UTF-8 bytes.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    static String get(String url) throws Exception {
        // getInputStream throws IOException on an error status, so a failing request fails the
        // test.
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    static String post(String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER + "/api/rota").openConnection();
        // setDoOutput turns the request into a POST whose body is the form as given; callers
        // encode spaces as '+' themselves.
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return read(c);
    }

    static String read(HttpURLConnection c) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buffer = new byte[4096];
            // Bytes are gathered until read returns -1 and decoded only at the end, so a UTF-8
            // character split across two buffers still decodes correctly.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toString("UTF-8");
    }
}
