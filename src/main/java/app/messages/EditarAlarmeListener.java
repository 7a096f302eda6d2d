package app.messages;

import android.content.Intent;
import android.view.View;

import br.com.dormelin.Novo_Despertador;

/**
 * "Editar" in an alarm row's sheet: opens Novo_Despertador on that alarm. shouldLoadAlarms makes
 * MainActivity's onResume reload the list once the editor has saved and closed.
 */
public final class EditarAlarmeListener implements View.OnClickListener {
    public final AlarmesAdapter adapter;
    public final int position;

    public EditarAlarmeListener(AlarmesAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        Alarm alarm = adapter.alarmes.get(position);
        adapter.bottomSheet.dismiss();
        adapter.activity.shouldLoadAlarms = true;
        Intent intent = new Intent(adapter.context, Novo_Despertador.class);
        intent.putExtra("data", alarm);
        adapter.context.startActivity(intent);
    }
}
