package app.messages;

import br.com.dormelin.MainActivity;
import br.painelstream2.cafecomdeus.R;

import java.util.HashMap;
import java.util.Map;

import network.BaseRequest;

/**
 * Form post for a message. All fields travel as the parameters built by getParams.
 */
public final class MessageRequest extends BaseRequest {

    public final MainActivity activity;
    public final String senderName;
    public final String senderSurname;
    public final String city;
    public final String state;
    public final String description;

    public MessageRequest(MainActivity activity, String urlStr, MessageResponseListener listener, MessageErrorListener errorListener, String senderName, String senderSurname, String city, String state, String description) {
        super(1, urlStr, listener, errorListener);

        this.activity = activity;
        this.senderName = senderName;
        this.senderSurname = senderSurname;
        this.city = city;
        this.state = state;
        this.description = description;
    }

    /**
     * Always 4, whatever was passed as the first constructor argument.
     */
    @Override
    public final int getMethod() {
        return 4;
    }

    @Override
    public final Map<String, String> getParams() {
        HashMap params = new HashMap();
        // Name and surname are joined, e.g. "Ana" and "Silva" become "Ana - Silva". A null part
        // appears as "null".
        params.put("REC_NOME", senderName + " - " + senderSurname);
        // Email is always sent empty.
        params.put("REC_EMAIL", "");
        params.put("ROTA", "enviar_recado");
        params.put("APP_ID", activity.getString(R.string.appID));
        params.put("REC_CIDADE", city);
        params.put("REC_ESTADO", state);
        params.put("REC_DESCRICAO", description);
        return params;
    }
}
