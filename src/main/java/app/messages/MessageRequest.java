/*
 * Sends one message as a form POST through Volley. The constructor only keeps the sender details,
 * and Volley calls getParams when it builds the body, so the fields are read at send time. The
 * reply string goes to the given listener and failures go to the MessageErrorListener. The route
 * field names the server action.
 */
package app.messages;

import android.content.Context;
import br.painelstream2.cafecomdeus.R;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public final class MessageRequest extends StringRequest {

    public final Context activity;
    public final String senderName;
    public final String senderPhone;
    public final String city;
    public final String state;
    public final String description;

    public MessageRequest(Context activity, String urlStr, Response.Listener<String> listener, MessageErrorListener errorListener, String senderName, String senderPhone, String city, String state, String description) {
        super(Method.POST, urlStr, listener, errorListener);

        this.activity = activity;
        this.senderName = senderName;
        this.senderPhone = senderPhone;
        this.city = city;
        this.state = state;
        this.description = description;
    }

    /**
     * Sent ahead of requests already waiting in the queue.
     */
    @Override
    public final Priority getPriority() {
        return Priority.IMMEDIATE;
    }

    @Override
    public final Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Name and phone are joined, e.g. "Ana" and "5511999999999" become "Ana - 5511999999999". A null part
        // appears as "null".
        params.put("REC_NOME", senderName + " - " + senderPhone);
        // The email field is always sent, and always empty.
        params.put("REC_EMAIL", "");
        params.put("ROTA", "enviar_recado");
        // The app id is read from resources when the body is built, so the stored context must
        // still resolve strings then.
        params.put("APP_ID", activity.getString(R.string.appID));
        params.put("REC_CIDADE", city);
        params.put("REC_ESTADO", state);
        params.put("REC_DESCRICAO", description);
        return params;
    }
}
