/*
 * Lets the user pick a latitude from a fixed list of city names, each paired with a whole-degree
 * latitude. A "Local" entry at the top is filled in from a device location fix. onCreate starts a
 * location request, builds LocationInfo entries from two parallel arrays, and gives that list to
 * the adapter. When a fix arrives, entry 0 is rebuilt and redrawn. Tapping a row posts that
 * LocationInfo on EventBus and closes the screen.
 */
package com.soldanix.skylight.location;

import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.soldanix.skylight.R;
import com.soldanix.skylight.StatusBarCompat;
import com.soldanix.skylight.model.LocationInfo;
import com.soldanix.skylight.util.UtilLocation;
import com.soldanix.titleviewlibrary.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LocationActivity extends AppCompatActivity {

    private LocationRecyclerView mRecyclerView;
    private LocationRecyclerViewAdapter mAdapter;

    /**
     * Parallel to mLatitude: index i of each forms one entry, and initList walks mLatitude by this
     * array's length, so both need the same size. Names with \n show on two lines.
     */
    private String[] mCity={"Local",
            "Singapore",
            "Kuala Lumpur, Maldives",
            "Bangkok, Panama City",
            "Sanya, Mexico City",
            "Hongkong, Hawaii, Macao,\nDubai, Taipei, Miami",
            "New Delhi, New Orleans, Cairo,\nJerusalem, Shanghai",
            "Los Angeles, Tokyo, Tehran,\nLas Vegas",
            "Beijing, Seoul, San Francisco,\nAthens, Lisbon",
            "Milan, Ottawa, Seattle, Madrid,\nRome, Toronto, New York",
            "Paris, Munich, Vancouver,\nLondon, Amsterdam, Berlin",
            "Copenhagen, Moscow",
            "Oslo, Stockholm, Helsinki,\nSt Petersburg",
            "Reykjavik, Trondheim",
            "Rio, Sydney, Melbourne,\nWellington"
    };

    /**
     * Whole degrees, positive north and negative south. Index 0 starts at 0 and is overwritten
     * with the device latitude when a fix arrives.
     */
    private int[] mLatitude={0,
            1,
            3,
            13,
            18,
            24,
            30,
            35,
            40,
            45,
            50,
            56,
            60,
            63,
            -23
    };

    /**
     * The adapter holds this same list object, so setting entry 0 here changes what it shows after
     * a notify call.
     */
    private List<LocationInfo> mLocationInfoList;
    private UtilLocation mUtilLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        StatusBarCompat.compat(LocationActivity.this,getResources().getColor(R.color.black));
        mUtilLocation=new UtilLocation();
        // The request starts before the list and adapter exist, which is why the callback checks
        // both for null.
        mUtilLocation.initLocation(LocationActivity.this,onUtilLocationListener);
        TitleView titleView= (TitleView) findViewById(R.id.location_titleview);
        titleView.setOnLeftImageClickListener(backOnClickListener);
        mRecyclerView= (LocationRecyclerView) findViewById(R.id.location_recycler);
        mAdapter=new LocationRecyclerViewAdapter();
        mAdapter.setOnLocationClickListener(onLocationListener);
        initList();
        mAdapter.setData(mLocationInfoList);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onDestroy() {
        // A lookup still waiting for its first fix ends with the screen.
        mUtilLocation.removeUpdates();
        super.onDestroy();
    }

    private LocationRecyclerViewAdapter.OnLocationClickListener onLocationListener=new LocationRecyclerViewAdapter.OnLocationClickListener() {
        @Override
        public void onClick(int p) {
            // p is already a data index, because the adapter subtracts any header before calling.
            LocationInfo info=mLocationInfoList.get(p);
            EventBus.getDefault().post(info);
            finish();
        }
    };

    private TitleView.OnLeftImageClickListener backOnClickListener=new TitleView.OnLeftImageClickListener() {
        @Override
        public void onLeftImageClick(View v) {
            finish();
        }
    };

    private void initList(){
        mLocationInfoList=new ArrayList<>();
        // Entries keep the array order, so a row index equals its array index.
        for(int i=0;i<mCity.length;i++){
            LocationInfo info=new LocationInfo(mCity[i],mLatitude[i]);
            mLocationInfoList.add(info);
        }
    }

    private UtilLocation.OnUtilLocationListener onUtilLocationListener=new UtilLocation.OnUtilLocationListener() {
        @Override
        public void onLocation(Location location) {
            // The int cast drops the fraction toward zero, for example 51.7 gives 51 and -33.9
            // gives -33.
            mLatitude[0]= (int) location.getLatitude();
            // the list entries are built from the array, so the "Local" entry must be rebuilt too
            if(null!=mLocationInfoList && mLocationInfoList.size()>0){
                mLocationInfoList.set(0,new LocationInfo(mCity[0],mLatitude[0]));
            }
            if(null!=mAdapter){
                // Only the first row is redrawn, since no other entry depends on the fix.
                mAdapter.notifyItemChanged(0);
            }
        }
    };
}
