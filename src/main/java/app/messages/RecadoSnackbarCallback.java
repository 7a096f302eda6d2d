package app.messages;

import br.com.dormelin.MainActivity;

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
        MainActivity activity = listener.activity;
        activity.toolbarTitle.setText("RECADOS");
        activity.currentViewIndex = 3;
        activity.currentTitle = "RECADOS";
        activity.viewFlipper.setDisplayedChild(3);
        // As the swipe refresh does: empty the shown list before loadRecados appends to it.
        activity.recadosList.clear();
        activity.recadosAdapter.notifyDataSetChanged();
        activity.loadRecados();
    }
}
