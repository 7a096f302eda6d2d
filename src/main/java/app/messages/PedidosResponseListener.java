/*
 * Turns the server's pedidos JSON array into Pedido rows on MainActivity. The array's length
 * decides whether the empty-list layout shows, each object adds one Pedido, and then a new
 * PedidosAdapter is set over the whole list.
 */
package app.messages;

import android.util.Log;
import android.view.View;

import br.com.dormelin.MainActivity;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the pedidos list from the server's array, the same way loadRecados fills the recados.
 * Rows are appended to pedidosList, so the caller clears it first.
 */
public final class PedidosResponseListener implements Response.Listener<JSONArray> {
    public final MainActivity activity;

    public PedidosResponseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(JSONArray response) {
        try {
            if (response.length() == 0) {
                activity.pedidosNoneLayout.setVisibility(View.VISIBLE);
            } else {
                activity.pedidosNoneLayout.setVisibility(View.GONE);
            }
            // Each object must have PED_ID, PED_DESCRICAO and PED_DATA. A missing key throws
            // JSONException and ends the loop, so rows added before it stay in pedidosList but no
            // new adapter is set.
            for (int i = 0; i < response.length(); i++) {
                JSONObject pedidoObj = response.getJSONObject(i);
                activity.pedidosList.add(new Pedido(pedidoObj.getString("PED_ID"), pedidoObj.getString("PED_DESCRICAO"), pedidoObj.getString("PED_DATA")));
            }
            activity.pedidosAdapter = new PedidosAdapter(activity, activity.pedidosList);
            activity.pedidosRecycler.setAdapter(activity.pedidosAdapter);
        } catch (JSONException e) {
            Log.e("PedidosList", e.getMessage());
        }
    }
}
