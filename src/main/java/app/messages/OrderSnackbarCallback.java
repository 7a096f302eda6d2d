package app.messages;

import br.com.dormelin.MainActivity;
import br.painelstream2.cafecomdeus.R;

import com.google.android.material.navigation.NavigationView;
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
        // The same as choosing the list in the drawer: its section, title and a fresh load.
        MainActivity activity = listener.activity;
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_pedidos));
    }
}
