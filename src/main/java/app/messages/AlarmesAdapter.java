/*
 * Binds a list of Alarm objects to rows that show the time, a label, seven weekday cells and an
 * enabled switch. Each bind also writes the row index and the alarm id into view texts, which
 * AlarmeMenuClickListener later parses back. The menu button and the switch get fresh listeners
 * that hold this adapter, so they can reach its context, its list and the menu fields it shares
 * with them.
 */
package app.messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.dormelin.MainActivity;
import br.painelstream2.cafecomdeus.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

/**
 * Lists alarms; the adapter also holds the current bottom sheet and its menu views, which
 * AlarmeMenuClickListener replaces on each click.
 */
public final class AlarmesAdapter extends RecyclerView.Adapter {
    /**
     * Set by AlarmeMenuClickListener, not here. It stays null until the first menu click.
     */
    public BottomSheetDialog bottomSheet;
    /**
     * Overwritten by every bind, so after scrolling it holds the alarm bound last, which need not
     * be the alarm a later click refers to.
     */
    public Alarm currentAlarme;
    /**
     * Row count and row contents both read this list directly, so a change to it shows only after
     * the adapter is notified.
     */
    public final List<Alarm> alarmes;
    public final Context context;
    public final MainActivity activity;
    public final data.AlarmStore helper;
    public TextView removerText;
    public TextView editarText;
    public View menuView;

    public AlarmesAdapter(Context context, List<Alarm> alarmes, MainActivity activity) {
        this.context = context;
        this.alarmes = alarmes;
        this.activity = activity;
        this.helper = new data.AlarmStore(context);
    }

    @Override
    public final int getItemCount() {
        return this.alarmes.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlarmeViewHolder alarmeViewHolder = (AlarmeViewHolder) holder;
        // Every field read below (title and the day, enabled strings) must be non-null. Any of
        // them being null makes its isEmpty or equals call throw.
        currentAlarme = this.alarmes.get(position);
        // The index is stored as text so the menu listener can recover it, for example row 3
        // becomes "3".
        alarmeViewHolder.positionText.setText("" + position);
        alarmeViewHolder.horaText.setText(currentAlarme.time);
        // An empty title falls back to a fixed placeholder label rather than a blank line.
        if (currentAlarme.title.isEmpty()) {
            alarmeViewHolder.marcadorText.setText("Sem Marcador");
        } else {
            alarmeViewHolder.marcadorText.setText(currentAlarme.title);
        }
        // The id lives in the button's label, where AlarmeMenuClickListener reads it back with
        // parseInt.
        alarmeViewHolder.moreButton.setText("" + currentAlarme.id);
        // Each day is stored as a string, and only the exact value "true" lights the cell blue.
        // For example "True" or "1" leaves the cell grey, and the same rule holds for the other
        // six days and the enabled switch.
        if (currentAlarme.sunday.equals("true")) {
            alarmeViewHolder.domingoView.setBackgroundResource(R.color.dia_azul);
        } else {
            alarmeViewHolder.domingoView.setBackgroundResource(R.color.dia_cinza);
        }

        if (currentAlarme.monday.equals("true")) {
            alarmeViewHolder.segundaView.setBackgroundResource(R.color.dia_azul);
        } else {
            alarmeViewHolder.segundaView.setBackgroundResource(R.color.dia_cinza);
        }

        if (currentAlarme.tuesday.equals("true")) {
            alarmeViewHolder.tercaView.setBackgroundResource(R.color.dia_azul);
        } else {
            alarmeViewHolder.tercaView.setBackgroundResource(R.color.dia_cinza);
        }

        if (currentAlarme.wednesday.equals("true")) {
            alarmeViewHolder.quartaView.setBackgroundResource(R.color.dia_azul);
        } else {
            alarmeViewHolder.quartaView.setBackgroundResource(R.color.dia_cinza);
        }

        if (currentAlarme.thursday.equals("true")) {
            alarmeViewHolder.quintaView.setBackgroundResource(R.color.dia_azul);
        } else {
            alarmeViewHolder.quintaView.setBackgroundResource(R.color.dia_cinza);
        }

        if (currentAlarme.friday.equals("true")) {
            alarmeViewHolder.sextaView.setBackgroundResource(R.color.dia_azul);
        } else {
            alarmeViewHolder.sextaView.setBackgroundResource(R.color.dia_cinza);
        }

        if (currentAlarme.saturday.equals("true")) {
            alarmeViewHolder.sabadoView.setBackgroundResource(R.color.dia_azul);
        } else {
            alarmeViewHolder.sabadoView.setBackgroundResource(R.color.dia_cinza);
        }

        // A recycled holder still carries the previous row's listener, which setChecked would fire.
        alarmeViewHolder.ativoSwitch.setOnCheckedChangeListener(null);
        if (currentAlarme.enabled.equals("true")) {
            alarmeViewHolder.ativoSwitch.setChecked(true);
        } else {
            alarmeViewHolder.ativoSwitch.setChecked(false);
        }

        // A new listener replaces the one from the holder's previous row, so a click always uses
        // the alarm bound last to this holder.
        alarmeViewHolder.moreButton.setOnClickListener(new AlarmeMenuClickListener(this, alarmeViewHolder));
        // Attached after setChecked above, so that call reaches neither this listener nor the old one.
        alarmeViewHolder.ativoSwitch.setOnCheckedChangeListener(new AlarmeSwitchListener(this, position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView itself adds the row to the parent.
        return new AlarmeViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_despertador, parent, false));
    }

    /**
     * positionText carries the row index that AlarmeMenuClickListener parses.
     */
    public final class AlarmeViewHolder extends RecyclerView.ViewHolder {
        public final TextView marcadorText;
        public final TextView horaText;
        public final TextView positionText;
        public final Switch ativoSwitch;
        public final TextView domingoView;
        public final TextView segundaView;
        public final TextView tercaView;
        public final TextView quartaView;
        public final TextView quintaView;
        public final TextView sextaView;
        public final TextView sabadoView;
        /**
         * The label on this button doubles as the alarm id store for the row.
         */
        public final Button moreButton;

        public AlarmeViewHolder(View itemView) {
            super(itemView);
            this.marcadorText = itemView.findViewById(R.id.text_marcador);
            this.horaText = itemView.findViewById(R.id.text_despertador_hora);
            this.moreButton = itemView.findViewById(R.id.button_more_action);
            this.ativoSwitch = itemView.findViewById(R.id.switch1);
            this.domingoView = itemView.findViewById(R.id.domingo);
            this.segundaView = itemView.findViewById(R.id.segunda);
            this.tercaView = itemView.findViewById(R.id.terca);
            this.quartaView = itemView.findViewById(R.id.quarta);
            this.quintaView = itemView.findViewById(R.id.quinta);
            this.sextaView = itemView.findViewById(R.id.sexta);
            this.sabadoView = itemView.findViewById(R.id.sabado);
            this.positionText = itemView.findViewById(R.id.position);
        }
    }
}
