/*
 * Shows the store-search category screen, a set of eighteen image buttons that each open
 * LocationListActivity for one category. onCreate wires every button to this activity as its click
 * listener and starts LocationService when location permission allows it. onClick turns the tapped
 * view id into a 1-based groupPosition plus a title string, and passes both as extras to the list
 * screen. The intent field is shared by all click cases and rewritten on each tap.
 */
package kr.e777.daeriya.jang1341.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import kr.e777.daeriya.jang1341.LocationService;
import kr.e777.daeriya.jang1341.R;

/**
 * @description 매장찾기 카테고리 선택 화면<br>
 */
public class LocationActivity extends BaseLocationActivity {

    /**
     * Shared by every onClick case. Each tap builds a new Intent and overwrites this field, so it
     * only ever holds the most recently launched one and carries no state between taps.
     */
    private Intent intent;

    /**
     * The eighteen category buttons. Each number matches the groupPosition its click sends: btn01
     * sends 1 and btn18 sends 18. Every id must exist in activity_main_location, because a missing
     * id makes findViewById return null and the setOnClickListener call below would then throw.
     */
    private ImageView location_main_btn01;
    private ImageView location_main_btn02;
    private ImageView location_main_btn03;
    private ImageView location_main_btn04;
    private ImageView location_main_btn05;
    private ImageView location_main_btn06;
    private ImageView location_main_btn07;
    private ImageView location_main_btn08;
    private ImageView location_main_btn09;
    private ImageView location_main_btn10;
    private ImageView location_main_btn11;
    private ImageView location_main_btn12;
    private ImageView location_main_btn13;
    private ImageView location_main_btn14;
    private ImageView location_main_btn15;
    private ImageView location_main_btn16;
    private ImageView location_main_btn17;
    private ImageView location_main_btn18;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs the base class setup first. activitylist, setContent and mCtx are not declared
        // here, so they come from BaseLocationActivity.
        super.onCreate(savedInstanceState);
        // Adds this instance to the inherited activitylist.
        activitylist.add(this);
        // The button lookups below expect the ids from activity_main_location to be found, so this
        // call must stay ahead of them.
        setContent(R.layout.activity_main_location);
        setTitle("매장찾기");

        // Each lookup is cast to ImageView. The layout must declare these ids as ImageView (or a
        // subclass), or the cast fails at runtime.
        location_main_btn01 = (ImageView) findViewById(R.id.location_main_btn01);
        location_main_btn02 = (ImageView) findViewById(R.id.location_main_btn02);
        location_main_btn03 = (ImageView) findViewById(R.id.location_main_btn03);
        location_main_btn04 = (ImageView) findViewById(R.id.location_main_btn04);
        location_main_btn05 = (ImageView) findViewById(R.id.location_main_btn05);
        location_main_btn06 = (ImageView) findViewById(R.id.location_main_btn06);
        location_main_btn07 = (ImageView) findViewById(R.id.location_main_btn07);
        location_main_btn08 = (ImageView) findViewById(R.id.location_main_btn08);
        location_main_btn09 = (ImageView) findViewById(R.id.location_main_btn09);
        location_main_btn10 = (ImageView) findViewById(R.id.location_main_btn10);
        location_main_btn11 = (ImageView) findViewById(R.id.location_main_btn11);
        location_main_btn12 = (ImageView) findViewById(R.id.location_main_btn12);
        location_main_btn13 = (ImageView) findViewById(R.id.location_main_btn13);
        location_main_btn14 = (ImageView) findViewById(R.id.location_main_btn14);
        location_main_btn15 = (ImageView) findViewById(R.id.location_main_btn15);
        location_main_btn16 = (ImageView) findViewById(R.id.location_main_btn16);
        location_main_btn17 = (ImageView) findViewById(R.id.location_main_btn17);
        location_main_btn18 = (ImageView) findViewById(R.id.location_main_btn18);

        // The activity itself is the listener for all eighteen buttons, so every tap ends up in
        // onClick below and is told apart there by view id.
        location_main_btn01.setOnClickListener(this);
        location_main_btn02.setOnClickListener(this);
        location_main_btn03.setOnClickListener(this);
        location_main_btn04.setOnClickListener(this);
        location_main_btn05.setOnClickListener(this);
        location_main_btn06.setOnClickListener(this);
        location_main_btn07.setOnClickListener(this);
        location_main_btn08.setOnClickListener(this);
        location_main_btn09.setOnClickListener(this);
        location_main_btn10.setOnClickListener(this);
        location_main_btn11.setOnClickListener(this);
        location_main_btn12.setOnClickListener(this);
        location_main_btn13.setOnClickListener(this);
        location_main_btn14.setOnClickListener(this);
        location_main_btn15.setOnClickListener(this);
        location_main_btn16.setOnClickListener(this);
        location_main_btn17.setOnClickListener(this);
        location_main_btn18.setOnClickListener(this);

        // Location 퍼미션 체크(Marshmallow)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above, location permission is checked at runtime. Either fine or
            // coarse being granted is enough to start the service. If neither is granted, this
            // screen makes no request and does not start the service.
            int permission01 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            int permission02 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

            if (permission01 == PackageManager.PERMISSION_GRANTED || permission02 == PackageManager.PERMISSION_GRANTED) {
                // The same explicit service intent is built in both branches. A change to how the
                // service is started has to be made in both places.
                Intent service = new Intent(getApplicationContext(), LocationService.class);
                // Limits the intent to this app's own package, taken from the inherited mCtx.
                service.setPackage(mCtx.getPackageName());
                startService(service);
            }
        } else {
            // Below API 23, the manifest permissions are granted at install time, so the service
            // is started without a check.
            Intent service = new Intent(getApplicationContext(), LocationService.class);
            service.setPackage(mCtx.getPackageName());
            startService(service);
        }

    }

    /**
     * 선택한 카테고리의 매장 목록 화면으로 이동.
     */
    @Override
    public void onClick(View v) {
        // The base class handler runs first for every click, so any views it handles keep working.
        // Ids not listed in the switch below do nothing further here.
        super.onClick(v);
        // The switch has no default, so an unknown id launches nothing. Adding a category means a
        // new field, a lookup, a listener and a case here, with the next groupPosition number.
        switch (v.getId()) {
            // Each case follows the same pattern, for example tapping btn05 sends groupPosition 5
            // and the drawer_menu_chic string as groupTitle. The receiving screen reads these
            // under the keys "groupPosition" and "groupTitle", so the key names must match what
            // LocationListActivity expects.
            case R.id.location_main_btn01:
                // The Intent is built with this activity as context, so the list screen is
                // launched on top of this one in the same task.
                intent = new Intent(this, LocationListActivity.class);
                intent.putExtra("groupPosition", 1);
                // The title is resolved from string resources at tap time, so it follows the
                // device locale rather than a fixed literal like the screen title set in onCreate.
                intent.putExtra("groupTitle", getString(R.string.drawer_menu_jpn));
                startActivity(intent);
                break;
            case R.id.location_main_btn02:
                intent = new Intent(this, LocationListActivity.class);
                intent.putExtra("groupPosition", 2);
                intent.putExtra("groupTitle", getString(R.string.drawer_menu_bbq));
                startActivity(intent);
                break;
            case R.id.location_main_btn03:
                intent = new Intent(this, LocationListActivity.class);
                intent.putExtra("groupPosition", 3);
                intent.putExtra("groupTitle", getString(R.string.drawer_menu_rst));
                startActivity(intent);
                break;
            case R.id.location_main_btn04:
                intent = new Intent(this, LocationListActivity.class);
                intent.putExtra("groupPosition", 4);
                intent.putExtra("groupTitle", getString(R.string.drawer_menu_chn));
                startActivity(intent);
                break;
            case R.id.location_main_btn05:
                intent = new Intent(this, LocationListActivity.class);
                intent.putExtra("groupPosition", 5);
                intent.putExtra("groupTitle", getString(R.string.drawer_menu_chic));
                startActivity(intent);
                break;
            case R.id.location_main_btn06:
                intent = new Intent(this, LocationListActivity.class);
                intent.putExtra("groupPosition", 6);
                intent.putExtra("groupTitle", getString(R.string.drawer_menu_deli));
                startActivity(intent);
                break;
            case R.id.location_main_btn07:
                intent = new Intent(this, LocationListActivity.class);
                intent.putExtra("groupPosition", 7);
                intent.putExtra("groupTitle", getString(R.string.drawer_menu_room));
                startActivity(intent);
                break;
            case R.id.location_main_btn08:
                intent = new Intent(this, LocationListActivity.class);
                intent.putExtra("groupPosition", 8);
                intent.putExtra("groupTitle", getString(R.string.drawer_menu_cafe));
                startActivity(intent);
                break;
            case R.id.location_main_btn09:
                intent = new Intent(this, LocationListActivity.class);
                intent.putExtra("groupPosition", 9);
                intent.putExtra("groupTitle", getString(R.string.drawer_menu_hof));
                startActivity(intent);
                break;
            case R.id.location_main_btn10:
                intent = new Intent(this, LocationListActivity.class);
                intent.putExtra("groupPosition", 10);
                intent.putExtra("groupTitle", getString(R.string.drawer_menu_htl));
                startActivity(intent);
                break;
            case R.id.location_main_btn11:
                intent = new Intent(this, LocationListActivity.class);
                intent.putExtra("groupPosition", 11);
                intent.putExtra("groupTitle", getString(R.string.drawer_menu_msg));
                startActivity(intent);
                break;
            case R.id.location_main_btn12:
                intent = new Intent(this, LocationListActivity.class);
                intent.putExtra("groupPosition", 12);
                intent.putExtra("groupTitle", getString(R.string.drawer_menu_golf));
                startActivity(intent);
                break;
            case R.id.location_main_btn13:
                intent = new Intent(this, LocationListActivity.class);
                intent.putExtra("groupPosition", 13);
                intent.putExtra("groupTitle", getString(R.string.drawer_menu_hsp));
                startActivity(intent);
                break;
            case R.id.location_main_btn14:
                intent = new Intent(this, LocationListActivity.class);
                intent.putExtra("groupPosition", 14);
                intent.putExtra("groupTitle", getString(R.string.drawer_menu_car));
                startActivity(intent);
                break;
            case R.id.location_main_btn15:
                intent = new Intent(this, LocationListActivity.class);
                intent.putExtra("groupPosition", 15);
                intent.putExtra("groupTitle", getString(R.string.drawer_menu_gds));
                startActivity(intent);
                break;
            case R.id.location_main_btn16:
                intent = new Intent(this, LocationListActivity.class);
                intent.putExtra("groupPosition", 16);
                intent.putExtra("groupTitle", getString(R.string.drawer_menu_shop));
                startActivity(intent);
                break;
            case R.id.location_main_btn17:
                intent = new Intent(this, LocationListActivity.class);
                intent.putExtra("groupPosition", 17);
                intent.putExtra("groupTitle", getString(R.string.drawer_menu_mall));
                startActivity(intent);
                break;
            // Last category. Positions run from 1 to 18 with no gaps, one per button in
            // declaration order.
            case R.id.location_main_btn18:
                intent = new Intent(this, LocationListActivity.class);
                intent.putExtra("groupPosition", 18);
                intent.putExtra("groupTitle", getString(R.string.drawer_menu_pr));
                startActivity(intent);
                break;
        }
    }
    
}
