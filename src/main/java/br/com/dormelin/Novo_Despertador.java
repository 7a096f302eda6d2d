/*
 * Editor screen that creates a new alarm or changes an existing one. When the launching intent
 * carries a serialized Alarm under "data", its title, time, vibrate switch and weekday flags fill
 * the form; otherwise the form starts empty with all days off. Seven boolean fields track the
 * weekday toggles, and each tap flips one flag and swaps that day's background between blue and
 * grey. Saving builds an Alarm whose fields are all strings, inserts it through AlarmStore when
 * nothing was loaded or updates it under the loaded id, and then closes the screen.
 */
package br.com.dormelin;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import app.messages.Alarm;

import br.painelstream2.cafecomdeus.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

import data.AlarmStore;

import androidx.core.content.ContextCompat;

public class Novo_Despertador extends AppCompatActivity {

    public TextView sundayView;
    public TextView mondayView;
    public TextView tuesdayView;
    public TextView wednesdayView;
    public TextView thursdayView;
    public TextView fridayView;
    public TextView saturdayView;
    public EditText timeField;
    public AlarmStore alarmStore;
    public Button saveButton;
    /**
     * Each weekday flag starts false and must stay in step with its view's background, because
     * save reads only the flags and never the colors.
     */
    public boolean sundaySelected;
    public boolean mondaySelected;
    public boolean tuesdaySelected;
    public boolean wednesdaySelected;
    public boolean thursdaySelected;
    public boolean fridaySelected;
    public boolean saturdaySelected;
    /**
     * Holds the alarm being edited, or null when creating one; save uses this null check to choose
     * between insert and update.
     */
    public Alarm alarm = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.novo_despertador);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        LinearLayout backgroundLayout = (LinearLayout) findViewById(R.id.bip);
        // APP_BG_TIPO selects the background: "1" and "2" both use the fundo drawable, "3" uses a
        // plain main_color fill, and any other value leaves the layout's own background.
        if (getString(R.string.APP_BG_TIPO).equals("1")) {
            backgroundLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
        } else if (getString(R.string.APP_BG_TIPO).equals("2")) {
            backgroundLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
        } else if (getString(R.string.APP_BG_TIPO).equals("3")) {
            backgroundLayout.setBackground(new ColorDrawable(getResources().getColor(R.color.main_color)));
        }
        // The store is created here, before any listener that can save is attached.
        alarmStore = new AlarmStore(this);
        timeField = findViewById(R.id.edit_despertador_hora);
        saveButton = findViewById(R.id.btn_despertador_save);
        sundayView = findViewById(R.id.text_domingo);
        mondayView = findViewById(R.id.text_segunda);
        tuesdayView = findViewById(R.id.text_terca);
        wednesdayView = findViewById(R.id.text_quarta);
        thursdayView = findViewById(R.id.text_quinta);
        fridayView = findViewById(R.id.text_sexta);
        saturdayView = findViewById(R.id.text_sabado);
        Intent i = getIntent();

        if (i.hasExtra("data") == true) {
            // The extra must be an Alarm; any other serializable type makes this cast throw.
            alarm = (Alarm) i.getSerializableExtra("data");
            Log.e("xx", alarm.sunday + " ----");
            Switch switch_on_off = findViewById(R.id.vibrar);
            EditText edit_marcador = findViewById(R.id.edit_marcador);
            // This finds the same view already held in timeField.
            EditText time = findViewById(R.id.edit_despertador_hora);
            edit_marcador.setText(alarm.title);
            time.setText(alarm.time);
            // Booleans are kept as the strings "true" and "false", so only the exact text "true"
            // turns the switch on, and a null field would throw here.
            if (alarm.vibrate.equals("true"))
                switch_on_off.setChecked(true);
            else switch_on_off.setChecked(false);

            // All flags are reset first, so every day below starts from off before the saved value
            // is applied.
            sundaySelected = false;
            mondaySelected = false;
            tuesdaySelected = false;
            wednesdaySelected = false;
            thursdaySelected = false;
            fridaySelected = false;
            saturdaySelected = false;
            // Each day sets its color and its flag together; for example, a saved tuesday of
            // "false" gives a grey Tuesday and tuesdaySelected false.
            if (alarm.sunday.equals("true")) {
                sundayView.setBackgroundResource(R.color.dia_azul);
                sundaySelected = true;
            } else {
                sundayView.setBackgroundResource(R.color.dia_cinza);
                sundaySelected = false;
            }

            if (alarm.monday.equals("true")) {
                mondayView.setBackgroundResource(R.color.dia_azul);
                mondaySelected = true;
            } else {
                mondayView.setBackgroundResource(R.color.dia_cinza);
                mondaySelected = false;
            }

            if (alarm.tuesday.equals("true")) {
                tuesdayView.setBackgroundResource(R.color.dia_azul);
                tuesdaySelected = true;
            } else {
                tuesdayView.setBackgroundResource(R.color.dia_cinza);
                tuesdaySelected = false;
            }

            if (alarm.wednesday.equals("true")) {
                wednesdayView.setBackgroundResource(R.color.dia_azul);
                wednesdaySelected = true;
            } else {
                wednesdayView.setBackgroundResource(R.color.dia_cinza);
                wednesdaySelected = false;
            }

            if (alarm.thursday.equals("true")) {
                thursdayView.setBackgroundResource(R.color.dia_azul);
                thursdaySelected = true;
            } else {
                thursdayView.setBackgroundResource(R.color.dia_cinza);
                thursdaySelected = false;
            }

            if (alarm.friday.equals("true")) {
                fridayView.setBackgroundResource(R.color.dia_azul);
                fridaySelected = true;
            } else {
                fridayView.setBackgroundResource(R.color.dia_cinza);
                fridaySelected = false;
            }

            if (alarm.saturday.equals("true")) {
                saturdayView.setBackgroundResource(R.color.dia_azul);
                saturdaySelected = true;
            } else {
                saturdayView.setBackgroundResource(R.color.dia_cinza);
                saturdaySelected = false;
            }
        }

        // Each tap toggles one day: on a grey, unselected day the first tap makes it blue and
        // true, and the second tap returns it to grey and false.
        sundayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!sundaySelected) {
                    sundayView.setBackgroundResource(R.color.dia_azul);
                    sundaySelected = true;
                } else {
                    sundayView.setBackgroundResource(R.color.dia_cinza);
                    sundaySelected = false;
                }
            }
        });

        mondayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mondaySelected) {
                    mondayView.setBackgroundResource(R.color.dia_azul);
                    mondaySelected = true;
                } else {
                    mondayView.setBackgroundResource(R.color.dia_cinza);
                    mondaySelected = false;
                }
            }
        });

        tuesdayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tuesdaySelected) {
                    tuesdayView.setBackgroundResource(R.color.dia_azul);
                    tuesdaySelected = true;
                } else {
                    tuesdayView.setBackgroundResource(R.color.dia_cinza);
                    tuesdaySelected = false;
                }
            }
        });

        wednesdayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!wednesdaySelected) {
                    wednesdayView.setBackgroundResource(R.color.dia_azul);
                    wednesdaySelected = true;
                } else {
                    wednesdayView.setBackgroundResource(R.color.dia_cinza);
                    wednesdaySelected = false;
                }
            }
        });

        thursdayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!thursdaySelected) {
                    thursdayView.setBackgroundResource(R.color.dia_azul);
                    thursdaySelected = true;
                } else {
                    thursdayView.setBackgroundResource(R.color.dia_cinza);
                    thursdaySelected = false;
                }
            }
        });

        fridayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!fridaySelected) {
                    fridayView.setBackgroundResource(R.color.dia_azul);
                    fridaySelected = true;
                } else {
                    fridayView.setBackgroundResource(R.color.dia_cinza);
                    fridaySelected = false;
                }
            }
        });

        saturdayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!saturdaySelected) {
                    saturdayView.setBackgroundResource(R.color.dia_azul);
                    saturdaySelected = true;
                } else {
                    saturdayView.setBackgroundResource(R.color.dia_cinza);
                    saturdaySelected = false;
                }
            }
        });
        // The picker opens at the current clock time, not at the time already in the field.
        timeField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                // The final true argument makes the dialog use a 24-hour clock, which matches the
                // HH:mm text written back.
                new TimePickerDialog(Novo_Despertador.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Zero padding keeps the HH:mm shape, so hour 7 and minute 5 become
                        // "07:05".
                        timeField.setText(String.format("%02d:%02d", selectedHour, selectedMinute));
                    }
                }, hour, minute, true).show();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The views are looked up again at save time, so the values saved are whatever is
                // on screen when the button is pressed.
                Switch switch_on_off = findViewById(R.id.vibrar);
                EditText edit_marcador = findViewById(R.id.edit_marcador);
                EditText time = findViewById(R.id.edit_despertador_hora);

                // Empty text fields are not rejected; an empty title or time is saved as an empty
                // string.
                if (alarm == null) {
                    String label = edit_marcador.getText().toString();
                    String time_date = time.getText().toString();
                    // Appending a boolean to "" yields "true" or "false", the same text that
                    // onCreate compares when it loads an alarm.
                    String vibrate = switch_on_off.isChecked() + "";
                    Alarm newAlarm = new Alarm();
                    newAlarm.title = label;
                    newAlarm.time = time_date;
                    newAlarm.monday = mondaySelected + "";
                    newAlarm.tuesday = tuesdaySelected + "";
                    newAlarm.wednesday = wednesdaySelected + "";
                    newAlarm.thursday = thursdaySelected + "";
                    newAlarm.friday = fridaySelected + "";
                    newAlarm.saturday = saturdaySelected + "";
                    newAlarm.sunday = sundaySelected + "";
                    // New alarms always start enabled.
                    newAlarm.enabled = "true";
                    newAlarm.vibrate = vibrate;
                    // This logs whatever save returns, under an error-level tag.
                    Log.e("Databaser", "" + alarmStore.save(newAlarm));
                } else {
                    // A fresh Alarm is built here instead of changing the loaded object, so every
                    // field not copied below is left at its default.
                    String label = edit_marcador.getText().toString();
                    String time_date = time.getText().toString();
                    String active = alarm.enabled;
                    String vibrate = "" + switch_on_off.isChecked();

                    // Keep the stored id and active state when editing an existing alarm
                    Alarm newAlarm = new Alarm();
                    newAlarm.title = label;
                    newAlarm.time = time_date;
                    newAlarm.monday = mondaySelected + "";
                    newAlarm.tuesday = tuesdaySelected + "";
                    newAlarm.wednesday = wednesdaySelected + "";
                    newAlarm.thursday = thursdaySelected + "";
                    newAlarm.friday = fridaySelected + "";
                    newAlarm.saturday = saturdaySelected + "";
                    newAlarm.sunday = sundaySelected + "";
                    newAlarm.enabled = active;
                    newAlarm.vibrate = vibrate;
                    newAlarm.id = alarm.id;
                    Log.e("Databaser update", "" + alarmStore.update(newAlarm));
                }
                // Both branches end by closing the editor, whether the store call succeeded or
                // not.
                finish();
            }
        });
    }
}
