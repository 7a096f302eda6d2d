package app.messages;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The recado request failed. It has no activity to tell the user, so it only logs.
 */
public final class MessageErrorListener implements Response.ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.e("MessageRequest", "" + error);
    }
}
