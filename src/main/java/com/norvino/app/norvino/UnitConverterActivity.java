/*
 * Converts a typed number between units of one of eight quantities, such as temperature or weight.
 * The category spinner's position picks a UnitConverter and refills one unit list that both the
 * from and to spinners share. Choosing in those spinners records the chosen labels in fromUnit and
 * toUnit. The convert button parses the input and shows the result of converter.convert. When
 * opened through a URI, each value in its query string is shown in a toast before the layout is
 * set. Ads come from the AdActivity base, and a static field keeps the latest instance for
 * getInstance.
 */
package com.norvino.app.norvino;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.abox.swiss.knife.R;
import com.selnedor.lib.PrefsManager;
import com.norvino.app.norvino.units.AreaConverter;
import com.norvino.app.norvino.units.EnergyConverter;
import com.norvino.app.norvino.units.LengthConverter;
import com.norvino.app.norvino.units.PowerConverter;
import com.norvino.app.norvino.units.TemperatureConverter;
import com.norvino.app.norvino.units.UnitConverter;
import com.norvino.app.norvino.units.VelocityConverter;
import com.norvino.app.norvino.units.VolumeConverter;
import com.norvino.app.norvino.units.WeightConverter;

public class UnitConverterActivity extends AdActivity implements
View.OnClickListener, AdapterView.OnItemSelectedListener {
    private Spinner categorySpinner, fromSpinner, toSpinner;
    private Button convertButton;
    private EditText valueInput, resultText;

    private UnitConverter converter, previousConverter;
    /**
     * These hold the label text of the selected units, exactly as the spinners show it, and are
     * passed as-is to convert. Both stay null until the category spinner first reports a
     * selection.
     */
    private String fromUnit, toUnit;
    ArrayAdapter<String> unitAdapter, unitOptionsAdapter;
	PrefsManager prefs;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		prefs = new PrefsManager(this);
	    Intent intent = getIntent();
		// Runs only when the launching intent carries a URI scheme. The query is split on & and
		// then on =, and each pair with a value shows that value: for ?a=1&b the toast shows 1 and
		// b is skipped. With no data, the empty string splits into one empty piece, which is
		// skipped too. A URI without a query gives null and shows nothing.
		if (intent.getScheme() != null) {
			Uri data = intent.getData();
			String purchase = new String();
			if (data != null) {
				purchase = data.getQuery();
			}
			if (purchase != null) {
				String[] split = purchase.split("&");
				for (String tmp : split) {
					String[] kv = tmp.split("=");
					if (kv.length < 2)
						continue;
					Toast.makeText(this, kv[1], 500).show();
				}
			}
		}

        setContentView(R.layout.activity_unit_converter);

        // Set up the UI
        categorySpinner = (Spinner) findViewById(R.id.SpinnerUnit);
        categorySpinner.setOnItemSelectedListener(this);
        // The eight categories are added in the order the switch cases in onItemSelected and
        // populateUnits expect, from position 0 for temperature up to 7 for volume. Inserting or
        // reordering a label here without changing both switches pairs a label with the wrong
        // converter.
        unitAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter (unitAdapter);

        unitAdapter.add(getResources().getString(R.string.unit1));
        unitAdapter.add(getResources().getString(R.string.unit2));
        unitAdapter.add(getResources().getString(R.string.unit3));
        unitAdapter.add(getResources().getString(R.string.unit4));
        unitAdapter.add(getResources().getString(R.string.unit5));
        unitAdapter.add(getResources().getString(R.string.unit6));
        unitAdapter.add(getResources().getString(R.string.unit7));
        unitAdapter.add(getResources().getString(R.string.unit8));
        unitAdapter.setNotifyOnChange(true);

        fromSpinner = (Spinner)findViewById(R.id.SpinnerFrom);
        fromSpinner.setOnItemSelectedListener(this);
        toSpinner = (Spinner) findViewById(R.id.SpinnerTo);
        toSpinner.setOnItemSelectedListener(this);

        unitOptionsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        unitOptionsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The from and to spinners share this one adapter. Each loader below therefore replaces
        // both unit lists at once, and a position means the same unit in either list.
        fromSpinner.setAdapter(unitOptionsAdapter);
        toSpinner.setAdapter(unitOptionsAdapter);
        // With notify-on-change on, every clear and add refreshes both spinners. That is why the
        // loaders that skip notifyDataSetChanged still update the lists.
        unitOptionsAdapter.setNotifyOnChange(true);

        resultText = (EditText)findViewById(R.id.TextViewResult);
        // The result box is an EditText made non-clickable; it is written only by onItemSelected
        // and onClick.
        resultText.setClickable(false);
        convertButton = (Button)findViewById(R.id.Button01);
        convertButton.setOnClickListener(this);

        valueInput = (EditText)findViewById(R.id.EditTextValue);

        // Defaults to temperature
        converter = new TemperatureConverter();
        previousConverter = converter;
        // This holds the most recently created activity. getInstance returns null before the first
        // onCreate and after that activity is destroyed.
        instance = this;
        

    	TextView textViewTitle= (TextView)findViewById(R.id.logo_textView);
        Button btBack =(Button)findViewById(R.id.buttonBack);
        Button btSetting =(Button)findViewById(R.id.buttonConfig);
        textViewTitle.setText(R.string.tv_app_unit_converter);
        // The header back button calls onBackPressed, so it acts like the system back key.
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UnitConverterActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });
        setupAds();
    }
    
    private static UnitConverterActivity instance;
    
    public static UnitConverterActivity getInstance() { return instance; }

    /*
     * Handles the selection of the categories, from quantities, and to quantities.
     */
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        // Work out which selector was changed
        if (v.getParent() == categorySpinner) {
            // Was the category, set up new quantities
            switch (position) {
                // A fresh converter object is made on every category change, so no converter state
                // carries over between categories.
                case 0:
                    setConverter(new TemperatureConverter());
                    break;
                case 1:
                    setConverter(new WeightConverter());
                    break;
                case 2:
                    setConverter(new LengthConverter());
                    break;
                case 3:
                    setConverter(new PowerConverter());
                    break;
                case 4:
                    setConverter(new EnergyConverter());
                    break;
                case 5:
                    setConverter(new VelocityConverter());
                    break;
                case 6:
                    setConverter(new AreaConverter());
                    break;
                case 7:
                    setConverter(new VolumeConverter());
                    break;
            }

            // populateUnits must run after the converter is set and before the reset below, since
            // the reset reads item 0 of the refilled list.
            populateUnits(position);

            // Reset 'from' and 'to'
            fromSpinner.setSelection(0);
            toSpinner.setSelection(0);
            // Units are read from position 0 directly because setSelection to the position a
            // spinner already holds does not call onItemSelected again. For example, switching
            // from weight to length with both spinners already at 0 would otherwise leave fromUnit
            // and toUnit holding weight labels.
            fromUnit = fromSpinner.getItemAtPosition(0).toString();
            toUnit = toSpinner.getItemAtPosition(0).toString();
            resultText.setText("");
        }
        else if (v.getParent() == fromSpinner) {
            // Choosing in the unit spinners only records the label; nothing is converted until the
            // button is pressed.
            fromUnit = fromSpinner.getSelectedItem().toString();
        }
        else if (v.getParent() == toSpinner) {
            toUnit = toSpinner.getSelectedItem().toString();
        }
    }

    public void onNothingSelected(AdapterView arg0) {}

    /**
     * Fills the shared unit list for a category position, using the same 0 to 7 numbering as
     * onItemSelected; positions outside that range leave the list unchanged.
     */
    private void populateUnits(int category) {
        switch (category) {
            case 0:
            	// temerature = 0
                loadTemperatureUnits();
                break;
            case 1:
            	//weight = 1
                loadWeightUnits();
                break;
            case 2:
            	//Length = 2
                loadLengthUnits();
                break;
            case 3:
            	//power = 3
                loadPowerUnits();
                break;
            case 4:
            	//Energy = 4
                loadEnergyUnits();
                break;
            case 5:
            	//velocity = 5
                loadVelocityUnits();
                break;
            case 6:
            	//area = 6
                loadAreaUnits();
                break;
            case 7:
            	//volume = 7
                loadVolumeUnits();
                break;
        }
    }
    
    /**
     * Each loader clears the shared list first, so no unit from the previous category remains. The
     * label order here is the order shown in both spinners.
     */
    private void loadTemperatureUnits() {
        unitOptionsAdapter.clear();
        unitOptionsAdapter.add(getResources().getString(R.string.temperatureunitc));
        unitOptionsAdapter.add(getResources().getString(R.string.temperatureunitf));
        unitOptionsAdapter.notifyDataSetChanged();
    }

    private void loadWeightUnits() {
        unitOptionsAdapter.clear();
        unitOptionsAdapter.add(getResources().getString(R.string.weightunitkg));
        unitOptionsAdapter.add(getResources().getString(R.string.weightunitgm));
        unitOptionsAdapter.add(getResources().getString(R.string.weightunitlb));
        unitOptionsAdapter.add(getResources().getString(R.string.weightunitounce));
        unitOptionsAdapter.add(getResources().getString(R.string.weightunitmg));
        unitOptionsAdapter.notifyDataSetChanged();
    }

    private void loadLengthUnits() {
        unitOptionsAdapter.clear();
        unitOptionsAdapter.add(getResources().getString(R.string.lengthunitmile));
        unitOptionsAdapter.add(getResources().getString(R.string.lengthunitkm));
        unitOptionsAdapter.add(getResources().getString(R.string.lengthunitm));
        unitOptionsAdapter.add(getResources().getString(R.string.lengthunitcm));
        unitOptionsAdapter.add(getResources().getString(R.string.lengthunitmm));
        unitOptionsAdapter.add(getResources().getString(R.string.lengthunitinch));
        unitOptionsAdapter.add(getResources().getString(R.string.lengthunitfeet));
    }

    private void loadPowerUnits() {
        unitOptionsAdapter.clear();
        unitOptionsAdapter.add(getResources().getString(R.string.powerunitwatts));
        unitOptionsAdapter.add(getResources().getString(R.string.powerunithorseposer));
        unitOptionsAdapter.add(getResources().getString(R.string.powerunitkilowatts));
    }

    private void loadEnergyUnits() {
        unitOptionsAdapter.clear();
        unitOptionsAdapter.add(getResources().getString(R.string.energyunitcalories));
        unitOptionsAdapter.add(getResources().getString(R.string.energyunitjoules));
        unitOptionsAdapter.add(getResources().getString(R.string.energyunitkilocalories));
    }

    private void loadVelocityUnits() {
        unitOptionsAdapter.clear();
        unitOptionsAdapter.add(getResources().getString(R.string.velocityunitkmph));
        unitOptionsAdapter.add(getResources().getString(R.string.velocityunitmilesperh));
        unitOptionsAdapter.add(getResources().getString(R.string.velocityunitmeterpers));
        unitOptionsAdapter.add(getResources().getString(R.string.velocityunitfeetpers));
    }

    private void loadAreaUnits() {
        unitOptionsAdapter.clear();
        unitOptionsAdapter.add(getResources().getString(R.string.areaunitsqkm));
        unitOptionsAdapter.add(getResources().getString(R.string.areaunitsqmiles));
        unitOptionsAdapter.add(getResources().getString(R.string.areaunitsqm));
        unitOptionsAdapter.add(getResources().getString(R.string.areaunitsqcm));
        unitOptionsAdapter.add(getResources().getString(R.string.areaunitsqmm));
        unitOptionsAdapter.add(getResources().getString(R.string.areaunitsqyard));
    }

    private void loadVolumeUnits() {
        unitOptionsAdapter.clear();
        unitOptionsAdapter.add(getResources().getString(R.string.volumeunitlitres));
        unitOptionsAdapter.add(getResources().getString(R.string.volumeunitmillilitres));
        unitOptionsAdapter.add(getResources().getString(R.string.volumeunitcubicm));
        unitOptionsAdapter.add(getResources().getString(R.string.volumeunitcubiccm));
        unitOptionsAdapter.add(getResources().getString(R.string.volumeunitcubicmm));
        unitOptionsAdapter.add(getResources().getString(R.string.volumeunitcubicfeet));
    }

    /**
     * Only the convert button is handled. An empty box clears the result without calling the
     * converter.
     */
    public void onClick(View v) {
        if (v == convertButton) {
            if (valueInput.getText().toString().equals("")) {
                resultText.setText("");
                return;
            }

            // parseDouble trims surrounding whitespace and accepts forms such as "1e3". Other text,
            // such as a lone "-" or ".", clears the result as an empty value does.
            double value;
            try {
                value = Double.parseDouble(valueInput.getText().toString());
            } catch (NumberFormatException e) {
                resultText.setText("");
                return;
            }
            // The conversion uses whatever converter and labels the spinners last set.
            // Double.toString prints the raw double, so 212 shows as 212.0 and ten million as
            // 1.0E7.
            double result = converter.convert(fromUnit, toUnit, value);
            resultText.setText(Double.toString(result));
        }
    }

    /**
     * Replaces the converter that onClick uses, and drops previousConverter at the same time.
     */
    private void setConverter(UnitConverter converter) {
        this.converter = converter;
        previousConverter = null;
    }

    /**
     * Banner and interstitial setup go through methods inherited from AdActivity, with the banner
     * placed in adsRelativeLayout and the ids taken from AdConfig.
     */
    public void setupAds() {
        // Ad layout
        RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adsRelativeLayout);
        showBanner(AdConfig.bannerAdUnitId,
                AdConfig.interstitialAdUnitId, adLayout, 2);
        loadInterstitial(AdConfig.secondaryAppId,
                AdConfig.appId, true, true);
    }
    protected void onResume(){
    	super.onResume();
    }

    /**
     * instance is cleared only if it still points at this activity, because a newer
     * UnitConverterActivity may already have replaced it and must stay reachable.
     */
    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
