/*
 * Handles the server's reply to a recado submission. A non-empty reply must be a JSON object whose
 * "result" value is the new recado id. That id is sent with the cached audio file in a second,
 * multipart upload, after which the activity's form is cleared and a success snackbar is shown.
 */
package app.messages;

import android.util.Log;

import br.com.dormelin.MainActivity;
import br.painelstream2.cafecomdeus.R;

import com.android.volley.Response;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class RecadoUploadListener implements Response.Listener<String> {
    public final MainActivity activity;

    public RecadoUploadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(String response) {
        // The whole reply is logged at error level before any parsing, including when it is empty.
        Log.e("rafael_Recado", response.toString());
        // An empty reply does nothing; a JSON or IO failure leaves the form uncleared and shows
        // an error snackbar.
        if (!response.isEmpty()) {
            try {
                // For example the reply {"result":"42"} gives "42", which becomes rec_id. A reply
                // that is not JSON or lacks "result" throws JSONException.
                String recId = new JSONObject(response).getString("result");
                UploadRequest uploadRequest = new UploadRequest(activity.getString(R.string.URL_RECADOS_UPLOAD));
                uploadRequest.addField("rec_id", recId);
                // The audio is read from a fixed file name under the activity's cache path, which
                // must already hold the recording.
                uploadRequest.addFile(new File(activity.cachePath + "/radioapp_audio_recados.mp3"), "rec_audio");
                uploadRequest.send();
                // The form is cleared only once send() has returned without an IOException.
                activity.clearRecadoForm();
                Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "Recado enviado com sucesso!", Snackbar.LENGTH_SHORT);
                snackbar.show();
                // The callback is attached after show(); it receives this listener.
                snackbar.addCallback(new RecadoSnackbarCallback(this));
            } catch (IOException | JSONException ignored) {
                Snackbar.make(activity.findViewById(android.R.id.content), "Erro ao enviar recado!", Snackbar.LENGTH_SHORT).show();
            }
        }
    }
}
