/*
 * Lets the user pick a destination on a map and store it as the home address or as a bookmark,
 * depending on the "type" extra. Typed text goes to a remote address search on a background task,
 * and when that finds nothing a keyword search is tried instead. Hits are offered in a chooser
 * dialog, and a choice drops a marker and moves the camera. Each camera move starts a reverse
 * lookup with the platform Geocoder, which fills the address label and records the centre in
 * selectLat and selectLng. Saving reads that centre, turns it into a short region string through a
 * remote coordinate-to-address call, and inserts it into mDb.
 */
package kr.e777.daeriya.jang1341.uiAutoReceipt;

import android.app.Dialog;
import android.location.Address;
import android.location.Geocoder;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.net.ssl.HttpsURLConnection;

import kr.e777.daeriya.jang1341.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 목적지 등록 페이지
 */
public class AutoReceiptArriveInsert extends AutoReceiptBase  {
	private EditText arriveEdit;
	private TextView arriveInsert;
	private int searchType = 0;
	private Dialog progressDialog = null;
	/**
	 * Both templates take one %s, filled with the UTF-8 URL-encoded search text; the first
	 * searches addresses, the second keywords.
	 */
	public String DAUM_COORDINATE = "https://apis.daum.net/local/geo/addr2coord?apikey=YOUR_DAUM_API_KEY&q=%s&output=json";
	public String QUERY_KEYWORD = "https://apis.daum.net/local/v1/search/keyword.json?apikey=YOUR_DAUM_API_KEY&query=%s&output=json";
	/**
	 * Holds the last response section parsed by either search, and is written from background
	 * threads.
	 */
	private JSONObject channelObj;
	private AutoReceiptCustomDialog cDialog;
	private boolean isSearched = false;
	/**
	 * Keeps the result of the last InsertArrive call, which picks the success or failure toast.
	 */
	protected boolean check = false;
	private GoogleMap gmap;
	private SupportMapFragment supportmap;
	private AutoReceiptLocationVO item;
	private TextView arriveInsertAddr;
	/**
	 * Start as the stored location from pref, as strings; a pick among address-search hits
	 * replaces them.
	 */
	private String lat;
	private String lng;
	private Geocoder geoCoder;
	/**
	 * Centre of the map at the last camera move whose geocoder lookup did not throw; these, not
	 * lat and lng, are what a save stores.
	 */
	private double selectLng;
	private double selectLat;

	/**
	 * Used for keyword-search hits: marks the chosen hit and centres the camera on it at zoom 17,
	 * and that camera move refreshes the label through CameraChangedAsynkTask. Earlier markers
	 * stay on the map.
	 */
	AdapterView.OnItemClickListener locationOnItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> choice, View view, int which, long id) {
			item = (AutoReceiptLocationVO) choice.getAdapter().getItem(which);

			isSearched = true;
			arriveEdit.setText(item.getTitle());

			LatLng startingPoint = new LatLng(Double.parseDouble(item.getLat()), Double.parseDouble(item.getLng()));
			gmap.addMarker(new MarkerOptions().position(startingPoint));
			gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(startingPoint, 17f));
			cDialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.auto_receipt_arrive_insert);

		arriveEdit = (EditText) findViewById(R.id.arrive_insert_text);
		arriveEdit.requestFocus();
		arriveInsert = (TextView) findViewById(R.id.arrive_insert);
		arriveInsertAddr = (TextView) findViewById(R.id.arrive_insert_addr);
		geoCoder = new Geocoder(this);

		//이벤트 추가
		findViewById(R.id.arrive_search).setOnClickListener(this);
		arriveInsert.setOnClickListener(this);
		
		// A non-cancelable dialog holding only a spinner, shown while an address search runs.
		progressDialog = new Dialog(this, R.style.Dialog);
		progressDialog.setCancelable(false);
		progressDialog.addContentView(new ProgressBar(this), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		// Without extras searchType stays 0, the map is never set up and saving stores nothing.
		if(getIntent().getExtras() != null) {
			setInitialize();
		}
	}

	/**
	 * 초기 설정 작업
	 */
	private void setInitialize() {
		// HOMEUPDATE registers the home address and BOOKMARKINSERT a bookmark. Any other value
		// leaves the title empty, and saving stores nothing.
		searchType = getIntent().getExtras().getInt("type");
		
		String title = ""; 
		if( searchType == AutoReceiptArriveSet.HOMEUPDATE) {
			title = getString(R.string.auto_receipt_at_home);
		} else if(  searchType == AutoReceiptArriveSet.BOOKMARKINSERT) {
			title = getString(R.string.auto_receipt_book_mark);
		}	
		lat = pref.getLocationlat();
		lng = pref.getLocationlot();
		setTitle(title);
		
		supportmap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.auto_receipt_arrive_map));

		Handler handler = new Handler();
		// Map setup runs 300 ms later on the main thread. A null map or a null stored coordinate
		// raises NullPointerException, which is only printed, so the camera listener is not
		// attached and the label never fills.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					gmap = supportmap.getMap();
					
					LatLng startingPoint = new LatLng(Double.parseDouble( lat), Double.parseDouble( lng));
					gmap.setMyLocationEnabled( true);
					gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(startingPoint, 17f));
					
					gmap.setOnCameraChangeListener( new GoogleMap.OnCameraChangeListener() {
						
						@Override
						public void onCameraChange(final CameraPosition cameraPosition) {
							
							// Each camera change starts its own task; with execute they run one
							// after another, so the label and selection end at the last completed
							// move.
							new CameraChangedAsynkTask().execute(cameraPosition);
						}
						
					});
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}, 300);
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		AutoReceiptArriveVO arrive = new AutoReceiptArriveVO();
		switch (v.getId()) {
		case R.id.arrive_search:
			// Empty text gets a prompt instead of a search.
			if(arriveEdit.getText().toString().length() > 0) {
				getCoordinate();
			} else {
				Toast.makeText(mCtx, getString(R.string.auto_receipt_inform_point), Toast.LENGTH_LONG).show();
			}
			
			break;        
		case R.id.arrive_insert:
			// Only a camera-change lookup fills this label, and that lookup sets the selection
			// first, so a non-empty label means selectLat and selectLng hold a map centre.
			if(!arriveInsertAddr.getText().toString().isEmpty() &&  arriveInsertAddr.getText().toString().length() != 0) {
				finish();
				// Home rows use arrive_type "1" and bookmark rows "2"; both store the remote
				// address string, which may be null, plus the centre as decimal strings.
				if (searchType == AutoReceiptArriveSet.HOMEUPDATE) {
					//집주소 등록 버튼 onclick             
					arrive.setAddress(getGeoCodeToAddress(Double.toString(selectLat), Double.toString(selectLng)));	
					arrive.setLat(Double.toString(selectLat));
					arrive.setLng(Double.toString(selectLng));
					arrive.setArrive_type("1");
					// Before inserting, the first existing home row is deleted by its id, which is
					// passed wrapped in single quotes.
					if (mDb.SelectHome() != null && mDb.SelectHome().size()>0) {						
						mDb.deleteArrive("'"+mDb.SelectHome().get(0).get_id()+"'");
					}
					check = mDb.InsertArrive(arrive);
					if (check == true) {
						Toast.makeText(mCtx, R.string.auto_receipt_home_success, Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(mCtx, R.string.auto_receipt_home_fail, Toast.LENGTH_LONG).show();
					}
				} else if (searchType == AutoReceiptArriveSet.BOOKMARKINSERT) {
					//즐겨찾기 등록 버튼 onClick
					arrive.setAddress(getGeoCodeToAddress(Double.toString(selectLat), Double.toString(selectLng)));		
					arrive.setLat(Double.toString(selectLat));
					arrive.setLng(Double.toString(selectLng));
					arrive.setArrive_type("2");		
					check = mDb.InsertArrive(arrive);
					if (check == true) {
						Toast.makeText(mCtx, R.string.auto_receipt_bookmark_success, Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(mCtx, R.string.auto_receipt_bookmark_fail, Toast.LENGTH_LONG).show();
					}
				}
			} else {				
				Toast.makeText(mCtx, "위치를 확인해주세요", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * EditText를 검색하여 위도 경도로 좌표를 구하는 메소드
	 */
	public void getCoordinate() {
		String str = arriveEdit.getText().toString();
		// Repeats the caller's check, so a direct call with empty text starts no task.
		if(str != null && !str.isEmpty())
			new GetCoordinateAsyncTask().execute(str);
	}		

	/**
	 * 주소 검색 결과가 없을 때 키워드로 다시 검색하는 메소드
	 */
	public int keyword(String keyword){
		// Runs on the caller's thread, which is the address-search task's background thread, so
		// the network call blocks there and any UI work goes through runOnUiThread. It always
		// returns 0; results reach the user only as toasts or the chooser.
		String url = "";
		try {
			url = String.format(QUERY_KEYWORD, URLEncoder.encode(keyword, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		HttpResponse response = null;
		try {
			response = client.execute(get);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// No response, after a protocol or I/O failure, ends with an error toast.
		if (response == null) {
			this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(mCtx, R.string.auto_receipt_toast_error_search_location, Toast.LENGTH_LONG).show();
				}
			});
			return 0;
		}

		HttpEntity resEntity = response.getEntity();
		JSONArray itemArr;
		if (resEntity != null) {    
			String sRes;
			try {
				sRes = EntityUtils.toString(resEntity);
				JSONObject Obj= new JSONObject(sRes);
				Obj = Obj.getJSONObject("channel");
				// Keyword responses keep the count at channel.info.totalCount as a string, so the
				// string "0" means no hits.
				channelObj = Obj.getJSONObject("info");
				System.out.println(channelObj.getString("totalCount")+"=totalCount");
				if(channelObj.getString("totalCount").equals("0")) {
					this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(mCtx, R.string.auto_receipt_toast_error_search_location, Toast.LENGTH_LONG).show();
						}
					});
				} else {
					itemArr = Obj.getJSONArray("item");
					this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								ArrayList<AutoReceiptLocationVO> arrList = new ArrayList<AutoReceiptLocationVO>();
								// Builds one location per hit from title, latitude and longitude;
								// a hit missing any of them throws and drops the whole list, so no
								// chooser appears.
								for(int i=0; i<itemArr.length(); i++) {
									JSONObject partObj = itemArr.getJSONObject(i);
									AutoReceiptLocationVO vo = new AutoReceiptLocationVO(partObj.getString("title"), partObj.getString("latitude"), partObj.getString("longitude"));
									arrList.add(vo);
								}
								if(arrList.size() > 0) {
									showSelectPopup(arrList);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	private void showSelectPopup(ArrayList<AutoReceiptLocationVO> arrList) {
		cDialog = new AutoReceiptCustomDialog(mCtx, arrList, locationOnItemClick);
		cDialog.show();
	}

	public void onItemClick(AdapterView<?> choice, View view, int which, long id) {
	}    

	/**
	 * Packs the coordinates as latitude then longitude, the order getMapData reads them in.
	 */
	private String getGeoCodeToAddress(String Lat, String Lng) {
		String[] temp = new String[2];
		temp[0]= Lat;
		temp[1]= Lng;
		String result = null;
		try {
			// This waits on the calling thread, which is the UI thread when called from onClick,
			// until the lookup finishes. It runs on the pool, not queued behind the camera lookups.
			// A blank result shows a toast and becomes null, so the saved address can be null. An
			// interruption also leaves it null.
			result = new GetGeoCodeToAddressAsynkTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, temp).get();
			if ( result.equals("")) {
				Toast.makeText(mCtx, "검색을 다시해주세요", Toast.LENGTH_SHORT).show();
				result = null;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 위도 경도로 주소 정보를 조회하는 메소드
	 */
	public JSONObject getMapData(String[] latLng) {        
		// Returns null unless the server answers 200 and the body parses as JSON; any exception,
		// including a non-numeric coordinate, is printed and also yields null.
		JSONObject obj = null;

		URL url;
		HttpsURLConnection conn = null;
		try {
			// x is the longitude and y the latitude, each parsed as a float before it goes into
			// the query.
			url = new URL("https://apis.daum.net/local/geo/coord2addr?apikey=YOUR_DAUM_COORD2ADDR_API_KEY&" +
					"x=" + Float.parseFloat(latLng[1]) +
					"&y=" + Float.parseFloat(latLng[0]) +
					"&inputCoordSystem=WGS84&output=json");
			conn = (HttpsURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(false);

			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Accept", "application/json");
			conn.setRequestMethod("GET");

			conn.connect();

			if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
				// Reads the body as UTF-8 line by line, adding a newline after each line.
				final BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
				final StringBuilder sb = new StringBuilder();
				String line;
				while ((line = br.readLine()) != null) {
					sb.append(line + "\n");
				}
				br.close();
				obj = new JSONObject(sb.toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			conn.disconnect();
		}
		return obj;
	}

	/**
	 * Runs the address search off the UI thread with the spinner up; its result value is always 0.
	 */
	private class GetCoordinateAsyncTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismissing first leaves one spinner up if an earlier search is still showing it.
			if(progressDialog.isShowing())
				progressDialog.dismiss();
			progressDialog.show();
		}

		@Override
		protected Integer doInBackground(String... args) {
			String url = "";
			try {
				url = String.format(DAUM_COORDINATE, URLEncoder.encode(args[0] , "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			HttpResponse response = null;
			try {
				response = client.execute(get);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (response == null) {
				AutoReceiptArriveInsert.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(mCtx, R.string.auto_receipt_toast_error_search_location, Toast.LENGTH_LONG).show();
					}
				});
				 return 0;
			}

			HttpEntity resEntity = response.getEntity();
			JSONArray itemArr;
			if (resEntity != null) {    
				String sRes;
				try {
					sRes = EntityUtils.toString(resEntity);
					JSONObject jsonObj= new JSONObject(sRes);
					channelObj = jsonObj.getJSONObject("channel");
					// A result of "0" means no address match; the keyword search then runs on this
					// same thread, so the spinner stays until it also finishes.
					if( channelObj.getString("result").equals("0")) {
						
						keyword(args[0]);						
					} else {
						itemArr = channelObj.getJSONArray("item");
						AutoReceiptArriveInsert.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								try {
									ArrayList<AutoReceiptLocationVO> arrList = new ArrayList<AutoReceiptLocationVO>();
									for(int i=0; i<itemArr.length(); i++) {
										JSONObject partObj = itemArr.getJSONObject(i);
										// Address hits name their coordinates lat and lng, where
										// keyword hits use latitude and longitude.
										AutoReceiptLocationVO vo = new AutoReceiptLocationVO(partObj.getString("title"), partObj.getString("lat"), partObj.getString("lng"));
										arrList.add(vo);
									}
									if(arrList.size() > 0) {
										showSelectPopup(arrList);
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Runs on the UI thread after doInBackground, including a keyword fallback, has
			// returned.
			if(progressDialog.isShowing())
				progressDialog.dismiss();
		}
		private void showSelectPopup(ArrayList<AutoReceiptLocationVO> arrList) {
			cDialog = new AutoReceiptCustomDialog(mCtx, arrList, locationOnItemClick);
			cDialog.show();
		}

		/**
		 * Handles picks among address-search hits; besides marking the spot and moving the camera,
		 * it copies the pick's coordinates into lat and lng.
		 */
		AdapterView.OnItemClickListener locationOnItemClick = new AdapterView.OnItemClickListener() {  
			public void onItemClick(AdapterView<?> choice, View view, int which, long id) {
				item = (AutoReceiptLocationVO) choice.getAdapter().getItem(which);
				
				isSearched = true;
				arriveEdit.setText(item.getTitle());
				
				lat = item.getLat();
				lng = item.getLng();
				LatLng startingPoint = new LatLng(Double.parseDouble(item.getLat()), Double.parseDouble(item.getLng()));
				gmap.addMarker(new MarkerOptions().position(startingPoint));
				gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(startingPoint, 17f));
				cDialog.dismiss();
			}
		};
		public void onItemClick(AdapterView<?> choice, View view, int which, long id) {}
		
	}	
	
	/**
	 * Reverse-geocodes a camera centre with the platform Geocoder on a background thread and
	 * writes the address label on the UI thread.
	 */
	private class CameraChangedAsynkTask extends AsyncTask<CameraPosition, Void,Void> {

		@Override
		protected Void doInBackground(CameraPosition... params) {
			LatLng location_center = params[0].target;
			try {
				// Asks for at most one address for the camera target.
				final List<Address> addresses = geoCoder.getFromLocation(location_center.latitude, location_center.longitude, 1);
				// The selection is updated even when the geocoder finds nothing, but not when it
				// throws IOException.
				selectLat = location_center.latitude;
				selectLng = location_center.longitude;
				AutoReceiptArriveInsert.this.runOnUiThread(new Runnable() {
					public void  run() {
						StringBuffer mAddress = new StringBuffer();
						// No backend or no match can give null: the label stays as it was.
						if (addresses == null) return;
						for (Address addr : addresses) {
							// Lines are appended with no separator and the label is reset on each
							// line, so it ends as all lines joined plus a newline, with the two
							// country prefixes removed. For lines "A" and "B" it shows "A\n", then
							// "AB\n". A max index of -1 skips the loop.
							for (int i = 0; i <= addr.getMaxAddressLineIndex(); i++) {
								String address1 = mAddress.append(addr.getAddressLine(i)) + "\n";
								address1 = address1.replace("대한민국 ", "");
								address1 = address1.replace("남한 ", "");
								arriveInsertAddr.setText(address1.toString());
							}                        
						}
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}	
	}
	
	/**
	 * Turns coordinates into a "region district neighbourhood" string from the remote lookup;
	 * getGeoCodeToAddress waits on get(), so the returned string is used directly.
	 */
	private class GetGeoCodeToAddressAsynkTask extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... params) {
			JSONObject json = getMapData(params);
			// A blank string stands for no JSON or a missing name field; the caller turns it into
			// null.
			if (json == null) {
				return "";
			}
			String addr1 = "";
			String addr2 = "";
			String addr3 = "";
			try {
				addr1 = json.getString("name1").toString();
				addr2 = json.getString("name2").toString();
				addr3 = json.getString("name3").toString();
			} catch (JSONException e) {
				e.printStackTrace();
				return "";
			}
			// Full province names in this list become their short forms, and any other first-level
			// name is kept as is. For name1 "서울특별시", name2 "강남구" and name3 "역삼동" the result is "서울
			// 강남구 역삼동".
			if( addr1.equals("경기도")) {
				addr1 = "경기";
			} else if (addr1.equals("제주특별자치도")) {
				addr1 = "제주";
			} else if (addr1.equals("경상남도")) {
				addr1 = "경남";
			} else if (addr1.equals("경상북도")) {
				addr1 = "경북";
			} else if (addr1.equals("충청남도")) {
				addr1 = "충남";
			} else if (addr1.equals("충청북도")) {
				addr1 = "충북";
			} else if (addr1.equals("서울특별시")) {
				addr1 = "서울";
			} else if (addr1.equals("전라남도")) {
				addr1 = "전남";
			} else if (addr1.equals("전라북도")) {
				addr1 = "전북";
			} else if (addr1.equals("강원도")) {
				addr1 = "강원";
			} 
			return addr1 + " " + addr2 + " " + addr3;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}
}
