/*
 * Sends one order as a form POST through Volley. It is built like the message request, but with
 * its own field prefix, the "enviar_pedido" route and a caller-supplied UUID. The constructor only
 * stores the values. Volley reads them through getParams when it builds the body, then passes the
 * reply to the listener or a failure to the OrderErrorListener.
 */
package app.messages;

import android.content.Context;
import br.painelstream2.cafecomdeus.R;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public final class OrderRequest extends StringRequest {

    public final Context activity;
    public final String senderName;
    public final String senderPhone;
    public final String city;
    public final String state;
    public final String description;
    public final String uuid;

    public OrderRequest(
        Context activity,
        String urlStr,
        Response.Listener<String> listener,
        OrderErrorListener errorListener,
        String senderName,
        String senderPhone,
        String city,
        String state,
        String description,
        String uuid
    ) {
        super(Method.POST, urlStr, listener, errorListener);

        this.activity = activity;
        this.senderName = senderName;
        this.senderPhone = senderPhone;
        this.city = city;
        this.state = state;
        this.description = description;
        this.uuid = uuid;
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
        // Joined as "name - phone", e.g. "Ana - 5511999999999". A null part appears as "null".
        params.put("PED_NOME", senderName + " - " + senderPhone);
        // Sent empty on every order.
        params.put("PED_EMAIL", "");
        params.put("PED_CIDADE", city);
        params.put("PED_ESTADO", state);
        params.put("PED_DESCRICAO", description);
        params.put("ROTA", "enviar_pedido");
        // Resolved from the stored context at send time, not at construction.
        params.put("APP_ID", activity.getString(R.string.appID));
        // The UUID is passed through as given, with no check or formatting.
        params.put("PED_UUID", uuid);
        return params;
    }
}
