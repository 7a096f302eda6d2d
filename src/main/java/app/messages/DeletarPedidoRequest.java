package app.messages;

import br.com.dormelin.MainActivity;
import br.painelstream2.cafecomdeus.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Request carrying the del_pedido route for one pedido id.
 */
public final class DeletarPedidoRequest extends k4.k_2 {
    public final MainActivity activity;
    public final String pedidoId;

    public DeletarPedidoRequest(MainActivity activity, String url, ResponseListener listener, ErrorListener errorListener, String pedidoId) {
        super(1, url, listener, errorListener);
        this.activity = activity;
        this.pedidoId = pedidoId;
    }

    @Override
    public final Map<String, String> j() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("PED_ID", this.pedidoId);
        paramsMap.put("ROTA", "del_pedido");
        paramsMap.put("APP_ID", this.activity.getString(R.string.appID));
        return paramsMap;
    }

    @Override
    public final int m() {
        return 4;
    }
}
