/*
 * Robolectric tests that drive MainActivity's alarm and sleep-timer screens through clicks, with
 * HostActivityShadow installed. Alarms are created in the in-screen editor, edited in
 * Novo_Despertador, switched and removed, and checked against both the list rows and AlarmStore.
 * MyService is run with the Intent taken from the alarm scheduled on AlarmManager. The tests then
 * check the started activity, the vibrator, isPlaying and the sleep-timer preference. Clock times
 * are moved by shifting the default time zone, and restoreZone puts it back after each test.
 */
package br.com.dormelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.messages.Alarm;

import br.painelstream2.cafecomdeus.R;
import data.AlarmStore;

import com.google.android.material.navigation.NavigationView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalTime;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Alarm list and editor, the per-minute MyService, the alarm screen and the sleep timer, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostActivityShadow.class)
public class AlarmSleepTimerTest {
    /**
     * Day labels in Calendar's order, Sunday first. DAYS[today() - 1] is today, and DAYS[today() %
     * 7] is tomorrow: for Saturday (7) it wraps to index 0, Sunday.
     */
    static final int[] DAYS = {R.id.text_domingo, R.id.text_segunda, R.id.text_terca, R.id.text_quarta, R.id.text_quinta, R.id.text_sexta, R.id.text_sabado};
    /**
     * Captured for each test instance before any test shifts the zone.
     */
    final TimeZone zone = TimeZone.getDefault();
    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<MainActivity> controller;
    MainActivity main;

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void alarmsAreCreatedEditedSwitchedAndRemoved() throws Exception {
        open(R.id.nav_despertador);
        assertEquals(View.VISIBLE, main.findViewById(R.id.despertador_none).getVisibility());
        newAlarm("Trabalho", 7, 5, R.id.text_segunda, R.id.text_quarta);
        // The editor keeps its last days: Seg and Qua are switched off again for the second alarm.
        newAlarm("Academia", 18, 30, R.id.text_segunda, R.id.text_quarta, R.id.text_sabado);
        // After saving, the flipper is back on child 9, the one showing the alarm list; newAlarm
        // checks that the editor is child 13.
        assertEquals(9, shown());
        assertRow(0, "07:05", "Trabalho", R.id.segunda, R.id.quarta);
        assertRow(1, "18:30", "Academia", R.id.sabado);
        // Kept to check that the edit rewrites the same row rather than adding a new one.
        int id = new AlarmStore(app).getAll().get(1).id;

        click(row(1).findViewById(R.id.button_more_action));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.text_editar));
        Intent edit = shadowOf(main).getNextStartedActivity();
        // Pausing here and resuming later mimics leaving for the editor and coming back, which is
        // when the list must show the edit.
        controller.pause();
        Novo_Despertador editor = Robolectric.buildActivity(Novo_Despertador.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.edit_marcador)).setText("Academia cedo");
        click(editor.timeField);
        pickTime(6, 0);
        // Tapping Dom switches it on; Sab stays from the saved alarm, so the row must show both
        // days.
        click(editor.findViewById(R.id.text_domingo));
        click(editor.saveButton);
        assertTrue(editor.isFinishing());
        controller.resume();
        idle();
        assertEquals(2, list().getAdapter().getItemCount());
        assertRow(1, "06:00", "Academia cedo", R.id.domingo, R.id.sabado);
        assertEquals(id, new AlarmStore(app).getAll().get(1).id);

        // Unchecking the first row's switch must write "false" to that alarm's stored enabled
        // column at once.
        click(row(0).findViewById(R.id.switch1));
        assertEquals("false", new AlarmStore(app).getAll().get(0).enabled);

        click(row(1).findViewById(R.id.button_more_action));
        // Removing from the row's menu must update both the adapter and the table.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.text_remover));
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("Trabalho", new AlarmStore(app).getAll().get(0).title);
        click(row(0).findViewById(R.id.button_more_action));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.text_remover));
        assertEquals(0, new AlarmStore(app).getAll().size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.despertador_none).getVisibility());
    }

    @Test
    public void scrollingTheListLeavesEachAlarmSwitchedAsSaved() throws Exception {
        // Ten alarms saved earlier, the last five switched off.
        for (int i = 0; i < 10; i++) {
            Alarm alarm = new Alarm();
            alarm.title = "Alarme " + i;
            alarm.time = "07:0" + i;
            alarm.sunday = alarm.monday = alarm.tuesday = alarm.wednesday = alarm.thursday = alarm.friday = alarm.saturday = "false";
            // "true" for i below 5 and "false" from 5 on, the same flag text AlarmStore keeps.
            alarm.enabled = "" + (i < 5);
            alarm.vibrate = "false";
            new AlarmStore(app).save(alarm);
        }
        open(R.id.nav_despertador);
        // Down to the end and back, as a finger does: rows that leave are reused for those coming in.
        for (int dy : new int[]{50, -50}) {
            // Scrolls in 50-pixel steps until the list can go no further, letting layout run after
            // each step, so rows are recycled and bound again.
            while (list().canScrollVertically(dy)) {
                list().scrollBy(0, dy);
                idle();
            }
        }
        for (Alarm alarm : new AlarmStore(app).getAll()) {
            // Titles compare as text, and "Alarme 0" to "Alarme 4" sort before "Alarme 5". The
            // expected flag is therefore whether the title sorts earlier; the title is the failure
            // message.
            assertEquals(alarm.title, "" + (alarm.title.compareTo("Alarme 5") < 0), alarm.enabled);
        }
    }

    @Test
    public void alarmRingsAtItsMinuteOnSelectedDay() throws Exception {
        open(R.id.nav_despertador);
        // Stops the radio first, so the alarm's start of playback can be seen.
        click(main.findViewById(R.id.global_player_despertador));
        assertFalse(main.isPlaying);
        awayFromMinuteEnd();
        // Taps the vibrate switch and today's day, leaving the time at the picker's current
        // minute.
        newAlarmNow("Acordar", R.id.vibrar, DAYS[today() - 1]);
        runMyService();

        // The service starts the alarm screen from its own context, which Robolectric records on
        // the application.
        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(Alarme.class.getName(), ring.getComponent().getClassName());
        assertEquals("true", ring.getStringExtra("vibrate"));
        AppHost.settle(300);
        // The ring also switched the flipper to child 0, started the radio and, because vibrate
        // was "true", started the vibrator.
        assertEquals(0, shown());
        assertTrue(main.isPlaying);
        assertTrue(shadowOf((Vibrator) main.getSystemService(Vibrator.class)).isVibrating());

        Alarme alarme = Robolectric.buildActivity(Alarme.class, ring).setup().get();
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), ((TextView) alarme.findViewById(R.id.text_alarme_hora)).getText().toString());
        // The unlock button must open MainActivity and finish the alarm screen.
        click(alarme.findViewById(R.id.buttonDesbloqueio));
        assertEquals(MainActivity.class.getName(), shadowOf(alarme).getNextStartedActivity().getComponent().getClassName());
        assertTrue(alarme.isFinishing());
    }

    @Test
    public void noRingWithoutDayOnOtherDayOrSwitchedOff() throws Exception {
        open(R.id.nav_despertador);
        awayFromMinuteEnd();
        newAlarmNow("Sem dia");
        // Three alarms at this minute: one with no day, one only for tomorrow, and one for today
        // that is then switched off. MyService must skip all three.
        newAlarmNow("Amanhã", DAYS[today() % 7]);
        newAlarmNow("Desligado", DAYS[today() % 7], DAYS[today() - 1]);
        // The third alarm is at row 2, because rows follow creation order.
        click(row(2).findViewById(R.id.switch1));
        runMyService();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Nothing rang, so the flipper stays on the alarm list and the radio keeps playing.
        assertEquals(9, shown());
        assertTrue(main.isPlaying);
    }

    @Test
    public void sleepTimerStopsTheRadioAtItsMinute() throws Exception {
        // Pinned to GMT so that later zone changes move the clock by exact offsets.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
        open(R.id.nav_sleep_timer);
        click(main.findViewById(R.id.LinearButton_quando));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        // Row 1 is the label "Em 30 minutos"; performItemClick makes the dialog record it as the
        // checked position.
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Em 30 minutos", main.sleepTimerText.getText().toString());
        awayFromMinuteEnd();
        click(main.findViewById(R.id.button5));
        // Now plus 30 minutes, in the same "HH:mm" form that MyService compares.
        String end = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + 30 * 60000));
        assertEquals(end, ((TextView) main.findViewById(R.id.textView15)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.sleeps).getVisibility());

        // Half an hour later on the device's clock.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+00:30"));
        // With the zone now 30 minutes ahead, the service's current minute equals the saved end
        // time, so it broadcasts the stop.
        runMyService();
        assertFalse(main.isPlaying);
        assertEquals(View.VISIBLE, main.sleepNotConfiguredLayout.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.sleeps).getVisibility());
        // Firing resets SLEEP_TIMER to "undefined", so the same timer cannot fire a second time.
        assertEquals("undefined", main.defaultPreferences.getString("SLEEP_TIMER", null));

        // Set again while the radio is stopped: at its minute the radio stays stopped.
        click(main.findViewById(R.id.button5));
        // One hour ahead matches the second timer, which was set 30 minutes after the shifted
        // time. The radio is already stopped and must stay stopped.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+01:00"));
        runMyService();
        assertFalse(main.isPlaying);
    }

    @Test
    public void cancelledTimerLeavesRadioOnAndOneWordChoiceSetsNothing() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
        open(R.id.nav_sleep_timer);
        awayFromMinuteEnd();
        click(main.findViewById(R.id.button5));
        assertEquals(View.VISIBLE, main.findViewById(R.id.sleeps).getVisibility());
        // The cancel button clears the saved end time and shows the not-configured layout again.
        click(main.findViewById(R.id.button6));
        assertEquals(View.VISIBLE, main.sleepNotConfiguredLayout.getVisibility());
        assertEquals("undefined", main.defaultPreferences.getString("SLEEP_TIMER", null));
        // A later minute runs the service; with the timer cancelled, the radio must keep playing.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+00:15"));
        runMyService();
        assertTrue(main.isPlaying);

        // No listed choice is one word; a label such as this one sets nothing.
        main.sleepTimerText.setText("Nunca");
        // The set button reads the label's second word as minutes; a one-word label sets no timer.
        click(main.findViewById(R.id.button5));
        assertEquals(View.GONE, main.findViewById(R.id.sleeps).getVisibility());
        assertEquals("undefined", main.defaultPreferences.getString("SLEEP_TIMER", null));
    }

    void open(int item) throws Exception {
        // Each call starts a new main screen and keeps its controller for pause and resume.
        controller = AppHost.startMain();
        main = controller.get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    void newAlarm(String label, int hour, int minute, int... days) {
        click(main.newAlarmFab);
        // The new-alarm button must show the editor, flipper child 13.
        assertEquals(13, shown());
        ((EditText) main.findViewById(R.id.edit_marcador)).setText(label);
        click(main.alarmTimeEdit);
        pickTime(hour, minute);
        for (int day : days) {
            click(main.findViewById(day));
        }
        click(main.alarmSaveButton);
    }

    /** Saved at the picker's own time, which is now, after tapping the given days or switch. */
    void newAlarmNow(String label, int... taps) {
        click(main.newAlarmFab);
        ((EditText) main.findViewById(R.id.edit_marcador)).setText(label);
        click(main.alarmTimeEdit);
        click(((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        for (int day : taps) {
            click(main.findViewById(day));
        }
        click(main.alarmSaveButton);
    }

    void pickTime(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets the picker's fields, then OK hands them to the screen's time listener.
        picker.updateTime(hour, minute);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** What AlarmManager does each minute with the PendingIntent MainActivity set. */
    void runMyService() throws Exception {
        // Clears earlier recorded starts, so getNextStartedActivity sees only the starts from this
        // run.
        shadowOf(app).clearNextStartedActivities();
        AlarmManager alarms = main.getSystemService(AlarmManager.class);
        // Throws NullPointerException if MainActivity has scheduled no alarm.
        Intent intent = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
        // Passes flags 0 and start id 1, calling onStartCommand once; the service then stops
        // itself with that id.
        Robolectric.buildService(MyService.class, intent).create().startCommand(0, 1);
        AppHost.settle(300);
    }

    void assertRow(int position, String time, String label, int... blueDays) {
        View row = row(position);
        assertEquals(time, ((TextView) row.findViewById(R.id.text_despertador_hora)).getText().toString());
        assertEquals(label, ((TextView) row.findViewById(R.id.text_marcador)).getText().toString());
        assertTrue(((Switch) row.findViewById(R.id.switch1)).isChecked());
        // A day counts as selected when its background is the dia_azul color.
        int blue = main.getColor(R.color.dia_azul);
        int count = 0;
        for (int day : new int[]{R.id.domingo, R.id.segunda, R.id.terca, R.id.quarta, R.id.quinta, R.id.sexta, R.id.sabado}) {
            boolean isBlue = ((ColorDrawable) row.findViewById(day).getBackground()).getColor() == blue;
            count += isBlue ? 1 : 0;
            for (int b : blueDays) {
                if (b == day) {
                    assertTrue(isBlue);
                }
            }
        }
        // The count must equal the number of expected days, so an extra blue day also fails.
        assertEquals(blueDays.length, count);
    }

    int shown() {
        // The index of the flipper's visible child, which the tests use to tell screens apart.
        return ((ViewFlipper) main.findViewById(R.id.vf)).getDisplayedChild();
    }

    RecyclerView list() {
        return main.alarmRecycler;
    }

    View row(int position) {
        idle();
        // If the row at that position is not laid out, the lookup gives null and this throws
        // NullPointerException.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    void click(View view) {
        view.performClick();
        idle();
    }

    static void idle() {
        // Runs the main looper's tasks that fall due in the next 100 ms of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static int today() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    /** MyService compares minutes: keep one test's steps within the same one. */
    static void awayFromMinuteEnd() throws InterruptedException {
        // From second 50 on, waits in 200 ms steps until the next minute starts, leaving at least
        // ten seconds.
        while (LocalTime.now().getSecond() >= 50) {
            Thread.sleep(200);
        }
    }
}
