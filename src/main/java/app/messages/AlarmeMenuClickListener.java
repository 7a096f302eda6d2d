package app.messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import br.painelstream2.cafecomdeus.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Opens the edit/remove bottom sheet for one alarm row, reading the alarm id and row position back
 * from that row's own views.
 */
public final class PedidoMenuClickListener implements View.OnClickListener {
    public final AlarmesAdapter adapter;
    public final AlarmesAdapter.AlarmeViewHolder holder;

    public PedidoMenuClickListener(AlarmesAdapter adapter, AlarmesAdapter.AlarmeViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        AlarmesAdapter.AlarmeViewHolder holder = this.holder;
        String idString = holder.moreButton.getText().toString();
        AlarmesAdapter adapter = this.adapter;
        // Clearing the field first means the check below always passes, so every click builds a
        // new sheet and replaces the menu views held on the adapter.
        adapter.bottomSheet = null;
        // Both texts are written in onBindViewHolder; parseInt throws NumberFormatException if
        // either is not a plain integer.
        int pedidoId = Integer.parseInt(idString);
        int position = Integer.parseInt(holder.positionText.getText().toString());
        if (adapter.bottomSheet == null) {
            Context context = adapter.context;
            adapter.menuView = LayoutInflater.from(context).inflate(2131558437, null);
            BottomSheetDialog dialog = new BottomSheetDialog(context);
            adapter.bottomSheet = dialog;
            dialog.setContentView(adapter.menuView);
            TextView removerText = (TextView) adapter.menuView.findViewById(R.id.text_remover);
            adapter.removerText = removerText;
            TextView editarText = (TextView) adapter.menuView.findViewById(R.id.text_editar);
            adapter.editarText = editarText;
            // Remove is keyed by the alarm id, edit by the list position.
            removerText.setOnClickListener(new RemoverAlarmeListener(adapter, pedidoId));
            editarText.setOnClickListener(new EditarAlarmeListener(adapter, position));
            adapter.bottomSheet.show();
        }
    }
}
