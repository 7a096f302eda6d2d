package br.com.dormelin;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The schedule request failed; the list keeps what it showed, so this only logs.
 */
public final class ProgramacaoErrorListener implements Response.ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.e("ERROR PROGRAMACAO", "" + error);
    }
}
