package app.messages;

import br.com.dormelin.MainActivity;
import br.painelstream2.cafecomdeus.R;

import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.material.snackbar.Snackbar;

/**
 * When the "Pedido enviado" bar closes, leaves the form for the pedidos list and reloads it, so
 * the new pedido shows.
 */
public final class OrderSnackbarCallback extends Snackbar.Callback {
    public final OrderResponseListener listener;

    public OrderSnackbarCallback(OrderResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onDismissed(Snackbar snackbar, int event) {
        MainActivity activity = listener.activity;
        activity.toolbarTitle.setText("PEDIDOS");
        activity.currentViewIndex = 4;
        activity.currentTitle = "PEDIDOS";
        activity.viewFlipper.setDisplayedChild(4);
        activity.pedidosList.clear();
        String url = activity.getString(R.string.hud_api) + "&lista=pedidos";
        activity.requestQueue.add(new JsonArrayRequest(url, new PedidosResponseListener(activity), new PedidosErrorListener()));
    }
}
