/*
 * Joins the phone's Wi-Fi to the device hotspot named by SSID and reports the result through a
 * Callback. connectToDevice checks the current link, then starts a background thread that scans,
 * adds or reuses a network configuration through configWifiV6x, and, once the hotspot is joined,
 * polls for an address in waitForIpConfig. The search thread and stopSearch share the volatile
 * counter mCount, which bounds the scan loop. getSsid is the test used throughout: it returns the
 * quoted SSID only when the link also has a nonzero IP, so joining without an address counts as
 * not connected.
 */
package com.minovel.library.util;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.minovel.library.config.Config;

import java.util.List;

public class APModeManager {
	/**
	 * Stored without quotes; it is wrapped in double quotes wherever it is compared with
	 * getSsid(), because WifiInfo reports SSIDs quoted.
	 */
	public static String SSID = "autoconfig_ap";
	/**
	 * Each failed attempt sleeps one second, so the search lasts at least about 120 seconds before
	 * giving up.
	 */
	public static final int MAX_SEARCH_AP_RETRY = 120;

	private static final int SECURITY_WEP = 1;
	private static final int SECURITY_NONE = 0;
	private static final int SECURITY_PSK = 2;
	private static final int SECURITY_EAP = 3;

	private Context mContext;
	private WifiManager mWifiManager;
	private volatile int mCount;

	public APModeManager(Context ctx) {
		mContext = ctx;
		// 获取Wifi管理器
		mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
	}

	public WifiManager getWifiManager() {
		return mWifiManager;
	}

	public boolean isWifiEnabled() {
		return mWifiManager.isWifiEnabled();
	}

	/**
	 * Tests run in the order WEP, PSK, EAP, so capabilities containing both PSK and EAP give
	 * SECURITY_PSK; anything with none of these markers is treated as an open network.
	 */
	public int getSecurity(ScanResult result) {
		if (result.capabilities.contains("WEP")) {
			return SECURITY_WEP;
		} else if (result.capabilities.contains("PSK")) {
			return SECURITY_PSK;
		} else if (result.capabilities.contains("EAP")) {
			return SECURITY_EAP;
		}
		return SECURITY_NONE;
	}

	/**
	 * 获取当前手机wifi连接到路由器的IP，为整数
	 */
	public int getCurrentIpAddressConnectedInt() {
		WifiInfo wifiinfo = mWifiManager.getConnectionInfo();
		// Zero doubles as "no address", the same value getSsid() treats as not connected.
		return wifiinfo == null ? 0 : wifiinfo.getIpAddress();
	}

	public boolean isDeviceApConnected() {
		if (!mWifiManager.isWifiEnabled()) {
			return false;
		} else {
			final String s = getSsid();
			// Since getSsid() returns "" when there is no IP, this is true only when the device
			// hotspot is joined and has given an address.
			if (s.equals("\"" + SSID + "\"")) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Returns the first scan entry that matches either the target or SSID, whether quoted or not,
	 * or null. startScan() is asynchronous, so the list read here can come from an earlier scan.
	 */
	public ScanResult getApInfoByScan(String targetSsid) {
		String s = "\"" + SSID + "\"";
		mWifiManager.startScan();
		List<ScanResult> results = mWifiManager.getScanResults();
		if (null != results && !results.isEmpty()) {
			for (ScanResult scanResult : results) {
				boolean equalSsid = scanResult.SSID.equals(targetSsid);
				boolean eqAlways = scanResult.SSID.equals(s);
				boolean eqAlwaysSsid = ("\"" + scanResult.SSID + "\"").equals(targetSsid);
				boolean eqSsid = scanResult.SSID.equals(SSID);
				if (null != scanResult.SSID) {
					if (equalSsid || eqAlways || eqAlwaysSsid || eqSsid) {
						return scanResult;
					}
				}
			}

		}

		return null;
	}

	/**
	 * Sent before switching networks and again once the hotspot is joined, so receivers of
	 * Config.BROADCAST_NETWORK_CLOSE can react to the change.
	 */
	protected void noticeTcpShutdown() {
		Intent intent = new Intent();
		intent.setAction(Config.BROADCAST_NETWORK_CLOSE);
		mContext.sendBroadcast(intent);
	}

	/**
	 * 先搜索热点，获得结果就连接，结果连接失败或者超过次数则失败，成功则等待获取IP。
	 */
	public void connectToDevice(final Callback iCallback) {
		Log.e("APModeManager", "connectToDevice");
		if (!mWifiManager.isWifiEnabled()) {
			Log4j.e("WIFI已关闭");
			iCallback.onFail(null);
			return;
		}

		// The two early exits call the callback on the caller's thread; every other outcome is
		// reported from the search thread.
		final String ssid = getSsid();
		final String s = "\"" + SSID + "\"";

		if (ssid.equals(s)) {
			Log4j.e("已连上热点--ssid:" + SSID);
			iCallback.onSuccess(null);
			return;
		}

		Thread thread = new Thread() {
			public void run() {
				// Reset on every start so that an earlier stopSearch() does not end this new
				// search.
				mCount = 0;
				do {
					final ScanResult result = getApInfoByScan(SSID);
					Log4j.e(mCount + "获取设备热点：" + result);
					if (result != null) {
						noticeTcpShutdown();
						// 搜索到热点就连接热点
						int security = getSecurity(result);
						// With an empty password setConfig leaves the key unset; if a
						// configuration for SSID is already saved it is reused and security is not
						// applied.
						boolean connected = configWifiV6x(SSID, "", security);
						try {
							// Gives the link a second to come up; because getSsid() needs an IP, a
							// slow address lands in the else branch and the scan is retried.
							Thread.sleep(1000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (getSsid().equals(s)) {
							// 已连接上响应的热点
							noticeTcpShutdown();
							Log4j.e("已连接上云桥设备热点getSsid():" + getSsid() + "SSID:" + SSID);
							// connected is false only when addNetwork returned -1.
							if (connected) {
								// Blocks this search thread for up to about 25 seconds; the
								// callback fires from inside.
								waitForIpConfig(iCallback);
							} else {
								iCallback.onFail(null);
							}

							return;
						} else {
							Log4j.e("未连上设备热点getSsid():" + getSsid() + "SSID:" + SSID);
							mCount++;
						}
					} else {
						try {
							Thread.sleep(1000L);
							// Failed scans and found hotspots that give no address both advance
							// the counter, so the search ends after MAX_SEARCH_AP_RETRY tries.
							mCount++;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} while (mCount < MAX_SEARCH_AP_RETRY);

				Log4j.e("没有搜索到autoconfig_ap热点");
				iCallback.onFail(null);
			}
		};
		thread.start();
	}

	public void stopSearch() {
		// Sets the counter to the limit so the search thread's loop condition fails on its next
		// check; the field is volatile, so the search thread sees the write.
		mCount = MAX_SEARCH_AP_RETRY;
	}

	private void waitForIpConfig(Callback iCallback) {
		Log4j.e("<<-- waitForIpConfig -->>");
		boolean flag = false;
		// 250 polls 100 ms apart, about 25 seconds, waiting for the hotspot SSID together with a
		// nonzero IP.
		int i = 250;
		do {
			if (i <= 0)
				break;
			WifiInfo wifiinfo = mWifiManager.getConnectionInfo();
			if (wifiinfo != null && wifiinfo.getSSID() != null && wifiinfo.getIpAddress() != 0) {
				if (getSsid().equals("\"" + SSID + "\"")) {
					flag = true;
					Log4j.e("获得autoconfig_ap ip");
					iCallback.onSuccess(null);
					break;
				}
			}
			Log4j.e("no autoconfig_ap ip...ssid:" + getSsid());
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			i--;

		} while (true);

		// flag separates the success break from running out of polls, so exactly one callback is
		// made.
		if (!flag)
			iCallback.onFail(null);
	}

	@SuppressWarnings("deprecation")
	public String getSsid() {
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		if (wifiInfo != null && wifiInfo.getSSID() != null && wifiInfo.getIpAddress() != 0)
			return wifiInfo.getSSID();
		return "";
	}

	public String getSsidNoQute() {
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		if (wifiInfo != null && wifiInfo.getSSID() != null && wifiInfo.getIpAddress() != 0) {
			String ssid = wifiInfo.getSSID();
			if (ssid.startsWith("\"")) {
				// Drops the first and last characters, so "\"autoconfig_ap\"" becomes
				// autoconfig_ap; an SSID without a leading quote yields "".
				return ssid.substring(1, ssid.length() - 1);
			}
		}

		return "";
	}

	public boolean configWifiV6x(String SSID, String SSIDPass) {
		// Defaults to WPA-PSK when the caller gives no security mode.
		return configWifiV6x(SSID, SSIDPass, SECURITY_PSK);
	}

	/***
	 * Add new wifi configuration
	 */
	@SuppressWarnings("deprecation")
	public boolean configWifiV6x(String SSID, String SSIDPass, int securityMode) {
		WifiConfiguration savedWifi = null;
		// Looks up the name in quoted form; a saved entry is enabled as it is, ignoring SSIDPass
		// and securityMode.
		if ((savedWifi = querySavedWifiConfig(SSID)) == null) {
			WifiConfiguration wifiConfig = new WifiConfiguration();
			wifiConfig.SSID = "\"" + SSID + "\"";
			// 设置wifi的密码和加密模式
			setConfig(securityMode, wifiConfig, SSIDPass);
			// 返回连接上去的ID. -1 means configWifiParams err
			int netId = mWifiManager.addNetwork(wifiConfig);
			if (netId != -1) {
				// 前面配置参数都成功后，返回true表示添加成功
				mWifiManager.enableNetwork(netId, true);
				return true;
			} else {
				// 表示前面wifi配置有错，无法连接
				Log4j.e("网络配置失败");
				return false;
			}
		} else {
			// 存在之前保存的wifi，直接连接即可。
			int networkId = savedWifi.networkId;
			mWifiManager.enableNetwork(networkId, true);
			return true;
		}
	}

	/***
	 * 获得指定SSID之前配置到系统中的WifiConfiguration,如果不存在则返回null
	 */
	@SuppressWarnings("deprecation")
	public WifiConfiguration querySavedWifiConfig(String ssid) {
		List<WifiConfiguration> existingConfigs = mWifiManager.getConfiguredNetworks();
		String formattedSSID = "\"" + ssid + "\"";
		// getConfiguredNetworks returns null when WiFi is off: then nothing is saved.
		if (existingConfigs == null)
			return null;
		for (WifiConfiguration wifi : existingConfigs) {
			// Configured SSIDs are stored quoted, hence the comparison with formattedSSID.
			if (wifi.SSID.equals(formattedSSID)) {
				return wifi;
			}
		}
		return null;
	}

	/**
	 * 判断是否为合法的十六进制WEP密钥
	 */
	private static boolean getHexKey(String s) {
		// Accepts only 10, 26 or 58 hex digits, the same lengths setConfig treats as raw WEP keys;
		// for example "0123456789" passes and "012345678g" fails.
		if (s == null) {
			return false;
		}
		int i = s.length();
		if (i != 10 && i != 26 && i != 58) {
			return false;
		}
		for (int j = 0; j < i; j++) {
			char c = s.charAt(j);
			if (c >= '0' && c <= '9' || c >= 'a' && c <= 'f' || c >= 'A' && c <= 'F') {
				continue;
			}
			return false;
		}

		return true;
	}

	/**
	 * 动态配置加密模式: NONE PSK WEP EAP
	 */
	@SuppressWarnings("deprecation")
	private void setConfig(int securityMode, WifiConfiguration wifiConfiguration, String SSIDPass) {
		switch (securityMode) {

		case SECURITY_NONE:
			// Open network: no key management and no password.
			wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			break;

		case SECURITY_WEP: {
			wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			if (SSIDPass.length() != 0) {
				int len = SSIDPass.length();
				// A hex key of one of these lengths is stored raw; any other password, such as
				// five ASCII characters, is quoted as a text key. Only key slot 0 is filled.
				if ((len == 10 || len == 26 || len == 58) && SSIDPass.matches("[0-9A-Fa-f]*")) {
					wifiConfiguration.wepKeys[0] = SSIDPass;
				} else {
					wifiConfiguration.wepKeys[0] = '"' + SSIDPass + '"';
				}
			}
		}
			break;

		case SECURITY_PSK: {
			wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			if (SSIDPass.length() != 0) {
				int len = SSIDPass.length();
				// A 64-digit hex key is the raw PSK; any other password is a quoted passphrase.
				if (len == 64 && SSIDPass.matches("[0-9A-Fa-f]*")) {
					wifiConfiguration.preSharedKey = SSIDPass;
				} else {
					wifiConfiguration.preSharedKey = '"' + SSIDPass + '"';
				}
			}

		}
			break;

		case SECURITY_EAP: {
			// Sets key management only; no EAP method or credentials are configured here.
			wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
			wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
		}
			break;
		}
	}
}
