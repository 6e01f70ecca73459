/*
 * Screen that fetches weather through WeatherClient and fills a current-conditions panel plus five
 * forecast rows. Queries start from onResume when both location permissions are held, from the
 * permission result once granted, from the GPS button, or from the search button with a typed
 * place name. Every query passes this activity as the WeatherListener, so each result arrives in
 * onWeatherResult, which dismisses the spinner and copies WeatherInfo fields into views bound in
 * onCreate. The views must therefore be bound before any query starts, and one progressDialog
 * field tracks the spinner shared by all query paths.
 */
package com.norvino.app.norvino;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.abox.swiss.knife.R;
import com.selnedor.lib.Logger;
import com.norvino.app.weather.WeatherClient;
import com.norvino.app.weather.WeatherInfo;
import com.norvino.app.weather.WeatherListener;

public class WeatherActivity extends AdActivity implements WeatherListener {
    ImageView weatherImage;
    TextView temperatureText, feelsLikeText, conditionText;
    TextView humidityText, pressureText, sunriseText, sunsetText, windText;
    TextView updateDateText, cityText, lowHighText;

    /**
     * Five forecast slots; slot N is filled from forecast index N-1 in onWeatherResult.
     */
    TextView dayLabel1, hiLowLabel1;
    ImageView iconImage1;

    TextView dayLabel2, hiLowLabel2;
    ImageView iconImage2;

    TextView dayLabel3, hiLowLabel3;
    ImageView iconImage3;

    TextView dayLabel4, hiLowLabel4;
    ImageView iconImage4;

    TextView dayLabel5, hiLowLabel5;
    ImageView iconImage5;

    /**
     * The same client serves every query here; loadWeatherByGps and loadWeatherByPlaceName set its
     * icon and search mode again before each call, so the mode always matches the query that
     * follows.
     */
    private WeatherClient weatherClient = WeatherClient.getInstance();


    private Button searchButton;
    private Button gpsButton;
    private EditText areaEditText;
    private ProgressDialog progressDialog;
    /**
     * Static, so the value is shared by every instance and outlives this activity; the code here
     * only ever sets it to true.
     */
    public static boolean locationPermissionGranted=false;
    /**
     * Used as a switch case label in onRequestPermissionsResult, which needs a constant, so it
     * must stay a final field initialised with a literal.
     */
    final int requestCodeLocation = 1001;
    /** Set when the permission is asked for, so a refusal is not asked again on each resume. */
    private boolean locationPermissionAsked = false;

    /**
     * Must run after setContentView, since findViewById searches the layout set there; each cast
     * assumes the id belongs to a TextView or ImageView.
     */
    public void bindForecastViews() {
        dayLabel1 = (TextView) findViewById(R.id.w_day_1);
        hiLowLabel1 = (TextView) findViewById(R.id.w_hilow_1);
        iconImage1 = (ImageView) findViewById(R.id.img_icon_1);

        dayLabel2 = (TextView) findViewById(R.id.w_day_2);
        hiLowLabel2 = (TextView) findViewById(R.id.w_hilow_2);
        iconImage2 = (ImageView) findViewById(R.id.img_icon_2);

        dayLabel3 = (TextView) findViewById(R.id.w_day_3);
        hiLowLabel3 = (TextView) findViewById(R.id.w_hilow_3);
        iconImage3 = (ImageView) findViewById(R.id.img_icon_3);

        dayLabel4 = (TextView) findViewById(R.id.w_day_4);
        hiLowLabel4 = (TextView) findViewById(R.id.w_hilow_4);
        iconImage4 = (ImageView) findViewById(R.id.img_icon_4);

        dayLabel5 = (TextView) findViewById(R.id.w_day_5);
        hiLowLabel5 = (TextView) findViewById(R.id.w_hilow_5);
        iconImage5 = (ImageView) findViewById(R.id.img_icon_5);
    }

    /**
     * Same precondition as bindForecastViews; note that updateDateText is later filled with the
     * wind direction.
     */
    public void bindCurrentViews() {
        weatherImage = (ImageView) findViewById(R.id.img_weather);
        temperatureText = (TextView) findViewById(R.id.w_temp);
        feelsLikeText = (TextView) findViewById(R.id.w_feels_like);
        conditionText = (TextView) findViewById(R.id.w_cond);
        humidityText = (TextView) findViewById(R.id.w_humi);
        pressureText = (TextView) findViewById(R.id.w_pressure);
        cityText = (TextView) findViewById(R.id.w_city);
        lowHighText = (TextView) findViewById(R.id.w_low_high);
        sunriseText = (TextView) findViewById(R.id.w_sunrise);
        sunsetText = (TextView) findViewById(R.id.w_sunset);
        windText = (TextView) findViewById(R.id.w_wind);
        updateDateText = (TextView) findViewById(R.id.w_update_date);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_layout);

        bindForecastViews();
        bindCurrentViews();
        // Initialised before the click handlers and onWeatherResult, which log through Logger.
        Logger.init(getApplicationContext());


        // The spinner is shown at startup. onResume runs after onCreate and starts a GPS query
        // when location permission is already held, and that query's result dismisses it; a
        // refused permission dismisses it too.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

        areaEditText = (EditText) findViewById(R.id.edittext_area);
        searchButton = (Button) findViewById(R.id.search_button);
        // With text present, hides the keyboard, starts the place-name query and then replaces any
        // spinner with a fresh one; empty text only shows a toast and starts no query. An
        // exception in these steps is logged instead of propagating out of the click.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String area = areaEditText.getText().toString();
                    if (area.length() > 0 && !TextUtils.isEmpty(area)) {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(areaEditText.getWindowToken(), 0);
                        loadWeatherByPlaceName(area);
                        showProgressDialog();

                    } else {
                        Toast.makeText(getApplicationContext(), "Please Insert your position", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Logger.logErrorTag(e.getMessage());
                }

            }
        });
        gpsButton = (Button) findViewById(R.id.gps_button);
        // Starts a GPS query directly, without the permission check that onResume performs.
        gpsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWeatherByGps();
                showProgressDialog();

            }
        });
        //Setting up ads
        setupAds();


    }

    @Override
    protected void onDestroy() {
        // Cancels a still-visible spinner before the window goes away, then clears the field so a
        // result arriving later finds null and dismissProgressDialog does nothing.
        dismissProgressDialog();
        progressDialog = null;
        super.onDestroy();
    }

    @Override
    public void onWeatherResult(WeatherInfo weather) {
        // Dismissed before anything else, so the spinner closes even when weather is null or
        // filling the views throws.
        dismissProgressDialog();
        try {
            if (weather != null) {
                onWeatherReady();
                // A non-null downloaded image only gates this step; the picture shown is a bundled
                // drawable chosen from getImageUrl by getWeatherIconRes.
                if (weather.getWeatherImage() != null) {
                    weatherImage.setImageResource(getWeatherIconRes(weather.getImageUrl()));
                }
                temperatureText.setText(String.valueOf(weather.getTemperature() + " \u00B0C"));
                // The "feels like" value is the mean of the current temperature and today's high,
                // e.g. 20 and 26 give 23.
                feelsLikeText.setText(String.valueOf(getResources().getString(R.string.like_cur_tem)+ ((weather.getTemperature() + weather.getToday().getHigh()) / 2) + " \u00B0C"));
                conditionText.setText(String.valueOf(weather.getCondition()));
                humidityText.setText(String.valueOf(getResources().getString(R.string.humidity) + weather.getHumidity() + " %"));
                pressureText.setText(String.valueOf(getResources().getString(R.string.pressure) + weather.getPressure()));
                cityText.setText(String.valueOf(weather.getCity()));
                // The resolved city is written back into the search field, so after a GPS result a
                // press of search queries that same name.
                areaEditText.setText(String.valueOf(weather.getCity()));
                // Shown as low, slash, high and the unit, e.g. 12 and 20 give "12/20 °C".
                lowHighText.setText(String.valueOf(weather.getToday().getLow()
                        + "/"
                        + weather.getToday().getHigh() + " \u00B0C"));
                sunriseText.setText(getResources().getString(R.string.sun_rise)
                        + weather.getSunrise());

                sunsetText.setText(getResources().getString(R.string.sun_set)
                        + weather.getSunset());

                windText.setText(getResources().getString(R.string.wind_speed)
                        + weather.getWindSpeed() + " mph");
                updateDateText.setText(getResources().getString(R.string.wind_direc)
                        + weather.getWindDirection());

                // Reads exactly five forecasts; if the list holds fewer, the get past its end
                // throws, the catch below logs it, and the slots already filled keep their new
                // values.
                for (int i = 0; i < 5; i++) {
                    WeatherInfo.Forecast forecast = weather.getForecasts().get(i);
                    if (i == 0) {
                        dayLabel1.setText(String.valueOf(forecast.getDay()));
                        hiLowLabel1.setText(String.valueOf(forecast.getLow()) + "/"
                                + String.valueOf(forecast.getHigh()));
                        iconImage1.setImageResource(getWeatherIconRes(forecast.getIconUrl()));
                    } else if (i == 1) {
                        dayLabel2.setText(String.valueOf(forecast.getDay()));
                        hiLowLabel2.setText(String.valueOf(forecast.getLow()) + "/"
                                + String.valueOf(forecast.getHigh()));
                        iconImage2.setImageResource(getWeatherIconRes(forecast.getIconUrl()));
                    } else if (i == 2) {
                        dayLabel3.setText(String.valueOf(forecast.getDay()));
                        hiLowLabel3.setText(String.valueOf(forecast.getLow()) + "/"
                                + String.valueOf(forecast.getHigh()));
                        iconImage3.setImageResource(getWeatherIconRes(forecast.getIconUrl()));
                    } else if (i == 3) {
                        dayLabel4.setText(String.valueOf(forecast.getDay()));
                        hiLowLabel4.setText(String.valueOf(forecast.getLow()) + "/"
                                + String.valueOf(forecast.getHigh()));
                        iconImage4.setImageResource(getWeatherIconRes(forecast.getIconUrl()));
                    } else if (i == 4) {
                        dayLabel5.setText(String.valueOf(forecast.getDay()));
                        hiLowLabel5.setText(String.valueOf(forecast.getLow()) + "/"
                                + String.valueOf(forecast.getHigh()));
                        iconImage5.setImageResource(getWeatherIconRes(forecast.getIconUrl()));
                    }
                }
            } else {
                // A null result leaves every view showing the previous values.
                onWeatherMissing();
            }
        } catch (Exception e) {
            // Views set before the failure keep the new result; the views after it keep the old
            // one.
            Logger.logErrorTag(e.toString());
        }
    }

    /**
     * Runs before any view is filled for a non-null result; its body is empty, so code added here
     * runs ahead of every update.
     */
    private void onWeatherReady() {

    }

    /**
     * Runs only for a null result, in place of the view updates.
     */
    private void onWeatherMissing() {

    }

    /**
     * Sets icon download and GPS mode, then queries with the application context rather than the
     * activity, while still passing this activity as the listener for the result.
     */
    private void loadWeatherByGps() {
        weatherClient.setDownloadIcons(true);
        weatherClient.setSearchMode(WeatherClient.SearchMode.GPS);
        weatherClient.queryByGps(getApplicationContext(), this);

    }

    /**
     * Same steps as loadWeatherByGps, but in place-name mode with the typed text as the query.
     */
    private void loadWeatherByPlaceName(String place) {
        weatherClient.setDownloadIcons(true);
        weatherClient.setSearchMode(WeatherClient.SearchMode.PLACE_NAME);
        weatherClient.queryByPlaceName(getApplicationContext(), place, this);
    }

    /**
     * Cancels any visible spinner before creating a new one, so only one is shown and the field
     * always refers to the latest; dismissProgressDialog then closes that one.
     */
    private void showProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    /**
     * Does nothing when the field is null or the dialog is already hidden, so every result and
     * refusal path can call it without checking first.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    /**
     * Compares the url, ignoring case, against a fixed list of addresses ending 1 through 45, in
     * order, and returns the matching bundled drawable. Several entries share a drawable, e.g. 11
     * gives ic_10 and 35 gives ic_8. Any other string returns R.drawable.na, and a null url throws
     * NullPointerException at the first comparison, which the catch in onWeatherResult logs.
     */
    public int getWeatherIconRes(String url) {
        int drawable = R.drawable.ic_7;
        if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/1.gif")) {
            drawable = R.drawable.ic_1;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/2.gif")) {
            drawable = R.drawable.ic_2;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/3.gif")) {
            drawable = R.drawable.ic_3;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/4.gif")) {
            drawable = R.drawable.ic_4;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/5.gif")) {
            drawable = R.drawable.ic_5;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/6.gif")) {
            drawable = R.drawable.ic_6;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/7.gif")) {
            drawable = R.drawable.ic_7;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/8.gif")) {
            drawable = R.drawable.ic_8;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/9.gif")) {
            drawable = R.drawable.ic_9;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/10.gif")) {
            drawable = R.drawable.ic_10;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/11.gif")) {
            drawable = R.drawable.ic_10;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/12.gif")) {
            drawable = R.drawable.ic_12;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/13.gif")) {
            drawable = R.drawable.ic_13;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/14.gif")) {
            drawable = R.drawable.ic_14;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/15.gif")) {
            drawable = R.drawable.ic_15;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/16.gif")) {
            drawable = R.drawable.ic_16;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/17.gif")) {
            drawable = R.drawable.ic_17;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/18.gif")) {
            drawable = R.drawable.ic_18;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/19.gif")) {
            drawable = R.drawable.ic_19;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/20.gif")) {
            drawable = R.drawable.ic_20;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/21.gif")) {
            drawable = R.drawable.ic_20;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/22.gif")) {
            drawable = R.drawable.ic_23;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/23.gif")) {
            drawable = R.drawable.ic_23;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/24.gif")) {
            drawable = R.drawable.ic_24;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/25.gif")) {
            drawable = R.drawable.ic_25;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/26.gif")) {
            drawable = R.drawable.ic_26;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/27.gif")) {
            drawable = R.drawable.ic_27;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/28.gif")) {
            drawable = R.drawable.ic_28;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/29.gif")) {
            drawable = R.drawable.ic_29;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/30.gif")) {
            drawable = R.drawable.ic_30;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/31.gif")) {
            drawable = R.drawable.ic_31;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/32.gif")) {
            drawable = R.drawable.ic_32;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/33.gif")) {
            drawable = R.drawable.ic_33;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/34.gif")) {
            drawable = R.drawable.ic_34;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/35.gif")) {
            drawable = R.drawable.ic_8;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/36.gif")) {
            drawable = R.drawable.ic_34;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/37.gif")) {
            drawable = R.drawable.ic_7;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/38.gif")) {
            drawable = R.drawable.ic_7;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/39.gif")) {
            drawable = R.drawable.ic_42;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/40.gif")) {
            drawable = R.drawable.ic_40;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/41.gif")) {
            drawable = R.drawable.ic_41;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/42.gif")) {
            drawable = R.drawable.ic_42;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/43.gif")) {
            drawable = R.drawable.ic_12;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/44.gif")) {
            drawable = R.drawable.ic_34;
        } else if (url
                .equalsIgnoreCase("http://l.yimg.com/a/i/us/we/52/45.gif")) {
            drawable = R.drawable.ic_45;
        } else
            drawable = R.drawable.na;
        return drawable;
    }

    /**
     * Only delegates, so back navigation keeps the default behaviour.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Puts the banner into adsRelativeLayout using the unit ids from AdConfig, then starts an
     * interstitial load with both app ids; it must run after setContentView so the container
     * lookup succeeds.
     */
    public void setupAds() {
        RelativeLayout adsLayout = (RelativeLayout) findViewById(R.id.adsRelativeLayout);
        showBanner(AdConfig.bannerAdUnitId, AdConfig.interstitialAdUnitId, adsLayout, 2);
        //Load interstitial
        loadInterstitial(AdConfig.secondaryAppId, AdConfig.appId, true, true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground. With permission held, each resume starts a new
        // GPS query; without it, the permission is asked for once per screen.
        checkLocationPermission();
    }

    /**
     * Both fine and coarse location must be granted before a GPS query starts. Example: on the
     * first resume without permission the request dialog opens and locationPermissionAsked becomes
     * true; later resumes do nothing until the result arrives in onRequestPermissionsResult.
     */
    private void checkLocationPermission(){
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationPermissionGranted=true;
            loadWeatherByGps();
        }else if (!locationPermissionAsked){
            locationPermissionAsked = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION}, requestCodeLocation);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results carrying any other request code are ignored.
        switch (requestCode) {
            case requestCodeLocation: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    locationPermissionGranted=true;
                    loadWeatherByGps();
                }else{
                    dismissProgressDialog();
                    Toast.makeText(this,"Cannot retrieve current location\nwithout permission",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
