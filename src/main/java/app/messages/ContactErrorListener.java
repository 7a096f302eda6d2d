package app.messages;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The contact message request failed. It has no activity to tell the user, so it only logs.
 */
public final class ContactErrorListener implements Response.ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.e("ContactRequest", "" + error);
    }
}
