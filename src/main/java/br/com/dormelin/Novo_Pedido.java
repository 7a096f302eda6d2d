/*
 * Builds a form for sending an order made of a name, phone, city, state and either a typed message
 * or a recorded voice clip. The record button checks the microphone grant, then records into the
 * file at audioPath while a PedidoCountdownTimer runs. The stop button finalizes that file and
 * shows a playback row, whose play button toggles a MediaPlayer and whose delete button removes
 * the file and brings the text field back. Send checks the fields and posts them with
 * OrderRequest. The reply's id is then sent with the audio file in an upload, and the screen
 * closes. The handlers share recorder, player, isPlaying, recordTimer and the one audio file.
 */
package br.com.dormelin;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.messages.OrderErrorListener;
import app.messages.OrderRequest;
import app.messages.PedidoAudioCompletionListener;
import app.messages.PedidoCountdownTimer;
import app.messages.UploadRequest;

import br.painelstream2.cafecomdeus.R;

import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is public. The countdown timer and the playback completion listener are both
 * constructed with this activity.
 */
public class Novo_Pedido extends AppCompatActivity {

    public TextView statusText;

    /**
     * Shown only while recording. Both panels start hidden, so the screen opens in text mode.
     */
    public ConstraintLayout recordingLayout;
    /**
     * Holds the play and delete buttons. Stop shows it and delete hides it.
     */
    public LinearLayout playbackLayout;

    public EditText nameInput, phoneInput, cityInput, stateInput, messageInput;
    public ImageButton recordButton, cancelButton, deleteButton, playButton;

    /**
     * Assigned when recording starts, and set back to null by stop or by a failed start.
     */
    public MediaRecorder recorder;
    /**
     * Kept after playback so the next play tap can release it before building a new one.
     */
    public MediaPlayer player;
    public PedidoCountdownTimer recordTimer;
    /**
     * One fixed file in the external storage root, built once per instance. Each recording
     * overwrites it, delete removes it, and both play and upload read it.
     */
    public final String audioPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/kshost_audio_pedido.mp3";
    /**
     * Passed with both permission requests and compared in onRequestPermissionsResult.
     */
    public final int permissionRequestCode = 200;
    /**
     * Only the play handler sets it. It turns true after a successful start and false on a stop
     * tap.
     */
    public boolean isPlaying = false;

    public Button sendButton;
    public LinearLayout backgroundLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view is looked up before any listener is attached, since each handler reads these
        // fields.
        setContentView(R.layout.activity_pedido);
        backgroundLayout = findViewById(R.id.teste);

        // Values "1" and "2" both pick the fundo drawable and "3" picks a flat main_color. Any
        // other value keeps the background set in the layout.
        if (getString(R.string.APP_BG_TIPO).equals("1")) {
            backgroundLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
        } else if (getString(R.string.APP_BG_TIPO).equals("2")) {
            backgroundLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
        } else if (getString(R.string.APP_BG_TIPO).equals("3")) {
            backgroundLayout.setBackground(new ColorDrawable(getResources().getColor(R.color.main_color)));
        }
        // Lets this window show over the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        nameInput = findViewById(R.id.edit_pedido_nome);
        phoneInput = findViewById(R.id.edit_pedido_telefone);
        cityInput = findViewById(R.id.edit_pedido_cidade);
        stateInput = findViewById(R.id.edit_pedido_estado);
        messageInput = findViewById(R.id.edit_pedido_texto);
        recordButton = findViewById(R.id.imageButton);
        cancelButton = findViewById(R.id.imageButton3);
        playbackLayout = findViewById(R.id.linearLayout10w);
        deleteButton = findViewById(R.id.imageButton33);
        playButton = findViewById(R.id.imageButton43);
        statusText = findViewById(R.id.textView29);
        sendButton = findViewById(R.id.btn_pedido_enviar);

        playButton.setOnClickListener(view -> {
            // isPlaying decides whether this tap stops the current player or builds a new one. It
            // turns true once playback starts.
            if(isPlaying){
                // A stopped MediaPlayer can't start again without a new prepare, so the next tap
                // takes the else branch and builds a fresh player.
                player.stop();
                isPlaying = false;
                playButton.setImageResource(R.drawable.ic_play_arrow_black_24dps);
                // The background is wrapped so the tint works through DrawableCompat. btn_active
                // marks the idle play state and btn_red marks the playing state below.
                Drawable wrapDrawable = DrawableCompat.wrap(playButton.getBackground());
                DrawableCompat.setTint(wrapDrawable, getColor(R.color.btn_active));
                playButton.setBackground(wrapDrawable);
            }else {
                // The previous player, stopped or played to its end, is done with.
                if (player != null) player.release();
                player = new MediaPlayer();
                try{
                    // prepare() runs synchronously on the local file. With no file at audioPath,
                    // for example after delete, it throws and the catch below runs.
                    player.setDataSource(audioPath);
                    player.prepare();
                    player.start();
                    player.setOnCompletionListener(new PedidoAudioCompletionListener(Novo_Pedido.this));
                    Toast.makeText(getApplicationContext(), "Playing Audio", Toast.LENGTH_LONG).show();
                }
                catch (Exception e){
                    // Nothing plays, so the button stays on play.
                    Toast.makeText(getApplicationContext(), "Erro ao reproduzir o áudio", Toast.LENGTH_LONG).show();
                    return;
                }
                // These steps are reached only after start() succeeded, so the stop icon never
                // shows without playback.
                playButton.setImageResource(R.drawable.ic_stop_black_24dp);
                Drawable  wrapDrawable = DrawableCompat.wrap(playButton.getBackground());
                DrawableCompat.setTint(wrapDrawable, getColor(R.color.btn_red));
                playButton.setBackground(wrapDrawable);
                isPlaying = true;
            }
        });

        // Puts the form back in text mode. Send stays enabled from stop, and with the message
        // field visible again, sending now needs typed text.
        deleteButton.setOnClickListener(view -> {
            playbackLayout.setVisibility(View.GONE);
            messageInput.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.VISIBLE);
            File file = new File(audioPath);
            // The boolean result is ignored, so a missing file changes nothing.
            file.delete();
        });

        recordingLayout = findViewById(R.id.const_red);
        recordingLayout.setVisibility(View.GONE);
        playbackLayout.setVisibility(View.GONE);
        // Acts as the stop button. It shows the playback row, re-enables and re-tints send, ends
        // the recorder, then cancels the countdown. The record button stays hidden, so another
        // recording first needs delete.
        cancelButton.setOnClickListener(view -> {
            playbackLayout.setVisibility(View.VISIBLE);
            recordingLayout.setVisibility(View.GONE);
            sendButton.setEnabled(true);
            Drawable  wrapDrawable = DrawableCompat.wrap(sendButton.getBackground());
            DrawableCompat.setTint(wrapDrawable, getColor(R.color.btn_active));
            sendButton.setBackground(wrapDrawable);
            // stop() finalizes the MPEG-4 file at audioPath. A stopped recorder can't be reused,
            // hence release and null.
            recorder.stop();
            recorder.release();
            recorder = null;
            recordTimer.cancel();
        });

        recordButton.setOnClickListener(view -> {
            // The grant is answered later, so until the microphone is granted a tap only asks for it.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                return;
            }
            // From here the screen is in recording mode. The message is hidden, the recording
            // panel shows, the record button hides, and send is disabled and greyed.
            messageInput.setVisibility(View.GONE);
            recordingLayout.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.GONE);
            sendButton.setEnabled(false);
            Drawable  wrapDrawable = DrawableCompat.wrap(sendButton.getBackground());
            DrawableCompat.setTint(wrapDrawable, getColor(R.color.btn_inactive));
            sendButton.setBackground(wrapDrawable);
            try {
                // This request returns at once. The user's answer arrives later in
                // onRequestPermissionsResult, which only logs it; the microphone is already granted
                // here.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                // MediaRecorder needs this order: source, then format, then encoder and output
                // file, then prepare, then start.
                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setOutputFile(audioPath);
                recorder.prepare();
                recorder.start();
                // A new timer is made for each recording and started only once the recorder is
                // running.
                recordTimer = new PedidoCountdownTimer(this);
                recordTimer.start();
            } catch (RuntimeException | IOException e) {
                // A recorder that failed (no storage, microphone busy) records nothing: the message
                // and sending come back.
                recorder.release();
                recorder = null;
                recordingLayout.setVisibility(View.GONE);
                messageInput.setVisibility(View.VISIBLE);
                recordButton.setVisibility(View.VISIBLE);
                sendButton.setEnabled(true);
                DrawableCompat.setTint(wrapDrawable, getColor(R.color.btn_active));
                Toast.makeText(getApplicationContext(), "Erro ao gravar o áudio", Toast.LENGTH_LONG).show();
            }
        });

        // Leaving an empty required field marks it at once. The same check runs for phone, city
        // and state below, and send repeats it.
        nameInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (nameInput.getText().toString().isEmpty()) {
                    nameInput.setError("Campo obrigatório");
                }
            }
        });

        phoneInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (phoneInput.getText().toString().isEmpty()) {
                    phoneInput.setError("Campo obrigatório");
                }
            }
        });

        cityInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (cityInput.getText().toString().isEmpty()) {
                    cityInput.setError("Campo obrigatório");
                }
            }
        });

        stateInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (stateInput.getText().toString().isEmpty()) {
                    stateInput.setError("Campo obrigatório");
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delivers the Done action to the message field, as the keyboard's Done key would,
                // before any field is read.
                messageInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
                // Values are read as typed, without trimming, so a field holding only spaces
                // counts as filled.
                String name = nameInput.getText().toString();
                String phone = phoneInput.getText().toString();
                String city = cityInput.getText().toString();
                String state = stateInput.getText().toString();
                String message = messageInput.getText().toString();

                // The four contact fields must be non-empty, and the message too unless a recording
                // has hidden it. The else branch only marks the four contact fields.
                if (!name.isEmpty() && !phone.isEmpty() && !city.isEmpty() && !state.isEmpty() && (!message.isEmpty() || messageInput.getVisibility() == View.GONE)){
                    // The order URL comes from a string resource.
                    String baseUrl = getString(R.string.URL_PEDIDOS);
                    // Posted like MainActivity's pedido; the reply's id names the recording upload.
                    Volley.newRequestQueue(Novo_Pedido.this).add(new OrderRequest(Novo_Pedido.this, baseUrl, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // An empty reply stops here with no upload and no toast, and the
                            // screen stays open.
                            if (response.isEmpty()) {
                                return;
                            }
                            // A JSONException from parsing or an IOException from the upload ends
                            // in the empty catch, so the screen stays open with no message.
                            try {
                                UploadRequest request = new UploadRequest(getString(R.string.URL_PEDIDOS_UPLOAD));
                                // JSONObject.getString throws when "result" is absent. A reply of
                                // {"result":"42"} sends ped_id 42.
                                request.addField("ped_id", new JSONObject(response).getString("result"));
                                // The file at audioPath is attached for every order, including
                                // text-only ones.
                                request.addFile(new File(audioPath), "ped_audio");
                                request.send();
                                // Reached only after send() returns without throwing, so the toast
                                // and finish happen only then.
                                Toast.makeText(getApplicationContext(), "Pedido enviado com sucesso!", Toast.LENGTH_LONG).show();
                                finish();
                            } catch (IOException | JSONException ignored) {
                            }
                        }
                    }, new OrderErrorListener(), name, phone, city, state, message, "" + System.currentTimeMillis()));
                }else {
                    // Each empty contact field is marked on its own, so several can show errors at
                    // once.
                    if(name.isEmpty()) nameInput.setError("Campo obrigatório");
                    if(phone.isEmpty()) phoneInput.setError("Campo obrigatório");
                    if(city.isEmpty()) cityInput.setError("Campo obrigatório");
                    if(state.isEmpty()) stateInput.setError("Campo obrigatório");
                }
            }
        });
    }

    /**
     * Only logs the outcome. No recording starts from here, so after a grant the user taps record
     * again.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is read, which is RECORD_AUDIO because it is first in the
        // requested array. requestCode is checked only when that result is granted. An
        // interrupted request delivers no results.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == permissionRequestCode) {
                Log.i("x", "Permission granted");
            }
        } else {
            Log.d("x", "Permission failed");
        }
    }
}
