package app.messages;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The pedidos list request failed. It has no activity to tell the user, so it only logs.
 */
public final class PedidosErrorListener implements Response.ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.e("PedidosList", "" + error);
    }
}
