/*
 * Runs a single-activity station app in which one ViewFlipper holds every screen, and the drawer,
 * floating buttons and broadcasts choose the child shown and the toolbar title. Radio audio is
 * commanded through a media controller bound to MediaService, while the TV stream runs in a local
 * ExoPlayer built by startPlayer. Server data comes through a Volley queue (now playing, schedule,
 * recados, pedidos, form posts) and OkHttp calls (site links and ads, the video catalogue), and
 * local broadcasts feed titles, covers and program times back into the views. The shared isPlaying
 * and pausedForAudio flags let recording and clip playback pause the radio and then resume it.
 */
package br.com.dormelin;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.media.session.MediaControllerCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewFlipper;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.common.MediaItem;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.dormelin.core.PlayerState;

import br.com.dormelin.core.MediaService;
import br.painelstream2.cafecomdeus.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import app.messages.Alarm;
import app.messages.AlarmesAdapter;
import app.messages.ConnectivityReceiver;
import app.messages.ContactErrorListener;
import app.messages.ContactRequest;
import app.messages.ContactResponseListener;
import app.messages.MediaControllerCallback;
import app.messages.MediaServiceConnection;
import app.messages.DeletarPedidoRequest;
import app.messages.Pedido;
import app.messages.MainPedidoCountdownTimer;
import app.messages.MessageErrorListener;
import app.messages.MessageRequest;
import app.messages.OrderErrorListener;
import app.messages.OrderRequest;
import app.messages.OrderResponseListener;
import app.messages.PedidosAdapter;
import app.messages.PedidosErrorListener;
import app.messages.PedidosResponseListener;
import app.messages.PlayerCompletionListener;
import app.messages.Programacao;
import app.messages.ProgramacaoAdapter;
import app.messages.RecadoUploadListener;
import app.messages.RecentMessage;
import app.messages.RecentMessagesAdapter;
import app.messages.MainRecadoCountdownTimer;
import app.messages.VideoAdapter;
import app.messages.VideoItem;

import playback.DispatchRunnable;
import playback.EventRunnable;

import androidx.core.view.ViewCompat;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import data.AlarmStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, SingleChoiceDialogFragment.SingleChoiceListener, CategoryAdapter.OnCategoryClickListener {
    /**
     * Set only when a recording or a clip playback found the radio playing and paused it. The
     * matching stop path then calls togglePlayback once more and clears the flag. Because it is
     * never set when the radio was already paused, a pause the user chose stays in place after the
     * clip or recording ends.
     */
    public boolean pausedForAudio = false;
    /**
     * programNameText and announcerText are rebound in onCreate according to the hasTV and
     * isOnlyTV resource flags, so they can point at the phone, TV-with-radio or TV-only copies of
     * these labels. The song-info receiver can rebind them once more.
     */
    public TextView toolbarTitle, playInformationText, programNameText, announcerText, programNameTextTv, announcerTextTv, programacaoText, locutorText, scheduleText, sleepTimerText;
    public EditText contactNameEdit, contactEmailEdit, contactPhoneEdit, contactMessageEdit;
    public String appName, adUrl, currentDayName, currentTitle;
    /**
     * On TV-with-radio builds, onCreate makes playImage and playImageTv the same view, so every
     * radio icon change also reaches the TV layout.
     */
    public ImageView coverImage, coverImageTv, playImage, playImageTv, globalPlayImage, globalPlayProgramacaoImage, globalPlayRecadosImage, globalPlayPedidosImage, homeLogoImage, globalPlayAlarmImage, adImage, globalPlaySleepImage;
    public WebView cameraWebView;
    /**
     * Home view that gives way to the ad banners when the server has ads.
     */
    public View adPlaceholder;
    public RecyclerView categoryRecycler, videoGalleryRecycler;
    /**
     * categoryNames gains one entry per catalogue item in showCategories and is cleared by the
     * Vídeos drawer item before each fetch. videoList is emptied and refilled by loadVideos for
     * one category at a time.
     */
    public ArrayList categoryNames;
    public ArrayList videoList;
    /**
     * The midias array from the URL_CENTRAL_VIDEO answer, kept so that loadVideos can filter it
     * per category without another request. It is null until showCategories has stored it, and
     * loadVideos returns early while it is null.
     */
    public JSONArray midiasArray;
    public PlayerView playerView;
    public ExoPlayer exoPlayer;
    /**
     * The address startPlayer turns into a media item. Every caller in this class assigns TV_URL
     * to it just before calling startPlayer, so with an empty value the player would get an empty
     * URI.
     */
    public String streamUrl = "";
    public Button redesSociaisButton, contactSendButton, websiteButton, facebookButton, instagramButton;
    public ViewFlipper viewFlipper;
    public LinearLayout instagramLayout, whatsappLayout, facebookLayout, youtubeLayout, twitterLayout, websiteLayout, whenButtonLayout, pedidosNoneLayout, recadosNoneLayout, alarmNoneLayout;
    public ConstraintLayout mainLinearLayout;
    public TabLayout dayTabLayout;
    public SharedPreferences defaultPreferences;
    /**
     * sleepPrefsEditor writes the SLEEP_TIMER key of the default preferences, where the text
     * "undefined" means no timer and an "HH:mm" string is the end time set by setSleepTimer.
     * prefsEditor writes the separate MyPrefs file, which fetchNowPlaying uses for the current
     * program's start time.
     */
    public SharedPreferences.Editor sleepPrefsEditor, prefsEditor;
    public SwipeRefreshLayout recadosRefreshLayout, pedidosRefreshLayout;
    public FloatingActionButton newRecadoFab, newPedidoFab, newAlarmFab;
    public RecyclerView programacaoRecycler, recadosRecycler, pedidosRecycler, alarmRecycler;
    public ArrayList<Programacao> programacaoList;
    /**
     * Starts true because onCreate draws every play control in its stop state to match. In this
     * class only togglePlayback (to true) and showPlayIcons (to false) change it, and
     * togglePlayback reads it to choose between pausing and playing.
     */
    public boolean isPlaying = true;
    public MainActivity selfActivity;
    /**
     * The ViewFlipper child last shown through the drawer, the recado and pedido FABs or the TV
     * paths, stored together with currentTitle. The alarm screens and the social links button
     * change the flipper without writing it.
     */
    public int currentViewIndex = 0;
    public EditText recadoNameEdit, recadoPhoneEdit, recadoCityEdit, recadoStateEdit, recadoTextEdit;
    public Button recadoSendButton;
    public ImageView adImageOne, adImageProgramacao, adImageRecados, adImageAlarm, adImageSleepTimer, programacaoPlayImage, recadosPlayImage, sleepPlayImage, despertadorPlayImage, addPlayImage;
    /**
     * Set when a recording starts and cleared by the recado delete button and by the later pedido
     * delete listener. The send handlers read it, so an empty text field is flagged only when no
     * recording exists.
     */
    public Boolean isRecording = false;
    public ConnectivityReceiver connectivityReceiver;
    public ConstraintLayout pedidoRecordingLayout, pedidoFormLayout, recadoRecordingLayout;
    public LinearLayout pedidoRecordLayout, recadoRecordLayout;
    public MainPedidoCountdownTimer pedidoCountdown;
    public MainRecadoCountdownTimer recadoCountdown;
    // The ads' rotation (DispatchRunnable kind 3), replaced on each answer and cancelled in onDestroy.
    public java.util.Timer adTimer;
    /**
     * The external cache directory, read first in onCreate. The pedido and recado clips live there
     * under fixed file names, so each new recording overwrites the previous one and the delete
     * buttons remove that single file.
     */
    public String cachePath;
    /**
     * True while a recorded clip plays in audioPlayer. The clip play buttons read it to choose
     * between stopping the clip and starting it, and the pedido completion listener clears it.
     */
    public boolean isPlayingAudio = false;
    /**
     * At most one recorder exists at a time. Each start path creates it and each stop or failure
     * path releases it and sets it to null, so stopPedidoRecording and stopRecadoRecording need a
     * recorder that actually started.
     */
    public MediaRecorder mediaRecorder;
    /**
     * Shared by the pedido and recado clips. Each start releases the previous instance before
     * creating a new one, so only one clip can play at a time.
     */
    public MediaPlayer audioPlayer;
    public ArrayList alarmList;
    public RecentMessagesAdapter recadosAdapter;
    public PedidosAdapter pedidosAdapter;
    public ArrayList<RecentMessage> recadosList;
    public ArrayList<Pedido> pedidosList;
    public RequestQueue requestQueue;
    public LinearLayout contactFormLayout;
    public TextView pedidoLabelText, recadoLabelText, sundayText, mondayText, tuesdayText, wednesdayText, thursdayText, fridayText, saturdayText;
    public EditText pedidoNameEdit, pedidoPhoneEdit, pedidoCityEdit, pedidoStateEdit, pedidoTextEdit;
    public Button pedidoSendButton;
    public ImageButton pedidoRecordButton, pedidoCancelButton, pedidoDeleteButton, pedidoPlayButton, recadoRecordButton, recadoPlayButton, recadoDeleteButton;
    public ProgressBar loadingProgress;
    public TextView loadingText;
    /**
     * Filled from the APP_MENU string in onCreate, where an entry equal to "2" means shown. The
     * drawer items follow these flags, and showProgramName and showAnnouncerInfo always receive
     * the same value from position 10.
     */
    public Boolean showProgramName = true, showAnnouncerInfo = true, showLiveCameraItem = true, showProgramacaoItem = true, showRecadosItem = true, showPedidosItem = true, showSleepTimerItem = true, showAlarmItem = true, showContactItem = true;
    public EditText alarmTimeEdit;
    /**
     * Selection state of the seven weekday toggles on the alarm form, drawn in dia_azul when
     * selected and dia_cinza otherwise. On save each one becomes the text "true" or "false" in the
     * Alarm.
     */
    public boolean sundaySelected, mondaySelected, tuesdaySelected, wednesdaySelected, thursdaySelected, fridaySelected, saturdaySelected;
    public Button alarmSaveButton;
    public AlarmStore alarmStore;
    /**
     * Non-null only when the launching intent carried an Alarm under the "data" extra. The save
     * button then updates that alarm, keeping its id and enabled value, instead of creating a new
     * one.
     */
    public Alarm editingAlarm = null;
    public SharedPreferences sharedPrefs;
    public MediaControllerCompat mediaController;
    public MediaControllerCallback mediaControllerCallback;
    public MediaServiceConnection mediaServiceConnection;
    // The local receivers onCreate registers, unregistered in onDestroy.
    public final ArrayList<BroadcastReceiver> localReceivers = new ArrayList<>();
    /**
     * Cleared the first time onCreate binds MediaService, so the bind, the new
     * MediaControllerCallback and the new MediaServiceConnection happen at most once per activity
     * instance.
     */
    public boolean serviceBindPending = true;
    public Boolean shownFlag = true;
    public LinearLayout sleepNotConfiguredLayout;
    public DrawerLayout drawerLayout;
    /**
     * The request code passed to requestPermissions in onCreate and compared in
     * onRequestPermissionsResult.
     */
    public final int permissionRequestCode = 200;
    /**
     * Filled by AdsCallback from the site object, where an empty string means the link is absent.
     * The click handlers and showLinkRows read these fields at the moment of the click or call,
     * not when they were set up.
     */
    public String siteUrl = "", whatsappUrl = "", instagramUrl = "", facebookUrl = "", twitterUrl = "", youtubeUrl = "";
    public int unusedCounter = 0;
    /**
     * When true, onResume reloads the alarm list, but only in the branch where no ExoPlayer
     * exists.
     */
    public Boolean shouldLoadAlarms = false;
    /**
     * Used by loadCentralVideo for the video catalogue. loadSiteInfo builds its own client on each
     * call instead.
     */
    public final OkHttpClient httpClient = new OkHttpClient();

    public MainActivity() {
    }

    /**
     * Swipe-only callback for the pedidos list. The zero drag flags and onMove returning false
     * rule out reordering, while a swipe in either direction deletes the pedido.
     */
    public final ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        // A swiped pedido is deleted on the server and its row removed.
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // The adapter position is read before the list changes. The same index then selects
            // the Pedido, removes it from pedidosList and notifies the adapter, which keeps the
            // list and the adapter in step.
            int position = viewHolder.getAdapterPosition();
            Pedido pedido = pedidosList.get(position);
            // The delete request and the local removal are independent. The row disappears at
            // once, the response body is only logged, and a failure goes to PedidosErrorListener
            // without putting the row back.
            requestQueue.add(new DeletarPedidoRequest(MainActivity.this, getString(R.string.URL_RECADOS_POST), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("kaiPedido", response);
                }
            }, new PedidosErrorListener(), pedido.id));
            pedidosList.remove(position);
            pedidosAdapter.notifyItemRemoved(position);
            // Removing the last row reveals the pedidos empty-state layout.
            if (pedidosList.isEmpty()) {
                pedidosNoneLayout.setVisibility(View.VISIBLE);
            }
        }

        // Replaces the library's drawing for this list. The coloured band and icon are painted on
        // the canvas beneath the item, and then the elevation lift and translation that the
        // default implementation would apply are applied by hand, since the superclass method is
        // not called.
        @Override
        public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Both directions use the same colour and icon: colorRed and the delete-sweep
            // drawable.
            int swipeColor = ContextCompat.getColor(MainActivity.this, R.color.colorRed);
            int swipeIcon = R.drawable.ic_delete_sweep_black_24dp;
            // Starts at zero, so the highest elevation found among the other children wins, or
            // zero when there are none.
            float newElevation = 0.0f;
            try {
                // Nothing is painted unless actionState is ACTION_STATE_SWIPE. The elevation and translation further
                // down still run either way.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    // The icon keeps 16 dp from the item's edge.
                    int iconInset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, recyclerView.getContext().getResources().getDisplayMetrics());
                    if (dX > 0.0f) {
// When dX is positive (swiping right)
                        if (swipeColor != 0) {
                            ColorDrawable backgroundColor = new ColorDrawable(swipeColor);
                            final int top = viewHolder.itemView.getTop(); // Get the top of the recycler view item
                            final int bottom = viewHolder.itemView.getBottom(); // Get the bottom of the recycler view item
                            final int left = viewHolder.itemView.getLeft(); // Get the left of the recycler view item
                            // For dX 120 on an item whose left edge is 0, the band covers x from 0
                            // to 120 over the item's full height. It widens as the finger moves.
                            backgroundColor.setBounds(left, top, left + (int) dX, bottom);
// Draw the colored rectangle on the canvas
                            backgroundColor.draw(canvas);
                        }

                        // The icon appears only once the drag passes iconInset pixels, and it is placed
                        // iconInset pixels in from the item's left edge.
                        if (swipeIcon != 0 && dX > iconInset) {
                            Context context = recyclerView.getContext(); // Get the Context from the RecyclerView
                            Drawable icon = ContextCompat.getDrawable(context, swipeIcon);

                            if (icon != null) {
                                int iconMargin = icon.getIntrinsicHeight() / 2; // 50% of the icon height
                                final int top = viewHolder.itemView.getTop();
                                // Centres the icon vertically. For an item spanning 100 to 260 and
                                // a 48-pixel icon, iconMargin is 24 and iconOffset is 80 − 24 =
                                // 56, so the icon spans 156 to 204.
                                final int iconOffset = (viewHolder.itemView.getBottom() - viewHolder.itemView.getTop()) / 2 - iconMargin;
                                final int iconTop = top + iconOffset;
                                final int iconBottom = iconTop + icon.getIntrinsicHeight();
                                final int iconRight = viewHolder.itemView.getLeft() + iconInset + icon.getIntrinsicWidth();
// Set the icon bounds to the target View (which is the item view)
                                icon.setBounds(viewHolder.itemView.getLeft() + iconInset, iconTop, iconRight, iconBottom);
// Draw the icon on the canvas
                                icon.draw(canvas);
                            }
                        }
                    } else if (dX < 0.0f) {

                        if (swipeColor != 0) { // Check if swipeColor is not 0 (indicating it's set)
                            ColorDrawable backgroundColor = new ColorDrawable(swipeColor);
                            final int top = viewHolder.itemView.getTop(); // Get the top of the recycler view item
                            final int bottom = viewHolder.itemView.getBottom(); // Get the bottom of the recycler view item
                            final int right = viewHolder.itemView.getRight(); // Get the right of the recycler view item
                            // For a leftward swipe the band runs from right + dX to right. For
                            // example, dX −120 on an item whose right edge is 1080 paints 960 to
                            // 1080.
                            backgroundColor.setBounds(viewHolder.itemView.getRight() + (int) dX, top, right, bottom);
                            backgroundColor.draw(canvas);
                        }
                        // Draw the trailing icon on the right side
                        if (swipeIcon != 0 && dX < -iconInset) {
                            Context context = recyclerView.getContext(); // Get the Context from the RecyclerView
                            Drawable icon = ContextCompat.getDrawable(context, swipeIcon);

                            if (icon != null) {
                                final int iconMargin = icon.getIntrinsicHeight() / 2;
                                final int iconOffset = (viewHolder.itemView.getBottom() - viewHolder.itemView.getTop()) / 2 - iconMargin;
                                final int iconTop = iconOffset + viewHolder.itemView.getTop();
                                final int iconBottom = iconTop + icon.getIntrinsicHeight();
                                // The icon box width is taken from its height (2 × iconMargin), so
                                // a 48-px icon occupies right − iconInset − 48 to right − iconInset. An odd
                                // height loses one pixel to the integer halving.
                                final int iconLeft = viewHolder.itemView.getRight() - iconInset - iconMargin * 2;
                                final int iconRight = viewHolder.itemView.getRight() - iconInset;
                                icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                                icon.draw(canvas);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any drawing failure is logged and skipped, so the elevation and translation
                // below still run and the row keeps following the finger.
                Log.e("MainActivity", e.getMessage());
            }
            final View itemView = viewHolder.itemView;
            // Runs once per gesture. The first active frame stores the original elevation under
            // the item_touch_helper_previous_elevation tag, and later frames skip the sibling scan
            // while the tag is set. That tag is the one the library's default clearView reads to
            // restore the elevation when the gesture ends.
            if (isCurrentlyActive && itemView.getTag(R.id.item_touch_helper_previous_elevation) == null) {
                final Float originalElevation = ViewCompat.getElevation(itemView);
                for (int index = 0; index < recyclerView.getChildCount(); index++) {
                    final View child = recyclerView.getChildAt(index);
                    if (child != itemView) {
                        final float childElevation = ViewCompat.getElevation(child);
                        if (childElevation > newElevation) {
                            newElevation = childElevation;
                        }
                    }
                }
                // The item is lifted one unit above the highest other child. For example, siblings
                // at 2 and 4 give the swiped item 5.
                ViewCompat.setElevation(itemView, newElevation + 1.0f);
                itemView.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
            }
// set the translation X and Y of the item view
            itemView.setTranslationX(dX);
            itemView.setTranslationY(dY);
        }
    };

    /**
     * Stores the catalogue's midias array on the activity, appends each entry's Category_name to
     * categoryNames and installs a new CategoryAdapter with the activity as click listener. It
     * then swaps the loading spinner and text for the two lists. Names are appended, so the caller
     * clears categoryNames first, as the Vídeos drawer item does. A missing key throws
     * JSONException, which leaves through sneakyThrow unchecked.
     */
    public static void showCategories(MainActivity activity, JSONObject obj) {
        try {
// Pega o array "midias" do objeto JSON
            activity.midiasArray = obj.getJSONArray("midias");
// Itera sobre cada objeto dentro do array de "midias"
            for (int i = 0; i < activity.midiasArray.length(); i++) {
                // Adiciona o nome da categoria à lista
                String categoryName = activity.midiasArray.getJSONObject(i).getString("Category_name");
                activity.categoryNames.add(categoryName);
            }
// Cria o adaptador e o configura no RecyclerView
            CategoryAdapter categoryAdapter = new CategoryAdapter(activity.categoryNames, activity);
            activity.categoryRecycler.setAdapter(categoryAdapter);
            // The visibility changes have their own catch, so a failure there is only logged and
            // the adapter installed above stays in place.
            try {
                activity.categoryRecycler.setVisibility(View.VISIBLE);
                activity.videoGalleryRecycler.setVisibility(View.VISIBLE);
                activity.loadingProgress.setVisibility(View.GONE);
                activity.loadingText.setVisibility(View.GONE);
            } catch (Exception e) {
                Log.e("MainActivity", "Error: " + e.getMessage());
            }
        } catch (Throwable th) {
            // sneakyThrow lets a checked exception such as JSONException leave a method that
            // declares none. The throw keyword only satisfies the compiler, because sneakyThrow
            // never returns normally.
            throw sneakyThrow(th);
        }
    }

    /**
     * Posts to URL_API and turns the station answer into two local broadcasts. AudioPlayService
     * carries the given title with the capa_musica cover, and sendSongInformationPost, through
     * sendSongInfoBroadcast, carries programa, locutor, PRG_FIM and prg_inicio. The title argument
     * passes through unchanged; only the cover and program data come from the server. Parse
     * failures are dropped silently, and a network error broadcasts a waiting text with a null
     * cover instead.
     */
    public final void fetchNowPlaying(String title) {
        StringRequest radioPlayingNowRequest = new StringRequest(com.android.volley.Request.Method.POST, getString(R.string.URL_API), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject stationObject = new JSONObject(response);
                    String cover = stationObject.getString("capa_musica");
                    Intent intent = new Intent("AudioPlayService");
                    intent.putExtra("musica", title);
                    intent.putExtra("cover", cover);
                    LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
                    // The start time is also kept in MyPrefs under
                    // CURRENT_PROGRAMATION_START_TIME. commit writes synchronously on the main
                    // thread, where Volley delivers responses.
                    prefsEditor.putString("CURRENT_PROGRAMATION_START_TIME", stationObject.getString("prg_inicio"));
                    prefsEditor.commit();
                    sendSongInfoBroadcast(stationObject.getString("programa"), stationObject.getString("locutor"), stationObject.getString("PRG_FIM"), stationObject.getString("prg_inicio"));
                    // Besides the AudioPlayService receiver's own load into coverImage, the same
                    // cover URL is loaded into a CoverTarget built on this activity.
                    CoverTarget coverTarget = new CoverTarget(MainActivity.this);
                    Picasso.with(selfActivity).load(stationObject.getString("capa_musica")).into(coverTarget);
                } catch (Exception unused) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The waiting title and null cover reach the AudioPlayService receiver like any
                // update, so PlayerState.title and PlayerState.cover are overwritten with them,
                // and onResume redraws from those values.
                Intent intent = new Intent("AudioPlayService");
                intent.putExtra("musica", "Buscando informações ...");
                intent.putExtra("cover", (String) null);
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
            }
        });
        requestQueue.add(radioPlayingNowRequest);
    }

    /**
     * Rebuilds the list from a new AlarmStore on every call and replaces the adapter, so the view shows
     * what the store holds right after a save.
     */
    public final void loadAlarms() {
        alarmList = new AlarmStore(this).getAll();
        // An empty store shows the despertador_none layout, and any stored alarm hides it. In
        // either case a fresh AlarmesAdapter receives the new list, replacing the previous
        // adapter.
        if (alarmList.size() == 0) {
            alarmNoneLayout.setVisibility(View.VISIBLE);
        } else {
            alarmNoneLayout.setVisibility(View.GONE);
        }
        AlarmesAdapter adapter = new AlarmesAdapter(this, alarmList, this);
        alarmRecycler.setAdapter(adapter);
    }

    /**
     * Método para buscar informações do banco de dados sobre a programação
     */
    public final void loadProgramacao(String sweek) {
        // Clearing the Volley cache forces a network fetch on every call, so a grade changed on
        // the server appears on the next tab change instead of coming from a cached answer.
        requestQueue.getCache().clear();
        // sweek is a day number from "1" to "7". The tab listener maps DOM to "1" through SAB to
        // "7", and the drawer item adds 1 to the selected tab position, so the first tab also
        // gives "1".
        String url = getString(R.string.URL_PROGRAMACOES) + "&sweek=" + sweek + "&lista=grade";
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // An empty day gets one placeholder Programacao instead of a blank list.
                    if (response.length() == 0) {
                        programacaoList.add(new Programacao("Nenhum programa cadastrado", "", "continue conosco na programação 24h", "https://static.vecteezy.com/system/resources/thumbnails/012/042/292/small/warning-sign-icon-transparent-background-free-png.png"));
                    } else {
                        // Each entry needs PRO_NOME, PRG_INICIO, LOC_NOME and LOC_FOTO. A missing
                        // key throws, is logged, and leaves the entries already added in
                        // programacaoList without a new adapter for this answer.
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject programaObj = response.getJSONObject(i);
                            String name = programaObj.getString("PRO_NOME");
                            // The same text replacement is applied in AdsCallback and in the
                            // song-info receiver, so the program name reads the same on every
                            // screen.
                            name = name.replace("Progracão", "Programação");
                            String start = programaObj.getString("PRG_INICIO");
                            String announcer = programaObj.getString("LOC_NOME");
                            String photo = programaObj.getString("LOC_FOTO");
                            programacaoList.add(new Programacao(name, start, announcer, photo));
                        }
                    }
                    // Items are appended to programacaoList, so every caller clears the list
                    // before calling. Each answer gets a new adapter built with the sweek it was
                    // requested for.
                    ProgramacaoAdapter programacaoAdapter = new ProgramacaoAdapter(MainActivity.this, programacaoList, sweek);
                    programacaoRecycler.setAdapter(programacaoAdapter);
                } catch (Exception e) {
                    Log.e("ERROR PROGRAMACAO", e.getMessage());
                }
            }
        }, new ProgramacaoErrorListener());
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Método para buscar informações do banco de dados sobre Recados
     */
    public final void loadRecados() {
        // The cache is cleared so that each refresh reaches the server and new recados appear.
        requestQueue.getCache().clear();
        String url = getString(R.string.hud_api) + "&lista=recados";
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // The empty-state layout follows only this answer's size. Because callers
                    // clear recadosList first, an empty answer also means an empty list.
                    if (response.length() == 0) {
                        recadosNoneLayout.setVisibility(View.VISIBLE);
                    } else {
                        recadosNoneLayout.setVisibility(View.GONE);
                    }
                    // REC_LINK is read with optString and becomes an empty string when absent.
                    // Every other field is required, so a missing one ends the loop; the empty
                    // catch swallows it, and no adapter is set for that answer.
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject recadoObj = response.getJSONObject(i);
                        String id = recadoObj.getString("REC_ID");
                        String name = recadoObj.getString("REC_NOME");
                        String city = recadoObj.getString("REC_CIDADE");
                        String state = recadoObj.getString("REC_ESTADO");
                        String description = recadoObj.getString("REC_DESCRICAO");
                        String audio = recadoObj.getString("REC_AUDIO");
                        String status = recadoObj.getString("REC_STATUS");
                        String date = recadoObj.getString("REC_DATA");
                        String IP = recadoObj.getString("REC_IP");
                        String EXT_ID = recadoObj.getString("REC_EXT_ID");
                        String tipo = recadoObj.getString("REC_TIPO");
                        String SIT_ID = recadoObj.getString("REC_SIT_ID");
                        String link = recadoObj.optString("REC_LINK");
                        recadosList.add(new RecentMessage(id, name, city, state, description, audio, status, date, IP, EXT_ID, tipo, SIT_ID, link));
                    }
                    // A new adapter is built for every answer over the same recadosList, which the
                    // refresh and drawer paths clear before calling.
                    recadosAdapter = new RecentMessagesAdapter(MainActivity.this, recadosList);
                    recadosRecycler.setAdapter(recadosAdapter);
                    recadosAdapter.notifyDataSetChanged();
                } catch (Exception x) {
                }
            }
        }, new RecadosErrorListener());
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Fetches hud_api with a new OkHttpClient and hands the answer to AdsCallback. It is called at
     * startup before the layout exists, again in both TV modes, after every
     * sendSongInformationPost broadcast and on each timeout retry, so the labels, links and ads
     * are refreshed often.
     */
    public final void loadSiteInfo() {
        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.url(getString(R.string.hud_api));
        builder.get();
        Request request = builder.build();
        // The callback writes announcerText, programNameText and the link views. onCreate binds
        // those only after its first call to this method.
        // So the callback sets them on the UI thread, which runs it once onCreate is done.
        client.newCall(request).enqueue(new AdsCallback());
    }

    /**
     * The hud_api answer of loadSiteInfo. The ads runnables reach the activity through activity.
     */
    public class AdsCallback implements Callback {
        public final MainActivity activity = MainActivity.this;

        @Override
        public void onResponse(Call call, okhttp3.Response response) throws IOException {
            // Any status outside 200 to 299 is logged and ignored, leaving the previous labels,
            // links and ads in place. Only an IOException reaches onFailure.
            int code = response.code();
            if (200 > code || 299 < code) {
                Log.e("RADIO", "Unexpected response: " + response);
                return;
            }
            // The whole body is read before parsing starts, and string() closes it.
            String responseBody = response.body().string();
            // The texts and links are set on the UI thread, once onCreate has bound the views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Parse the JSON response
                        JSONObject jsonResponse = new JSONObject(responseBody);
                        // Get the "site" object
                        JSONObject siteObject = jsonResponse.optJSONObject("site");
                        JSONObject progObject = jsonResponse.optJSONObject("prog");
                        // With a prog object, the current program and announcer come from it, with
                        // optString defaults when a key is absent. Without one, both labels show
                        // the unavailable texts.
                        if (progObject != null) {
                            String programacao = progObject.optString("PRO_NOME", "Programação não disponível");
                            String locutor = progObject.optString("LOC_NOME", "Locutor não disponível");
                            Log.e("RADIO", programacao);
                            Log.e("RADIO", locutor);
                            announcerText.setText("Com " + locutor);
                            programacao = programacao.replace("Progracão", "Programação");
                            programNameText.setText(programacao);
                        } else {
                            Log.w("RESPONSE", "Objeto 'prog' não encontrado");
                            announcerText.setText("Locutor não disponível");
                            programNameText.setText("Programação não disponível");
                        }
                        if (siteObject != null) {
                            siteUrl = siteObject.optString("RED_SITE", "").length() > 8 ? siteObject.optString("RED_SITE", "") : "";
                            String APP_LINK_ANDROID = siteObject.optString("SIT_LINK_ANDROID", "").length() > 8 ? siteObject.optString("SIT_LINK_ANDROID", "") : "";
                            whatsappUrl = siteObject.optString("RED_WHATSAPP", "").length() > 8 ? siteObject.optString("RED_WHATSAPP", "") : "";
                            instagramUrl = siteObject.optString("RED_INSTAGRAM", "").length() > 8 ? siteObject.optString("RED_INSTAGRAM", "") : "";
                            facebookUrl = siteObject.optString("RED_FACEBOOK", "").length() > 8 ? siteObject.optString("RED_FACEBOOK", "") : "";
                            twitterUrl = siteObject.optString("RED_TWITTER", "").length() > 8 ? siteObject.optString("RED_TWITTER", "") : "";
                            youtubeUrl = siteObject.optString("RED_YOUTUBE", "").length() > 8 ? siteObject.optString("RED_YOUTUBE", "") : "";
                        } else {
                            Log.w("RADIO", "Objeto 'site' não encontrado no JSON");
                            siteUrl = "";
                            whatsappUrl = "";
                            instagramUrl = "";
                            facebookUrl = "";
                            twitterUrl = "";
                            youtubeUrl = "";
                        }
                        // This block only hides rows. A link that arrives later is shown by
                        // showLinkRows, which covers the facebook, whatsapp, youtube, twitter and
                        // instagram rows but not websiteLayout or the separate instagram and
                        // facebook buttons.
                        try {
                            if (siteUrl.isEmpty()) {
                                websiteLayout.setVisibility(View.GONE);
                            } else if (siteUrl.equals("#")) {
                                websiteLayout.setVisibility(View.GONE);
                            }
                            if (instagramUrl.isEmpty()) {
                                instagramButton.setVisibility(View.GONE);
                            } else if (instagramUrl.equals("#")) {
                                instagramButton.setVisibility(View.GONE);
                            }
                            if (facebookUrl.isEmpty()) {
                                facebookButton.setVisibility(View.GONE);
                            } else if (facebookUrl.equals("#")) {
                                facebookButton.setVisibility(View.GONE);
                            }
                            if (twitterUrl.isEmpty()) {
                                twitterLayout.setVisibility(View.GONE);
                            } else if (twitterUrl.equals("#")) {
                                twitterLayout.setVisibility(View.GONE);
                            }
                            if (youtubeUrl.isEmpty()) {
                                youtubeLayout.setVisibility(View.GONE);
                            } else if (youtubeUrl.equals("#")) {
                                youtubeLayout.setVisibility(View.GONE);
                            }
                            if (whatsappUrl.isEmpty()) {
                                whatsappLayout.setVisibility(View.GONE);
                            } else if (whatsappUrl.equals("#")) {
                                whatsappLayout.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            Log.e("RADIO y", e.toString());
                        }
                    } catch (JSONException e) {
                        Log.e("RADIO x", e.toString());
                    }
                }
            });
            // The pubs array is parsed again from the raw body on the OkHttp thread. A missing
            // pubs key is only logged, while the labels and links posted above are still applied.
            // DispatchRunnable receives this callback, the array, the main handler and kind 3, and
            // starts on the main thread.
            try {
                JSONArray pubsJsonArray = new JSONObject(responseBody).getJSONArray("pubs");
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new DispatchRunnable(this, pubsJsonArray, mainHandler, 3));
            } catch (JSONException p) {
                Log.e("RADIO p", p.toString());
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // Only a timeout retries, by calling loadSiteInfo again with no count or delay. Any
            // other failure is logged and leaves the links as they were.
            Log.e("RADIO k", e.toString());
            if (e instanceof SocketTimeoutException) {
                loadSiteInfo();
            }
        }
    }

    /**
     * Builds a fresh ExoPlayer for streamUrl and attaches it to playerView. The view's exo_play
     * and exo_pause buttons are wired to play and pause this player directly, each click showing
     * the other button. Callers set streamUrl before calling.
     */
    public final void startPlayer() {
        // The previous player is released before the new one replaces it.
        if (this.exoPlayer != null) {
            this.exoPlayer.release();
        }
        this.exoPlayer = new ExoPlayer.Builder(this).build();
        playerView.setPlayer(this.exoPlayer);
        ImageButton playButton = (ImageButton) playerView.findViewById(R.id.exo_play);
        ImageButton pauseButton = (ImageButton) playerView.findViewById(R.id.exo_pause);
        // Pause is shown from the start because playback begins as soon as the prepared item is
        // ready.
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exoPlayer.play();
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exoPlayer.pause();
                pauseButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
            }
        });
        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(streamUrl));
        this.exoPlayer.setMediaItem(mediaItem);
        this.exoPlayer.prepare();
        // playImage is the radio control. In TV-with-radio builds it is the same view as
        // playImageTv, so the TV control shows the stop icon too.
        this.playImage.setImageResource(R.drawable.ic_stop_black_24dp);
        // onResume calls the same exoPlayer.setPlayWhenReady(true) to continue after a pause.
        this.exoPlayer.setPlayWhenReady(true);
    }

    /**
     * Rebuilds videoList from the cached midiasArray for the first entry whose Category_name
     * equals category, skipping null entries and videos without VID_URL, and installs a new
     * VideoAdapter. A missing VID_NOME becomes "Nome não disponível". Nothing happens until
     * showCategories has stored midiasArray. When the category yields no playable videos the
     * method returns before setAdapter, so the previous adapter stays attached.
     */
    public final void loadVideos(String category) {
        try {
            if (midiasArray == null) {
                Log.e("parseVideos", "midiasArray está nulo");
                return; // Sai do método se a lista de mídias estiver nula
            }
            if (videoList != null) {
                videoList.clear(); // Limpa a lista para evitar duplicação
            }
            for (int i = 0; i < midiasArray.length(); i++) {
                JSONObject midiaObject = midiasArray.optJSONObject(i);
                if (midiaObject == null) {
                    Log.e("parseVideos", "midiaObject está nulo no índice: " + i);
                    continue;
                }
                String categoryName = midiaObject.optString("Category_name");
                // Matching is exact and case-sensitive. The loop breaks after the first match, so
                // a repeated category name only uses its first entry.
                if (category.equals(categoryName)) {
                    JSONArray videoArray = midiaObject.optJSONArray("videoList");
                    if (videoArray == null) {
                        Log.e("parseVideos", "videoArray está nulo para a categoria: " + category);
                        continue;
                    }
                    for (int j = 0; j < videoArray.length(); j++) {
                        JSONObject videoObject = videoArray.optJSONObject(j);
                        if (videoObject == null) {
                            Log.w("parseVideos", "videoObject é nulo no índice: " + j);
                            continue;
                        }
                        String videoName = videoObject.optString("VID_NOME", "Nome não disponível");
                        String videoImageUrl = videoObject.optString("VID_IMAGEM", "");
                        String videoUrl = videoObject.optString("VID_URL", "");
                        if (!videoUrl.isEmpty()) {
                            VideoItem video = new VideoItem(videoName, videoImageUrl, videoUrl);
                            videoList.add(video);
                        } else {
                            Log.w("parseVideos", "URL do vídeo está vazia para: " + videoName);
                        }
                    }
                    break; // Sai do loop quando a categoria correspondente é encontrada
                }
            }
            if (videoGalleryRecycler == null) {
                Log.e("parseVideos", "galeria_videos está nulo");
                return;
            }
            if (videoList.isEmpty()) {
                Log.e("parseVideos", "videoList está vazio para a categoria: " + category);
                return;
            }
            VideoAdapter videoAdapter = new VideoAdapter(MainActivity.this, videoList);
            videoGalleryRecycler.setAdapter(videoAdapter);
        } catch (Exception e) {
            Log.e("parseVideos", "Erro ao processar JSON", e);
        }
    }

    /**
     * Plays the recorded pedido clip from the cache directory. The radio is paused first when it
     * is playing, with pausedForAudio set, and the completion listener resumes it, clears
     * isPlayingAudio and resets the pedido button to its play look. A missing or unreadable file
     * fails in setDataSource or prepare, and the empty catch swallows the error.
     */
    public final void playPedidoAudio() {
        if (isPlaying) {
            togglePlayback();
            pausedForAudio = true;
        }
        // The previous player is released so its native resources are freed before the reference
        // is replaced, and only one clip plays at a time.
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        audioPlayer = new MediaPlayer();
        try {
            audioPlayer.setDataSource(cachePath + "/radioapp_audio_pedidos.mp3");
            audioPlayer.prepare();
            audioPlayer.start();
            audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (pausedForAudio) {
                        togglePlayback();
                        pausedForAudio = false;
                    }
                    isPlayingAudio = false;
                    pedidoPlayButton.setImageResource(R.drawable.ic_play_arrow_black_24dps);
// Mudar a cor de fundo para a cor ativa
                    Drawable wrapDrawable = DrawableCompat.wrap(pedidoPlayButton.getBackground());
                    DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(selfActivity, R.color.btn_active));
                    pedidoPlayButton.setBackground(wrapDrawable);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Flips the radio between playing and paused. The icons and isPlaying change first, then the
     * transport command goes out. Every play control on every screen is redrawn so they all agree,
     * including playImageTv on TV-with-radio builds.
     */
    public final void togglePlayback() {
        if (isPlaying) {
            showPlayIcons();
            try {
                // The command goes to PlayerState.controller when it is set, otherwise to mediaController. Errors
                // are swallowed after the icons have changed, so the icons can show a state the
                // service never reached.
                if (PlayerState.controller != null) {
                    PlayerState.controller.getTransportControls().pause();
                } else {
                    mediaController.getTransportControls().pause();
                }
            } catch (Exception unused) {
            }
        } else {
            isPlaying = true;
            despertadorPlayImage.setImageResource(R.drawable.img_stop_r);
            recadosPlayImage.setImageResource(R.drawable.img_stop_r);
            sleepPlayImage.setImageResource(R.drawable.img_stop_r);
            programacaoPlayImage.setImageResource(R.drawable.img_stop_r);
            addPlayImage.setImageResource(R.drawable.img_stop_r);
            globalPlayImage.setImageResource(R.drawable.ing_stop);
            globalPlayProgramacaoImage.setImageResource(R.drawable.ing_stop);
            globalPlaySleepImage.setImageResource(R.drawable.ing_stop);
            globalPlayRecadosImage.setImageResource(R.drawable.ing_stop);
            globalPlayPedidosImage.setImageResource(R.drawable.ing_stop);
            globalPlayAlarmImage.setImageResource(R.drawable.ing_stop);
            playImage.setImageResource(R.drawable.ic_stop_black_24dp);
            if (getResources().getBoolean(R.bool.hasTV) && !getResources().getBoolean(R.bool.isOnlyTV)) {
                playImageTv.setImageResource(R.drawable.ic_stop_black_24dp);
            }
            try {
                if (PlayerState.controller != null) {
                    PlayerState.controller.getTransportControls().play();
                } else {
                    mediaController.getTransportControls().play();
                }
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Detaches and frees the ExoPlayer, but only on builds with neither hasTV nor isOnlyTV, so in
     * the TV builds the player survives navigation. Setting exoPlayer to null makes onResume take
     * its radio branch, and makes onStop's pause throw into its catch.
     */
    public final void releasePlayer() {
        if (this.exoPlayer != null && !getResources().getBoolean(R.bool.hasTV) && !getResources().getBoolean(R.bool.isOnlyTV)) {
            this.playerView.setPlayer(null);
            this.exoPlayer.release();
            this.exoPlayer = null;
        }
    }

    /**
     * Draws every play control in its play state and sets isPlaying to false without sending any
     * command. This is why the audioStats receiver can use it to mirror a pause that already
     * happened in the service.
     */
    public final void showPlayIcons() {
        addPlayImage.setImageResource(R.drawable.img_play_r);
        sleepPlayImage.setImageResource(R.drawable.img_play_r);
        recadosPlayImage.setImageResource(R.drawable.img_play_r);
        despertadorPlayImage.setImageResource(R.drawable.img_play_r);
        programacaoPlayImage.setImageResource(R.drawable.img_play_r);
        globalPlayImage.setImageResource(R.drawable.img_play);
        globalPlayProgramacaoImage.setImageResource(R.drawable.img_play);
        globalPlaySleepImage.setImageResource(R.drawable.img_play);
        globalPlayRecadosImage.setImageResource(R.drawable.img_play);
        globalPlayPedidosImage.setImageResource(R.drawable.img_play);
        globalPlayAlarmImage.setImageResource(R.drawable.img_play);
        playImage.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        if (getResources().getBoolean(R.bool.hasTV) && !getResources().getBoolean(R.bool.isOnlyTV)) {
            playImageTv.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        }
        isPlaying = false;
    }

    /**
     * Forwards the program details to the sendSongInformationPost receiver. An end time of "00:00"
     * becomes "23:59", so a program from 22:00 to midnight shows as "22:00 - 23:59" rather than
     * ending before it starts.
     */
    public final void sendSongInfoBroadcast(String programa, String locutor, String horario, String horario_inicio) {
        Log.e("horario_fim", horario);
        if (horario.equals("00:00")) {
            horario = "23:59";
        }
        Intent intent = new Intent("sendSongInformationPost");
        intent.putExtra("programa", programa);
        intent.putExtra("locutor", locutor);
        intent.putExtra("horario_fim", horario);
        intent.putExtra("horario_inicio", horario_inicio);
// Send local broadcast
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Ends the active pedido recording and its countdown, then resumes the radio if the recording
     * paused it. mediaRecorder must be a started recorder: it is set to null here, so a second
     * call reaches a null reference.
     */
    public final void stopPedidoRecording() {
        mediaRecorder.stop();
        mediaRecorder.release();
        mediaRecorder = null;
        pedidoCountdown.cancel();
        if (pausedForAudio) {
            togglePlayback();
            pausedForAudio = false;
        }
    }

    /**
     * Same contract as stopPedidoRecording, for the recado recorder and its countdown.
     */
    public final void stopRecadoRecording() {
        mediaRecorder.stop();
        mediaRecorder.release();
        mediaRecorder = null;
        recadoCountdown.cancel();
        if (pausedForAudio) {
            togglePlayback();
            pausedForAudio = false;
        }
    }

    /**
     * Receives the sleep-timer choice from SingleChoiceDialogFragment and only displays it. The
     * save button later reads the minutes from the second word of this text.
     */
    @Override
    public void onPositiveButtonClicked(int position, String[] items) {
        sleepTimerText.setText(items[position]);
    }

    /**
     * Dismissing the dialog keeps whatever choice was shown before.
     */
    @Override
    public void onNegativeButtonClicked() {
    }

    /**
     * Each drawer item shows its ViewFlipper child with its title, as the FABs do, and loads what
     * the section lists.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        int child = 0;
        // An item not matched below keeps child 0 and the upper-cased app name, so it returns to
        // the home screen.
        String title = appName.toUpperCase();
        // Leaving for any item other than TV releases the ExoPlayer on API levels above 23.
        // releasePlayer itself does nothing in the TV builds.
        if (Util.SDK_INT > 23 && id != R.id.nav_tv_ao_vivo) {
            releasePlayer();
        }
        if (id == R.id.nav_camera_ao_vivo) {
            child = 1;
            title = "CÂMERA AO VIVO";
            cameraWebView.getSettings().setJavaScriptEnabled(true);
            cameraWebView.loadUrl(getString(R.string.URL_CAMERA));
        } else if (id == R.id.nav_programacao) {
            child = 2;
            title = "PROGRAMAÇÃO";
            // Each list is cleared before its request because the loaders append to it.
            programacaoList.clear();
            loadProgramacao(String.valueOf(dayTabLayout.getSelectedTabPosition() + 1));
        } else if (id == R.id.nav_recados) {
            child = 3;
            title = "RECADOS";
            recadosList.clear();
            loadRecados();
        } else if (id == R.id.nav_pedidos) {
            child = 4;
            title = "PEDIDOS";
            pedidosList.clear();
            // Pedidos are loaded inline with PedidosResponseListener rather than through a loader
            // method. The list is cleared just before the request.
            requestQueue.add(new JsonArrayRequest(getString(R.string.hud_api) + "&lista=pedidos", new PedidosResponseListener(MainActivity.this), new PedidosErrorListener()));
        } else if (id == R.id.nav_sleep_timer) {
            child = 5;
            title = "SLEEP TIMER";
        } else if (id == R.id.nav_fale_conosco) {
            child = 6;
            title = "FALE CONOSCO";
        } else if (id == R.id.nav_sobre) {
            child = 7;
            title = "SOBRE";
        } else if (id == R.id.nav_despertador) {
            child = 9;
            title = "DESPERTADOR";
            loadAlarms();
        } else if (id == R.id.nav_redes_sociais) {
            child = 10;
            title = "REDES SOCIAIS";
            showLinkRows();
        } else if (id == R.id.nav_videos) {
            child = 14;
            title = "VÍDEOS";
            categoryNames.clear();
            loadCentralVideo();
        } else if (id == R.id.nav_tv_ao_vivo) {
            // TV-only builds keep the stream in child 15, and TV-with-radio builds keep it in
            // child 16.
            child = getResources().getBoolean(R.bool.isOnlyTV) ? 15 : 16;
            title = "TV AO VIVO";
            streamUrl = getString(R.string.TV_URL);
            startPlayer();
        }
        toolbarTitle.setText(title);
        currentViewIndex = child;
        currentTitle = title;
        viewFlipper.setDisplayedChild(child);
        drawerLayout.closeDrawer(Gravity.LEFT);
        return true;
    }

    /**
     * onCreate hides the link rows before loadSiteInfo has answered; the social links page shows
     * those whose link has come since.
     */
    public final void showLinkRows() {
        facebookLayout.setVisibility(facebookUrl.isEmpty() ? View.GONE : View.VISIBLE);
        whatsappLayout.setVisibility(whatsappUrl.isEmpty() ? View.GONE : View.VISIBLE);
        youtubeLayout.setVisibility(youtubeUrl.isEmpty() ? View.GONE : View.VISIBLE);
        twitterLayout.setVisibility(twitterUrl.isEmpty() ? View.GONE : View.VISIBLE);
        instagramLayout.setVisibility(instagramUrl.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCategoryClick(String category) {
        loadVideos(category);
    }

    /**
     * A back press closes an open drawer first; only when the drawer is closed does the activity
     * handle back.
     */
    @Override
    public void onBackPressed() {
        if (((DrawerLayout) findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START)) {
            ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Wires every screen in one pass. Order matters in a few places: loadSiteInfo is started
     * before setContentView, the lists the loaders append to are created just before the first
     * loadProgramacao and loadRecados, and drawerLayout is assigned near the end. That last point
     * works because the handlers that use drawerLayout run only on click.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read first so every recording and clip path below uses the same directory.
        cachePath = getExternalCacheDir().getAbsolutePath();
        // The lock-screen flags are added here, again after setContentView, and once more together
        // with FLAG_TURN_SCREEN_ON, so the window can appear over the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        super.onCreate(savedInstanceState);
        Volley.newRequestQueue(this);
        this.requestQueue = Volley.newRequestQueue(this);
        loadSiteInfo();
        appName = getString(R.string.app_name);
        setContentView(R.layout.app_bar_main);
// Show the activity even if the user has not unlocked the device:
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        PlayerState.activity = this;
        this.playerView = (PlayerView) findViewById(R.id.player_view);
        // In TV-only builds the player view hides the previous, next, fast-forward and rewind
        // controls, leaving play and pause for the single stream.
        if (getResources().getBoolean(R.bool.hasTV) && getResources().getBoolean(R.bool.isOnlyTV)) {
            this.playerView.setShowPreviousButton(false);
            this.playerView.setShowNextButton(false);
            this.playerView.setShowFastForwardButton(false);
            this.playerView.setShowRewindButton(false);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // A repeating RTC_WAKEUP alarm starts MyService now and then every 60 × 1000 = 60000 ms,
        // once a minute, waking the device if needed. Since API 19 the system may shift repeating
        // deliveries. FLAG_IMMUTABLE is required for PendingIntents on recent API levels.
        PendingIntent alarmIntent = PendingIntent.getService(this, 0, new Intent(this, MyService.class), PendingIntent.FLAG_IMMUTABLE);
        final AlarmManager alarmService = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmService.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 60 * 1000, alarmIntent);
        Context app = getApplicationContext();
        // MyService is also started directly, with ACTION_SCREEN_OFF as the intent action.
        startService(new Intent(app, MyService.class).setAction(Intent.ACTION_SCREEN_OFF));
        currentTitle = appName;
        sharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        this.prefsEditor = sharedPrefs.edit();
        // Asks for microphone and storage access at startup. The answer arrives in
        // onRequestPermissionsResult, and a recording attempt before a grant fails into the
        // recorder catch blocks.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
        recadosNoneLayout = (LinearLayout) findViewById(R.id.recados_none);
        pedidosNoneLayout = (LinearLayout) findViewById(R.id.pedidos_none);
        alarmNoneLayout = (LinearLayout) findViewById(R.id.despertador_none);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        selfActivity = this;
        viewFlipper = (ViewFlipper) findViewById(R.id.vf);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        playInformationText = (TextView) findViewById(R.id.textPlayInformation);
        // TV-with-radio builds show the now-playing strip in a second text view.
        if (getResources().getBoolean(R.bool.hasTV) && !getResources().getBoolean(R.bool.isOnlyTV)) {
            playInformationText = (TextView) findViewById(R.id.textPlayInformation2);
        }
        coverImage = (ImageView) findViewById(R.id.cover_song);
        cameraWebView = (WebView) findViewById(R.id.web_camera_ao_vivo);
        categoryRecycler = (RecyclerView) findViewById(R.id.categoryRecycler);
        videoGalleryRecycler = (RecyclerView) findViewById(R.id.videoGalleryRecycler);
        loadingProgress = (ProgressBar) findViewById(R.id.loadingProgress);
        loadingText = (TextView) findViewById(R.id.loadingText);
        adPlaceholder = findViewById(R.id.ad_placeholder);
        categoryNames = new ArrayList<>();
        videoList = new ArrayList<>();
        globalPlayImage = (ImageView) findViewById(R.id.global_player);
        globalPlayProgramacaoImage = (ImageView) findViewById(R.id.global_player_programacao);
        globalPlaySleepImage = (ImageView) findViewById(R.id.global_player_sleeptimer);
        globalPlayRecadosImage = (ImageView) findViewById(R.id.global_player_recados);
        globalPlayPedidosImage = (ImageView) findViewById(R.id.global_player_pedidos);
        globalPlayAlarmImage = (ImageView) findViewById(R.id.global_player_despertador);
        playImage = (ImageView) findViewById(R.id.img_play);
        // Here playImage and playImageTv become the same view, and the TV layout gets its own
        // cover image.
        if (getResources().getBoolean(R.bool.hasTV) && !getResources().getBoolean(R.bool.isOnlyTV)) {
            playImage = playImageTv = (ImageView) findViewById(R.id.img_play2);
            coverImageTv = (ImageView) findViewById(R.id.cover_song2);
        }
        programNameText = (TextView) findViewById(R.id.textView3);
        announcerText = (TextView) findViewById(R.id.textView4);
        // In TV-with-radio builds only programNameText switches now; announcerText moves to the TV
        // copy the first time the song-info receiver runs. TV-only builds switch both labels in
        // the next check.
        if (getResources().getBoolean(R.bool.hasTV) && !getResources().getBoolean(R.bool.isOnlyTV)) {
            programNameText = programNameTextTv = (TextView) findViewById(R.id.textView32);
            announcerTextTv = (TextView) findViewById(R.id.textView42);
        }
        if (getResources().getBoolean(R.bool.hasTV) && getResources().getBoolean(R.bool.isOnlyTV)) {
            programNameText = (TextView) findViewById(R.id.textView324);
            announcerText = (TextView) findViewById(R.id.textView424);
        }
        redesSociaisButton = (Button) findViewById(R.id.button4);
        whenButtonLayout = (LinearLayout) findViewById(R.id.LinearButton_quando);
        scheduleText = (TextView) findViewById(R.id.text_camera_ao_vivo_horario);
        locutorText = (TextView) findViewById(R.id.text_camera_ao_vivo_locutor);
        programacaoText = (TextView) findViewById(R.id.text_camera_ao_vivo_programacao);
        programacaoRecycler = (RecyclerView) findViewById(R.id.mProgramacaoLista);
        recadosRecycler = (RecyclerView) findViewById(R.id.list_recados);
        pedidosRecycler = (RecyclerView) findViewById(R.id.list_pedidos);
        alarmRecycler = (RecyclerView) findViewById(R.id.list_despertador);
        sleepTimerText = (TextView) findViewById(R.id.textView12);
        homeLogoImage = (ImageView) findViewById(R.id.imageView14);
        sleepNotConfiguredLayout = (LinearLayout) findViewById(R.id.layout_sleep_notConfigured);
        sleepPlayImage = (ImageView) findViewById(R.id.btn_play_sleep_timer);
        recadosPlayImage = (ImageView) findViewById(R.id.btn_play_recados);
        despertadorPlayImage = (ImageView) findViewById(R.id.btn_play_despertador);
        programacaoPlayImage = (ImageView) findViewById(R.id.btn_play_programacao);
        addPlayImage = (ImageView) findViewById(R.id.btn_play_add);
        adImageSleepTimer = (ImageView) findViewById(R.id.image_ad_sleep_timer);
        adImageProgramacao = (ImageView) findViewById(R.id.image_ad_programacao);
        adImageRecados = (ImageView) findViewById(R.id.image_ad_recados);
        adImageAlarm = (ImageView) findViewById(R.id.image_ad_despertador);
        adImageOne = (ImageView) findViewById(R.id.image_ad_one);
        Button telaCheiaButton = (Button) findViewById(R.id.button_tela_cheia);
        telaCheiaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Full screen: PlayerActivity plays TV_URL by itself.
                startActivity(new Intent(MainActivity.this, PlayerActivity.class));
            }
        });
        // fetchNowPlaying only enqueues a request. Its empty title means the first
        // AudioPlayService update shows no song until the radio service reports one.
        try {
            fetchNowPlaying("");
        } catch (Exception e) {
        }
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setItemIconTintList(null);
        Menu menu = navigationView.getMenu();
        String mMenu = getString(R.string.APP_MENU);
        // APP_MENU is a semicolon list read by position, where an entry of "2" switches a feature
        // on. Positions 0, 1, 4, 5, 6, 7 and 8 drive the camera, schedule, recados, pedidos, sleep
        // timer, alarm and contact items; 9 drives the now-playing strip and 10 the program and
        // announcer labels. Positions 2 and 3 are not read here. The string needs at least 11
        // entries, or indexing throws ArrayIndexOutOfBoundsException.
        String[] items = mMenu.split(";");
        showLiveCameraItem = items[0].equals("2") ? Boolean.TRUE : Boolean.FALSE;
        showProgramacaoItem = items[1].equals("2") ? Boolean.TRUE : Boolean.FALSE;
        showRecadosItem = items[4].equals("2") ? Boolean.TRUE : Boolean.FALSE;
        showPedidosItem = items[5].equals("2") ? Boolean.TRUE : Boolean.FALSE;
        showSleepTimerItem = items[6].equals("2") ? Boolean.TRUE : Boolean.FALSE;
        showAlarmItem = items[7].equals("2") ? Boolean.TRUE : Boolean.FALSE;
        showContactItem = items[8].equals("2") ? Boolean.TRUE : Boolean.FALSE;
        showContactItem = items[8].equals("2") ? Boolean.TRUE : Boolean.FALSE;
        if (items[10].equals("2")) {
            showProgramName = showAnnouncerInfo = Boolean.TRUE;
        } else {
            showAnnouncerInfo = showProgramName = Boolean.FALSE;
        }
        // With position 9 off, the strip's frame is hidden and its text is made transparent as
        // well.
        if (items[9].equals("2")) {
            int color = getApplicationContext().getResources().getColor(R.color.colorCP);
            playInformationText.setTextColor(color);
        } else {
            FrameLayout playInformationFrameLayout = (FrameLayout) findViewById(R.id.frameLayout);
            playInformationFrameLayout.setVisibility(View.GONE);
            int color = getApplicationContext().getResources().getColor(R.color.transparente);
            playInformationText.setTextColor(color);
        }
        boolean hasTv = getResources().getBoolean(R.bool.hasTV);
        final MenuItem item = menu.findItem(R.id.nav_tv_ao_vivo);
        // The TV drawer item appears only in hasTV builds.
        if (hasTv) {
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }
        if (!showProgramacaoItem) {
            menu.findItem(R.id.nav_programacao).setVisible(false);
        } else {
            menu.findItem(R.id.nav_programacao).setVisible(true);
        }
        if (!showLiveCameraItem) {
            menu.findItem(R.id.nav_camera_ao_vivo).setVisible(false);
        } else {
            menu.findItem(R.id.nav_camera_ao_vivo).setVisible(true);
        }
        if (!showRecadosItem) {
            menu.findItem(R.id.nav_recados).setVisible(false);
        } else {
            menu.findItem(R.id.nav_recados).setVisible(true);
        }
        if (!showPedidosItem) {
            menu.findItem(R.id.nav_pedidos).setVisible(false);
        } else {
            menu.findItem(R.id.nav_pedidos).setVisible(true);
        }
        if (!showSleepTimerItem) {
            menu.findItem(R.id.nav_sleep_timer).setVisible(false);
        } else {
            menu.findItem(R.id.nav_sleep_timer).setVisible(true);
        }
        if (!showAlarmItem) {
            menu.findItem(R.id.nav_despertador).setVisible(false);
        } else {
            menu.findItem(R.id.nav_despertador).setVisible(true);
        }
        if (!showContactItem) {
            menu.findItem(R.id.nav_fale_conosco).setVisible(false);
        } else {
            menu.findItem(R.id.nav_fale_conosco).setVisible(true);
        }
        // locutorText, scheduleText and programacaoText sit on the camera screen and follow the
        // same switches as the home labels.
        if (!showAnnouncerInfo) {
            announcerText.setVisibility(View.GONE);
            locutorText.setVisibility(View.GONE);
        } else {
            announcerText.setVisibility(View.VISIBLE);
            locutorText.setVisibility(View.VISIBLE);
        }
        if (!showProgramName) {
            programNameText.setVisibility(View.GONE);
            programacaoText.setVisibility(View.GONE);
            scheduleText.setVisibility(View.GONE);
        } else {
            programacaoText.setVisibility(View.VISIBLE);
            programNameText.setVisibility(View.VISIBLE);
            scheduleText.setVisibility(View.VISIBLE);
        }
        ConstraintLayout mainLayout = (ConstraintLayout) findViewById(R.id.main_viw);
        mainLinearLayout = (ConstraintLayout) findViewById(R.id.linearLayout);
        LinearLayout sleepTimer = (LinearLayout) findViewById(R.id.sleepi);
        LinearLayout sobreLayout = (LinearLayout) findViewById(R.id.sobri);
        // TV-only builds open on child 15 with the TV stream already playing. The radio icons
        // switch to play and the controller is told to pause, because no radio service is bound in
        // this mode.
        if (getResources().getBoolean(R.bool.hasTV) && getResources().getBoolean(R.bool.isOnlyTV)) {
            loadSiteInfo();
            toolbarTitle.setText(appName.toUpperCase());
            viewFlipper.setDisplayedChild(15);
            currentViewIndex = 15;
            currentTitle = appName.toUpperCase();
            streamUrl = getString(R.string.TV_URL);
            startPlayer();
            try {
                // If neither PlayerState.controller nor mediaController is set yet, the exception is swallowed and
                // only the icons change.
                showPlayIcons();
                if (PlayerState.controller != null) {
                    PlayerState.controller.getTransportControls().pause();
                } else {
                    mediaController.getTransportControls().pause();
                }
            } catch (Exception unused) {
            }
        }
        ConstraintLayout tvView = (ConstraintLayout) findViewById(R.id.tvConstraint);
        ConstraintLayout galeriaVideos = (ConstraintLayout) findViewById(R.id.galeria_de_video);
        ConstraintLayout tvLayout = (ConstraintLayout) findViewById(R.id.tv_view);
        ConstraintLayout cameraView = (ConstraintLayout) findViewById(R.id.linearLayout3f);
        ConstraintLayout recadosView = (ConstraintLayout) findViewById(R.id.linearLayout3);
        ConstraintLayout programacaoView = (ConstraintLayout) findViewById(R.id.linearLayout5);
        ConstraintLayout pedidosView = (ConstraintLayout) findViewById(R.id.linearLayout5x);
        ConstraintLayout sleepi = (ConstraintLayout) findViewById(R.id.linearLayout5s);
        ConstraintLayout sobre = (ConstraintLayout) findViewById(R.id.linearLayout8);
        // APP_BG_TIPO "1" and "2" give these views the fundo background and make the
        // toolbar transparent. "3" uses main_color and leaves mainLayout and the toolbar as they
        // are. Any other value changes nothing.
        if (getString(R.string.APP_BG_TIPO).equals("1")) {
            mainLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
            mainLinearLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
            recadosView.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
            cameraView.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
            tvView.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
            galeriaVideos.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
            tvLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
            programacaoView.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
            pedidosView.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
            sobre.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
            sleepi.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
            sleepTimer.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
            sobreLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
// This will make it transparent
            int color = getResources().getColor(R.color.transparente);
            toolbar.setBackground(new ColorDrawable(color));
        } else if (getString(R.string.APP_BG_TIPO).equals("2")) {
            mainLinearLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
            recadosView.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
            cameraView.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
            tvView.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
            galeriaVideos.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
            tvLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
            sleepi.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
            programacaoView.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
            pedidosView.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
            sobre.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
            mainLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
            sleepTimer.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
            sobreLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
// This will make it transparent
            int color = getResources().getColor(R.color.transparente);
            toolbar.setBackground(new ColorDrawable(color));
        } else if (getString(R.string.APP_BG_TIPO).equals("3")) {
            recadosView.setBackgroundColor(getResources().getColor(R.color.main_color));
            cameraView.setBackgroundColor(getResources().getColor(R.color.main_color));
            tvView.setBackgroundColor(getResources().getColor(R.color.main_color));
            galeriaVideos.setBackgroundColor(getResources().getColor(R.color.main_color));
            tvLayout.setBackgroundColor(getResources().getColor(R.color.main_color));
            programacaoView.setBackgroundColor(getResources().getColor(R.color.main_color));
            sleepi.setBackgroundColor(getResources().getColor(R.color.main_color));
            sobreLayout.setBackgroundColor(getResources().getColor(R.color.main_color));
            sleepTimer.setBackgroundColor(getResources().getColor(R.color.main_color));
            pedidosView.setBackgroundColor(getResources().getColor(R.color.main_color));
            sobre.setBackgroundColor(getResources().getColor(R.color.main_color));
            int color = getResources().getColor(R.color.main_color);
            mainLinearLayout.setBackground(new ColorDrawable(color));
        }
        // The same APP_BG_TIPO switch is repeated for each later container (social links, contact
        // form, pedido form, new alarm). Adding a background type means extending every one of
        // these blocks as well as the one above.
        LinearLayout redesSociaisLayout = (LinearLayout) findViewById(R.id.ok);
        if (getString(R.string.APP_BG_TIPO).equals("1")) {
            redesSociaisLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
        } else if (getString(R.string.APP_BG_TIPO).equals("2")) {
            redesSociaisLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
        } else if (getString(R.string.APP_BG_TIPO).equals("3")) {
            int color = getResources().getColor(R.color.main_color);
            redesSociaisLayout.setBackground(new ColorDrawable(color));
        }
        // The link rows are bound here and hidden below while the link fields are still empty.
        // loadSiteInfo's answer cannot have reached them yet, because its UI work is queued behind
        // onCreate.
        facebookLayout = (LinearLayout) findViewById(R.id.btn_facebook);
        facebookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The RED_FACEBOOK link loadSiteInfo read. Before it answers the URI is empty,
                    // and any start failure is logged.
                    Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
                    startActivity(facebookIntent);
                } catch (Exception e) {
                    Log.e("RADIO", e.toString());
                }
            }
        });
        whatsappLayout = (LinearLayout) findViewById(R.id.btn_whatsapp);
        whatsappLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
// Obtém o PackageManager
                PackageManager packageManager = getPackageManager();
// Cria uma Intent para abrir o link no navegador
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The phone number is the RED_WHATSAPP value loadSiteInfo read. Before it answers,
                // the link carries an empty phone parameter. The empty message encodes to an empty
                // "text=" parameter.
                try {
                    String textToSend = "";
// Monta o link do WhatsApp com o número de telefone
                    String whatsappLink = "https://api.whatsapp.com/send?phone=" + whatsappUrl + "&text=" + URLEncoder.encode(textToSend, "UTF-8");
                    intent.setData(Uri.parse(whatsappLink));
// Inicia a Intent
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        youtubeLayout = (LinearLayout) findViewById(R.id.btn_youtube);
        youtubeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent youtubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeUrl));
                    startActivity(youtubeIntent);
                } catch (Exception e) {
                    Log.e("RADIO", e.toString());
                }
            }
        });
        twitterLayout = (LinearLayout) findViewById(R.id.btn_twitter);
        twitterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUrl));
                    startActivity(twitterIntent);
                } catch (Exception e) {
                    Log.e("RADIO", e.toString());
                }
            }
        });
        instagramLayout = (LinearLayout) findViewById(R.id.btn_instagram);
        instagramLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create an intent to open the Instagram profile in the Instagram app
                // The intent is first tied to one app package. When nothing in that package
                // handles it, ActivityNotFoundException switches to an unrestricted VIEW intent
                // for the same URL.
                Uri uri = Uri.parse(instagramUrl);
                Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);
                instagramIntent.setPackage("com.instagram.android");
                try {
                    startActivity(instagramIntent);
                } catch (android.content.ActivityNotFoundException e) {
                    // Instagram app is not installed, open the website in a browser
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(instagramUrl));
                    startActivity(webIntent);
                }
            }
        });
        websiteLayout = (LinearLayout) findViewById(R.id.btn_websit);
        websiteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent siteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(siteUrl));
                    startActivity(siteIntent);
                } catch (Exception e) {
                    Log.e("RADIO", e.toString());
                }
            }
        });
        // At this point every link field still holds its empty initial value, so these checks hide
        // all five rows until showLinkRows runs.
        if (facebookUrl.isEmpty()) {
            facebookLayout.setVisibility(View.GONE);
        } else if (facebookUrl.equals("#")) {
            facebookLayout.setVisibility(View.GONE);
        }
        if (whatsappUrl.isEmpty()) {
            whatsappLayout.setVisibility(View.GONE);
        } else if (whatsappUrl.equals("#")) {
            whatsappLayout.setVisibility(View.GONE);
        }
        if (youtubeUrl.isEmpty()) {
            youtubeLayout.setVisibility(View.GONE);
        } else if (youtubeUrl.equals("#")) {
            youtubeLayout.setVisibility(View.GONE);
        }
        if (twitterUrl.isEmpty()) {
            twitterLayout.setVisibility(View.GONE);
        } else if (twitterUrl.equals("#")) {
            twitterLayout.setVisibility(View.GONE);
        }
        if (instagramUrl.isEmpty()) {
            instagramLayout.setVisibility(View.GONE);
        } else if (instagramUrl.equals("#")) {
            instagramLayout.setVisibility(View.GONE);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        if (!getResources().getBoolean(R.bool.hasTV) && !getResources().getBoolean(R.bool.isOnlyTV)) {
            // Clearing serviceBindPending here makes the binding below happen once per activity instance.
            if (serviceBindPending) {
                serviceBindPending = false;
                mediaControllerCallback = new MediaControllerCallback(this);
                mediaServiceConnection = new MediaServiceConnection(this);
                try {
                    Intent serviceIntent = new Intent(this, MediaService.class);
                    bindService(serviceIntent, mediaServiceConnection, Context.BIND_AUTO_CREATE);
                } catch (Exception unused) {
                }
                // The connection callback runs later on the main thread, so this play call only
                // happens when a controller was already set before this bind.
                if (mediaController != null) {
                    mediaController.getTransportControls().play();
                }
            }
        } else if (getResources().getBoolean(R.bool.hasTV) && !getResources().getBoolean(R.bool.isOnlyTV)) {
            // TV-with-radio builds open on child 16 and bind the radio service in the same
            // once-only way.
            loadSiteInfo();
            toolbarTitle.setText(appName.toUpperCase());
            viewFlipper.setDisplayedChild(16);
            currentViewIndex = 16;
            currentTitle = appName.toUpperCase();
            if (serviceBindPending) {
                serviceBindPending = false;
                mediaControllerCallback = new MediaControllerCallback(this);
                mediaServiceConnection = new MediaServiceConnection(this);
                try {
                    Intent serviceIntent = new Intent(this, MediaService.class);
                    bindService(serviceIntent, mediaServiceConnection, Context.BIND_AUTO_CREATE);
                } catch (Exception unused) {
                }
                if (mediaController != null) {
                    mediaController.getTransportControls().play();
                }
            }
        }
        // The weekday name uses the default locale's full form.
        currentDayName = new SimpleDateFormat("EEEE").format(new Date());
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sleepPrefsEditor = defaultPreferences.edit();
        sleepPrefsEditor.clear();
        // SLEEP_TIMER starts as "undefined" the first time. The cancel button and the tothestop
        // receiver write the same value back.
        if (defaultPreferences.getString("SLEEP_TIMER", null) == null) {
            sleepPrefsEditor.putString("SLEEP_TIMER", "undefined");
            sleepPrefsEditor.commit();
        }
        // Cancelling shows the not-configured panel, hides the active timer panel and resets
        // SLEEP_TIMER to "undefined".
        Button cancelButton = (Button) findViewById(R.id.button6);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sleepNotConfiguredLayout.setVisibility(View.VISIBLE);
                final LinearLayout sleepsLayout = (LinearLayout) findViewById(R.id.sleeps);
                sleepsLayout.setVisibility(View.GONE);
                sleepPrefsEditor.putString("SLEEP_TIMER", "undefined");
                sleepPrefsEditor.commit();
            }
        });
        Button button = (Button) findViewById(R.id.button5);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen text must carry its minutes as the second space-separated word. A
                // choice whose second word is "30" sets a timer 30 minutes ahead and shows the
                // active panel. A one-word text throws ArrayIndexOutOfBoundsException, which the
                // catch logs, and a non-numeric second word changes nothing.
                try {
                    String texto = sleepTimerText.getText().toString();
                    String[] partes = texto.split(" ");
                    if (partes[1].matches("\\d+")) {
                        int numero = Integer.parseInt(partes[1]);
                        setSleepTimer(numero);
                        sleepNotConfiguredLayout.setVisibility(View.GONE);
                        final LinearLayout sleepsLayout = (LinearLayout) findViewById(R.id.sleeps);
                        sleepsLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Log.e("ERROR", e.getMessage());
                }
            }
        });
        TextView termsText = (TextView) findViewById(R.id.textView19);
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent termsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://radioapp.example/termos-de-uso"));
                startActivity(termsIntent);
            }
        });
        homeLogoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent siteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://radioapp.example/"));
                startActivity(siteIntent);
            }
        });
        websiteButton = (Button) findViewById(R.id.button_website);
        facebookButton = (Button) findViewById(R.id.button2);
        instagramButton = (Button) findViewById(R.id.button3);
        LinearLayout mm = (LinearLayout) findViewById(R.id.mm);
        mm.setVisibility(View.GONE);
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
// Create an intent to open the Instagram profile in the Instagram app
                Uri uri = Uri.parse(instagramUrl);
                Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);
                instagramIntent.setPackage("com.instagram.android");
                try {
                    startActivity(instagramIntent);
                } catch (android.content.ActivityNotFoundException e) {
// Instagram app is not installed, open the website in a browser
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(instagramUrl));
                    startActivity(webIntent);
                }
            }
        });
        websiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(siteUrl);
                Intent siteIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(siteIntent);
            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(facebookUrl);
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(facebookIntent);
            }
        });
        dayTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        recadosRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        pedidosRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh_pedido);
        newRecadoFab = (FloatingActionButton) findViewById(R.id.btn_novo_recado);
        newPedidoFab = (FloatingActionButton) findViewById(R.id.btn_novo_pedido);
        newAlarmFab = (FloatingActionButton) findViewById(R.id.btn_novo_despertador);
        contactNameEdit = (EditText) findViewById(R.id.edit_fale_conosco_nome);
        contactEmailEdit = (EditText) findViewById(R.id.edit_fale_conosco_email);
        contactPhoneEdit = (EditText) findViewById(R.id.edit_fale_conosco_telefone);
        contactMessageEdit = (EditText) findViewById(R.id.edit_fale_conosco_recado);
        contactSendButton = (Button) findViewById(R.id.button_fale_conosco_enviar);
        contactFormLayout = (LinearLayout) findViewById(R.id.teste);
        if (getString(R.string.APP_BG_TIPO).equals("1")) {
            contactFormLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
        } else if (getString(R.string.APP_BG_TIPO).equals("2")) {
            contactFormLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
        } else if (getString(R.string.APP_BG_TIPO).equals("3")) {
            int color = getResources().getColor(R.color.main_color);
            contactFormLayout.setBackground(new ColorDrawable(color));
        }
        pedidoNameEdit = (EditText) findViewById(R.id.edit_pedido_nome);
        pedidoPhoneEdit = (EditText) findViewById(R.id.edit_pedido_telefone);
        pedidoCityEdit = (EditText) findViewById(R.id.edit_pedido_cidade);
        pedidoStateEdit = (EditText) findViewById(R.id.edit_pedido_estado);
        pedidoTextEdit = (EditText) findViewById(R.id.edit_pedido_texto);
        pedidoRecordButton = (ImageButton) findViewById(R.id.imageButton);
        recadoRecordButton = (ImageButton) findViewById(R.id.imageButtonx);
        pedidoCancelButton = (ImageButton) findViewById(R.id.imageButton3);
        pedidoRecordLayout = (LinearLayout) findViewById(R.id.linearLayout10w);
        recadoRecordLayout = (LinearLayout) findViewById(R.id.linearLayout10wr);
        pedidoDeleteButton = (ImageButton) findViewById(R.id.imageButton33);
        recadoDeleteButton = (ImageButton) findViewById(R.id.imageButton33r);
        pedidoPlayButton = (ImageButton) findViewById(R.id.imageButton43);
        recadoPlayButton = (ImageButton) findViewById(R.id.imageButton43r);
        pedidoLabelText = (TextView) findViewById(R.id.textView29);
        recadoLabelText = (TextView) findViewById(R.id.textView29r);
        pedidoSendButton = (Button) findViewById(R.id.btn_pedido_enviar);
        // A second listener set on this button further down replaces this one. A view keeps a
        // single click listener, so only the later one, which also resumes the radio on stop,
        // runs.
        pedidoPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPlayingAudio) {
                    audioPlayer.stop();
                    isPlayingAudio = false;
                    pedidoPlayButton.setImageResource(R.drawable.ic_play_arrow_black_24dps);
// Mudar a cor de fundo para a cor ativa
                    Drawable wrapDrawable = DrawableCompat.wrap(pedidoPlayButton.getBackground());
                    DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(MainActivity.this.selfActivity, R.color.btn_active));
                    pedidoPlayButton.setBackground(wrapDrawable);
                } else {
                    playPedidoAudio();
                    pedidoPlayButton.setImageResource(R.drawable.ic_stop_black_24dp);
// Mudar a cor de fundo para vermelho
                    Drawable wrapDrawable = DrawableCompat.wrap(pedidoPlayButton.getBackground());
                    DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(MainActivity.this.selfActivity, R.color.btn_red));
                    pedidoPlayButton.setBackground(wrapDrawable);
                    isPlayingAudio = true;
                }
            }
        });
        // Stopping the recado clip resumes the radio only when the clip itself paused it, through
        // the pausedForAudio flag.
        recadoPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.this.isPlayingAudio) {
                    MainActivity.this.audioPlayer.stop();
                    if (pausedForAudio) {
                        togglePlayback();
                        pausedForAudio = false;
                    }
                    MainActivity.this.isPlayingAudio = false;
                    MainActivity.this.recadoPlayButton.setImageResource(R.drawable.ic_play_arrow_black_24dps);
// Mudar a cor de fundo para a cor ativa
                    Drawable wrapDrawable = DrawableCompat.wrap(MainActivity.this.recadoPlayButton.getBackground());
                    DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(MainActivity.this.selfActivity, R.color.btn_active));
                    MainActivity.this.recadoPlayButton.setBackground(wrapDrawable);
                } else {
                    if (isPlaying) {
                        togglePlayback();
                        pausedForAudio = true;
                    }
                    // Same pause-and-resume contract as playPedidoAudio, with
                    // PlayerCompletionListener handling the end. A prepare failure is
                    // swallowed after the radio was paused, and the button still switches to its
                    // stop look.
                    if (MainActivity.this.audioPlayer != null) {
                        MainActivity.this.audioPlayer.release();
                    }
                    MainActivity.this.audioPlayer = new MediaPlayer();
                    try {
                        MainActivity.this.audioPlayer.setDataSource(cachePath + "/radioapp_audio_recados.mp3");
                        MainActivity.this.audioPlayer.prepare();
                        MainActivity.this.audioPlayer.start();
                        MainActivity.this.audioPlayer.setOnCompletionListener(new PlayerCompletionListener(MainActivity.this));
                    } catch (Exception unused) {
                    }
                    MainActivity.this.recadoPlayButton.setImageResource(R.drawable.ic_stop_black_24dp);
// Mudar a cor de fundo para vermelho
                    Drawable wrapDrawable = DrawableCompat.wrap(MainActivity.this.recadoPlayButton.getBackground());
                    DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(MainActivity.this.selfActivity, R.color.btn_red));
                    MainActivity.this.recadoPlayButton.setBackground(wrapDrawable);
                    MainActivity.this.isPlayingAudio = true;
                }
            }
        });
        // Replaced further down by a listener that also clears isRecording. Only that later one
        // runs.
        pedidoDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pedidoRecordLayout.setVisibility(View.GONE);
                pedidoTextEdit.setVisibility(View.VISIBLE);
                pedidoRecordButton.setVisibility(View.VISIBLE);
                File audioPedido = new File(cachePath + "/radioapp_audio_pedidos.mp3");
                audioPedido.delete();
            }
        });
        // recadoTextEdit is bound here, before the recado delete and send handlers that read it.
        recadoTextEdit = (EditText) findViewById(R.id.edit_recado_textor);
        recadoDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recadoRecordLayout.setVisibility(View.GONE);
                recadoTextEdit.setVisibility(View.VISIBLE);
                recadoRecordButton.setVisibility(View.VISIBLE);
                File audioRecado = new File(cachePath + "/radioapp_audio_recados.mp3");
                audioRecado.delete();
                isRecording = false;
            }
        });
        // Both recording panels and both recorded-clip rows start hidden, so each form begins in
        // text mode.
        recadoRecordingLayout = (ConstraintLayout) findViewById(R.id.const_reds);
        pedidoRecordingLayout = (ConstraintLayout) findViewById(R.id.const_red);
        recadoRecordingLayout.setVisibility(View.GONE);
        pedidoRecordingLayout.setVisibility(View.GONE);
        pedidoRecordLayout.setVisibility(View.GONE);
        recadoRecordLayout.setVisibility(View.GONE);
        // Replaced further down by an identical listener on the same button.
        pedidoCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pedidoRecordLayout.setVisibility(View.VISIBLE);
                pedidoRecordingLayout.setVisibility(View.GONE);
                pedidoSendButton.setEnabled(true);
// Mudar a cor de fundo para a cor ativa
                Drawable wrapDrawable = DrawableCompat.wrap(pedidoSendButton.getBackground());
                DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(MainActivity.this.selfActivity, R.color.btn_active));
                pedidoSendButton.setBackground(wrapDrawable);
                stopPedidoRecording();
            }
        });
        // Cancel stops the recording and keeps the file: the clip row appears so the clip can be
        // played or deleted, and sending is enabled again. recadoSendButton is assigned later in
        // onCreate, which works because this handler reads it only on click.
        ImageButton recadoCancelButton = (ImageButton) findViewById(R.id.imageButton3r);
        recadoCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recadoRecordLayout.setVisibility(View.VISIBLE);
                recadoRecordingLayout.setVisibility(View.GONE);
                recadoSendButton.setEnabled(true);
// Mudar a cor de fundo para a cor ativa
                Drawable wrapDrawable = DrawableCompat.wrap(recadoSendButton.getBackground());
                DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(selfActivity, R.color.btn_active));
                recadoSendButton.setBackground(wrapDrawable);
                stopRecadoRecording();
            }
        });
        pedidoRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the pedido form to recording mode and disables sending until cancel,
                // pausing the radio first when it plays.
                pedidoTextEdit.setVisibility(View.GONE);
                pedidoRecordingLayout.setVisibility(View.VISIBLE);
                pedidoRecordButton.setVisibility(View.GONE);
                pedidoSendButton.setEnabled(false);
                if (isPlaying) {
                    togglePlayback();
                    pausedForAudio = true;
                }
// Mudar a cor de fundo para a cor inativa
                Drawable wrapDrawable = DrawableCompat.wrap(pedidoSendButton.getBackground());
                DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(selfActivity, R.color.btn_inactive));
                pedidoSendButton.setBackground(wrapDrawable);
                try {
                    // isRecording is set before prepare; a recorder that fails to start clears it
                    // through the delete button.
                    isRecording = true;
                    // The recorder is configured in the order MediaRecorder requires: audio
                    // source, output format, encoder and output file, then prepare and start.
                    mediaRecorder = new MediaRecorder();
                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    mediaRecorder.setOutputFile(cachePath + "/radioapp_audio_pedidos.mp3");
                    mediaRecorder.prepare();
                    mediaRecorder.start();
                    // The countdown is created only after start succeeds, so a live recording
                    // always has one for stopPedidoRecording to cancel.
                    pedidoCountdown = new MainPedidoCountdownTimer(MainActivity.this);
                    pedidoCountdown.start();
                } catch (RuntimeException | IOException unused) {
                    // A recorder that failed to start (no microphone permission, say) is released
                    // and the form comes back, so cancel has no recording to stop.
                    mediaRecorder.release();
                    mediaRecorder = null;
                    pedidoRecordingLayout.setVisibility(View.GONE);
                    pedidoSendButton.setEnabled(true);
                    pedidoDeleteButton.performClick();
                }
            }
        });
        pedidoNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus && pedidoNameEdit.getText().toString().isEmpty()) {
                    pedidoNameEdit.setError("Campo obrigatório");
                }
            }
        });
        pedidoPhoneEdit.setOnFocusChangeListener(new PedidoPhoneFocusListener());
        pedidoCityEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && pedidoCityEdit.getText().toString().isEmpty()) {
                    pedidoCityEdit.setError("Campo obrigatório");
                }
            }
        });
        pedidoStateEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus && pedidoStateEdit.getText().toString().isEmpty()) {
                    pedidoStateEdit.setError("Campo obrigatório");
                }
            }
        });
        pedidoSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pedidoTextEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
                String name = pedidoNameEdit.getText().toString();
                String phone = pedidoPhoneEdit.getText().toString();
                String city = pedidoCityEdit.getText().toString();
                String state = pedidoStateEdit.getText().toString();
                String text = pedidoTextEdit.getText().toString();
// Verifica se todos os campos estão preenchidos
                if (!name.isEmpty() && !city.isEmpty() && !state.isEmpty()) {
                    // Reached only with name, city and state filled; phone and text may be empty.
                    String url = getString(R.string.URL_RECADOS_POST);
                    long milliseconds = System.currentTimeMillis();
                    String formattedMilliseconds = "" + milliseconds;
                    // Pedidos go to the same URL_RECADOS_POST endpoint as recados. OrderRequest
                    // also receives the current time in milliseconds as a string.
                    OrderRequest request = new OrderRequest(MainActivity.this, url, new OrderResponseListener(MainActivity.this), new OrderErrorListener(), name, phone, city, state, text, formattedMilliseconds);
                    requestQueue.add(request);
                } else {
// Verifica qual campo está vazio e exibe uma mensagem de erro
                    if (name.isEmpty()) {
                        pedidoNameEdit.setError("Campo obrigatório");
                    }
                    if (city.isEmpty()) {
                        pedidoCityEdit.setError("Campo obrigatório");
                    }
                    if (!isRecording) {
                        if (state.isEmpty()) {
                            pedidoStateEdit.setError("Campo obrigatório");
                        }
                    }
                }
            }
        });
        pedidoFormLayout = (ConstraintLayout) findViewById(R.id.linearLayout6);
        if (getString(R.string.APP_BG_TIPO).equals("1")) {
            pedidoFormLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
        } else if (getString(R.string.APP_BG_TIPO).equals("2")) {
            pedidoFormLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
        } else if (getString(R.string.APP_BG_TIPO).equals("3")) {
            int color = getResources().getColor(R.color.main_color);
            pedidoFormLayout.setBackground(new ColorDrawable(color));
        }
        recadoNameEdit = (EditText) findViewById(R.id.edit_recado_nome);
        recadoPhoneEdit = (EditText) findViewById(R.id.edit_recado_telefone);
        recadoCityEdit = (EditText) findViewById(R.id.edit_recado_cidade);
        recadoStateEdit = (EditText) findViewById(R.id.edit_recado_estado);
        // These lookups use the same ids as above and return the same view instances.
        pedidoRecordButton = (ImageButton) findViewById(R.id.imageButton);
        pedidoRecordLayout = (LinearLayout) findViewById(R.id.linearLayout10w);
        pedidoDeleteButton = (ImageButton) findViewById(R.id.imageButton33);
        pedidoPlayButton = (ImageButton) findViewById(R.id.imageButton43);
        // Replaces the earlier listener on this button. On stop it also resumes a radio that the
        // clip paused, and on start it goes through playPedidoAudio.
        pedidoPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPlayingAudio) {
                    audioPlayer.stop();
                    if (pausedForAudio) {
                        togglePlayback();
                        pausedForAudio = false;
                    }
                    isPlayingAudio = false;
                    pedidoPlayButton.setImageResource(R.drawable.ic_play_arrow_black_24dps);
// Mudar a cor de fundo para a cor ativa
                    Drawable wrapDrawable = DrawableCompat.wrap(pedidoPlayButton.getBackground());
                    DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(selfActivity, R.color.btn_active));
                    pedidoPlayButton.setBackground(wrapDrawable);
                } else {
                    playPedidoAudio();
                    pedidoPlayButton.setImageResource(R.drawable.ic_stop_black_24dp);
// Mudar a cor de fundo para vermelho
                    Drawable wrapDrawable = DrawableCompat.wrap(pedidoPlayButton.getBackground());
                    DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(selfActivity, R.color.btn_red));
                    pedidoPlayButton.setBackground(wrapDrawable);
                    isPlayingAudio = true;
                }
            }
        });
        // Replaces the earlier delete listener. This one also clears isRecording, which the record
        // button's failure path reaches through performClick.
        pedidoDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pedidoRecordLayout.setVisibility(View.GONE);
                pedidoTextEdit.setVisibility(View.VISIBLE);
                pedidoRecordButton.setVisibility(View.VISIBLE);
                File audioPedido = new File(cachePath + "/radioapp_audio_pedidos.mp3");
                audioPedido.delete();
                isRecording = false;
            }
        });
        pedidoRecordingLayout = (ConstraintLayout) findViewById(R.id.const_red);
        pedidoRecordingLayout.setVisibility(View.GONE);
        pedidoRecordLayout.setVisibility(View.GONE);
        pedidoCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pedidoRecordLayout.setVisibility(View.VISIBLE);
                pedidoRecordingLayout.setVisibility(View.GONE);
                pedidoSendButton.setEnabled(true);
// Mudar a cor de fundo para a cor ativa
                Drawable wrapDrawable = DrawableCompat.wrap(pedidoSendButton.getBackground());
                DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(selfActivity, R.color.btn_active));
                pedidoSendButton.setBackground(wrapDrawable);
                stopPedidoRecording();
            }
        });
        // Bound after the recado cancel handler that enables this button; that handler reads the
        // field only when clicked.
        recadoSendButton = (Button) findViewById(R.id.btn_recado_enviarr);
        recadoRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recadoTextEdit.setVisibility(View.GONE);
                recadoRecordingLayout.setVisibility(View.VISIBLE);
                recadoRecordButton.setVisibility(View.GONE);
                recadoSendButton.setEnabled(false);
                if (isPlaying) {
                    togglePlayback();
                    pausedForAudio = true;
                }
// Mudar a cor de fundo para a cor inativa
                Drawable wrapDrawable = DrawableCompat.wrap(recadoSendButton.getBackground());
                DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(selfActivity, R.color.btn_inactive));
                recadoSendButton.setBackground(wrapDrawable);
                try {
                    isRecording = true;
                    mediaRecorder = new MediaRecorder();
                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    mediaRecorder.setOutputFile(cachePath + "/radioapp_audio_recados.mp3");
                    mediaRecorder.prepare();
                    mediaRecorder.start();
                    recadoCountdown = new MainRecadoCountdownTimer(MainActivity.this);
                    recadoCountdown.start();
                } catch (RuntimeException | IOException unused) {
                    // A recorder that failed to start (no microphone permission, say) is released
                    // and the form comes back, so cancel has no recording to stop.
                    mediaRecorder.release();
                    mediaRecorder = null;
                    recadoRecordingLayout.setVisibility(View.GONE);
                    recadoSendButton.setEnabled(true);
                    recadoDeleteButton.performClick();
                }
            }
        });
        recadoNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus && recadoNameEdit.getText().toString().isEmpty()) {
                    recadoNameEdit.setError("Campo obrigatório");
                }
            }
        });
        recadoPhoneEdit.setOnFocusChangeListener(new RecadoPhoneFocusListener());
        recadoCityEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && recadoCityEdit.getText().toString().isEmpty()) {
                    recadoCityEdit.setError("Campo obrigatório");
                }
            }
        });
        recadoStateEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus && recadoStateEdit.getText().toString().isEmpty()) {
                    recadoStateEdit.setError("Campo obrigatório");
                }
            }
        });
        recadoSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recadoTextEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
                String name = recadoNameEdit.getText().toString();
                String phone = recadoPhoneEdit.getText().toString();
                String city = recadoCityEdit.getText().toString();
                String state = recadoStateEdit.getText().toString();
                String text = recadoTextEdit.getText().toString();
// Verifica se todos os campos estão preenchidos
                if (!name.isEmpty() && !city.isEmpty() && !state.isEmpty()) {
                    // Name, city and state are required here as well. An empty text is flagged
                    // only when no recording was made.
                    String url = getString(R.string.URL_RECADOS_POST);
                    MessageRequest request = new MessageRequest(MainActivity.this, url, new RecadoUploadListener(MainActivity.this), new MessageErrorListener(), name, phone, city, state, text);
                    requestQueue.add(request);
                } else {
// Verifica qual campo está vazio e exibe uma mensagem de erro
                    if (name.isEmpty()) {
                        recadoNameEdit.setError("Campo obrigatório");
                    }
                    if (city.isEmpty()) {
                        recadoCityEdit.setError("Campo obrigatório");
                    }
                    if (state.isEmpty()) {
                        recadoStateEdit.setError("Campo obrigatório");
                    }
                    if (!isRecording) {
                        if (text.isEmpty()) {
                            recadoTextEdit.setError("Campo obrigatório");
                        }
                    }
                }
            }
        });
        contactNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus && contactNameEdit.getText().toString().isEmpty()) {
                    contactNameEdit.setError("Campo obrigatório");
                }
            }
        });
        contactEmailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus && contactEmailEdit.getText().toString().isEmpty()) {
                    contactEmailEdit.setError("Campo obrigatório");
                }
            }
        });
        contactMessageEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus && contactMessageEdit.getText().toString().isEmpty()) {
                    contactMessageEdit.setError("Campo obrigatório");
                }
            }
        });
        contactSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Name, email and message are required and phone may be empty. The subject is
                // built from the app name rather than typed by the user.
                String name = contactNameEdit.getText().toString();
                String email = contactEmailEdit.getText().toString();
                String phone = contactPhoneEdit.getText().toString();
                String subject = "Contato realizado pelo Aplicativo " + getString(R.string.app_name);
                String message = contactMessageEdit.getText().toString();
// Check if all fields are filled
                if (name.isEmpty() || email.isEmpty() || message.isEmpty()) {
// Show error message
                    if (name.isEmpty()) {
                        contactNameEdit.setError("Campo obrigatório");
                    }
                    if (email.isEmpty()) {
                        contactEmailEdit.setError("Campo obrigatório");
                    }
                    if (message.isEmpty()) {
                        contactMessageEdit.setError("Campo obrigatório");
                    }
                } else {
// All fields are filled, send the request
                    String url = getString(R.string.URL_FALE_CONOSCO);
                    ContactRequest request = new ContactRequest(url, new ContactResponseListener(MainActivity.this), new ContactErrorListener(), name, email, phone, subject, message);
                    requestQueue.add(request);
                }
            }
        });
        // The FABs open the new recado form (child 12) and the new pedido form (child 11),
        // recording each in currentViewIndex and currentTitle the way the drawer does.
        newRecadoFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toolbarTitle.setText("NOVO RECADO");
                currentViewIndex = 12;
                currentTitle = "NOVO RECADO";
                viewFlipper.setDisplayedChild(12);
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
        });
        newPedidoFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toolbarTitle.setText("NOVO PEDIDO");
                currentViewIndex = 11;
                currentTitle = "NOVO PEDIDO";
                viewFlipper.setDisplayedChild(11);
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
        });
        LinearLayout novoDespertadorLayout = (LinearLayout) findViewById(R.id.bip);
        if (getString(R.string.APP_BG_TIPO).equals("1")) {
            novoDespertadorLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
        } else if (getString(R.string.APP_BG_TIPO).equals("2")) {
            novoDespertadorLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
        } else if (getString(R.string.APP_BG_TIPO).equals("3")) {
            int color = getResources().getColor(R.color.main_color);
            novoDespertadorLayout.setBackground(new ColorDrawable(color));
        }
        alarmStore = new AlarmStore(this);
        alarmTimeEdit = (EditText) findViewById(R.id.edit_despertador_hora);
        alarmSaveButton = (Button) findViewById(R.id.btn_despertador_save);
        sundayText = (TextView) findViewById(R.id.text_domingo);
        mondayText = (TextView) findViewById(R.id.text_segunda);
        tuesdayText = (TextView) findViewById(R.id.text_terca);
        wednesdayText = (TextView) findViewById(R.id.text_quarta);
        thursdayText = (TextView) findViewById(R.id.text_quinta);
        fridayText = (TextView) findViewById(R.id.text_sexta);
        saturdayText = (TextView) findViewById(R.id.text_sabado);
        Intent intent = getIntent();
        // An Alarm passed as a Serializable under "data" turns the alarm form into an edit form,
        // loading title, time, vibrate and all seven days. Flags are stored as the strings "true"
        // and "false".
        if (intent.hasExtra("data")) {
            editingAlarm = (Alarm) intent.getSerializableExtra("data");
            Switch vibrateSwitch = (Switch) findViewById(R.id.vibrar);
            EditText title = (EditText) findViewById(R.id.edit_marcador);
            EditText time = (EditText) findViewById(R.id.edit_despertador_hora);
            title.setText(editingAlarm.getTitle());
            time.setText(editingAlarm.getTime());
            if (editingAlarm.getVibrate().equals("true")) {
                vibrateSwitch.setChecked(true);
            } else {
                vibrateSwitch.setChecked(false);
            }
            sundaySelected = false;
            mondaySelected = false;
            tuesdaySelected = false;
            wednesdaySelected = false;
            thursdaySelected = false;
            fridaySelected = false;
            saturdaySelected = false;
            // Any value other than exactly "true" counts as not selected.
            if (editingAlarm.getSunday().equals("true")) {
                sundayText.setBackgroundResource(R.color.dia_azul);
                sundaySelected = true;
            } else {
                sundayText.setBackgroundResource(R.color.dia_cinza);
                sundaySelected = false;
            }
            if (editingAlarm.getMonday().equals("true")) {
                mondayText.setBackgroundResource(R.color.dia_azul);
                mondaySelected = true;
            } else {
                mondayText.setBackgroundResource(R.color.dia_cinza);
                mondaySelected = false;
            }
            if (editingAlarm.getTuesday().equals("true")) {
                tuesdayText.setBackgroundResource(R.color.dia_azul);
                tuesdaySelected = true;
            } else {
                tuesdayText.setBackgroundResource(R.color.dia_cinza);
                tuesdaySelected = false;
            }
            if (editingAlarm.getWednesday().equals("true")) {
                wednesdayText.setBackgroundResource(R.color.dia_azul);
                wednesdaySelected = true;
            } else {
                wednesdayText.setBackgroundResource(R.color.dia_cinza);
                wednesdaySelected = false;
            }
            if (editingAlarm.getThursday().equals("true")) {
                thursdayText.setBackgroundResource(R.color.dia_azul);
                thursdaySelected = true;
            } else {
                thursdayText.setBackgroundResource(R.color.dia_cinza);
                thursdaySelected = false;
            }
            if (editingAlarm.getFriday().equals("true")) {
                fridayText.setBackgroundResource(R.color.dia_azul);
                fridaySelected = true;
            } else {
                fridayText.setBackgroundResource(R.color.dia_cinza);
                fridaySelected = false;
            }
            if (editingAlarm.getSaturday().equals("true")) {
                saturdayText.setBackgroundResource(R.color.dia_azul);
                saturdaySelected = true;
            } else {
                saturdayText.setBackgroundResource(R.color.dia_cinza);
                saturdaySelected = false;
            }
        }
        // Each day label toggles its own flag and colour. The flags are read only when the alarm
        // is saved.
        sundayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!sundaySelected) {
                    sundayText.setBackgroundResource(R.color.dia_azul);
                    sundaySelected = true;
                } else {
                    sundayText.setBackgroundResource(R.color.dia_cinza);
                    sundaySelected = false;
                }
            }
        });
        mondayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mondaySelected) {
                    mondayText.setBackgroundResource(R.color.dia_azul);
                    mondaySelected = true;
                } else {
                    mondayText.setBackgroundResource(R.color.dia_cinza);
                    mondaySelected = false;
                }
            }
        });
        tuesdayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tuesdaySelected) {
                    tuesdayText.setBackgroundResource(R.color.dia_azul);
                    tuesdaySelected = true;
                } else {
                    tuesdayText.setBackgroundResource(R.color.dia_cinza);
                    tuesdaySelected = false;
                }
            }
        });
        wednesdayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!wednesdaySelected) {
                    wednesdayText.setBackgroundResource(R.color.dia_azul);
                    wednesdaySelected = true;
                } else {
                    wednesdayText.setBackgroundResource(R.color.dia_cinza);
                    wednesdaySelected = false;
                }
            }
        });
        thursdayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!thursdaySelected) {
                    thursdayText.setBackgroundResource(R.color.dia_azul);
                    thursdaySelected = true;
                } else {
                    thursdayText.setBackgroundResource(R.color.dia_cinza);
                    thursdaySelected = false;
                }
            }
        });
        fridayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!fridaySelected) {
                    fridayText.setBackgroundResource(R.color.dia_azul);
                    fridaySelected = true;
                } else {
                    fridayText.setBackgroundResource(R.color.dia_cinza);
                    fridaySelected = false;
                }
            }
        });
        saturdayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!saturdaySelected) {
                    saturdayText.setBackgroundResource(R.color.dia_azul);
                    saturdaySelected = true;
                } else {
                    saturdayText.setBackgroundResource(R.color.dia_cinza);
                    saturdaySelected = false;
                }
            }
        });
        alarmTimeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current time in 24-hour mode and writes zero-padded
                // text, so 7:05 becomes "07:05".
                Calendar calendar = Calendar.getInstance();
                int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                TimePickerDialog timePickerDialog = new TimePickerDialog(MainActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        alarmTimeEdit.setText(String.format("%02d:%02d", hourOfDay, minute));
                    }
                }, hourOfDay, minute, true);
                timePickerDialog.show();
            }
        });
        alarmSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Switch switch_button = (Switch) findViewById(R.id.vibrar);
                EditText edit_title = (EditText) findViewById(R.id.edit_marcador);
                EditText edit_time = (EditText) findViewById(R.id.edit_despertador_hora);
                // A null editingAlarm creates a new enabled alarm through alarmStore.save. Otherwise
                // the copy keeps the original id and enabled value and goes through alarmStore.update.
                if (editingAlarm == null) {
                    String title = edit_title.getText().toString();
                    String time = edit_time.getText().toString();
                    // Booleans are stored as text: true + "" gives "true".
                    String vibrate = "" + switch_button.isChecked();
                    Alarm alarm = new Alarm();
                    alarm.title = title;
                    alarm.time = time;
                    alarm.monday = mondaySelected + "";
                    alarm.tuesday = tuesdaySelected + "";
                    alarm.wednesday = wednesdaySelected + "";
                    alarm.thursday = thursdaySelected + "";
                    alarm.friday = fridaySelected + "";
                    alarm.saturday = saturdaySelected + "";
                    alarm.sunday = sundaySelected + "";
                    alarm.enabled = "true";
                    alarm.vibrate = vibrate;
                    alarmStore.save(alarm);
                } else {
                    String title = edit_title.getText().toString();
                    String time = edit_time.getText().toString();
                    String enabled = editingAlarm.enabled;
                    String vibrate = "" + switch_button.isChecked();
                    Alarm alarm = new Alarm();
                    alarm.title = title;
                    alarm.time = time;
                    alarm.monday = mondaySelected + "";
                    alarm.tuesday = tuesdaySelected + "";
                    alarm.wednesday = wednesdaySelected + "";
                    alarm.thursday = thursdaySelected + "";
                    alarm.friday = fridaySelected + "";
                    alarm.saturday = saturdaySelected + "";
                    alarm.sunday = sundaySelected + "";
                    alarm.enabled = enabled;
                    alarm.vibrate = vibrate;
                    alarm.id = editingAlarm.id;
                    alarmStore.update(alarm);
                }
                // After saving, the list screen (child 9) is shown and reloaded from the store, so
                // the change appears at once.
                toolbarTitle.setText("DESPERTADOR");
                viewFlipper.setDisplayedChild(9);
                loadAlarms();
            }
        });
        newAlarmFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toolbarTitle.setText("DEFINIR ALARME");
                viewFlipper.setDisplayedChild(13);
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
        });
        recadosRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied and redrawn before the reload, so the screen stays blank
                // until the answer arrives.
                recadosList.clear();
                recadosRecycler.getAdapter().notifyDataSetChanged();
                loadRecados();
                // The spinner stops after 300 ms whatever the request's progress; it does not wait
                // for the answer.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (recadosRefreshLayout.isRefreshing()) {
                            recadosRefreshLayout.setRefreshing(false);
                        }
                    }
                }, 300);
            }
        });
        pedidosRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pedidos refresh the same way: clear, request through PedidosResponseListener,
                // and stop the spinner after 300 ms.
                pedidosList.clear();
                String url = getString(R.string.hud_api) + "&lista=pedidos";
                JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new PedidosResponseListener(MainActivity.this), new PedidosErrorListener());
                requestQueue.add(jsonArrayRequest);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pedidosRefreshLayout.isRefreshing()) {
                            pedidosRefreshLayout.setRefreshing(false);
                        }
                    }
                }, 300);
            }
        });
        TabLayout.OnTabSelectedListener dayTabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab text decides the day: DOM through SAB map to "1" through "7". A tab with
                // any other text loads nothing.
                if (tab.getText().toString().equals("DOM")) {
                    programacaoList.clear();
                    loadProgramacao("1");
                } else if (tab.getText().toString().equals("SEG")) {
                    programacaoList.clear();
                    loadProgramacao("2");
                } else if (tab.getText().toString().equals("TER")) {
                    programacaoList.clear();
                    loadProgramacao("3");
                } else if (tab.getText().toString().equals("QUA")) {
                    programacaoList.clear();
                    loadProgramacao("4");
                } else if (tab.getText().toString().equals("QUI")) {
                    programacaoList.clear();
                    loadProgramacao("5");
                } else if (tab.getText().toString().equals("SEX")) {
                    programacaoList.clear();
                    loadProgramacao("6");
                } else if (tab.getText().toString().equals("SAB")) {
                    programacaoList.clear();
                    loadProgramacao("7");
                }
            }

            // Selecting the current tab again does not reload its day.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
        // Registra o listener de abas uma única vez
        dayTabLayout.addOnTabSelectedListener(dayTabListener);
        recadosRecycler.setLayoutManager(new LinearLayoutManager(this));
        recadosRecycler.setHasFixedSize(true);
        pedidosRecycler.setHasFixedSize(true);
        pedidosRecycler.setLayoutManager(new LinearLayoutManager(this));
        alarmRecycler.setHasFixedSize(true);
        alarmRecycler.setLayoutManager(new LinearLayoutManager(this));
        programacaoRecycler.setHasFixedSize(true);
        programacaoRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The loaders append to these lists, so the lists must exist before loadProgramacao and
        // loadRecados run just below. Their response listeners run later, on the main thread.
        programacaoList = new ArrayList<>();
        recadosList = new ArrayList<>();
        pedidosList = new ArrayList<>();
        connectivityReceiver = new ConnectivityReceiver(MainActivity.this);
        // On recent API levels CONNECTIVITY_ACTION reaches only receivers registered at runtime,
        // like this one. It is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
        // The swipe-to-delete callback is attached to the pedidos list only.
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(swipeCallback);
        mItemTouchHelper.attachToRecyclerView(pedidosRecycler);
        loadProgramacao("1");
        loadRecados();
        // TV-only builds hide every radio play control.
        if (getResources().getBoolean(R.bool.hasTV) && getResources().getBoolean(R.bool.isOnlyTV)) {
            try {
                findViewById(R.id.btn_play_programacao).setVisibility(View.GONE);
                findViewById(R.id.btn_play_recados).setVisibility(View.GONE);
                findViewById(R.id.btn_play_add).setVisibility(View.GONE);
                findViewById(R.id.btn_play_despertador).setVisibility(View.GONE);
                findViewById(R.id.btn_play_sleep_timer).setVisibility(View.GONE);
                findViewById(R.id.global_player).setVisibility(View.GONE);
                findViewById(R.id.global_player_pedidos).setVisibility(View.GONE);
                findViewById(R.id.global_player_sleeptimer).setVisibility(View.GONE);
                findViewById(R.id.global_player_despertador).setVisibility(View.GONE);
                findViewById(R.id.global_player_programacao).setVisibility(View.GONE);
                findViewById(R.id.global_player_recados).setVisibility(View.GONE);
            } catch (Exception e) {
            }
        }
        if (getResources().getBoolean(R.bool.hasTV) && !getResources().getBoolean(R.bool.isOnlyTV)) {
            ImageView adImageTv = (ImageView) findViewById(R.id.image_ad2);
            // Ad taps open adUrl only when it is set and non-empty, and any failure to start the
            // view is swallowed.
            adImageTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (adUrl != null) {
                            if (!adUrl.isEmpty()) {
                                Uri uri = Uri.parse(adUrl);
                                Intent AdIntent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(AdIntent);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
        adImage = (ImageView) findViewById(R.id.image_ad);
        if (getResources().getBoolean(R.bool.hasTV) && getResources().getBoolean(R.bool.isOnlyTV)) {
            adImage = (ImageView) findViewById(R.id.image_ad23);
        }
        // The ad image id differs in TV-only builds, and the tap follows the same null and empty
        // checks.
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (adUrl != null) {
                        if (!adUrl.isEmpty()) {
                            Uri uri = Uri.parse(adUrl);
                            Intent AdIntent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(AdIntent);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        whenButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With setCancelable(false) the dialog cannot be dismissed with back or an outside
                // tap. The activity implements SingleChoiceListener for the dialog's answers.
                SingleChoiceDialogFragment singleChoiceDialogFragment = new SingleChoiceDialogFragment();
                singleChoiceDialogFragment.setCancelable(false);
// Cria um objeto de transação
                singleChoiceDialogFragment.show(getSupportFragmentManager(), "Single Choice Dialog");
            }
        });
        // Opens the social links screen (child 10) after refreshing the row visibility from the
        // current link fields.
        redesSociaisButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toolbarTitle.setText("REDES SOCIAIS");
                showLinkRows();
                if (Util.SDK_INT > 23) {
                    releasePlayer();
                }
                viewFlipper.setDisplayedChild(10);
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
        });
        toolbarTitle.setText(appName.toUpperCase());
        setSupportActionBar(toolbar);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new FabClickListener());
        // The drawer toggle follows the drawer and puts its button on the toolbar.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        // The initial icons show the stop state, to match isPlaying's initial value of true.
        addPlayImage.setImageResource(R.drawable.img_stop_r);
        despertadorPlayImage.setImageResource(R.drawable.img_stop_r);
        programacaoPlayImage.setImageResource(R.drawable.img_stop_r);
        recadosPlayImage.setImageResource(R.drawable.img_stop_r);
        sleepPlayImage.setImageResource(R.drawable.img_stop_r);
        playImage.setImageResource(R.drawable.ic_stop_black_24dp);
        if (getResources().getBoolean(R.bool.hasTV) && !getResources().getBoolean(R.bool.isOnlyTV)) {
            playImageTv.setImageResource(R.drawable.ic_stop_black_24dp);
        }
        globalPlayImage.setImageResource(R.drawable.ing_stop);
        globalPlaySleepImage.setImageResource(R.drawable.ing_stop);
        globalPlayProgramacaoImage.setImageResource(R.drawable.ing_stop);
        globalPlayRecadosImage.setImageResource(R.drawable.ing_stop);
        globalPlayPedidosImage.setImageResource(R.drawable.ing_stop);
        globalPlayAlarmImage.setImageResource(R.drawable.ing_stop);
        // TV-only builds hide the global controls. addPlayImage is looked up again and set
        // INVISIBLE, so it still keeps its space in the layout.
        if (getResources().getBoolean(R.bool.hasTV) && getResources().getBoolean(R.bool.isOnlyTV)) {
            globalPlayImage.setVisibility(View.GONE);
            globalPlaySleepImage.setVisibility(View.GONE);
            globalPlayProgramacaoImage.setVisibility(View.GONE);
            globalPlayRecadosImage.setVisibility(View.GONE);
            globalPlayPedidosImage.setVisibility(View.GONE);
            globalPlayAlarmImage.setVisibility(View.GONE);
            addPlayImage = (ImageView) findViewById(R.id.btn_play_add);
            addPlayImage.setVisibility(View.INVISIBLE);
        }
        // Every play control on every screen calls togglePlayback, so they all share one state
        // through isPlaying.
        globalPlayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        globalPlayProgramacaoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        globalPlaySleepImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        globalPlayAlarmImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        globalPlayRecadosImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        globalPlayPedidosImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        if (getResources().getBoolean(R.bool.hasTV) && !getResources().getBoolean(R.bool.isOnlyTV)) {
            playImageTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePlayback();
                }
            });
        }
        // These ad images read adUrl at click time and open it with a VIEW intent.
        adImageOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse(adUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        adImageAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse(adUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        adImageRecados.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse(adUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        adImageProgramacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse(adUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        adImageSleepTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse(adUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        addPlayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlayback();
            }
        });
        programacaoPlayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlayback();
            }
        });
        despertadorPlayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlayback();
            }
        });
        recadosPlayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlayback();
            }
        });
        sleepPlayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlayback();
            }
        });
        // Handles program details sent by sendSongInfoBroadcast. The literal text "null", which
        // JSONObject.getString returns for a JSON null, means no program or no announcer.
        registerLocalReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String programacao = intent.getStringExtra("programa");
                String locutor = intent.getStringExtra("locutor");
                String horario_fim = intent.getStringExtra("horario_fim");
                String horario_inicio = intent.getStringExtra("horario_inicio");
                if (programacao.equals("null")) {
                    programNameText.setText("Nenhum programa no momento");
                    programacaoText.setText("Nenhum programa no momento");
                } else {
                    // With program names hidden, both labels are blanked but stay in place.
                    if (!showProgramName) {
                        programacaoText.setText("");
                        programNameText.setText("");
                    } else {
                        programacaoText.setText(programacao);
                        programacao = programacao.replace("Progracão", "Programação");
                        programNameText.setText(programacao);
                    }
                }
                // In TV-with-radio builds the first update points announcerText and
                // programNameText at the TV copies for good, so every later write goes to the TV
                // labels.
                if (getResources().getBoolean(R.bool.hasTV) && !getResources().getBoolean(R.bool.isOnlyTV)) {
                    announcerText = announcerTextTv;
                    programNameText = programNameTextTv;
                }
                if (locutor.equals("null")) {
                    announcerText.setText("");
                } else {
                    if (!showProgramName) {
                        locutorText.setText("");
                        scheduleText.setText("");
                        announcerText.setText("");
                    } else {
                        // An empty announcer puts the no-broadcast notice on the camera label,
                        // while the home label gets "Com " with nothing after it.
                        if (locutor.isEmpty()) {
                            locutorText.setText("Não há nenhuma transmissão\n de vídeo ativa neste momento.");
                            announcerText.setText("Com " + locutor);
                        } else {
                            locutorText.setText("Com " + locutor);
                        }
                        // A start time shorter than two characters counts as missing. Otherwise
                        // the schedule reads start - end, for example "22:00 - 23:59".
                        if (horario_inicio.length() < 2) {
                            scheduleText.setText("");
                        } else {
                            scheduleText.setText(horario_inicio + " - " + horario_fim);
                        }
                    }
                }
                // Each program update also refetches the site info, which refreshes the labels,
                // links and ads.
                loadSiteInfo();
            }
        }, new IntentFilter("sendSongInformationPost"));
        registerLocalReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String musica = intent.getStringExtra("musica");
                String cover = intent.getStringExtra("cover");
                Log.e("radio", musica);
                // A title may carry a prefix before "_DUR_". split keeps the part after the first
                // marker, so "X_DUR_Song" gives "Song".
                if (musica.contains("_DUR_")) {
                    musica = musica.split("_DUR_")[1];
                }
                // The last title and cover are kept in PlayerState.title and PlayerState.cover, which onResume uses to
                // redraw the strip.
                PlayerState.title = musica;
                PlayerState.cover = cover;
                try {
                    Picasso.with(getApplicationContext()).load(cover).resize(300, 300).centerCrop().into(coverImage);
                    if (getResources().getBoolean(R.bool.hasTV) && !getResources().getBoolean(R.bool.isOnlyTV)) {
                        Picasso.with(getApplicationContext()).load(cover).resize(300, 300).centerCrop().into(coverImageTv);
                    }
                    // Titles under 28 characters are padded with tabs on both sides; longer ones
                    // are shown as they are.
                    if (musica.length() < 28) {
                        playInformationText.setText("\t \t \t \t \t \t" + musica + "\t \t \t \t \t \t \t \t \t \t \t \t \t \t \t \t \t \t");
                    } else {
                        playInformationText.setText(musica);
                    }
                } catch (Exception e) {
                }
            }
        }, new IntentFilter("AudioPlayService"));
        // Titles from the radio service trigger fetchNowPlaying, so the cover and program info
        // follow each new song.
        registerLocalReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String musica = intent.getStringExtra("song_title");
                fetchNowPlaying(musica);
            }
        }, new IntentFilter("fromRadioService"));
        registerLocalReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // togglePlayback flips the state, so it runs only while the radio plays: a paused
                // radio stays paused. The sleep timer is then reset to "undefined".
                if (isPlaying) {
                    MainActivity.this.togglePlayback();
                }
                sleepNotConfiguredLayout.setVisibility(View.VISIBLE);
                final LinearLayout sleepsLayout = (LinearLayout) findViewById(R.id.sleeps);
                sleepsLayout.setVisibility(View.GONE);
                MainActivity.this.sleepPrefsEditor.putString("SLEEP_TIMER", "undefined");
                MainActivity.this.sleepPrefsEditor.commit();
            }
        }, new IntentFilter("tothestop"));
        if (getResources().getBoolean(R.bool.hasTV) && !getResources().getBoolean(R.bool.isOnlyTV)) {
            ImageView tvPlayImage = (ImageView) findViewById(R.id.imageView8);
            tvPlayImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The TV area's image plays TV_URL in the player, pausing the radio first.
                    if (isPlaying) {
                        togglePlayback();
                    }
                    streamUrl = getString(R.string.TV_URL);
                    startPlayer();
                }
            });
        }
        // In TV-with-radio builds this reloads the site info and starts the TV stream in child 16,
        // with the radio icons in their play state. Otherwise it toggles the radio, returns to
        // home child 0 and vibrates when asked. togglePlayback flips the current state rather than
        // forcing play.
        registerLocalReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (getResources().getBoolean(R.bool.hasTV) && !getResources().getBoolean(R.bool.isOnlyTV)) {
                    loadSiteInfo();
                    toolbarTitle.setText(appName.toUpperCase());
                    viewFlipper.setDisplayedChild(16);
                    currentViewIndex = 16;
                    currentTitle = appName.toUpperCase();
                    showPlayIcons();
                    startPlayer();
                } else {
                    togglePlayback();
                    toolbarTitle.setText(appName.toUpperCase());
                    viewFlipper.setDisplayedChild(0);
                    currentViewIndex = 0;
                    currentTitle = appName.toUpperCase();
                    String vibra = intent.getStringExtra("vibrate");
                    // Vibration runs on a VibrationThread with the pattern array only when the
                    // extra is exactly "true" and the device has a vibrator.
                    if (vibra.equals("true")) {
                        Vibrator vibrator = (Vibrator) MainActivity.this.getSystemService(Context.VIBRATOR_SERVICE);
                        if (vibrator.hasVibrator()) {
                            long[] pattern = {0, 1000, 1000, 1000, 1000};
                            VibrationThread vibrationThread = new VibrationThread(vibrator, pattern);
                            vibrationThread.start();
                        }
                    }
                }
            }
        }, new IntentFilter("player"));
        // Any audioStats broadcast draws the paused state without sending a command.
        registerLocalReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                intent.getBooleanExtra("stats", false);
                showPlayIcons();
            }
        }, new IntentFilter("audioStats"));
        // The active sleep-timer panel starts hidden; the save button shows it once a timer is
        // set.
        LinearLayout sleepsLayout = (LinearLayout) findViewById(R.id.sleeps);
        sleepsLayout.setVisibility(View.GONE);
        // When the layout gives this text marquee ellipsizing, selection is what starts the
        // scroll.
        playInformationText.setSelected(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Registers with LocalBroadcastManager and records the receiver, so onDestroy can unregister
     * every one of them.
     */
    public final void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        localReceivers.add(receiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    /**
     * Undoes onCreate's registrations: the local receivers, the service binding, the ad rotation
     * timer and the connectivity receiver. It also pauses the controller and stops MediaService.
     * unregisterReceiver for the connectivity receiver runs after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        for (BroadcastReceiver receiver : localReceivers) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        if (mediaServiceConnection != null) {
            unbindService(mediaServiceConnection);
        }
// Stop the MediaService service
        if (mediaController != null) {
            mediaController.getTransportControls().pause();
        }
        Intent stopIntent = new Intent(this, MediaService.class);
        stopService(stopIntent);
        if (adTimer != null) adTimer.cancel();
        super.onDestroy();
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
    }

    /**
     * The share text combines a store link built from this package name with siteUrl.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.share) {
            Context context = getApplicationContext();
            String packageName = context.getPackageName();
// Play Store URL using the correct package name
            String shareLink = "https://play.google.com/store/apps/details?id=" + packageName;
            String radioSite = siteUrl;
            // A site value equal to the text "null" is left out of the message.
            if (radioSite.equals("null")) {
                radioSite = "";
            }
// Share message
            String msg = "Olá, tudo bem? Baixe o aplicativo " + getString(R.string.app_name)
                    + " e ouça nossa programação em qualquer lugar.\n\n"
                    + "Android: " + shareLink;
            msg += " \n\n\n " + radioSite;
// Create and start the share intent
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
            startActivity(Intent.createChooser(sharingIntent, "Compartilhar com"));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause pauses only when Util.SDK_INT is 23 or less, and onStop handles the other values,
        // so exactly one of them pauses the player.
        if (Util.SDK_INT <= 23) {
            if (exoPlayer != null) {
                exoPlayer.pause();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is inspected, and the request code is checked only in the granted
        // branch. An interrupted request has no results.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == permissionRequestCode) {
                Log.i("x", "Permission granted");
            }
        } else {
            Log.d("x", "Permission failed");
        }
    }

    /**
     * With an ExoPlayer, resuming only restarts it. Otherwise the radio screen is refreshed:
     * volume keys control the music stream, alarms reload when shouldLoadAlarms is set, and the
     * strip shows a waiting text that the saved title and cover then replace.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (exoPlayer != null) {
            try {
                exoPlayer.setPlayWhenReady(true);
            } catch (Exception ignored) {
            }
        } else {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            if (shouldLoadAlarms) {
                loadAlarms();
            }
            playInformationText.setText("\t \t \t \t \t \tBuscando informações, aguarde...\t \t \t \t \t \t \t \t \t \t \t \t \t \t \t \t \t \t");
            try {
                // PlayerState keeps the last AudioPlayService update, so returning to the activity
                // redraws it without waiting for the next broadcast.
                if (!"".equals(PlayerState.cover) && PlayerState.title != null) {
                    Picasso.with(getApplicationContext()).load(PlayerState.cover).resize(300, 300).centerCrop().into(coverImage);
                    if (getResources().getBoolean(R.bool.hasTV) && !getResources().getBoolean(R.bool.isOnlyTV)) {
                        Picasso.with(getApplicationContext()).load(PlayerState.cover).resize(300, 300).centerCrop().into(coverImageTv);
                    }
                    if (PlayerState.title.length() < 28) {
                        playInformationText.setText("\t \t \t \t \t \t" + PlayerState.title + "\t \t \t \t \t \t \t \t \t \t \t \t \t \t \t \t \t \t");
                    } else {
                        playInformationText.setText(PlayerState.title);
                    }
                }
            } catch (Exception ignored) {
            }
            // An empty strip sends an "onresume" broadcast with get_data true, asking for fresh
            // data.
            if (playInformationText.getText().toString().equals("")) {
                try {
                    Intent resumeIntent = new Intent("onresume");
                    resumeIntent.putExtra("get_data", true);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(resumeIntent);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A null exoPlayer throws NullPointerException here, and the catch absorbs it.
        try {
            if (Util.SDK_INT > 23) {
                exoPlayer.pause();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Empties the five pedido fields; the recorded clip file is left as it is.
     */
    public final void clearPedidoForm() {
        pedidoNameEdit.setText("");
        pedidoCityEdit.setText("");
        pedidoPhoneEdit.setText("");
        pedidoTextEdit.setText("");
        pedidoStateEdit.setText("");
    }

    /**
     * Empties the five recado fields; the recorded clip file is left as it is.
     */
    public final void clearRecadoForm() {
        recadoNameEdit.setText("");
        recadoCityEdit.setText("");
        recadoPhoneEdit.setText("");
        recadoTextEdit.setText("");
        recadoStateEdit.setText("");
    }

    /**
     * Stores the timer's end time as "HH:mm" under SLEEP_TIMER and shows it in textView15. For 30
     * minutes at 22:45, the end is 22:45 plus 1800000 ms, giving "23:15".
     */
    public final void setSleepTimer(int durationInMinutes) {
// Get the current time
        Date currentTime = new Date();
// Add the duration to the current time
        long durationInMillis = durationInMinutes * 60 * 1000;
        // The product is computed in int before widening to long, so it stays exact only up to
        // 35791 minutes.
        Date sleepTimerTime = new Date(currentTime.getTime() + durationInMillis);
// Format the time as a 24-hour time string
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        // The time wraps past midnight: 30 minutes from 23:50 is stored as "00:20". The default
        // time zone is used.
        String sleepTimerString = dateFormat.format(sleepTimerTime);
// Save the sleeptimer string to the preference
        sleepPrefsEditor.putString("SLEEP_TIMER", sleepTimerString);
        sleepPrefsEditor.commit();
        TextView sleepTextView = (TextView) findViewById(R.id.textView15);
        sleepTextView.setText(dateFormat.format(sleepTimerTime));
    }

    /**
     * Requests the video catalogue with the shared httpClient. The answer goes to ConfigCallback,
     * which passes the body to EventRunnable kind 7 on the UI thread or shows onConfigError.
     */
    public final void loadCentralVideo() {
        String url = getString(R.string.URL_CENTRAL_VIDEO);
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Request request = builder.build();
        httpClient.newCall(request).enqueue(new ConfigCallback());
    }

    /**
     * The URL_CENTRAL_VIDEO answer of loadCentralVideo. EventRunnable reaches the activity through
     * activity.
     */
    public class ConfigCallback implements Callback {
        public final MainActivity activity = MainActivity.this;

        @Override
        public void onResponse(Call call, okhttp3.Response response) throws IOException {
            int code = response.code();
            // The body is read on the OkHttp thread, since string() blocks, and only the handling
            // moves to the UI thread.
            if (200 <= code && code <= 299) {
                String responseBody = response.body().string();
                activity.runOnUiThread(new EventRunnable(7, this, responseBody));
            } else {
                // Status errors and network failures both end in onConfigError on the UI thread,
                // which replaces the spinner with a message.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("MainActivity", "Unexpected code " + response);
                        onConfigError();
                    }
                });
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("MainActivity", "Video list failed: " + e.toString());
                    onConfigError();
                }
            });
        }
    }

    /**
     * Shows, in place of the spinner, that the video list could not be loaded.
     */
    public final void onConfigError() {
        loadingProgress.setVisibility(View.GONE);
        loadingText.setText("Não foi possível carregar os vídeos.");
        loadingText.setVisibility(View.VISIBLE);
    }

    // Relança qualquer exceção sem precisar declará-la na assinatura
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so no check runs and the original Throwable propagates
        // unchanged. The RuntimeException return type lets callers write throw sneakyThrow(th)
        // where the compiler needs the statement to end.
        throw (T) thrown;
    }
}
