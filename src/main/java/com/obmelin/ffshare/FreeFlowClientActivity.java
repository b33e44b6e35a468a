/*
 * Client side of a Wi-Fi sharing flow: it scans for nearby networks whose SSID has a fixed prefix
 * and shows a receive page for one of them. onCreate clears the shared FreeFlowWifiManager list,
 * shows the scan page, turns the access point off and Wi-Fi on, starts a scan and registers
 * ScanResultReceiver. Each scan broadcast refills the list. One match jumps straight to the
 * receive page, several refresh the scan grid, and none triggers another scan until 20 seconds
 * have passed since lastScanTime. currentState records the shown page, so a back press on the
 * receive page asks ReceiveFragment to confirm exit.
 */
package com.obmelin.ffshare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.widget.FrameLayout;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.ffshare.data.FreeFlowWifiManager;
import com.obmelin.ffshare.wifi.HotspotManager;
import com.obmelin.ui.BaseActivity;

import java.util.List;

public class FreeFlowClientActivity
  extends BaseActivity
{
  /**
   * Static, so it is shared across instances. It is reset in each onCreate and read by the
   * receiver to stop rescanning after 20 seconds.
   */
  public static long lastScanTime;
  public ServerScanFragment scanFragment;
  private ReceiveFragment resultFragment;
  private int currentState;
  private Fragment currentFragment;
  /**
   * Set when the activity is recreated from saved state, so the next switchPage first empties the
   * content container.
   */
  private boolean restoring = false;
  private HotspotManager wifiHelper;
  private FreeFlowClientActivity.ScanResultReceiver scanReceiver;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.free_flow_client_page);
    if (savedInstanceState != null)
      this.restoring = true;
    setTitle(getString(R.string.ff_receive_title));
    FreeFlowWifiManager.clear();
    switchPage(0, null);
    this.wifiHelper = DiguaApp.getInstance().getHotspotManager();
    // Turns off the hotspot and turns on Wi-Fi before startScan, so the device scans as a client.
    if (this.wifiHelper.isApEnabled())
      this.wifiHelper.setApEnabled(false, false);
    if (!this.wifiHelper.isWifiEnabled())
      this.wifiHelper.setWifiEnabled(true);
    this.wifiHelper.startScan();
    lastScanTime = System.currentTimeMillis();
    if (this.scanReceiver == null)
      this.scanReceiver = new FreeFlowClientActivity.ScanResultReceiver();
    IntentFilter filter = new IntentFilter("android.net.wifi.SCAN_RESULTS");
    registerReceiver(this.scanReceiver, filter);
  }

  /**
   * Page 0 shows a fresh scan page and resets the hotspot helper; 1 shows ReceiveFragment for the
   * given SSID; 2 shows a scan page flagged as a retry. Any other value changes no fragment but
   * still sets currentState. ssid is used only by page 1. commitAllowingStateLoss lets this run
   * from a broadcast even after state has been saved.
   */
  protected final void switchPage(int page, String ssid)
  {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    if (this.restoring)
    {
      ((FrameLayout)findViewById(R.id.content)).removeAllViews();
      this.restoring = false;
    }
    switch (page)
    {
    case 0:
      this.scanFragment = new ServerScanFragment();
      transaction.replace(R.id.content, this.scanFragment);
      this.currentFragment = this.scanFragment;
      // wifiHelper is still null during the first call from onCreate, so the reset only happens on
      // later switches to page 0.
      if (this.wifiHelper != null)
        this.wifiHelper.reset();
      break;
    case 1:
      Bundle args = new Bundle();
      args.putString("SSID", ssid);
      this.resultFragment = new ReceiveFragment();
      this.resultFragment.setArguments(args);
      transaction.replace(R.id.content, this.resultFragment);
      this.currentFragment = this.resultFragment;
      break;
    case 2:
      Bundle retryArgs = new Bundle();
      retryArgs.putBoolean("IS_RETRY", true);
      this.scanFragment = new ServerScanFragment();
      this.scanFragment.setArguments(retryArgs);
      transaction.replace(R.id.content, this.scanFragment);
      break;
    default:
      break;
    }
    transaction.commitAllowingStateLoss();
    this.currentState = page;
  }

  protected void onResume()
  {
    super.onResume();
  }

  /**
   * Creates the receiver if it was dropped, and listens for scan-result broadcasts again.
   */
  public final void registerScanReceiver()
  {
    if (this.scanReceiver == null)
      this.scanReceiver = new FreeFlowClientActivity.ScanResultReceiver();
    IntentFilter filter = new IntentFilter("android.net.wifi.SCAN_RESULTS");
    registerReceiver(this.scanReceiver, filter);
  }

  public final void unregisterScanReceiver()
  {
    if (this.scanReceiver != null)
    {
      unregisterReceiver(this.scanReceiver);
      this.scanReceiver = null;
    }
  }

  protected void onPause()
  {
    // onPause unregisters the receiver and nothing here re-registers it on resume;
    // registerScanReceiver is the public way to listen again.
    if (this.scanReceiver != null)
    {
      unregisterReceiver(this.scanReceiver);
      this.scanReceiver = null;
    }
    super.onPause();
  }

  public void onBackPressed()
  {
    if (this.currentState == 1)
    {
      // On the receive page, back is handed to ReceiveFragment.confirmExit instead of closing the
      // activity.
      this.resultFragment.confirmExit();
    }
    else
    {
      FreeFlowWifiManager.clear();
      super.onBackPressed();
    }
  }

  private final class ScanResultReceiver extends BroadcastReceiver
  {
    private ScanResultReceiver()
    {
    }

    public final void onReceive(Context context, Intent intent)
    {
      // The list is rebuilt from scratch on every broadcast, so networks no longer seen drop out.
      FreeFlowWifiManager.clear();
      List<ScanResult> results = FreeFlowClientActivity.this.wifiHelper.getScanResults();
      if ((results != null) && (results.size() > 0))
      {
        for (ScanResult result : results)
        {
          if (result.SSID.startsWith("d.cn-"))
          {
            FreeFlowWifiManager.addSsid(result.SSID);
            Log.i("test", "add result.SSID = " + result.SSID);
          }
        }
      }
      // Listening stops as soon as any match is found, so later broadcasts no longer change the
      // list.
      if ((FreeFlowWifiManager.getCount() > 0) && (FreeFlowClientActivity.this.scanReceiver != null))
      {
        FreeFlowClientActivity.this.unregisterReceiver(FreeFlowClientActivity.this.scanReceiver);
        FreeFlowClientActivity.this.scanReceiver = null;
      }
      // Examples: one match goes straight to page 1 with its SSID; three refresh the grid. Zero at
      // 25 s after lastScanTime shows no server. Zero at 5 s re-enables Wi-Fi if needed and scans
      // again, and that result returns through this receiver.
      if (FreeFlowWifiManager.getCount() == 1)
      {
        FreeFlowClientActivity.this.switchPage(1, FreeFlowWifiManager.getFirst().getSsid());
      }
      else if (FreeFlowWifiManager.getCount() > 0)
      {
        FreeFlowClientActivity.this.scanFragment.refreshGrid();
      }
      else if (System.currentTimeMillis() - FreeFlowClientActivity.lastScanTime > 20000L)
      {
        FreeFlowClientActivity.this.scanFragment.showNoServer();
      }
      else
      {
        if (!FreeFlowClientActivity.this.wifiHelper.isWifiEnabled())
          FreeFlowClientActivity.this.wifiHelper.setWifiEnabled(true);
        FreeFlowClientActivity.this.wifiHelper.startScan();
      }
    }
  }
}
