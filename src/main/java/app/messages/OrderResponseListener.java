package app.messages;

import android.util.Log;

import br.com.dormelin.MainActivity;
import br.painelstream2.cafecomdeus.R;

import com.google.android.material.snackbar.Snackbar;

import com.android.volley.Response;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server reply to an order. It uploads the recorded audio under the returned id, then
 * clears the form.
 */
public final class OrderResponseListener implements Response.Listener<String> {

    public final MainActivity activity;

    public OrderResponseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(String response)  {
        // The result must be a String. An empty reply does nothing: there is no upload and the
        // form is kept.
        if(response.isEmpty()) {
            return;
        }
        try {
            // Once the order is stored, upload its recorded audio under the returned id
            String orderID = new JSONObject(response).getString("result");
            Log.e("kaiPedido", orderID.toString());
            UploadRequest request = new UploadRequest(activity.getString(R.string.URL_PEDIDOS_UPLOAD));
            request.addField("ped_id", orderID);
            // The upload expects the recording under this fixed name in cachePath.
            request.addFile(new File(activity.cachePath + "/radioapp_audio_pedidos.mp3"), "ped_audio");
            Log.e("kaiPedido", request.send().toString());
            // Reached only after send() returns. An IOException skips both the clearing and the
            // confirmation, and shows an error instead.
            activity.clearPedidoForm();
            Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "Pedido enviado com sucesso!", Snackbar.LENGTH_SHORT);
            snackbar.show();
            snackbar.addCallback(new OrderSnackbarCallback(this));
        } catch (IOException ignored) {
            Snackbar.make(activity.findViewById(android.R.id.content), "Erro ao enviar pedido!", Snackbar.LENGTH_SHORT).show();
        } catch (JSONException e) {
            // A reply without the id is told as a failure instead of crashing the app.
            Snackbar.make(activity.findViewById(android.R.id.content), "Erro ao enviar pedido!", Snackbar.LENGTH_SHORT).show();
        }
    }
}
