/*
 * Builds a form for leaving a message: name, phone, city and state are required, and a typed text
 * or a voice clip is optional. Both permissions are requested as the screen opens. Record runs a
 * MediaRecorder into audioPath under a two-minute CountDownTimer that updates a status label.
 * Stop, pressed or fired by the timer, finalizes the file and shows play and delete controls. Send
 * posts the fields with MessageRequest, then uploads the recording with the id from the reply and
 * closes the screen. The handlers share recorder, player, isPlaying, recordTimer and the one audio
 * file.
 */
package br.com.dormelin;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.View;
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

import app.messages.MessageErrorListener;
import app.messages.MessageRequest;
import app.messages.RecadoAudioCompletionListener;
import app.messages.UploadRequest;

import br.painelstream2.cafecomdeus.R;

import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is public. The playback completion listener is constructed with this activity.
 */
public class Novo_Recado extends AppCompatActivity {

    public ConstraintLayout backgroundLayout, recordingLayout;
    public LinearLayout playbackLayout;
    public EditText nameInput, phoneInput, cityInput, stateInput;
    public ImageButton recordButton, cancelButton, deleteButton, playButton;
    /**
     * Uses a different file name from the order screen's recording, so the two screens keep
     * separate files. It is overwritten by each recording and read by play and upload.
     */
    public final String audioPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/kshost_audio.mp3";
    public MediaPlayer player;
    public EditText messageInput;
    public Button sendButton;
    /**
     * Assigned when recording starts, and set back to null by stop or by a failed start.
     */
    public MediaRecorder recorder;
    /**
     * A new timer is built for each recording, and stop cancels it.
     */
    public CountDownTimer recordTimer;
    public final int permissionRequestCode = 200;
    /**
     * Only the play handler sets it. It turns true after a successful start and false on a stop
     * tap.
     */
    public boolean isPlaying = false;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recado);
        backgroundLayout = findViewById(R.id.linearLayout6);
        // Values "1" and "2" both pick the fundo drawable and "3" picks a flat main_color. Any
        // other value keeps the layout's background.
        if (getString(R.string.APP_BG_TIPO).equals("1")) {
            backgroundLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
        } else if (getString(R.string.APP_BG_TIPO).equals("2")) {
            backgroundLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
        } else if (getString(R.string.APP_BG_TIPO).equals("3")) {
            backgroundLayout.setBackground(new ColorDrawable(getResources().getColor(R.color.main_color)));
        }

        // Asks as the screen opens, on API 23 and up, where runtime grants exist. The answer only
        // reaches the logging callback, and the record button does not check it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
        }
        nameInput = findViewById(R.id.edit_recado_nome);
        phoneInput = findViewById(R.id.edit_recado_telefone);
        cityInput = findViewById(R.id.edit_recado_cidade);
        stateInput = findViewById(R.id.edit_recado_estado);
        recordButton = findViewById(R.id.imageButton);
        cancelButton = findViewById(R.id.imageButton3);
        playbackLayout = findViewById(R.id.linearLayout10w);
        deleteButton = findViewById(R.id.imageButton33);
        playButton = findViewById(R.id.imageButton43);
        // Kept as a local, since only the timer's onTick writes to it. It is effectively final, so
        // the anonymous timer can capture it.
        TextView statusText = findViewById(R.id.textView29);
        messageInput = findViewById(R.id.edit_recado_texto);
        sendButton = findViewById(R.id.btn_recado_enviar);

        // isPlaying decides whether this tap stops the current player or builds a new one.
        playButton.setOnClickListener(view -> {
            if(isPlaying){
                // A stopped MediaPlayer can't start again without a new prepare, so the next tap
                // builds a fresh player instead.
                player.stop();
                isPlaying = false;
                playButton.setImageResource(R.drawable.ic_play_arrow_black_24dps);
                Drawable wrapDrawable = DrawableCompat.wrap(playButton.getBackground());
                DrawableCompat.setTint(wrapDrawable, getColor(R.color.btn_active));
                playButton.setBackground(wrapDrawable);
            }else {
                // The previous player, stopped or played to its end, is done with.
                if (player != null) player.release();
                player = new MediaPlayer();
                try{
                    // prepare() runs synchronously on the local file. With no file there, for
                    // example after delete, it throws and the catch runs.
                    player.setDataSource(audioPath);
                    player.prepare();
                    player.start();
                    player.setOnCompletionListener(new RecadoAudioCompletionListener(Novo_Recado.this));
                    Toast.makeText(getApplicationContext(), "Playing Audio", Toast.LENGTH_LONG).show();
                }
                catch (Exception e){
                    // Nothing plays, so the button stays on play.
                    Toast.makeText(getApplicationContext(), "Erro ao reproduzir o áudio", Toast.LENGTH_LONG).show();
                    return;
                }
                // Reached only after start() succeeded, so the stop icon never shows without
                // playback.
                playButton.setImageResource(R.drawable.ic_stop_black_24dp);
                Drawable  wrapDrawable = DrawableCompat.wrap(playButton.getBackground());
                DrawableCompat.setTint(wrapDrawable, getColor(R.color.btn_red));
                playButton.setBackground(wrapDrawable);
                isPlaying = true;
            }
        });

        // Puts the form back in text mode. Send stays enabled from stop, and the result of delete
        // is ignored.
        deleteButton.setOnClickListener(view -> {
            playbackLayout.setVisibility(View.GONE);
            messageInput.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.VISIBLE);
            new File(audioPath).delete();
        });

        // Both panels start hidden, so the screen opens in text mode.
        recordingLayout = findViewById(R.id.const_red);
        recordingLayout.setVisibility(View.GONE);
        playbackLayout.setVisibility(View.GONE);
        // Acts as the stop button, and the timer's onFinish clicks it too. It shows the playback
        // row, re-enables send, ends the recorder and cancels the countdown. The record button
        // stays hidden until delete.
        cancelButton.setOnClickListener(view -> {
            playbackLayout.setVisibility(View.VISIBLE);
            recordingLayout.setVisibility(View.GONE);
            sendButton.setEnabled(true);
            Drawable wrapDrawable = DrawableCompat.wrap(sendButton.getBackground());
            DrawableCompat.setTint(wrapDrawable, getColor(R.color.btn_active));
            sendButton.setBackground(wrapDrawable);
            // stop() finalizes the file. A stopped recorder can't be reused, hence release and
            // null.
            recorder.stop();
            recorder.release();
            recorder = null;
            recordTimer.cancel();
        });

        // Recording hides the text message and blocks sending until stop, at most two minutes.
        recordButton.setOnClickListener(view -> {
            messageInput.setVisibility(View.GONE);
            recordingLayout.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.GONE);
            sendButton.setEnabled(false);
            Drawable wrapDrawable = DrawableCompat.wrap(sendButton.getBackground());
            DrawableCompat.setTint(wrapDrawable, getColor(R.color.btn_inactive));
            sendButton.setBackground(wrapDrawable);
            try {
                // MediaRecorder needs this order: source, then format, then encoder and output
                // file, then prepare, then start.
                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setOutputFile(audioPath);
                recorder.prepare();
                recorder.start();
                // Runs for 121000 ms with a tick every 1000 ms, and the label shows the time left
                // against a fixed 02:00.
                recordTimer = new CountDownTimer(121000L, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division truncates. For example, 75400 ms left gives 75 seconds,
                        // shown as 01:15 / 02:00.
                        int segundos = (int) (millisUntilFinished / 1000);
                        statusText.setText(String.format("%02d", segundos / 60) + ":" + String.format("%02d", segundos % 60) + " / 02:00");
                    }

                    @Override
                    public void onFinish() {
                        // At the limit the recording ends as the stop button ends it.
                        cancelButton.performClick();
                    }
                };
                recordTimer.start();
            } catch (RuntimeException | IOException e) {
                // A recorder that failed (no microphone grant, no storage) records nothing: the
                // message and sending come back.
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
        // and state below.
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

        // The four contact fields are required; the message may stay empty when a recording goes
        // instead.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are read as typed, without trimming, so a field holding only spaces
                // counts as filled.
                String name = nameInput.getText().toString();
                String phone = phoneInput.getText().toString();
                String city = cityInput.getText().toString();
                String state = stateInput.getText().toString();
                String message = messageInput.getText().toString();
                if (!name.isEmpty() && !phone.isEmpty() && !city.isEmpty() && !state.isEmpty()) {
                    // Posted like MainActivity's recado; the reply's id names the recording upload.
                    Volley.newRequestQueue(Novo_Recado.this).add(new MessageRequest(Novo_Recado.this, getString(R.string.URL_RECADOS_POST), new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // An empty reply stops here with no upload and no toast, and the
                            // screen stays open.
                            if (response.isEmpty()) {
                                return;
                            }
                            try {
                                UploadRequest request = new UploadRequest(getString(R.string.URL_RECADOS_UPLOAD));
                                // JSONObject.getString throws when "result" is absent. A reply of
                                // {"result":"42"} sends rec_id 42, and a JSONException or
                                // IOException ends in the empty catch with the screen still open.
                                request.addField("rec_id", new JSONObject(response).getString("result"));
                                // The file at audioPath is attached for every message, including
                                // text-only ones.
                                request.addFile(new File(audioPath), "rec_audio");
                                request.send();
                                Toast.makeText(getApplicationContext(), "Recado enviado com sucesso!", Toast.LENGTH_LONG).show();
                                // Reached only when send() returned without throwing.
                                finish();
                            } catch (IOException | JSONException ignored) {
                            }
                        }
                    }, new MessageErrorListener(), name, phone, city, state, message));
                } else {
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
     * Only logs the outcome, and nothing on this screen waits for it.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result, RECORD_AUDIO, is checked, and requestCode matters only on the
        // granted branch. An interrupted request delivers no results.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == permissionRequestCode) {
                Log.i("x", "Permission granted");
            }
        } else {
            Log.d("x", "Permission failed");
        }
    }
}
