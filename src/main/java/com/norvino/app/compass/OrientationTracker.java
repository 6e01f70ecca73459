/*
 * Computes the device heading from accelerometer and magnetometer readings and can correct it by
 * the magnetic declination at the device's location. Sensor callbacks store copies of the latest
 * gravity and field vectors and raise a ready flag. getAzimuth builds a rotation matrix only while
 * that flag is set and otherwise returns the cached orientation. Network location fixes, when
 * enabled, feed a GeomagneticField model that supplies the declination and the expected field
 * strength used to flag interference.
 */
package com.norvino.app.compass;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.norvino.app.norvino.SmartCompassActivity;

public class OrientationTracker implements SensorEventListener {

    private final LocationManager locationManager;
    private final SensorManager sensorManager;
    private final Sensor magnetometer;
    private final Sensor accelerometer;
    private boolean listening;
    /**
     * Raised by each sensor reading and by start, and cleared after each recomputation.
     */
    private boolean ready;
    private Location location;
    private GeomagneticField geomagneticField;
    private float[] gravity;
    /**
     * Used instead of the model's declination while declinationOverridden is true; the model keeps
     * updating meanwhile.
     */
    private float manualDeclination;
    private boolean declinationOverridden;
    private float[] geomagnetic;
    private float[] orientation;
    /**
     * 2 when not listening, 0 for a plausible field, 1 when the field is too strong.
     */
    private int accuracy;

    private final LocationListener locationListener;

    private synchronized float[] getGravity() {
        return gravity;
    }

    private synchronized void setGravity(float[] values) {
        gravity = values;
    }

    private synchronized Location getLocation() {
        return location;
    }

    private synchronized void setLocation(Location value) {
        location = value;
    }

    private synchronized float[] getGeomagnetic() {
        return geomagnetic;
    }

    private synchronized void setGeomagnetic(float[] values) {
        geomagnetic = values;
    }

    private synchronized boolean isReady() {
        return ready;
    }

    private synchronized void setReady(boolean value) {
        ready = value;
    }

    // Sets 1 (interference) when the field's strength, the length of its vector in µT, exceeds the
    // expected strength by more than 5%.
    private void updateAccuracy(float[] triad) {
        // For example, a model strength of 50000 nT gives 52.5 µT; a reading of (30, 40, 0) has
        // length 50 and keeps accuracy 0, while (40, 40, 0), about 56.6, sets 1.
        float targetLength = getReferenceFieldStrength() * 1.05F;
        float actualLength = 0.0F;

        for (int i = 0; i < triad.length; ++i) {
            actualLength += triad[i] * triad[i];
        }

        if ((float) Math.sqrt(actualLength) > targetLength) {
            accuracy = 1;
        } else {
            accuracy = 0;
        }
    }

    private float getReferenceFieldStrength() {
        // In µT, as the sensor reports; the model gives nT. Until a location arrives 60 µT is used,
        // so the threshold is 60 × 1.05 = 63 µT.
        return getGeomagneticField() == null ? 60.0F : geomagneticField.getFieldStrength() / 1000.0F;
    }

    private synchronized GeomagneticField getGeomagneticField() {
        return geomagneticField;
    }

    // Recomputes the field model for the last known location.
    private synchronized void updateGeomagneticField() {
        Location value = getLocation();

        if (value != null) {
            // Latitude and longitude are in degrees, altitude in metres and time in ms, as
            // GeomagneticField expects; a location without altitude passes 0.
            geomagneticField = new GeomagneticField(
                    Double.valueOf(value.getLatitude()).floatValue(),
                    Double.valueOf(value.getLongitude()).floatValue(),
                    Double.valueOf(value.getAltitude()).floatValue(),
                    System.currentTimeMillis());
        }
    }

    private float withDeclination(float value) {
        // Declination is in degrees east of true north, so adding it turns a magnetic heading into
        // a true one; for example, 10° magnetic with 3° declination gives 13°.
        return getDeclination() + value;
    }

    private synchronized void setOrientation(float[] values) {
        orientation = values;
    }

    // Recalculates the orientation only when new sensor data has arrived since the last call.
    private synchronized float[] computeOrientation() {
        if (isReady() && getGeomagnetic() != null && getGravity() != null) {
            // getRotationMatrix accepts 16-element arrays and fills them as 4×4 matrices, which
            // getOrientation also reads.
            float[] rotationMatrix = new float[16];
            SensorManager.getRotationMatrix(rotationMatrix, new float[16], getGravity(), getGeomagnetic());
            setOrientation(new float[3]);
            SensorManager.getOrientation(rotationMatrix, orientation);
            // Clearing the flag lets repeated getAzimuth calls reuse this result until another
            // sensor reading arrives.
            setReady(false);
        }

        // Null until both a gravity reading and a field reading have been received.
        return orientation;
    }

    public int getAccuracy() {
        return accuracy;
    }

    /**
     * Without an override and before any location arrives, this returns 0, so an adjusted azimuth
     * equals the magnetic one.
     */
    public float getDeclination() {
        if (declinationOverridden) {
            return manualDeclination;
        } else {
            return getGeomagneticField() == null ? 0.0F : getGeomagneticField().getDeclination();
        }
    }

    public synchronized void setDeclination(float value) {
        declinationOverridden = true;
        manualDeclination = value;
    }

    public synchronized void resetDeclination() {
        declinationOverridden = false;
    }

    public boolean hasDeclinationOverride() {
        return declinationOverridden;
    }

    public float getAzimuth(boolean adjustForDeclination) {
        float[] orientation = computeOrientation();

        if (orientation == null) {
            return 0.0F;
        } else {
            // orientation[0] is in radians in [−π, π]; 57.295776 is 180/π, so 0.5 rad becomes
            // about 28.6°.
            float azimuth = orientation[0] * 57.295776F;

            if (adjustForDeclination) {
                // The adjusted value can leave [−180, 180]; for example, 178° with 5° declination
                // gives 183°.
                return withDeclination(azimuth);
            } else {
                return azimuth;
            }
        }
    }

    public float getNormalizedAzimuth(boolean adjustForDeclination) {
        float azimuth = getAzimuth(adjustForDeclination);

        // A single 360 is added, so −90° becomes 270°; values of 0 and above pass unchanged.
        if (azimuth < 0.0F) {
            azimuth += 360.0F;
        }

        return azimuth;
    }

    public void stop() {
        if (listening) {
            locationManager.removeUpdates(locationListener);
            sensorManager.unregisterListener(this, magnetometer);
            sensorManager.unregisterListener(this, accelerometer);
            setReady(false);
            accuracy = 2;
            listening = false;
        }

    }

    public void start() {
        if (!listening) {
            if (SmartCompassActivity.networkLocationEnabled) {
                try {
                    // Network fixes are requested no more often than every 60000 ms or 10000 m.
                    // requestLocationUpdates throws IllegalArgumentException when the provider
                    // does not exist, and the tracker then runs without a location.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000L, 10000.0F, locationListener);
                } catch (IllegalArgumentException e) {
                }
            }

            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            // Raising the flag forces a recompute on the next getAzimuth, once both sensor vectors
            // exist.
            setReady(true);
            listening = true;
        }

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // Copied because Android may reuse the event's values array for later events.
                setGravity(event.values.clone());
                setReady(true);
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                setGeomagnetic(event.values.clone());
                updateAccuracy(getGeomagnetic());
                setReady(true);
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public OrientationTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listening = false;
        setReady(false);
        accuracy = 2;
        locationListener = new LocationListener() {

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onLocationChanged(Location newLocation) {
                // Each fix replaces the location and rebuilds the field model, which changes the
                // declination and the interference threshold.
                setLocation(newLocation);
                updateGeomagneticField();
            }
        };

    }

}
