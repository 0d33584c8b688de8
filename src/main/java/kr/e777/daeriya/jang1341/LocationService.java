/*
 * Started service that takes one location reading and stores its longitude and latitude as strings
 * in shared preferences. Each start runs setLocation, which listens to both the network and GPS
 * providers and reads a last known location. A 10-second timer then removes the listener, stores
 * the last known location if no fix under 3000 m arrived, and stops the service. Each fix is
 * handled on an AsyncTask that stores the coordinates, stops listening once accuracy is good
 * enough and reverse-geocodes the point. Any provider enabled, disabled or status callback stops
 * the service early.
 */
package kr.e777.daeriya.jang1341;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.util.List;

import kr.e777.daeriya.jang1341.util.DaeriyaSharedPrefHelper;

/**
 * 사용자의 위치를 조회하여 환경설정에 저장
 */
public class LocationService extends Service {
	  
    private LocationManager locManager;
    private double Longitude, Latitude;
    private String locationProvider;
    private Geocoder geoCoder;
    
    protected DaeriyaSharedPrefHelper pref;
    
    private Location lastKnowLocation;
	
	/**
	 * Set true only by a fix with accuracy under 3000 m, which keeps the timer from overwriting
	 * that fix with the last known location.
	 */
	private boolean LocationChanged = false;
 
	@Override
	public void onStart(Intent intent, int startId) {
		Log.d("LocationService", "onStart()");
		super.onStart(intent, startId);
		setLocation();
	}
	
	
	@Override
	public void onDestroy() {
		Log.d("LocationService", "onDestroy()");
		super.onDestroy();
	}


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private void setLocation() {
		
		geoCoder = new Geocoder(this);
		pref = DaeriyaSharedPrefHelper.getInstance(this);
        locManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);

        // The choice only decides which provider's last known location is read; updates are
        // requested from both.
        if(locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
         	locationProvider = LocationManager.NETWORK_PROVIDER;
        }
        else {
        	locationProvider = LocationManager.GPS_PROVIDER;
        }

        try{

            LocationChanged = false;
            
            // A missing provider or permission throws here. If the network request throws, the GPS
            // request is skipped, and the timer below still runs.
            locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocListener);
            
            locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocListener);
        } catch(Exception ex)
        {
        	ex.printStackTrace();
        }
        
        lastKnowLocation = locManager.getLastKnownLocation(locationProvider);
        
        // Created on the main thread in onStart, so the runnable runs on the main looper after
        // 10000 ms, even if the service stopped earlier.
        new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
            	locManager.removeUpdates(mLocListener);
            	// Example: if the only fix that arrived had accuracy 5000 m, its stored values are
            	// replaced here by the last known location, when there is one.
            	if(!LocationChanged &&lastKnowLocation != null) {
                	Longitude = lastKnowLocation.getLongitude();
            		Latitude = lastKnowLocation.getLatitude();
                    pref.setLocationlot(String.valueOf(Longitude));
        			pref.setLocationlat(String.valueOf(Latitude));
            	}
        		stopSelf();
			}
		}, 10000);

	}
	

    /////////////////////////////////////////////////////////////////////////////////////////
    // Location Listener 정의
    /////////////////////////////////////////////////////////////////////////////////////////
    LocationListener mLocListener = new LocationListener() { 
    	
        public void onLocationChanged(Location location) {
        	new LocationChangedAsynkTask().execute(location);
        }

        public void onProviderDisabled(String provider) {
        	System.out.println("cms : Provider Disabled");
        	stopSelf();
        }

        public void onProviderEnabled(String provider) {
        	System.out.println("cms : Provider Enabled");
        	stopSelf();
        }

        public void onStatusChanged(String provider, int status,
                                    Bundle extras) {
            switch(status) {
                case LocationProvider.OUT_OF_SERVICE:
                	System.out.println("cms : Provider Out of Service");
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                	System.out.println("cms : Provider Temporarily Unavailable");
                    break;
                case LocationProvider.AVAILABLE:
                	System.out.println("cms : Provider Available");
                    break;
            }
        	stopSelf();
        }
    };
    
    private class LocationChangedAsynkTask extends AsyncTask<Location, Void, Void>{

		@Override
		protected Void doInBackground(Location... params) {
			Location location = params[0];

			Longitude = location.getLongitude();
            Latitude = location.getLatitude();

            pref.setLocationlot(String.valueOf(Longitude));
			pref.setLocationlat(String.valueOf(Latitude));
            
            System.out.println("cms : "+Latitude + "," + Longitude + "," + location.getAccuracy()+","+location.getProvider());
            
            // getAccuracy is a radius in metres. Below 3000 the reading counts as final and
            // updates stop.
            if(location.getAccuracy() < 3000) {
            	
                LocationChanged = true;

            	locManager.removeUpdates(mLocListener);
            }

			try {
				StringBuffer mAddress = new StringBuffer();
				// Asks for at most one address. An IOException, for example without network
				// access, is printed and skipped.
				List<Address> addresses = geoCoder.getFromLocation(Latitude, Longitude, 1);
				
				int index = 0;
				for (Address addr : addresses) {
		              // getMaxAddressLineIndex returns -1 for an address without lines, so the
		              // inner loop then adds nothing.
		              index = addr.getMaxAddressLineIndex();
		              for (int i = 0; i <= index; i++) {
		                   mAddress.append(addr.getAddressLine(i)).append(" ");
		              }
		              mAddress.append("\n");
		        }
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Stops after the first processed fix, whether or not it was accurate.
			stopSelf();
			return null;
		}
    }

}
