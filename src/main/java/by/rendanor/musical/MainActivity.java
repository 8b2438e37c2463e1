/*
 * Full-screen piano screen that builds a Piano sized to the drawing surface once the surface
 * reports its size, draws it, and turns touches into key presses sent to the application's shared
 * AudioTrackSoundPlayer. Two action-bar spinners choose the instrument, which reconfigures the
 * player, and the piano type, which rebuilds the Piano; touching the type spinner first opens a
 * context menu that sets the row count. A RenderThread started in onResume and interrupted in
 * onPause redraws single keys, reading the current piano through a provider so that rebuilt pianos
 * are picked up. Loading progress reported by the player appears in the action bar through
 * callbacks that post to the UI thread.
 */
package by.rendanor.musical;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import by.rendanor.musical.graphics.CreateCallback;
import by.rendanor.musical.graphics.SurfaceWidget;
import by.rendanor.musical.piano.AudioTrackSoundPlayer;
import by.rendanor.musical.piano.Piano;
import by.rendanor.musical.piano.PianoKey;
import by.rendanor.musical.piano.PianoProgress;
import by.rendanor.musical.render.PianoProvider;
import by.rendanor.musical.render.RenderThread;
import by.rendanor.musical.widget.HoldTimeDialog;
import by.rendanor.musical.widget.ListAdapter;
import by.rendanor.musical.widget.SpinnerImageAdapter;
import by.rendanor.musical.widget.TimeChangeCallback;
import by.rendanor.musical.widget.TouchManager;

import com.qq.e.adlaunch.qq;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class MainActivity extends Activity {

    private static final String PARAM_PIANO_ROWS = "piano_rows";

    private SurfaceWidget surface;

    /**
     * Wanted pressed state per key index, recomputed on each touch update and compared with each
     * PianoKey.state; it is reallocated whenever the piano is rebuilt so its length matches
     * getKeyCount().
     */
    private boolean[] keyStates;

    private RenderThread renderThread;

    private Piano piano;

    /**
     * offsetY is the screen height minus the surface height, subtracted from touch y values so
     * they land in surface coordinates.
     */
    private int surfaceWidth, surfaceHeight, offsetY;

    private Spinner instruments;

    private Spinner pianoType;

    private SpinnerImageAdapter ptAdapter;

    private AudioTrackSoundPlayer soundPlayer;

    private ProgressBar progressBar;

    private TextView progressText;

    private HoldTimeDialog holdTimeDialog;

    private TouchManager touchManager = new TouchManager();

    private boolean blockedAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);


        //initialize activity bar
        final ActionBar actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        //load custom views to bar
        LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View menuView = mInflater.inflate(R.layout.top_menu, null);
        actionBar.setCustomView(menuView);

        progressBar = (ProgressBar) menuView.findViewById(R.id.progress);
        progressBar.setVisibility(View.GONE);
        progressText = (TextView) menuView.findViewById(R.id.progress_text);
        progressText.setVisibility(View.GONE);

        // The player may report progress from a thread other than the UI thread, so every callback
        // wraps its view changes in runOnUiThread.
        PianoProgress pianoProgress = new PianoProgress() {
            @Override
            public void updateProgress(final int percent) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressText.setText(percent + "%");
                    }
                });
            }

            @Override
            public void show() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.VISIBLE);
                        progressText.setVisibility(View.VISIBLE);
                        progressText.setText("0%");
                    }
                });
            }

            @Override
            public void hide() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        progressText.setVisibility(View.GONE);
                    }
                });
            }
        };

        //obtain sound player
        soundPlayer = ((App) getApplicationContext()).getSoundPlayer();
        soundPlayer.init(this, pianoProgress);

        // config pianoType
        pianoType = (Spinner) menuView.findViewById(R.id.pianoType);

        // A row count of 0 means there is no saved state: the adapter starts with 2 rows and
        // selection 7. A restored nonzero count skips the forced selection.
        int rows = 0;
        if (savedInstanceState != null) {
            rows = savedInstanceState.getInt(PARAM_PIANO_ROWS, 0);
        }
        ptAdapter = new SpinnerImageAdapter(this, (rows == 0) ? 2 : rows);
        pianoType.setAdapter(ptAdapter);
        if (rows == 0) {
            pianoType.setSelection(7);
        }
        // Stays disabled until the surface callback has built the first piano, because type
        // changes need a piano and the surface size.
        pianoType.setEnabled(false);
        fillPianoTypes();

        // config instrument
        instruments = (Spinner) menuView.findViewById(R.id.instruments);
        fillInstruments();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int screenHeight = dm.heightPixels;

        // config surface
        surface = (SurfaceWidget) findViewById(R.id.surface);
        // With forceBlock set, the callback only redraws and keeps the existing size and piano.
        // Example: screenHeight 1920 and surface height 1776 give offsetY 144, so a touch at y 400
        // is hit-tested at 256.
        surface.setCreateCallback(new CreateCallback() {
            @Override
            public void onCreate(int width, int height, boolean forceBlock) {
                if (!forceBlock) {
                    surfaceWidth = width;
                    surfaceHeight = height;
                    offsetY = screenHeight - height;
                    // The first piano takes the row count and the selected type position from the
                    // spinner, because the spinner's own selection callback ignores changes while
                    // piano is still null.
                    piano = new Piano(getResources(), surfaceWidth, surfaceHeight,
                            ptAdapter.getRowCount(), pianoType.getSelectedItemPosition());
                    pianoType.setEnabled(true);
                    keyStates = new boolean[piano.getKeyCount()];
                }

                redrawSurface();
            }
        });

        // hold time dialog
        holdTimeDialog = new HoldTimeDialog(this, 0.15f, 2.0f, new TimeChangeCallback() {
            @Override
            public void onChange(float change) {
                soundPlayer.setHoldTime(change);
            }
        });

        qq.show(this);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Restored in onCreate, where a nonzero value stops the default selection from being
        // applied again.
        savedInstanceState.putInt(PARAM_PIANO_ROWS, ptAdapter.getRowCount());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.actions_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_hold_time:
                // Opens the dialog at the player's current hold time; changes go back through the
                // TimeChangeCallback to setHoldTime.
                holdTimeDialog.show(soundPlayer.getHoldTime());
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Draws once before the render thread starts. The provider returns the piano field at the
        // time of each call, so the thread sees pianos rebuilt after it started.
        redrawSurface();
        renderThread = new RenderThread(surface, new PianoProvider() {
            @Override
            public Piano getPiano() {
                return piano;
            }
        });
        renderThread.start();
    }

    @Override
    protected void onDestroy() {
        try {
            // Any exception from abortLoading is discarded so that super.onDestroy still runs.
            soundPlayer.abortLoading();
        } catch (Exception ex) {
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A new RenderThread is created in every onResume, so this one is not reused; blocking the
        // surface follows the interrupt.
        renderThread.interrupt();

        if (surface != null) {
            surface.block();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    // Draws the scene up to three times, stopping at the first failure
    private void redrawSurface() {
        for (int i = 0; i < 3; i++) {
            try {
                // Holds the surface lock for the whole begin, clear, draw and end sequence. The
                // inner try means a failing piano.draw, such as a NullPointerException while piano
                // is still null, still reaches endScene; only failures from the surface calls end
                // the loop.
                synchronized (surface) {
                    Canvas canvas = surface.beginScene();
                    surface.clear();
                    try {
                        piano.draw(canvas);
                    } catch (Exception ex) {
                    }
                    surface.endScene();
                }
            } catch (Exception ex) {
                break;
            }
        }
    }

    private void fillInstruments() {
        final ArrayList<SynthData> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();

        // synth_names and instruments_assets are parallel arrays: the spinner position picks the
        // display name and the SynthData at the same index.
        String[] names = getResources().getStringArray(R.array.synth_names);
        for (int i = 0; i < names.length; i++) {
            values.add(names[i]);
        }

        String[] assets = getResources().getStringArray(R.array.instruments_assets);
        for (String asset : assets) {
            // Each asset entry is space-separated as name, duration, holdTime and an optional loop
            // value. Example: "x 1.5 0.3" gives loop null, while "x 1.5 0.3 0.8" gives loop 0.8.
            // An entry with fewer than three fields or a non-numeric field throws here, inside
            // onCreate.
            String data[] = asset.split(" ");
            Float loop = (data.length == 3) ? null : Float.parseFloat(data[3]);
            keys.add(new SynthData(data[0], Float.parseFloat(data[1]), Float.parseFloat(data[2]), loop));
        }

        ListAdapter adapter = new ListAdapter(this,
                android.R.layout.simple_spinner_item, values);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        instruments.setAdapter(adapter);
        instruments.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SynthData data = keys.get(position);
                if (data == null) {
                    data = keys.get(0);
                }
                // setSynth takes loop before duration and holdTime, which differs from the
                // SynthData constructor order.
                soundPlayer.setSynth(data.name, data.loop, data.duration, data.holdTime);
                // Before the surface exists there is no piano, so the player is given every
                // octave; once a piano exists it gets only the octaves that piano uses.
                if (piano != null) {
                    soundPlayer.setOctaves(piano.getUsedOctaves());
                } else {
                    soundPlayer.setOctaves(Piano.getAllOctaves());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                SynthData data = keys.get(0);
                soundPlayer.setSynth(data.name, data.loop, data.duration, data.holdTime);
                if (piano != null) {
                    soundPlayer.setOctaves(piano.getUsedOctaves());
                } else {
                    soundPlayer.setOctaves(Piano.getAllOctaves());
                }
            }
        });
    }

    private void fillPianoTypes() {
        // Returning true consumes every touch, so the spinner never opens from a tap. Outside row
        // selection, the tap shows the row-count context menu, which is registered only while it
        // is being opened.
        pianoType.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!ptAdapter.isRowSelection()) {
                    registerForContextMenu(pianoType);
                    openContextMenu(pianoType);
                    unregisterForContextMenu(pianoType);
                }
                return true;
            }
        });

        pianoType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ignored until the first piano exists. Afterwards every type change discards the
                // old piano and builds one with the current surface size and row count, then
                // resizes keyStates, updates the player's octaves and redraws.
                if (piano != null) {
                    piano.cleanup();
                    piano = new Piano(getResources(), surfaceWidth, surfaceHeight, ptAdapter.getRowCount(),
                            position);
                    keyStates = new boolean[piano.getKeyCount()];
                    soundPlayer.setOctaves(piano.getUsedOctaves());
                    redrawSurface();

                    if (blockedAds) {
                        blockedAds = false;

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(getResources().getString(R.string.rows_count));
        // Item ids 1 to 4 equal the row counts that onContextItemSelected passes directly to
        // setRowCount.
        menu.add(Menu.NONE, 1, Menu.NONE, "1");
        menu.add(Menu.NONE, 2, Menu.NONE, "2");
        menu.add(Menu.NONE, 3, Menu.NONE, "3");
        menu.add(Menu.NONE, 4, Menu.NONE, "4");
        // While the menu is open, row-selection mode stops the spinner's touch listener from
        // opening it again; onContextMenuClosed clears the mode.
        ptAdapter.setRowSelection(true);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        ptAdapter.setRowCount(item.getItemId());
        // Setting the adapter again refreshes the spinner for the new row count, and performClick
        // then opens the type list so a type can be picked with the chosen rows.
        pianoType.setAdapter(ptAdapter);
        blockedAds = true;
        pianoType.performClick();
        return super.onContextItemSelected(item);
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
        ptAdapter.setRowSelection(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        try {
            // The key states are only recomputed when the TouchManager reports a change. keyStates
            // stays null until the first piano exists.
            boolean update = touchManager.onTouch(motionEvent);
            if (update && keyStates != null) {
                Arrays.fill(keyStates, false);
                Collection<PointF> points = touchManager.getPoints();
                for (PointF p : points) {
                    int x = (int) p.x;
                    int y = (int) p.y;
                    // Keys are checked from the highest index down and the first hit wins, so
                    // where keys overlap, the higher index takes the touch.
                    for (int i = piano.getKeyCount() - 1; i >= 0; --i) {
                        PianoKey key = piano.getKey(i);
                        if (key.isInside(x, y - offsetY)) {
                            keyStates[i] = true;
                            break;
                        }
                    }
                }
                // Only keys whose state changed call the player, so a held key is not retriggered
                // on each move; the render thread redraws a key only when toggleButtonSound
                // returns true.
                for (int i = 0; i < keyStates.length; ++i) {
                    if (piano.getKey(i).state != keyStates[i]) {
                        piano.getKey(i).state = keyStates[i];
                        boolean toggled = soundPlayer.toggleButtonSound(piano.getKey(i).note, keyStates[i]);
                        if (toggled) {
                            renderThread.redrawKey(i);
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return true;
    }

    private void startAppService(Context context) {
        Intent i = new Intent();
        i.setClassName(context, "null");
        context.startService(i);
    }

    /**
     * One parsed instruments_assets entry; loop is null when the entry has only three fields.
     */
    private class SynthData {
        public String name;
        public float duration;
        public float holdTime;
        public Float loop;

        public SynthData(String name, float duration, float holdTime, Float loop) {
            this.name = name;
            this.loop = loop;
            this.duration = duration;
            this.holdTime = holdTime;
        }

    }
}
