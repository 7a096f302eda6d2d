package br.com.dormelin;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.messages.RecadoAudioCompletionListener;

import br.painelstream2.cafecomdeus.R;

import f.i_2;

public class Novo_Recado extends i_2 {

    public ConstraintLayout backgroundLayout, recordingLayout;
    public LinearLayout playbackLayout;
    public EditText nameInput, phoneInput, cityInput, stateInput;
    public ImageButton topButton, cancelButton, hideButton, playButton;
    /**
     * The file name differs from the one Novo_Pedido uses, so a recording made here and one made
     * there do not overwrite each other.
     */
    public final String audioPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/kshost_audio.mp3";
    public MediaPlayer player;
    public final int permissionRequestCode = 200;
    public boolean isPlaying = false;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recado);
        backgroundLayout = findViewById(R.id.linearLayout6);
        // "1" and "2" share the fundo drawable, and "3" uses the main color. Other values keep the
        // layout default.
        if (getString(R.string.APP_BG_TIPO).equals("1")) {
            backgroundLayout.setBackground(y.a_2.b_2.b(this, R.drawable.fundo));
        } else if (getString(R.string.APP_BG_TIPO).equals("2")) {
            backgroundLayout.setBackground(y.a_2.b_2.b(this, R.drawable.fundo));
        } else if (getString(R.string.APP_BG_TIPO).equals("3")) {
            backgroundLayout.setBackground(new ColorDrawable(getResources().getColor(R.color.main_color)));
        }

        // Runtime permission prompts exist only from API 23 (M). Below that, the manifest grant
        // applies. The result is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            x.b_2.d(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
        }
        nameInput = findViewById(R.id.edit_recado_nome);
        phoneInput = findViewById(R.id.edit_recado_telefone);
        cityInput = findViewById(R.id.edit_recado_cidade);
        stateInput = findViewById(R.id.edit_recado_estado);
        topButton = findViewById(R.id.imageButton);
        cancelButton = findViewById(R.id.imageButton3);
        playbackLayout = findViewById(R.id.linearLayout10w);
        hideButton = findViewById(R.id.imageButton33);
        playButton = findViewById(R.id.imageButton43);
        TextView statusText = findViewById(R.id.textView29);

        // isPlaying toggles between stopping the current player and building a new MediaPlayer for
        // the saved file.
        playButton.setOnClickListener(view -> {
            if(isPlaying){
                player.stop();
                isPlaying = false;
                playButton.setImageResource(R.drawable.ic_play_arrow_black_24dps);
                Drawable wrapDrawable = b0.a_2.g(playButton.getBackground());
                b0.a_2.b_2.g(wrapDrawable, getColor(R.color.btn_active));
                playButton.setBackground(wrapDrawable);
            }else {
                player = new MediaPlayer();
                try{
                    player.setDataSource(audioPath);
                    player.prepare();
                    player.start();
                    // The listener gets this activity so it can update the screen when playback
                    // ends.
                    player.setOnCompletionListener(new RecadoAudioCompletionListener(Novo_Recado.this));
                    Toast.makeText(getApplicationContext(), "Playing Audio", Toast.LENGTH_LONG).show();
                }
                catch (Exception e){}
                playButton.setImageResource(R.drawable.ic_stop_black_24dp);
                Drawable  wrapDrawable = b0.a_2.g(playButton.getBackground());
                b0.a_2.b_2.g(wrapDrawable, getColor(R.color.btn_red));
                playButton.setBackground(wrapDrawable);
                isPlaying = true;
            }
        });

        hideButton.setOnClickListener(view -> {
            playbackLayout.setVisibility(View.GONE);
            throw null;
        });

        recordingLayout = findViewById(R.id.const_red);
        // Both panels start hidden, and the buttons below reveal them.
        recordingLayout.setVisibility(View.GONE);
        playbackLayout.setVisibility(View.GONE);
        cancelButton.setOnClickListener(view -> {
            playbackLayout.setVisibility(View.VISIBLE);
            recordingLayout.setVisibility(View.GONE);
            throw null;
        });

        topButton.setOnClickListener(view -> {
            throw null;
        });

        // Each required field is flagged with an error when it loses focus while empty.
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
        throw null;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result, RECORD_AUDIO, is checked, and requestCode matters only on the
        // granted branch.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == permissionRequestCode) {
                Log.i("x", "Permission granted");
            }
        } else {
            Log.d("x", "Permission failed");
        }
    }
}
