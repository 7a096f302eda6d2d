/*
 * Volley POST request that asks the server to delete one pedido. The request is sent as form
 * fields built in getParams.
 */
package app.messages;

import br.com.dormelin.MainActivity;
import br.painelstream2.cafecomdeus.R;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public final class DeletarPedidoRequest extends StringRequest {
    public final MainActivity activity;
    public final String pedidoId;

    public DeletarPedidoRequest(MainActivity activity, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String pedidoId) {
        super(Method.POST, url, listener, errorListener);
        this.activity = activity;
        this.pedidoId = pedidoId;
    }

    @Override
    public final Map<String, String> getParams() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("PED_ID", this.pedidoId);
        paramsMap.put("ROTA", "del_pedido");
        paramsMap.put("APP_ID", this.activity.getString(R.string.appID));
        return paramsMap;
    }

    @Override
    public final Priority getPriority() {
        return Priority.IMMEDIATE;
    }
}
