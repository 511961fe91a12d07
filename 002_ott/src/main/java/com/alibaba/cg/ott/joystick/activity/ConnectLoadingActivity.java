/*
 * Screen opened by a link whose query carries ip, port and an optional wfssid. It checks that the
 * phone is on wifi, asks the registered CGJoyStickProtocol to connect, and then waits for
 * ACTION_ACG_GAMEEVENT local broadcasts sent by the adapter. A 3001010 report shows the joystick
 * screen and closes this one; any other type-300 report opens a failure dialog. The receiver is
 * registered in onCreate before connecting and unregistered in onDestroy, and the Back key
 * disconnects before the default key handling.
 */
package com.alibaba.cg.ott.joystick.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.quatero.cloudgame.service.QuateRoGameService;
import com.alibaba.cg.ott.joystick.R;
import com.alibaba.cg.ott.joystick.ui.widget.CGDiaglogUtil;
import com.alibaba.cg.ott.joystick.ui.widget.CGDialog;
import com.alibaba.cg.ott.joystick.utils.CGToastUtil;
import com.alibaba.cg.ott.joystick.utils.PermissionsUtil;
import com.alibaba.cg.ott.service.protocol.CGJoyStickProtocol;
import com.calbetra.agileplugin.component.AgilePluginActivity;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;

import org.json.JSONObject;

public class ConnectLoadingActivity extends AgilePluginActivity {

    private static final int CODE_CONNECT_SUCCESS = 0;
    private static final int CODE_EMPTY = 1;
    private static final int CODE_PLUGIN = 2;
    private static final int CODE_CONNECT_FAIL = 3;

    private static final String KEY_CODE = "code";
    private static final String KEY_PORT = "port";

    private static final String KEY_EXTRA_INFO = "extra_info";
    private static final String KEY_SERVERSSID = "serverssid";
    private static final String KEY_SERVERIP = "serverIp";
    private static final String KEY_LOCALIP = "localIp";


    /**
     * Stays empty unless the location permission was already granted when onCreate ran;
     * showFailAlert uses it to choose the dialog.
     */
    String wifiName = "";
    private Uri mUri;

    /**
     * Query values from the link; mServerip and mServerport are passed unchanged to connectWithIp.
     */
    String mServerip;
    String mServerport;
    String mWfssid;
    String mLocalIp;

    CGDialog cgDialog;

    /**
     * getWifiName only checks this permission and never requests it.
     */
    private String[] NEED_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * WifiInfo.getSSID may return the name wrapped in double quotes, and it is kept that way.
     */
    private void getWifiName() {
        if (PermissionsUtil.isGranted(this, NEED_PERMISSIONS)) {
            WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo winfo = wifiMgr.getConnectionInfo();
            wifiName = winfo.getSSID();
        }
    }


    private void goWifiSetting() {
        //跳转到wifi设置界面使用户选择WiFi并连接连接
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * Builds the settings for CGDiaglogUtil.showAlertDialog: error becomes the subtitle, sure the
     * confirm label, the cancel label is fixed, and enableTouchDismiss is set to "0".
     */
    private com.alibaba.fastjson.JSONObject getAlertObject(String error, String sure) {
        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
        object.put("style", "0");
        object.put("", "");
        object.put("subTitle", error);
        object.put("cancelTitle", "知道了");
        object.put("confirmTitle", sure);
        object.put("enableTouchDismiss", "0");
        return object;
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("ConnectLoadingActivity", "JoyStick onCreate");
        Intent intent = getIntent();
        // Without link data there is no address to connect to, so the activity closes before
        // registering the receiver or reading anything else.
        if (null == intent || getIntent().getData() == null) {
            finish();
            return;
        }
        getWifiName();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_ACG_GAMEEVENT");
        // Registered before connect() so that a broadcast sent during the connection attempt is
        // not missed.
        LocalBroadcastManager.getInstance(this).registerReceiver(mLocalBroadcastReceiver, intentFilter);

        setContentView(R.layout.connect_loading_layout);
        TUrlImageView loadingImage = (TUrlImageView) findViewById(R.id.loading_image);
        loadingImage.setImageUrl("https://gw.alicdn.com/tfs/TB1351ixYr1gK0jSZFDXXb9yVXa-72-72.png");
        mUri = intent.getData();

        mLocalIp = getLocalWifiIp(this);

        if (null != mUri) {
            mServerip = mUri.getQueryParameter("ip");
            mServerport = mUri.getQueryParameter("port");
            mWfssid = mUri.getQueryParameter("wfssid");
            // ip and port are both required; wfssid may be absent and only affects which failure
            // dialog appears.
            if (TextUtils.isEmpty(mServerip) || TextUtils.isEmpty(mServerport)) {
                CGToastUtil.showToast(getApplicationContext(), "ip 或者port 为空,无法跳转");
                finish();
                return;
            }

            // Without wifi no connection is attempted. The dialog's cancel button just closes, and
            // its confirm button opens wifi settings and then closes.
            if (!isWifiConnected(this)) {//判断手机是否连接到WiFi网络
                cgDialog = CGDiaglogUtil.showAlertDialog(this, getAlertObject("连接失败，手机和电视未在同一WiFi下", "去设置"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                goWifiSetting();
                                finish();

                            }
                        });
                return;
            }

            connect();
        } else {
            finish();
        }
    }

    /**
     * 判断手机是否连接到wifi
     *
     * @param context
     */
    public boolean isWifiConnected(Context context) {
        // Checks only the wifi network, so a phone on mobile data alone gives false; a null
        // context also gives false.
        if (context != null) {
            //获取系统的连接服务
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            //获取WiFi网络的连接情况
            NetworkInfo wifiNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            //判断是否连接
            if (wifiNetworkInfo != null) {
                return wifiNetworkInfo.isConnected();
            }
        }
        return false;
    }

    public String getLocalWifiIp(Context context) {
        String localIp = "0.0.0.0";
        //获取系统的连接服务
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        //获取活动的连接
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            int type = info.getType();
            switch (type) {
                case ConnectivityManager.TYPE_ETHERNET:
                    //以太网
                    localIp = getEtherNetIP();
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    //WIFI
                    localIp = getWifiIP(context);
                    break;
            }
        }
        return localIp;
    }

    /**
     * 获得IP地址  wifi
     *
     * @return
     */
    public String getWifiIP(Context context) {

        WifiInfo wifiInfo;
        //获取wifi服务
        WifiManager wifiManager = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();
        //获取32位整型IP地址
        int ipAddress = wifiInfo.getIpAddress();

        //返回整型地址转换成“*.*.*.*”地址
        byte[] bytes = new byte[]{(byte) (ipAddress & 0xff), (byte) (ipAddress >> 8 & 0xff),
                (byte) (ipAddress >> 16 & 0xff), (byte) (ipAddress >> 24 & 0xff)};

        InetAddress inetAddress = null;
        try {
            // A four-byte array is a valid IPv4 length, so getByAddress returns an address here.
            inetAddress = InetAddress.getByAddress(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return inetAddress.getHostAddress();
    }

    /**
     * 获得IP地址  以太网
     *
     * @return
     */
    public String getEtherNetIP() {
        // Returns the first non-loopback IPv4 address on any interface in enumeration order, not
        // only on an ethernet one; with none found, or on an exception, it returns 0.0.0.0.
        try {
            final Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                final NetworkInterface networkInterface = networkInterfaces.nextElement();
                final Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    final InetAddress inetAddress = inetAddresses.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("getEtherNetIP ", e.toString());
        }
        return "0.0.0.0";
    }

    private boolean connect() {
        Log.d("ConnectLoadingActivity", "JoyStick connect");
        // Returns false without connecting when no adapter has been registered. Otherwise the
        // result arrives later as an ACTION_ACG_GAMEEVENT broadcast handled by
        // mLocalBroadcastReceiver.
        CGJoyStickProtocol joyStickProtocol = QuateRoGameService.getService(CGJoyStickProtocol.class);
        if (null == joyStickProtocol) {
            return false;
        }
        // The application context is passed because the adapter keeps it for its later broadcasts,
        // which can outlive this activity.
        joyStickProtocol.connectWithIp(getApplicationContext(), mServerip, mServerport);
        Log.d("ConnectLoadingActivity", "JoyStick connect end");
        return true;
    }

    private void showFailAlert() {
        // The wifi-settings dialog needs both the link's wfssid and the phone's SSID to be
        // non-empty; they are not compared. If the permission was missing, wifiName is empty and
        // the retry dialog is shown even when wfssid was given.
        if (!TextUtils.isEmpty(mWfssid) && !TextUtils.isEmpty(wifiName)) {
            cgDialog = CGDiaglogUtil.showAlertDialog(this, getAlertObject("连接失败，手机和电视未在同一WiFi下", "去设置"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goWifiSetting();
                            finish();
                        }
                    });

        } else {
            cgDialog = CGDiaglogUtil.showAlertDialog(this, getAlertObject("连接失败，请重新尝试连接", "再次连接"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry goes back to this app's scan page rather than reconnecting in
                            // place.
                            Uri uri = Uri.parse("qwcg://scanpage");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setPackage(getPackageName());
                            startActivity(intent);
                            finish();
                        }
                    });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back disconnects, and it does so before super.onKeyDown handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CGJoyStickProtocol joyStickProtocol = QuateRoGameService.getService(CGJoyStickProtocol.class);
            if (null != joyStickProtocol) {
                joyStickProtocol.disconnect();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Turns off the transition animation when the screen is left.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the local broadcast manager stops holding
        // this activity's receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalBroadcastReceiver);
    }


    private BroadcastReceiver mLocalBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ACTION_ACG_GAMEEVENT")) {
                Bundle bundle = intent.getExtras();
                // Values are read with the same keys that sendACGGameEventBroadcast in
                // CGJoyStickAdapter writes.
                int eventType = bundle.getInt("EVENT_TYPE");
                String code = bundle.getString("EVENT_CODE");
                String eventMessage = bundle.getString("EVENT_MESSAGE");
                String extra_info = "";
                // extra_info is built only for the log line below.
                HashMap<String, Object> map = new HashMap<>();
                try {
                    new JSONObject();
                    map.put("EVENT_TYPE", eventType);
                    map.put("EVENT_CODE", code);
                    map.put("EVENT_MESSAGE", eventMessage);
                    extra_info = new JSONObject(map).toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("JoyStick", "eventType=" + eventType + ",code=" + code + ",eventMessage=" + eventMessage + "extra_info" + extra_info);

                if (30 == eventType && "301020".equals(code)) {//触发再次连接事件
                    connect();
                } else if (30 == eventType && "301020".equals(code)) {
                    CGToastUtil.showToast(getApplicationContext(), "您当前当网络状况异常，请保持手机和电视在同wifi下，或重启路由器及关闭防火墙。");
                    finish();
                } else if (eventType == 300) {
                    if ("3001010".equals(code)) {//监听连接成功消息
                        CGJoyStickProtocol joyStickProtocol = QuateRoGameService.getService(CGJoyStickProtocol.class);
                        if (null != joyStickProtocol) {
                            joyStickProtocol.showInContainer(getApplicationContext());
                        }
                        finish();
                    } else {
                        Log.d("JoyStick", "show toast, eventType=" + eventType + ",code=" + code + ",eventMessage=" + eventMessage);
                        showFailAlert();
                    }
                }
            }
        }
    };

}
