package app.messages;

import android.view.View;

/**
 * "Remover" in an alarm row's sheet: deletes the alarm by its id and rebuilds the list.
 */
public final class RemoverAlarmeListener implements View.OnClickListener {
    public final AlarmesAdapter adapter;
    public final int alarmId;

    public RemoverAlarmeListener(AlarmesAdapter adapter, int alarmId) {
        this.adapter = adapter;
        this.alarmId = alarmId;
    }

    @Override
    public final void onClick(View v) {
        adapter.helper.delete(alarmId);
        adapter.bottomSheet.dismiss();
        adapter.activity.loadAlarms();
    }
}
