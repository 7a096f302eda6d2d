package app.messages;

import android.widget.CompoundButton;

/**
 * An alarm row's switch: stores the new enabled value, so the scheduler skips a switched-off
 * alarm.
 */
public final class AlarmeSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final AlarmesAdapter adapter;
    public final int position;

    public AlarmeSwitchListener(AlarmesAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Alarm alarm = adapter.alarmes.get(position);
        alarm.enabled = isChecked + "";
        adapter.helper.update(alarm);
    }
}
