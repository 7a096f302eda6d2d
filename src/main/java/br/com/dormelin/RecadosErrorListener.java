package br.com.dormelin;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The recados list request failed; the list keeps what it showed, so this only logs.
 */
public final class RecadosErrorListener implements Response.ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.e("RecadosList", "" + error);
    }
}
