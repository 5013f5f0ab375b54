/*
 * Home screen: a map that follows the device's location, a list of orders fetched from the server,
 * and a left drawer with the user's name and phone plus update, about and logout entries. Loading
 * runs loadData → OrderApi → HomeCallback → a UI-thread task → onResult or showLoadError, which
 * choose among the loading, content and unavailable views. An arrival is confirmed in a dialog and
 * sent by submitArrival, whose reply comes back through SubmitCallback. The fragment is its own
 * LocationSource for the map. The working-mode toggle is stored per login uid in AppSession and
 * reported to CoreService.
 */
package com.hn.client.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.AMap.OnMyLocationChangeListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.hn.app.UIFragment;
import com.hn.app.dialog.AlertDialogBuilder;
import com.hn.app.dialog.LoadingDialog;
import com.hn.app.util.AppVersion;
import com.hn.client.session.UserSession;
import com.hn.client.activity.ActivityLauncher;
import com.hn.client.api.ApiException;
import com.hn.client.api.Result;
import com.hn.client.auth.AuthErrors;
import com.hn.client.api.driver.LogoutApi;
import com.hn.client.api.driver.OrderApi;
import com.hn.client.storage.prefs.UserStore;
import com.hn.client.driver.R;
import com.hn.client.ui.NetworkHelper;
import com.hn.client.ui.ToastHelper;
import com.hn.client.model.OrderInfo;
import com.hn.client.model.PageResult;
import com.hn.client.service.CoreService;
import com.hn.client.data.AppSession;
import com.hn.util.StringUtils;
import com.hn.ui.inject.BindView;
import com.hn.ui.inject.ViewInjector;
import com.umeng.update.UmengUpdateAgent;

public class HomeFragment extends UIFragment implements DrawerLayout.DrawerListener,View.OnClickListener, 
	OnItemClickListener, AMapLocationListener, InfoWindowAdapter, OnCameraChangeListener, OnInfoWindowClickListener, OnMapLoadedListener, OnMarkerClickListener, OnMyLocationChangeListener, LocationSource{
	
	@BindView(id = R.id.list_view, required = false)
	private ListView listView;
	
	/**
	 * Built in onViewCreated; showData replaces its orders with the items of each page that loads.
	 */
	private OrderListAdapter adapter;
	
	@BindView(id = R.id.layout_empty, required = false)
	private View emptyView;
	
	@BindView(id = R.id.content_layout, required = false)
	private View contentLayout;

	@BindView(id = R.id.loading_layout, required = false)
	private View loadingLayout;

	@BindView(id = R.id.loading_message, required = false)
	private TextView loadingMessage;
	
	/**
	 * Shown after a failed load; clicking it calls reload, the same as refreshButton.
	 */
	@BindView(id = R.id.unavailable_layout)
	private View unavailableLayout;

	@BindView(id = R.id.unavailable_message, required = false)
	private TextView unavailableMessage;
	
	/**
	 * Not clickable while loading and clickable again once data or the unavailable view shows, so
	 * it cannot start a second load during a load.
	 */
	@BindView(id = R.id.btn_refresh)
	private TextView refreshButton;
	
	/**
	 * Assigned from mapView in onViewCreated and again in initMap.
	 */
	private AMap aMap;
    
    /**
     * Set in initMap and nulled by deactivate. activate requests fixes only while this is
     * non-null, so nothing is requested after onDestroy.
     */
    private LocationManagerProxy locationManager;
    
    /**
     * Listener the map hands to activate; onLocationChanged forwards successful fixes to it so
     * that the map's location layer moves.
     */
    private LocationSource.OnLocationChangedListener locationChangedListener;
    
    @BindView(id = R.id.main_mapview,required = false)
    private MapView mapView;
    
    /**
     * Package-private, like titleBarLeft and closeButton, so that OpenDrawerTask and
     * CloseDrawerTask can reach it.
     */
    @BindView(id = R.id.id_drawerLayout,required = false)
    DrawerLayout drawerLayout;
    
    @BindView(id = R.id.main_title_bar_left)
    View titleBarLeft;
    
    @BindView(id = R.id.main_title_bar_right)
    private CheckedTextView workingModeToggle;
    
    @BindView(id = R.id.btn_close)
    View closeButton;
    
    @BindView(id = R.id.li_logout)
    private View logoutView;
    
    @BindView(id = R.id.tv_check,required = false)
    private TextView checkText;
    
    @BindView(id = R.id.li_check)
    private View checkLayout;
    
    @BindView(id = R.id.li_about)
    private View aboutLayout;
    
    @BindView(id = R.id.tv_name,required = false)
    private TextView nameText;
    
    @BindView(id = R.id.tv_pn,required = false)
    private TextView phoneText;
    
    /**
     * The latest fix received, kept even when its error code marks it as failed.
     */
    private AMapLocation lastLocation = null;

    /**
     * Set by the first successful fix, which zooms the map to 16; later fixes keep the user's zoom.
     */
    private boolean zoomedToFix = false;
    
    /**
     * Created lazily by getProgressDialog and reused for every arrival submission.
     */
    private LoadingDialog progressDialog = null;
    
    /**
     * Window in milliseconds within which a Back press counts as the second press of a pair.
     */
    private long backPressInterval = 2000L;
    
    /**
     * elapsedRealtime of the previous Back press; this clock is not affected by changes to the
     * wall clock.
     */
    private long lastBackPressTime = 0L;
    
    /**
     * Back presses counted in the current window; onKeyUp resets it to 1 when the gap exceeds
     * backPressInterval.
     */
    private int backPressCount = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container ,
			Bundle savedInstanceState) {
		// Inflated with a null root, so the root view's layout parameters are not resolved against
		// container.
		return inflater.inflate(R.layout.activity_home, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		// Runs before any bound view below is used.
		new ViewInjector(this).inject(this);
		
		// The MapView needs the fragment's lifecycle calls; onResume, onPause and onDestroy
		// forward them as well.
		mapView.onCreate(savedInstanceState);// 必须要写
        aMap = mapView.getMap();
        initMap(mapView);

        // Only the left drawer can open; the right drawer is locked closed.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        // Nothing behind the open drawer is dimmed.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        drawerLayout.setDrawerListener(this);
        
		adapter = new OrderListAdapter(this, getActivity());
		listView.setEmptyView(emptyView);
		// 0xffffff has an alpha of zero, so the divider and the selector are fully transparent.
		listView.setDivider(new ColorDrawable(0xffffff));
		listView.setSelector(new ColorDrawable(0xffffff));
		listView.setAdapter(adapter);
		
		// The login uid is the key of the user and app stores.
		String uid = UserSession.getInstance().getLoginUid();
		UserStore userStore = AppSession.getInstance().getUserStore(uid);
		String userName = userStore.getUserName();
		String phoneNumber = userStore.getPhoneNumber();
		String version = AppVersion.getVersionName(getActivity());
		nameText.setText(userName);
		phoneText.setText(phoneNumber);
		// Adds the app's version name in parentheses after the check-for-update label.
		checkText.setText(StringUtils.concat("检查更新","(版本",version,")"));
		
        // Restores the toggle from the working mode stored for the logged-in user.
        updateWorkingModeView(AppSession.getInstance().getAppStore(uid).isWorkingMode());
		
		// The loading view goes up first; the callback then replaces it with the content or the
		// unavailable view.
		showLoading();
		loadData();
	}
	
	private void updateWorkingModeView(boolean workingMode) {
		 // When checked (working), the label shows the take_a_rest string; otherwise it shows
		 // working_now.
		 workingModeToggle.setChecked(workingMode);
         workingModeToggle.setText(workingMode ? getString(R.string.take_a_rest) : getString(R.string.working_now));
	}
	
	private void setWorkingModeService(boolean canSend)
	{
		// setWorkingMode stores the new mode before it calls this method to send
		// RESET_WORKING_MODE to CoreService.
		Intent intent = new Intent(getActivity(),CoreService.class);
	    intent.setAction("com.hn.intent.action.RESET_WORKING_MODE");
	    getActivity().startService(intent);
	}
	
	/** 启动gps获取服务 */
    private void startLocationService() {
        // Called on every onResume. Calling startService for a service that is already running
        // delivers the intent again and does not create a second instance.
        Intent intent = new Intent(getActivity(), CoreService.class);
        intent.setAction("com.hn.intent.action.LOCATION_SERVICE");
        getActivity().startService(intent);
    }
	
	private void initMap(MapView mapview) {
		// Must be set before setLocationSource and setMyLocationEnabled, because activate requests
		// fixes only when locationManager is set.
		locationManager = LocationManagerProxy.getInstance(getActivity());
        aMap = mapview.getMap();
        aMap.setOnMarkerClickListener(this);
        aMap.setOnCameraChangeListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnInfoWindowClickListener(this);
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);
        uiSettings.setMyLocationButtonEnabled(true);
        // This fragment is the location source, so activate, deactivate and onLocationChanged
        // drive the map's my-location layer.
        aMap.setLocationSource(this);
        aMap.setOnMapLoadedListener(this);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 定位一次，且将视角移动到地图中心点。
    }
	
	/**
     * 显示加载数据
     */
	private void showLoading() {
		// The three layouts exclude one another: showLoading, showUnavailable and showData each
		// leave exactly one of them visible.
		refreshButton.setClickable(false);
    	contentLayout.setVisibility(View.GONE);
    	unavailableLayout.setVisibility(View.GONE);
    	loadingLayout.setVisibility(View.VISIBLE);
    	loadingMessage.setText("玩命加载中...");
	}
	
	private void showUnavailable() {
		refreshButton.setClickable(true);
    	contentLayout.setVisibility(View.GONE);
    	unavailableLayout.setVisibility(View.VISIBLE);
    	loadingLayout.setVisibility(View.GONE);
    	unavailableMessage.setText("请点击重新加载");
    }
	
	/** 加载数据 */
    private void loadData() {
    	// Each load creates its own API object and HomeCallback; the callback moves the reply onto
    	// the UI thread before onResult or showLoadError runs.
    	OrderApi driverApi = new OrderApi(null);
    	HomeCallback homeCallback =new HomeCallback(this);
		driverApi.getOrders(homeCallback);
    }
    
    /** 数据加载成功 */
    void onResult(Result<PageResult<OrderInfo>> result) {
    	PageResult<OrderInfo> pageResult = null;
    	// Only 200000 counts as success. Example: code 401002 goes to AuthErrors, which posts the
    	// login-expired event; pageResult stays null and the unavailable view is shown.
    	switch (result.code) {
    	case 200000:
    		pageResult = result.data;
    		break;
    	default:
    		AuthErrors.isAuthError(result.code);
    		break;
    	}
    	
    	// A successful code whose data is null also ends in the unavailable view.
    	if (pageResult != null) {
    		showData(pageResult);
    	} else {
    		showLoadError(null);
    	}
    }
    
    /** 数据加载异常 */
    void showLoadError(ApiException e) {
    	// The exception is not inspected; every failure shows the same retry view.
    	showUnavailable();
    }
    
    /** 数据展示 */
    private void showData(PageResult<OrderInfo> orderInfos) {
    	refreshButton.setClickable(true);
    	contentLayout.setVisibility(View.VISIBLE);
    	unavailableLayout.setVisibility(View.GONE);
    	loadingLayout.setVisibility(View.GONE);
    	// If the adapter reports no items, the ListView shows the empty view set in onViewCreated
    	// instead.
    	adapter.setOrders(orderInfos.getItems());
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
        mapView.onResume();
        // 启动位置服务
        startLocationService();
        
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	 mapView.onPause();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	mapView.onDestroy();
    	// Stops location updates and nulls locationManager, so later activate calls request
    	// nothing.
    	deactivate();
    	// Clears the listener that checkForUpdate set, so the update agent no longer refers to
    	// this fragment.
    	UmengUpdateAgent.setUpdateListener(null);
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	public void onMapLoaded() {
		
	}

	@Override
	public void onDrawerClosed(View drawerView) {	
	}

	@Override
	public void onDrawerOpened(View drawerView) {	
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {	
	}

	@Override
	public void onDrawerStateChanged(int newState) {		
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Returning null from both methods leaves the map to draw its default info window.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false lets the map apply its default marker-click behaviour.
		return false;
	}

	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onMyLocationChange(Location location) {
		
	}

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
	public void onClick(View v) {
		if(v == titleBarLeft){
			// Hides the title-bar button at once and opens the drawer in a task posted 1 ms later;
			// OpenDrawerTask shows the button again.
			titleBarLeft.setVisibility(View.GONE);
			getView().postDelayed(new OpenDrawerTask(this), 1);
		}else if(v == logoutView){
			confirmLogout();
		}else if(v == unavailableLayout){
			// Both the unavailable layout and refreshButton call the same reload.
			reload();
		}else if(v == workingModeToggle){
			onWorkingModeClicked();
		}else if(v == checkLayout){
			checkForUpdate();
		}else if (v == closeButton){
			closeDrawer();
		}else if (v == refreshButton){
			reload();
		}else if (v == aboutLayout){
			openAboutUs();
		}
		
	}
	
	private void openAboutUs(){
		// A page bundled in the app's assets, shown by WebViewFragment inside AppActivity.
		String url = "file:///android_asset/html/more/aboutUs.html";
		String title = "关于我们";
		openWebPage(title, url);
	}
	
	private void openWebPage(String title, String url) {
		// The url and title keys become WebViewFragment's arguments, passed in the fragment_args
		// extra.
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		ActivityLauncher.startFragmentActivity(getActivity(), WebViewFragment.class, bundle);
	}
	
	private void closeDrawer(){
		closeButton.setVisibility(View.GONE);
		getView().postDelayed(new CloseDrawerTask(this), 1);
	}
	
	private void checkForUpdate(){
		// Allows a check without Wi-Fi and turns off the automatic popup, so UpdateListener
		// decides what the user sees.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UpdateListener(this));
        
        UmengUpdateAgent.forceUpdate(getActivity());
	}
	
	private void onWorkingModeClicked() {
        // Switching to rest takes effect at once; switching to work asks for confirmation first,
        // and only the dialog's positive button calls setWorkingMode(true).
        if (workingModeToggle.isChecked()) {
            setWorkingMode(false);
        } else {
            showWorkingModeDialog();
        }
    }
	
	 private void showWorkingModeDialog() {
	        new AlertDialogBuilder(getActivity())
	                .setTitle("温馨提示")
	                .setMessage(R.string.working_mode_message)
	                .setPositiveButton("确定", new WorkingModeDialogListener(this))
	                .setCancelable(true)
	                .show();
	    }
	 
    void setWorkingMode(boolean workingMode) {
        // Stores the mode for the current login uid before it updates the toggle, notifies
        // CoreService and shows the toast.
        String uid = UserSession.getInstance().getLoginUid();
        AppSession.getInstance().getAppStore(uid).setWorkingMode(workingMode);
        if (workingMode) {
            workingModeToggle.setChecked(true);
            updateWorkingModeView(true);
            setWorkingModeService(true);
            ToastHelper.showToast(getActivity(), "开启工作模式");
        } else {
            workingModeToggle.setChecked(false);
            updateWorkingModeView(false);
            setWorkingModeService(false);
            ToastHelper.showToast(getActivity(), "开启休息模式");
        }
    }
	 
	private void reload(){
		showLoading();
    	loadData();
	}
	
	private void confirmLogout() {
        // Tapping outside or pressing cancel only closes the dialog; only the positive button
        // reaches logoutNow.
        new AlertDialogBuilder(getActivity())
                .setMessage("确认退出本程序吗?")
                .setPositiveButton("确定", new LogoutDialogListener(this))
                .setNegativeButton("取消")
                .setCanceledOnTouchOutside(true)
                .create()
                .show();
    }
	
	/** 发送注销请求 */
    final void logoutNow() {
    	// The server logout is sent with a null callback and not awaited; the local session is
    	// cleared right away, whatever the request's outcome.
    	LogoutApi api = new LogoutApi(null);
		api.logout(null);
    	
    	UserSession.getInstance().logout();    	
    	ToastHelper.showToast(getActivity(), "已退出登录");
    	// finish only schedules the close, so getActivity can still start the login screen on the
    	// next line.
    	getActivity().finish();
    	ActivityLauncher.startFragmentActivity(getActivity(), LoginFragment.class);
    }

	@Override
	public void activate(OnLocationChangedListener listener) {
		locationChangedListener = listener;
        if (locationManager != null) {
            // Removes any earlier registration before requesting again, so repeated activate calls
            // do not stack listeners. Fixes are requested from lbs with 10000 ms and 10 m as the
            // time and distance limits.
            locationManager.removeUpdates(this);
            locationManager.requestLocationData("lbs", 10000, 10, this);
        }
	}

	@Override
	public void deactivate() {
		// Also called from onDestroy; after it runs, activate does nothing until initMap runs
		// again.
		locationChangedListener = null;
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        locationManager = null;
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location == null) {
            return;
        }
        
        lastLocation = location;
        // An error code of 0 marks a valid fix; any other fix is neither forwarded to the map nor
        // used for the first zoom.
        boolean succ = location.getAMapException().getErrorCode() == 0;
        if (succ) {
            if (locationChangedListener != null) {
                locationChangedListener.onLocationChanged(location);
            }
            if (!zoomedToFix) {
                zoomedToFix = true;
                aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
            }
        }
	}
	
	void confirmArrival(final OrderInfo orderInfo) {
        // ArriveDialogListener captures orderInfo, so confirming submits this order; cancelling or
        // tapping outside does nothing.
        new AlertDialogBuilder(getActivity())
                .setMessage("确定已到达目的地?")
                .setPositiveButton("确定", new ArriveDialogListener(this, orderInfo))
                .setNegativeButton("取消")
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .create()
                .show();
    }
	
	void submitArrival(OrderInfo orderInfo) {
        // The dialog cannot be cancelled, so it stays up until dismissProgressDialog runs, as it
        // does in handleSubmitResult and onError.
        final LoadingDialog progressDialog = getProgressDialog();
        progressDialog.setMessage("玩命提交中...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The server identifies the order only by its order SN.
        String sn = orderInfo.getOrderSn();
        OrderApi api = new OrderApi(null);
        api.driverArrived(sn, new SubmitCallback(this));
    }
	
	void handleSubmitResult(Result<Boolean> result) {
        dismissProgressDialog();

        // 200000 means success and reloads the whole order list. Any other code shows a failure
        // toast; for 401001 to 401004 it also raises the login-expired event.
        boolean succ = result.code == 200000;
        if (succ) {
            ToastHelper.showToast(getActivity(), "提交成功!");
            reload();
        } else {
            ToastHelper.showToast(getActivity(), "提交失败!");
            AuthErrors.isAuthError(result.code);
        }
    }
	
	public void onError(ApiException e) {
        // Closes any progress dialog and shows a retry toast built from the exception.
        dismissProgressDialog();
        NetworkHelper.showRetryToast(getActivity(), e);
    }
	
	 private LoadingDialog getProgressDialog() {
	        if (progressDialog == null) {
	            progressDialog = new LoadingDialog(getActivity());
	        }
	        return progressDialog;
	    }
	 
	private void dismissProgressDialog() {
        // The null check covers a reply that arrives before any dialog was ever created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is handled here only while the left drawer is closed; with the drawer open, the
			// method returns false.
			if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
				long now = SystemClock.elapsedRealtime();
				// Example: presses at 0 ms and 1500 ms give counts 1 then 2, so the second press
				// passes through. Presses 2500 ms apart each reset the count to 1 and each show
				// the toast.
				if (now - lastBackPressTime > backPressInterval) {
					backPressCount = 1;
					lastBackPressTime = now;
				} else {
					backPressCount++;
					lastBackPressTime = now;
				}

				// A third quick press makes the count 3, which matches neither branch, so it also
				// returns false.
				if (backPressCount == 1) {
					ToastHelper.showToast(getActivity(), "再按一次退出当前界面");
					return true;
				} else if (backPressCount == 2) {
					// 第二次按下时不拦截返回键
					return false;
				}
			}
		}
		return false;
	}
	
}
