/*
 * Lets the user pick an address, either from the map or by typed search, and returns it to the
 * caller as an AddInfoBeans in the "mapinfo" extra with result code 1001. A LocationClient reports
 * fixes. The first valid fix centres the map, reverse-geocodes the point and runs a nearby POI
 * search that feeds a one-page ViewPager holding AllPoiFragment. Each finished map pan
 * reverse-geocodes the new centre into the mLat to mStreetName fields and broadcasts that centre
 * inside the app. Typing in location_name runs suggestion searches into a list, and picking a row
 * or a fragment entry builds the result and finishes; isFocus decides whether back closes the
 * search panel or the activity.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.SuggestAddressAdapter;
import com.daldavan.pekinghandline.model.AddInfoBeans;
import com.daldavan.pekinghandline.ui.fragment.AllPoiFragment;

import java.util.ArrayList;
import java.util.List;

public class MapTestActivity extends AppCompatActivity implements OnGetGeoCoderResultListener, View.OnClickListener {
    private MyOrderInformationPagerAdapter adapter;
    /**
     * Nearby POI results. The same list object goes into AllPoiFragment's arguments, and the
     * ArrayList cast there relies on init creating it as one.
     */
    private List<PoiInfo> allPoiData;
    private PoiSearch allpoiSearch;
    private ImageView back;
    private BaiduMap baiduMap;
    /**
     * Stays null until the first successful reverse geocode, then follows the latest map centre or
     * fix.
     */
    private String currentCity;
    private GeoCoder geoCoder;
    private ListView inputPoiListView;
    private LinearLayout inputPoiSearchLayout;
    /**
     * Mirrors whether location_name has focus, meaning the search panel is open. Back handling in
     * onKeyDown and onClick branches on it.
     */
    private boolean isFocus;
    /**
     * Rows of the suggestion list; replaced by the SDK's list on each reply and indexed by row
     * position in the item click handler.
     */
    private List<SuggestionResult.SuggestionInfo> keyWordPoiData;
    private SuggestionSearch keyWordsPoiSearch;
    private RelativeLayout layout;
    private EditText location_name;
    AddInfoBeans mAddInfos;
    private MapView mapView;
    /**
     * The first fix, then the map centre after each finished pan; the nearby search is centred on
     * it.
     */
    private LatLng point;
    private SuggestAddressAdapter suggestAdapter;
    private ViewPager viewPager;
    private LocationClient mLocClient = null;
    /**
     * Cleared by the first valid fix so that later fixes do not move the map again or repeat the
     * nearby search.
     */
    private boolean IsFirstLoc = true;
    /**
     * Parts of the chosen address, empty until filled by reverse geocoding or by a picked
     * suggestion, and read whenever an AddInfoBeans is built.
     */
    String mLat = "";
    String mLng = "";
    String mProvince = "";
    String mCity = "";
    String mDistrict = "";
    String mStreetName = "";
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Empty text, including the setText("") done when search mode is left, starts no
            // search and leaves the current list as it is.
            if (MapTestActivity.this.location_name.getText().toString().equals("")) {
                return;
            }
            // Only the field reference is dropped; the list view keeps showing the old adapter
            // until a reply replaces it.
            MapTestActivity.this.suggestAdapter = null;
            // A fresh suggestion search is created on every keystroke and the previous one is
            // released. Replies from earlier keystrokes are ignored.
            if (MapTestActivity.this.keyWordsPoiSearch != null) {
                MapTestActivity.this.keyWordsPoiSearch.destroy();
            }
            final SuggestionSearch search = SuggestionSearch.newInstance();
            MapTestActivity.this.keyWordsPoiSearch = search;
            MapTestActivity.this.keyWordsPoiSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
                @Override
                public void onGetSuggestionResult(SuggestionResult suggestionResult) {
                    if (search != MapTestActivity.this.keyWordsPoiSearch) {
                        return;
                    }
                    // The old list is cleared even when the reply is empty, and the stale adapter
                    // is then removed so it shows no rows missing from keyWordPoiData.
                    MapTestActivity.this.keyWordPoiData.clear();
                    if (suggestionResult.getAllSuggestions() == null) {
                        MapTestActivity.this.inputPoiListView.setAdapter(null);
                        Toast.makeText(MapTestActivity.this.getApplicationContext(), "暂无数据信息", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // keyWordPoiData and the new adapter share this list, so the row positions
                    // seen by the item click handler match the rows shown.
                    MapTestActivity.this.keyWordPoiData = suggestionResult.getAllSuggestions();
                    MapTestActivity.this.suggestAdapter = new SuggestAddressAdapter(MapTestActivity.this.getApplicationContext(), MapTestActivity.this.keyWordPoiData);
                    MapTestActivity.this.inputPoiListView.setAdapter(MapTestActivity.this.suggestAdapter);
                }
            });
            // Sends the text as it stands at this keystroke and the city from the last successful
            // reverse geocode.
            MapTestActivity.this.keyWordsPoiSearch.requestSuggestion(new SuggestionSearchOption().keyword(MapTestActivity.this.location_name.getText().toString()).city(MapTestActivity.this.currentCity));
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The map SDK is initialised before setContentView because the layout inflates a MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_map_test);
        // init runs first because it creates the lists and the geocoder that the view listeners
        // use.
        init();
        initView();
    }

    void init() {
        this.allPoiData = new ArrayList();
        this.keyWordPoiData = new ArrayList();
        this.mapView = (MapView) findViewById(R.id.address_MapView);
        this.baiduMap = this.mapView.getMap();
        this.viewPager = (ViewPager) findViewById(R.id.address_viewpager);
        this.geoCoder = GeoCoder.newInstance();
        this.geoCoder.setOnGetGeoCodeResultListener(this);
        this.baiduMap.setMyLocationEnabled(true);
        this.mLocClient = new LocationClient(this);
        this.mLocClient.registerLocationListener(new MyLocationListener());
        // The options are applied before start so that they hold from the first location request.
        initLocation();
        this.mLocClient.start();
        this.baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                LatLng latLng = MapTestActivity.this.baiduMap.getMapStatus().target;
                MapTestActivity.this.point = latLng;
                // The reply arrives in onGetReverseGeoCodeResult, which overwrites the address
                // fields, so a later fragment pick uses the newest centre.
                MapTestActivity.this.geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
                Intent intent = new Intent("com.map.status.changed");
                // setPackage limits delivery to receivers in this app; the centre travels as the
                // "Position" extra.
                intent.setPackage(MapTestActivity.this.getPackageName());
                intent.putExtra("Position", MapTestActivity.this.point);
                MapTestActivity.this.getApplicationContext().sendBroadcast(intent);
            }
        });
    }

    private void initView() {
        this.layout = (RelativeLayout) findViewById(R.id.address_title_layout);
        this.back = (ImageView) findViewById(R.id.back);
        this.back.setOnClickListener(this);
        this.location_name = (EditText) findViewById(R.id.location_name);
        this.inputPoiSearchLayout = (LinearLayout) findViewById(R.id.edit_search_poi);
        this.inputPoiListView = (ListView) findViewById(R.id.edit_search_poi_list);
        this.inputPoiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // Position i indexes keyWordPoiData, the list the adapter shows.
                SuggestionResult.SuggestionInfo suggestionInfo = MapTestActivity.this.keyWordPoiData.get(i);
                // A suggestion without coordinates sets lat and lng to "0", and its key fills all
                // four name parts; for key K the combined address argument is K+K+K, which gives
                // KKK.
                if (suggestionInfo.pt == null) {
                    MapTestActivity.this.mLat = "0";
                    MapTestActivity.this.mLng = "0";
                    MapTestActivity.this.mProvince = suggestionInfo.key;
                    MapTestActivity.this.mStreetName = suggestionInfo.key;
                    MapTestActivity.this.mCity = suggestionInfo.key;
                    MapTestActivity.this.mDistrict = suggestionInfo.key;
                } else {
                    // With coordinates, the city fills province, city and street, and the district
                    // fills its own part; for city C and district D the combined address is C+C+D.
                    MapTestActivity.this.mLat = String.valueOf(suggestionInfo.pt.latitude);
                    MapTestActivity.this.mLng = String.valueOf(suggestionInfo.pt.longitude);
                    MapTestActivity.this.mProvince = suggestionInfo.city;
                    MapTestActivity.this.mStreetName = suggestionInfo.city;
                    MapTestActivity.this.mCity = suggestionInfo.city;
                    MapTestActivity.this.mDistrict = suggestionInfo.district;
                }
                // The combined address is province plus city plus district, and the last argument
                // is the suggestion's key.
                MapTestActivity.this.mAddInfos = new AddInfoBeans(MapTestActivity.this.mLat, MapTestActivity.this.mLng, MapTestActivity.this.mProvince, MapTestActivity.this.mCity, MapTestActivity.this.mDistrict, MapTestActivity.this.mStreetName, MapTestActivity.this.mProvince + MapTestActivity.this.mCity + MapTestActivity.this.mDistrict, suggestionInfo.key);
                Intent intent = MapTestActivity.this.getIntent();
                intent.putExtra("mapinfo", MapTestActivity.this.mAddInfos);
                // The launching intent is reused as the result data.
                MapTestActivity.this.setResult(1001, intent);
                MapTestActivity.this.finish();
            }
        });
        // Puts initial focus on the title layout so location_name does not take focus, and the
        // keyboard and search panel do not come up on start.
        this.layout.setFocusable(true);
        this.layout.setFocusableInTouchMode(true);
        this.layout.requestFocus();
        this.isFocus = false;
        this.back.setOnClickListener(this);
        this.location_name.addTextChangedListener(this.watcher);
        // Focus alone opens and closes the search panel and keeps isFocus in step.
        this.location_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    MapTestActivity.this.inputPoiSearchLayout.setVisibility(View.VISIBLE);
                } else {
                    MapTestActivity.this.inputPoiSearchLayout.setVisibility(View.GONE);
                }
                MapTestActivity.this.isFocus = hasFocus;
            }
        });
    }

    private void initLocation() {
        LocationClientOption locationClientOption = new LocationClientOption();
        // Asks for a fix every 1000 ms in bd09ll coordinates, with address details.
        // MyLocationListener uses only the first valid fix, but the client keeps running until
        // onDestroy stops it.
        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationClientOption.setCoorType("bd09ll");
        locationClientOption.setScanSpan(1000);
        locationClientOption.setIsNeedAddress(true);
        locationClientOption.setOpenGps(true);
        locationClientOption.setLocationNotify(true);
        locationClientOption.setIsNeedLocationDescribe(true);
        locationClientOption.setIsNeedLocationPoiList(true);
        locationClientOption.setIgnoreKillProcess(false);
        locationClientOption.SetIgnoreCacheException(false);
        locationClientOption.setEnableSimulateGps(false);
        this.mLocClient.setLocOption(locationClientOption);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // For key code 4 while the search field has focus, this runs the same reset as the back
        // view's click below and consumes the event; every other key gets the default handling.
        if (i != 4 || !this.isFocus) {
            return super.onKeyDown(i, keyEvent);
        }
        this.inputPoiSearchLayout.setVisibility(View.GONE);
        // Setting empty text fires the watcher, which returns at once because the text is empty.
        this.location_name.setText("");
        this.location_name.clearFocus();
        this.keyWordPoiData.clear();
        this.layout.setFocusable(true);
        this.layout.setFocusableInTouchMode(true);
        // Moving focus to the layout takes it off location_name, so the focus listener also sees
        // the change.
        this.layout.requestFocus();
        this.isFocus = false;
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            // With the search panel open, back only leaves search mode; otherwise the activity
            // closes without setting a result here.
            if (this.isFocus) {
                this.inputPoiSearchLayout.setVisibility(View.GONE);
                this.location_name.setText("");
                this.location_name.clearFocus();
                this.keyWordPoiData.clear();
                this.layout.setFocusable(true);
                this.layout.setFocusableInTouchMode(true);
                this.layout.requestFocus();
                this.isFocus = false;
                return;
            }
            finish();
        }
    }

    public class MyLocationListener implements BDLocationListener {
        public MyLocationListener() {
        }

        @Override
        public void onReceiveLocation(BDLocation bDLocation) {
            // Only the first valid fix centres the map at zoom 20 and starts the nearby search.
            // Failed fixes and later fixes are ignored.
            int locType = bDLocation.getLocType();
            // Accepts GPS, network and offline fixes; any other location type is ignored.
            if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation && locType != BDLocation.TypeOffLineLocation) {
                return;
            }
            if (MapTestActivity.this.IsFirstLoc) {
                MapTestActivity.this.IsFirstLoc = false;
                MapTestActivity.this.point = new LatLng(bDLocation.getLatitude(), bDLocation.getLongitude());
                MapTestActivity.this.geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(MapTestActivity.this.point));
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(MapTestActivity.this.point).zoom(20.0f);
                MapTestActivity.this.baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                // Must follow the assignment of point, since the nearby search is centred on it.
                MapTestActivity.this.nearByAllPoiSearch();
            }
        }
    }

    /**
     * Creates a new PoiSearch and empties allPoiData before searching. Its only caller is the
     * first valid fix, so it runs once.
     */
    private void nearByAllPoiSearch() {
        this.allpoiSearch = PoiSearch.newInstance();
        this.allPoiData.clear();
        this.allpoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // An empty reply shows a toast, but the pager is still set up below, so the
                // fragment appears with an empty list.
                if (poiResult.getAllPoi() == null) {
                    Toast.makeText(MapTestActivity.this.getApplicationContext(), "定位失败,暂无数据信息", Toast.LENGTH_LONG).show();
                } else {
                    MapTestActivity.this.allPoiData.addAll(poiResult.getAllPoi());
                }
                // The adapter is built once, after results are added, so the fragment's arguments
                // carry the filled list.
                if (MapTestActivity.this.adapter == null) {
                    MapTestActivity.this.adapter = new MyOrderInformationPagerAdapter(MapTestActivity.this.getSupportFragmentManager());
                    MapTestActivity.this.viewPager.setAdapter(MapTestActivity.this.adapter);
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
            }
        });
        // Asks for up to 15 results within 2000 m of point for a fixed keyword.
        this.allpoiSearch.searchNearby(new PoiNearbySearchOption().location(new LatLng(this.point.latitude, this.point.longitude)).keyword("房子").radius(2000).pageCapacity(15));
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    /**
     * One-page pager holding AllPoiFragment; a choice in the fragment comes back through retdata
     * and ends the activity with a result.
     */
    public class MyOrderInformationPagerAdapter extends FragmentPagerAdapter {
        public List<Fragment> list = new ArrayList();
        public AllPoiFragment allPoiFragment = new AllPoiFragment();

        public MyOrderInformationPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("allPoiData", (ArrayList) MapTestActivity.this.allPoiData);
            this.allPoiFragment.setArguments(bundle);
            this.allPoiFragment.setOnDataRetListener(new AllPoiFragment.OnDataRetListener() {
                @Override
                public void retdata(String str) {
                    // Uses the address fields as last set by reverse geocoding, with the
                    // fragment's string as the last argument.
                    MapTestActivity.this.mAddInfos = new AddInfoBeans(MapTestActivity.this.mLat, MapTestActivity.this.mLng, MapTestActivity.this.mProvince, MapTestActivity.this.mCity, MapTestActivity.this.mDistrict, MapTestActivity.this.mStreetName, MapTestActivity.this.mProvince + MapTestActivity.this.mCity + MapTestActivity.this.mDistrict, str);
                    Intent intent = MapTestActivity.this.getIntent();
                    intent.putExtra("mapinfo", MapTestActivity.this.mAddInfos);
                    MapTestActivity.this.setResult(1001, intent);
                    MapTestActivity.this.finish();
                }
            });
            this.list.add(this.allPoiFragment);
        }

        @Override
        public Fragment getItem(int i) {
            return this.list.get(i);
        }

        @Override
        public int getCount() {
            // Fixed at one page, matching the single fragment added to list.
            return 1;
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A null or failed reply leaves the previous address fields and currentCity unchanged.
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            return;
        }
        // currentCity receives the city name. That city is then passed as the city filter for
        // suggestions.
        this.currentCity = reverseGeoCodeResult.getAddressDetail().city;
        // The coordinates come from the result's location, which is the point that was queried.
        this.mLat = String.valueOf(reverseGeoCodeResult.getLocation().latitude);
        this.mLng = String.valueOf(reverseGeoCodeResult.getLocation().longitude);
        this.mProvince = reverseGeoCodeResult.getAddressDetail().province;
        this.mCity = reverseGeoCodeResult.getAddressDetail().city;
        this.mDistrict = reverseGeoCodeResult.getAddressDetail().district;
        this.mStreetName = reverseGeoCodeResult.getAddressDetail().street;
    }

    @Override
    protected void onDestroy() {
        // Stops location updates and releases each search object before the map view is torn down.
        // The null checks cover searches that never ran, for example when nothing was typed.
        this.mLocClient.stop();
        this.geoCoder.destroy();
        if (this.allpoiSearch != null) {
            this.allpoiSearch.destroy();
        }
        if (this.keyWordsPoiSearch != null) {
            this.keyWordsPoiSearch.destroy();
        }
        this.baiduMap.setMyLocationEnabled(false);
        this.mapView.onDestroy();
        this.mapView = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity's resume and pause passed on to it.
        this.mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mapView.onPause();
    }
}
