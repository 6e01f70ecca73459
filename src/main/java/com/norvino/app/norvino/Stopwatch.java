/*
 * Runs a stopwatch screen that shows a running total and the current lap, and keeps a list of
 * recorded laps. Start stores an uptime reference and posts timerTick on timerHandler. Each tick
 * recomputes both times from SystemClock.uptimeMillis, writes minutes, seconds and milliseconds to
 * three text views, and re-posts itself. Stop records the uptime and removes the tick; Restart
 * moves both references forward by the paused span so the count continues from where it stopped.
 * Lap inserts a LapItem at the front of the list behind lapAdapter, Reset zeroes the display and
 * clears the list, and each listener toggles button visibility so only the next valid actions
 * show.
 */
package com.norvino.app.norvino;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.abox.swiss.knife.R;
import com.norvino.app.adapter.LapAdapter;
import com.norvino.app.adapter.LapItem;
import com.selnedor.lib.RatePrompt;

import java.util.ArrayList;

public class Stopwatch extends AdActivity{

    Context         context;
    PreferenceStore prefs;
    String          logTag      = "Stopwatch";

    TextView        mainTimeText, lapTimeText, mainMillisText;
    Button          startButton, restartButton, stopButton,shareButton, lapButton,resetButton;
    ListView        lapListView;
    LapAdapter      lapAdapter;

    /**
     * Static, so every instance of the class shares it; onCreate replaces it with a new list and
     * builds the adapter on that list, and laps.clear() in resetTimer then empties the adapter's
     * data.
     */
    static ArrayList<LapItem> laps;

    /**
     * Uptime from which the total is measured; it is zero only until the first Start, and
     * resumeTimer moves it forward by each pause.
     */
    private long        startTime = 0L;
    private Handler     timerHandler = new Handler();
    /**
     * elapsedMillis is rewritten by every tick and read by the lap listener; lapStartTime is the
     * uptime the live lap counts from; stopUptime is set on Stop and read by resumeTimer.
     */
    long                elapsedMillis = 0L, stopOffset = 0L,frozenTime= 0L,
                                        stopUptime= 0L,lapStartTime= 0L,lapCount = 0L,lapElapsed ;

    /**
     * Overwritten on each tick with the components of the last total and lap times shown.
     */
    int                 mainMillis, mainSeconds, mainMinutes,
                        lapSeconds, lapMinutes, lapMillis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stopwatch);

        context = this;
        prefs = new PreferenceStore(context);

        // Any exception while reading the preference is dropped, and the screen-on flag is then
        // left unset.
        try{
            if (prefs.getBoolean(PreferenceKeys.screenOnKey, false)) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }catch (Exception e){

        }

        RatePrompt.showRatePrompt(Stopwatch.this,new Handler(), 30000,
                getResources().getString(R.string.title_rate_dialog),
                getResources().getString(R.string.title_rate_message));

        mainTimeText = (TextView) findViewById(R.id.textViewSWTime);
        lapTimeText = (TextView) findViewById(R.id.textViewSWTimeLap);
        mainMillisText = (TextView) findViewById(R.id.textViewSWTimeMili);
        startButton = (Button) findViewById(R.id.buttonSWStart);
        restartButton = (Button) findViewById(R.id.buttonSWReStart);
        stopButton = (Button) findViewById(R.id.buttonSWStop);
        shareButton = (Button) findViewById(R.id.buttonsStopWatchShare);
        lapButton = (Button) findViewById(R.id.buttonSWLap);
        resetButton = (Button) findViewById(R.id.buttonSWReset);

        startButton.setOnClickListener(startListener);
        restartButton.setOnClickListener(restartListener);
        stopButton.setOnClickListener(stopListener);
        shareButton.setOnClickListener(shareListener);
        lapButton.setOnClickListener(lapListener);
        resetButton.setOnClickListener(resetListener);

        lapListView = (ListView) findViewById(R.id.listViewLap);
        // The list must exist before the adapter is built, because the adapter is given this list
        // and notifyDataSetChanged later reports changes made to it.
        laps = new ArrayList<LapItem>();
        lapAdapter = new LapAdapter(Stopwatch.this, R.layout.item_lap, laps);
        lapListView.setAdapter(lapAdapter);
        lapListView.setTextFilterEnabled(true);


        TextView tvTitle = (TextView) findViewById(R.id.logo_textView);
        Button   btnBack = (Button) findViewById(R.id.buttonBack);
        Button btnConfig = (Button) findViewById(R.id.buttonConfig);

        tvTitle.setText(R.string.tv_app_stopwatch);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stopwatch.this,SettingsActivity.class);
                startActivity(intent);

            }
        });
    }

    /**
     * After Start, only Stop and Lap remain visible.
     */
    View.OnClickListener startListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startTimer();
            startButton.setVisibility(View.GONE);
            stopButton.setVisibility(View.VISIBLE);
            lapButton.setVisibility(View.VISIBLE);
            resetButton.setVisibility(View.GONE);
            restartButton.setVisibility(View.GONE);
        }
    };

    View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shares the time as shown, e.g. "02:05.678"; the clock goes on as it was.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, mainTimeText.getText().toString() + mainMillisText.getText());
            startActivity(Intent.createChooser(intent, getString(R.string.stopwatch_share)));
        }
    };

    /**
     * Continues from the paused values rather than from zero, and leaves the same buttons visible
     * as Start does.
     */
    View.OnClickListener restartListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(logTag,"onBtnReStart");
            resumeTimer();
            startButton.setVisibility(View.GONE);
            stopButton.setVisibility(View.VISIBLE);
            lapButton.setVisibility(View.VISIBLE);
            resetButton.setVisibility(View.GONE);
            restartButton.setVisibility(View.GONE);
        }
    };

    /**
     * Both references get the same uptime, so the first lap begins at zero; delay 0 lets the tick
     * run on the handler's next turn.
     */
    public void startTimer(){
        startTime = SystemClock.uptimeMillis();
        lapStartTime = startTime;
        timerHandler.postDelayed(timerTick, 0);
    }
    public void resumeTimer(){
        // shift both reference times by the paused duration
        Long pausedTime = SystemClock.uptimeMillis() - stopUptime;
        // Example: stopped at uptime 10000 with startTime 2000, restarted at 13000, so pausedTime
        // is 3000 and startTime becomes 5000; the first tick then computes 13000 - 5000 = 8000,
        // the same total shown at Stop.
        startTime += pausedTime;
        lapStartTime += pausedTime;
        timerHandler.postDelayed(timerTick, 0);
    }
    /**
     * startTime and elapsedMillis are left as they are here; the next Start overwrites startTime.
     */
    public void resetTimer(){
        frozenTime      = 0L;
        lapCount        = 0 ;
        lastLapElapsed  = 0L;
        lapStartTime    = 0;


        // The tick must be removed before the text is zeroed, or the next tick would write the old
        // times back.
        timerHandler.removeCallbacks(timerTick);
        mainTimeText.setText(String.format("%02d", 0) + ":" + String.format("%02d", 0) + ".");
        mainMillisText.setText("000");
        lapTimeText.setText("00:00.000");
        laps.clear();
        lapAdapter.notifyDataSetChanged();
    }

    /**
     * Holds elapsedMillis at the previous Lap press, so the difference gives the length of each
     * recorded lap.
     */
    long lastLapElapsed = 0L;
    View.OnClickListener lapListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {

            // Click listeners already run on the UI thread, so this Runnable runs at once, before
            // lapStartTime is reset below.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Example: elapsedMillis 75300 and lastLapElapsed 62100 give lapTick 13200,
                    // recorded as "00:13:200" with total "01:15:300".
                    long lapTick = elapsedMillis - lastLapElapsed;
                    lastLapElapsed = elapsedMillis;
                    lapCount++;

                    // These locals shadow the fields of the same names, so the values held by the
                    // tick are not disturbed.
                    int mainSeconds,mainMinutes,mainMillis,lapSeconds,lapMinutes, lapMillis;

                    mainSeconds = (int) (elapsedMillis / 1000);
                    mainMinutes = mainSeconds / 60;
                    mainSeconds = mainSeconds % 60;
                    mainMillis = (int) (elapsedMillis % 1000);

                    String totalTime   =  String.format("%02d", mainMinutes) + ":"
                            + String.format("%02d", mainSeconds) + ":"
                            + String.format("%03d", mainMillis);

                    lapSeconds = (int) (lapTick / 1000);
                    lapMinutes = lapSeconds / 60;
                    lapSeconds = lapSeconds % 60;
                    lapMillis = (int) (lapTick % 1000);

                    String lapTime =  String.format("%02d", lapMinutes) + ":"
                            + String.format("%02d", lapSeconds) + ":"
                            + String.format("%03d", lapMillis);


                    LapItem lapItem = new LapItem("Lap "+lapCount,totalTime,lapTime);
                    // Index 0 puts the newest lap first.
                    laps.add(0,lapItem);

                    lapAdapter.notifyDataSetChanged();
                    lapListView.setStackFromBottom(true);
                }
            });
            // Restarts only the live lap display; the recorded lap lengths come from the
            // elapsedMillis difference instead.
            lapStartTime = SystemClock.uptimeMillis();
        }
    };

    Handler uiHandler = new Handler();
    /**
     * Each time is derived from the current uptime, not added up tick by tick, so late or skipped
     * ticks cause no drift; e.g. elapsedMillis 125678 gives 125 s, shown as "02:05." and "678".
     */
    private Runnable timerTick = new Runnable() {
        public void run() {
            elapsedMillis = (SystemClock.uptimeMillis() - startTime);

            mainSeconds = (int) (elapsedMillis / 1000);
            mainMinutes = mainSeconds / 60;
            mainSeconds = mainSeconds % 60;
            mainMillis = (int) (elapsedMillis % 1000);

            mainTimeText.setText(String.format("%02d:%02d.", mainMinutes, mainSeconds));
            mainMillisText.setText(String.format("%03d", mainMillis));
            lapElapsed = (SystemClock.uptimeMillis() - lapStartTime);
            lapSeconds = (int) (lapElapsed / 1000);
            lapMinutes = lapSeconds / 60;
            lapSeconds = lapSeconds % 60;
            lapMillis = (int) (lapElapsed % 1000);
            lapTimeText.setText(String.format("%02d:%02d.%03d", lapMinutes, lapSeconds,lapMillis));

            // Re-posts itself every 5 ms until stopListener, resetTimer or onDestroy removes it from
            // timerHandler.
            timerHandler.postDelayed(this, 5);
        }
    };


    /**
     * Shows Start and hides Restart; Reset stays visible and Stop and Lap stay hidden, as they
     * were after Stop.
     */
    View.OnClickListener resetListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            Log.d(logTag,"onBtnReset");
            resetTimer();

            restartButton.setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);
        }
    };

    View.OnClickListener stopListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(logTag,"onBtnStop");
            // Recorded for the stopped state; resumeTimer works from stopUptime and not from this
            // value.
            frozenTime = elapsedMillis-startTime;
            resetButton.setVisibility(View.VISIBLE);
            lapButton.setVisibility(View.GONE);
            restartButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.GONE);

            // stopUptime is taken at the moment of stopping, so the pause measured by resumeTimer
            // covers the full stopped span.
            stopUptime = SystemClock.uptimeMillis();
            timerHandler.removeCallbacks(timerTick);
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Once Start has been pressed, startTime stays nonzero, so Back asks for confirmation even
        // while stopped or after Reset.
        if(startTime != 0) {
            showExitDialog();
        }else{
            super.onBackPressed();
        }
    }

    /**
     * The back button in the dialog only dismisses it; the confirm button dismisses it and
     * finishes the activity.
     */
    private void showExitDialog(){
        final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit_stopwatch);

        Button btnBack = (Button) dialog.findViewById(R.id.dialog_confim_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button btnOke = (Button) dialog.findViewById(R.id.dialog_confim_oke);
        btnOke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ((Activity)context).finish();
            }
        });

        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending tick so it does not keep re-posting and writing to the views after
        // the activity is gone.
        timerHandler.removeCallbacks(timerTick);
        super.onDestroy();
    }
}
