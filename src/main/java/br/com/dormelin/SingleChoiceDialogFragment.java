/*
 * Builds a single-choice alert dialog from the sleep_timer_opcoes labels and reports the outcome
 * to the host activity through SingleChoiceListener. The position field follows the row the user
 * taps. OK passes that position together with the whole label array, so the host can read the
 * chosen label. Cancel only calls the negative callback.
 */
package br.com.dormelin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import br.painelstream2.cafecomdeus.R;

/**
 * The sleep-timer choices. The hosting activity gets the chosen label back.
 */
public class SingleChoiceDialogFragment extends DialogFragment {
    public SingleChoiceListener listener;
    public int position = 0;

    public interface SingleChoiceListener {
        void onPositiveButtonClicked(int position, String[] items);

        void onNegativeButtonClicked();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement SingleChoiceListener. Otherwise this cast throws
        // ClassCastException when the fragment attaches.
        listener = (SingleChoiceListener) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Each label's second word is the minutes, which MainActivity's set button reads.
        final String[] items = getResources().getStringArray(R.array.sleep_timer_opcoes);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle("Desligar o rádio")
                .setSingleChoiceItems(items, position, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only records the tap. Nothing reaches the listener until OK, so tapping
                        // a row and then cancelling leaves the host unchanged.
                        position = which;
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositiveButtonClicked(position, items);
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNegativeButtonClicked();
                    }
                });
        return builder.create();
    }
}
