package app.messages;

import br.com.dormelin.MainActivity;
import br.painelstream2.cafecomdeus.R;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

/**
 * When the "Recado enviado" bar closes, leaves the form for the recados list and reloads it, so
 * the new recado shows.
 */
public final class RecadoSnackbarCallback extends Snackbar.Callback {
    public final RecadoUploadListener listener;

    public RecadoSnackbarCallback(RecadoUploadListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onDismissed(Snackbar snackbar, int event) {
        // The same as choosing the list in the drawer: its section, title and a fresh load.
        MainActivity activity = listener.activity;
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_recados));
    }
}
