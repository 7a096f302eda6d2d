/*
 * Opens the remove/edit bottom sheet for one alarm row. The alarm id and row index come back out
 * of texts the adapter wrote into the row at bind time. The new dialog and its menu views are
 * stored on the shared adapter before each action gets its own listener.
 */
package app.messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import br.painelstream2.cafecomdeus.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class AlarmeMenuClickListener implements View.OnClickListener {
    public final AlarmesAdapter adapter;
    public final AlarmesAdapter.AlarmeViewHolder holder;

    public AlarmeMenuClickListener(AlarmesAdapter adapter, AlarmesAdapter.AlarmeViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        String idString = holder.moreButton.getText().toString();
        adapter.bottomSheet = null;
        // Both labels hold decimal ints written in onBindViewHolder, for example "17" and "3". Any
        // other text would make parseInt throw before a sheet is built.
        int alarmId = Integer.parseInt(idString);
        int position = Integer.parseInt(holder.positionText.getText().toString());
        if (adapter.bottomSheet == null) {
            Context context = adapter.context;
            // A fresh sheet and layout are built on every click. The adapter's fields always point
            // at the sheet opened last.
            adapter.menuView = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_alarme, null);
            BottomSheetDialog dialog = new BottomSheetDialog(context);
            adapter.bottomSheet = dialog;
            dialog.setContentView(adapter.menuView);
            TextView removerText = (TextView) adapter.menuView.findViewById(R.id.text_remover);
            adapter.removerText = removerText;
            TextView editarText = (TextView) adapter.menuView.findViewById(R.id.text_editar);
            adapter.editarText = editarText;
            // Removal is keyed by the alarm's id, while editing is keyed by the row index in the
            // adapter's list.
            removerText.setOnClickListener(new RemoverAlarmeListener(adapter, alarmId));
            editarText.setOnClickListener(new EditarAlarmeListener(adapter, position));
            adapter.bottomSheet.show();
        }
    }
}
