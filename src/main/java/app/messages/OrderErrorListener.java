package app.messages;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The pedido request failed. It has no activity to tell the user, so it only logs.
 */
public final class OrderErrorListener implements Response.ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.e("OrderRequest", "" + error);
    }
}
