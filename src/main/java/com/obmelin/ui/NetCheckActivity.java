/*
 * Runs a network diagnosis screen. A tap on the start button fetches ping, trace-route and
 * download targets from the server, or reads them from the netcheck_source asset when the response
 * body is null, then posts MESSAGE_BODY_START to uiHandler. The handler gathers SIM, Wi-Fi,
 * gateway and DNS data, requests the public IP and starts three background tasks. Every stage
 * reports back through postCheckMessage, so report and UI updates all happen inside handleMessage.
 * After six counted stage messages, the DiagnosisReport is sent as JSON, and the upload result
 * sets the final button and hint text.
 */
package com.obmelin.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.CheckPointSrcTO;
import com.obmelin.data.api.to.CommonIPTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.ObjectLoader;
import com.obmelin.netdiag.AlertInfo;
import com.obmelin.netdiag.DiagnosisReport;
import com.obmelin.netdiag.DnsEntry;
import com.obmelin.netdiag.DownloadCheckResult;
import com.obmelin.netdiag.NetworkConfig;
import com.obmelin.netdiag.NetworkDiagnostics;
import com.obmelin.netdiag.PingCheckResult;
import com.obmelin.netdiag.RouteCheckResult;
import com.obmelin.netdiag.SimInfo;
import com.obmelin.netdiag.WifiNetworkInfo;
import com.obmelin.ui.widget.item.NetCheckStateItem;
import com.obmelin.util.DateFormatter;
import app.ui.ToastHelper;
import com.dorrevik.accountshare.core.ResTO;
import com.dorrevik.libcore.BackgroundTask;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetCheckActivity extends BaseActivity implements View.OnClickListener {
    Button startButton;
    TextView hintView;
    ImageView loadingView;
    Animation loadingAnimation;
    /**
     * Created anew on each successful MESSAGE_BODY_START, before the three tasks start, so their
     * onPostExecute always has a report to write into.
     */
    DiagnosisReport netCheckReport;
    /**
     * Filled partly during MESSAGE_BODY_START and partly when MESSAGE_IP_COMPLETE brings the
     * public IP, which arrives asynchronously.
     */
    NetworkConfig commonCheckInfo;

    /**
     * Set by the check-point callback in onClick and handed, one list each, to the ping, download
     * and trace-route tasks.
     */
    public List<String> pingCheckPoints,downloadResList,traceRouteCheckPoints;
    NetCheckStateItem ipCheckItem,pingCheckItem,traceCheckItem,commonCheckItem,downCheckItem;

    /**
     * Counts the stage messages seen in the current run. The report is uploaded when this reaches
     * 6, and then it is reset to 0.
     */
    int messageCount=0;
    
    /**
     * Binds the button, spinner, hint and the five stage rows. The rows only get their labels
     * here; each starts loading once a run begins.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netcheck_layout);
        setTitle(R.string.net_checking_label);
        startButton=(Button) findViewById(R.id.start_check);
        startButton.setOnClickListener(this);
        loadingView=(ImageView) findViewById(R.id.check_loading);
        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.netcheck_rotate_loading);
        hintView=(TextView) findViewById(R.id.check_hint_content);
        hintView.setVisibility(View.VISIBLE);
        ipCheckItem=(NetCheckStateItem) findViewById(R.id.ip_check);
        ipCheckItem.setLabel(R.string.ip_check);
        pingCheckItem=(NetCheckStateItem) findViewById(R.id.ping_check);
        pingCheckItem.setLabel(R.string.ping_check);
        traceCheckItem=(NetCheckStateItem) findViewById(R.id.trace_check);
        traceCheckItem.setLabel(R.string.trace_check);
        commonCheckItem=(NetCheckStateItem) findViewById(R.id.common_check);
        commonCheckItem.setLabel(R.string.common_check);
        downCheckItem=(NetCheckStateItem) findViewById(R.id.down_check);
        downCheckItem.setLabel(R.string.down_check);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.start_check:
            if (checkFinished) {//如果检测结束再点击按钮，则退出本页面
                finish();
            } else {//否则，开始检测
				// Entering checking mode detaches the click listener, so repeated taps cannot
				// start overlapping runs while the check-point request is pending.
				setCheckingState(true, null,
						getResources().getString(
								R.string.net_checking_processing));
				String url = ApiRequests.getCommunityUrl();
				ObjectLoader<CheckPointSrcTO> request = new ObjectLoader<CheckPointSrcTO>(
						getApplicationContext(), url, null, CheckPointSrcTO.class);
				request.addCallback(new DataCallback<CheckPointSrcTO>() {
					@Override
					public void onSuccess(CheckPointSrcTO data) {
						CheckPointSrcTO to = data;
						AlertInfo info = new AlertInfo();
						boolean isSuccess = false;
						// A null body still lets the run continue, using the asset lists, but
						// shown is set to false.
						if (to != null) {
							pingCheckPoints = to.getPingCheckPoint();
							downloadResList = to.getDownloadRes();
							traceRouteCheckPoints = to.getTraceRouteCheckPoint();
							isSuccess = true;
						} else {
							pingCheckPoints = NetworkDiagnostics.readAssetJsonList(
									getApplicationContext(), "netcheck_source",
									"pingCheckPoint");
							downloadResList = NetworkDiagnostics.readAssetJsonList(
									getApplicationContext(), "netcheck_source",
									"downloadRes");
							traceRouteCheckPoints = NetworkDiagnostics
									.readAssetJsonList(getApplicationContext(),
											"netcheck_source", "traceRouteCheckPoint");
							isSuccess = false;
						}
						info.setShown(isSuccess);
						// Both branches pass a non-null AlertInfo, so the run proceeds; only
						// onError's null makes BODY_START show the error hint.
						postCheckMessage(MESSAGE_BODY_START, info);
					}

					@Override
					public void onError(VolleyError error) {
						postCheckMessage(MESSAGE_BODY_START, null);
					}
				});
				request.loadData();
			}
            break;

        default:
            break;
        }
    }

    /**
     * Switches between running and idle. While running, the spinner replaces the hint and the
     * button ignores taps; idle reverses both. A null hint or label keeps the current text.
     */
    private void setCheckingState(boolean isChecking, String hintContent, String buttonLabel) {
        if (isChecking) {
            hintView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startAnimation(loadingAnimation);
            startButton.setOnClickListener(null);
            startButton.setClickable(false);
        } else {
            loadingView.setAnimation(null);
            loadingView.setVisibility(View.GONE);
            hintView.setVisibility(View.VISIBLE);
            startButton.setOnClickListener(this);
            startButton.setClickable(true);
        }
        if (buttonLabel != null) {
            startButton.setText(buttonLabel);
        }
        if (hintContent != null) {
            hintView.setText(hintContent);
        }

    }
    
    /**
     * All stage results arrive here. The first switch updates the rows and the report; the second
     * counts stages toward the upload.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler=new Handler() {
        public final void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MESSAGE_IP_COMPLETE:
                ipCheckItem.showFinished();
                if (msg.obj != null) {
                    AlertInfo info=(AlertInfo) msg.obj;
                    // onError posts null, so the IP stays unset, yet the row still finishes and
                    // the stage is still counted below.
                    commonCheckInfo.setIp(info.getPublicIpAddr());
                }
                break;
            case MESSAGE_COMMON_COMPLETE:
                commonCheckItem.showFinished();
                netCheckReport.setCommonCheck(commonCheckInfo);
                break;
            case MESSAGE_PING_COMPLETE:
                pingCheckItem.showFinished();
                break;
            case MESSAGE_ROUTE_COMPLETE:
                traceCheckItem.showFinished();
                break;
            case MESSAGE_DOWN_COMPLETE:
                downCheckItem.showFinished();
                break;
            case MESSAGE_BODY_COMPLETED:
                if (msg.obj != null) {
                    AlertInfo info = (AlertInfo) msg.obj;
                    // Both upload callbacks set shown to false, so this returns to idle.
                    // checkFinished becomes true only when the button text equals the finished
                    // label, which makes the next tap close the screen.
                    setCheckingState(info.isShown(), info.getContentText(), info.getBtnText());
                    checkFinished = getResources().getString(R.string.net_checking_finished).equals(info.getBtnText());
                }else{
                    // A null object comes from the upload's onError.
                    setCheckingState(false, getResources().getString(R.string.net_checking_failed), getResources().getString(R.string.net_checking_re_start));
                }
                break;
            case MESSAGE_BODY_START:
                if (msg.obj != null) {
                    Object info=msg.obj;
                    netCheckReport=new DiagnosisReport();
                    //开始全面检测
                    commonCheckItem.startLoading();
                    commonCheckInfo=new NetworkConfig();
                    // Stamps the start of this run in yyyy-MM-dd HH:mm:ss form.
                    commonCheckInfo.setDataTime(DateFormatter.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                    //开始获取本地IP信息
                    ipCheckItem.startLoading();
                    // The public IP request runs asynchronously, and its result is applied in
                    // MESSAGE_IP_COMPLETE. By then the common info may already be attached to the
                    // report by MESSAGE_COMMON_COMPLETE.
                    String url = ApiRequests.getForumUrl();
                    ObjectLoader<CommonIPTO> request = new ObjectLoader<CommonIPTO>(
                            NetCheckActivity.this.getApplicationContext(), url, null, CommonIPTO.class);
                    request.addCallback(new DataCallback<CommonIPTO>() {
                        @Override
                        public void onSuccess(CommonIPTO data) {
                            CommonIPTO res = data;
                            AlertInfo info = new AlertInfo();
                            if (res != null) {
                                info.setPublicIpAddr(res.getIp());
                            }
                            postCheckMessage(MESSAGE_IP_COMPLETE, info);
                        }

                        @Override
                        public void onError(VolleyError error) {
                            ToastHelper.getInstance(getApplicationContext()).show(error.toString());
                            postCheckMessage(MESSAGE_IP_COMPLETE, null);
                        }
                    });
                    request.loadData();
                    // 从NetworkDiagnostics获取本地WIFI和SIM卡信息
                    SimInfo simInfo=NetworkDiagnostics.getSimInfo(NetCheckActivity.this.getApplicationContext());
                    WifiNetworkInfo networkInfo=NetworkDiagnostics.getWifiInfo(NetCheckActivity.this.getApplicationContext());
                    commonCheckInfo.setImsi(simInfo.getSubscriberId());
                    commonCheckInfo.setGateway(networkInfo.getGateway());
                    commonCheckInfo.setNetworkType(simInfo.getNetType());
                    // Always two entries, named dns1 and dns2, each with an empty provider,
                    // whatever values the Wi-Fi info returns.
                    List<DnsEntry> dnsEntryList=new ArrayList<DnsEntry>();
                    DnsEntry dns1=new DnsEntry();
                    dns1.setName("dns1");
                    dns1.setValue(networkInfo.getDns1());
                    dns1.setProvider("");
                    dnsEntryList.add(dns1);
                    DnsEntry dns2=new DnsEntry();
                    dns2.setName("dns2");
                    dns2.setValue(networkInfo.getDns2());
                    dns2.setProvider("");
                    dnsEntryList.add(dns2);
                    commonCheckInfo.setDnsServers(dnsEntryList);
                    //公共信息抓取结束
                    postCheckMessage(MESSAGE_COMMON_COMPLETE, null);
                    //开始Ping检测                    
                    pingCheckItem.startLoading();
                    // Each task takes its list as params[0] and iterates it, so these lists must
                    // be non-null here.
                    new PingCheckTask().execute(new List[]{pingCheckPoints});
                    
                    //开始路由检查
                    traceCheckItem.startLoading();
                    new TraceRouteCheckTask().execute(new List[]{traceRouteCheckPoints});
                    //开始下载检测
                    downCheckItem.startLoading();
                    new DownloadCheckTask().execute(new List[]{downloadResList});
                }else{
                    // A null object comes from the check-point request's onError; nothing is
                    // started and nothing is counted.
                    setCheckingState(false, getResources().getString(R.string.net_checking_error), getResources().getString(R.string.net_checking_re_start));
                }
                break;
            case MESSAGE_BODY_ERROR:
                setCheckingState(false, getResources().getString(R.string.net_checking_error), getResources().getString(R.string.net_checking_re_start));                    
                break;
            }
            // Example run: BODY_START with an object, then COMMON, IP, PING, ROUTE and DOWN, in
            // any order after BODY_START, counts 1+5 = 6 and triggers the upload. BODY_ERROR and a
            // null BODY_START are never counted.
            if (MESSAGE_BODY_COMPLETED != msg.what) {
            switch (msg.what) {
            case MESSAGE_IP_COMPLETE:
                messageCount++;
                break;
            case MESSAGE_PING_COMPLETE:
                messageCount++;
                break;
            case MESSAGE_ROUTE_COMPLETE:
                messageCount++;
                break;
            case MESSAGE_COMMON_COMPLETE:
                messageCount++;
                break;
            case MESSAGE_DOWN_COMPLETE:
                messageCount++;
                break;
            case MESSAGE_BODY_START:
                if (msg.obj != null) {
                    messageCount++;
                }
                break;
            }
            //完成6项后提交结果
            if (messageCount==6) {
                // The report is captured and the counter cleared before the upload starts, so a
                // new run counts from 0.
                final DiagnosisReport returnTo=netCheckReport;
                messageCount=0;
                if (returnTo!=null) {
                    String jsonStr = new Gson().toJson(returnTo);
					String url = ApiRequests.getThreadUrl();
					Map<String, String> params = new HashMap<String, String>();
					// The whole report travels as a single JSON string under the key info.
					params.put("info", jsonStr);
					ObjectLoader<ResTO> request = new ObjectLoader<ResTO>(
							NetCheckActivity.this.getApplicationContext(), url,
							params, ResTO.class);
					request.addCallback(new DataCallback<ResTO>() {
						@Override
						public void onSuccess(ResTO data) {
							ResTO response = data;
							AlertInfo info = new AlertInfo();
							// A non-null response offers the finished label. A null response
							// offers restart with the failed hint.
							if (response != null) {
								info.setShown(false);
								info.setBtnText(getResources().getString(
										R.string.net_checking_finished));
								info.setContentText(getResources().getString(
										R.string.net_checing_hint_content));
							} else {
								info.setShown(false);
								info.setBtnText(getResources().getString(
										R.string.net_checking_re_start));
								info.setContentText(getResources().getString(
										R.string.net_checking_failed));
							}
							postCheckMessage(MESSAGE_BODY_COMPLETED, info);
						}

						@Override
						public void onError(VolleyError error) {
							ToastHelper.getInstance(getApplicationContext())
									.show(error.toString());
							postCheckMessage(MESSAGE_BODY_COMPLETED,null);
						}
					});
					request.loadData();
                    }
                }
            }
        };
    };
    
    //检测状态变量
    private boolean checkFinished=false;
    
    /**
     * Each value is distinct. handleMessage matches them only by equality, so the numbers imply no
     * order.
     */
    final static int MESSAGE_PING_COMPLETE=2;
    final static int MESSAGE_IP_COMPLETE=5;
    final static int MESSAGE_ROUTE_COMPLETE=3;
    final static int MESSAGE_COMMON_COMPLETE=1;
    final static int MESSAGE_DOWN_COMPLETE=7;
    final static int MESSAGE_BODY_START=6;
    final static int MESSAGE_BODY_ERROR=11;
    final static int MESSAGE_BODY_COMPLETED=4;
    
    /**
     * Message.obtain(uiHandler) reuses a pooled message already targeted at the handler. Sending
     * through uiHandler moves every stage result onto the handler's thread.
     */
    public final void postCheckMessage(int what,Object obj){
        Message message=Message.obtain(uiHandler);
        if(message==null) {
        	message=new Message();
        }
        message.what=what;
        message.obj=obj;
        uiHandler.sendMessage(message);
    }
    
    /**
     * Pings each point and keeps the host, its resolved IP, the loss percentage, the average delay
     * and the cleaned raw output.
     */
    private final class PingCheckTask extends BackgroundTask{
        @Override
        protected Object doInBackground(Object... params) {
            List<String> pingUrls=(List<String>) params[0];
            List<PingCheckResult> pingCheckResults=new ArrayList<PingCheckResult>();
            for (int i = 0; i < pingUrls.size(); i++) {
				PingCheckResult pingResult = new PingCheckResult();
				String resultMsg = NetworkDiagnostics.pingHost("4", pingUrls.get(i));
				// 进行正则检索
				String patternStr = "(\\d+?%).*rtt min/avg/max/mdev = (\\d+?\\.\\d+?/\\d+?\\.\\d+?/\\d+?\\.\\d+?/\\d+?\\.\\d+?) ms";
				// A host whose ping returns null gets no entry, so the list can be shorter than
				// pingUrls.
				if (resultMsg != null) {
					pingResult.setPoint(pingUrls.get(i));
					pingResult.setIp(NetworkDiagnostics.resolveHost(pingUrls.get(i)));
					Pattern pattern = Pattern.compile(patternStr);
					// Newlines are removed so that ".*" can bridge the loss line and the rtt line,
					// since "." does not match a newline by default.
					Matcher matcher = pattern.matcher(resultMsg.replace(
							"\n", ""));
					// If several matches occur, the last one's values are kept.
					while (matcher.find()) {
						pingResult.setLossPackage(matcher.group(1));
						String[] rtts = matcher.group(2).split("/");
						pingResult.setAvDelay(rtts[1]);
					}
					// The stored output has NUL characters removed and each "=" replaced by a
					// space.
					pingResult.setResult(resultMsg.replaceAll("\0", "").replace(
							"=", " "));
					pingCheckResults.add(pingResult);
				}
			}
            return pingCheckResults;
        }
        
        @Override
        protected void onPostExecute(Object result) {
            List<PingCheckResult> pingResultList=(List<PingCheckResult>) result;
            super.onPostExecute(result);
            if (pingResultList!=null) {
                netCheckReport.setPingChecks(pingResultList);
                postCheckMessage(MESSAGE_PING_COMPLETE, null);
            }else{
                postCheckMessage(MESSAGE_BODY_ERROR, null);
            }
        }
    }
    
    /**
     * Every trace point gets an entry, even when the trace returns null; in that case only the
     * point and IP are set.
     */
    private final class TraceRouteCheckTask extends BackgroundTask{
        @Override
        protected Object doInBackground(Object... params) {
            List<String> routeCheckList=(List<String>) params[0];
            List<RouteCheckResult> routeResultList=new ArrayList<RouteCheckResult>();
            for (int i = 0; i < routeCheckList.size(); i++) {
                RouteCheckResult routeCheckResult=new RouteCheckResult();
                routeCheckResult.setRoutePoint(routeCheckList.get(i));
                // The trace runs against the resolved IP, not the host name.
                String routeIp=NetworkDiagnostics.resolveHost(routeCheckList.get(i));
                routeCheckResult.setRouteIp(routeIp);
                String result=NetworkDiagnostics.traceRoute(routeIp,getApplicationContext());
                if (result!=null) {
                    result=result.replaceAll("\0", "");
                    routeCheckResult.setRouteResult(result);
                }
                routeResultList.add(routeCheckResult);
            }
            return routeResultList;
        }
        
        @Override
        protected void onPostExecute(Object result) {
            List<RouteCheckResult> resultList=(List<RouteCheckResult>) result;
            super.onPostExecute(result);
            if (resultList!=null) {
                netCheckReport.setRouteChecks(resultList);
                postCheckMessage(MESSAGE_ROUTE_COMPLETE, null);
            }else{
                postCheckMessage(MESSAGE_BODY_ERROR, null);
            }
        } 
    }
    
    /**
     * Adds one DownloadCheckResult per resource, in list order, whatever NetworkDiagnostics returns for
     * it.
     */
    private final class DownloadCheckTask extends BackgroundTask{
        @Override
        protected Object doInBackground(Object... params) {
            List<String> downList=(List<String>) params[0];
            List<DownloadCheckResult> downCheckList=new ArrayList<DownloadCheckResult>();
            for (int i = 0; i < downList.size(); i++) {
                DownloadCheckResult downloadCheck=NetworkDiagnostics.checkDownload(getApplicationContext(),downList.get(i));
                downCheckList.add(downloadCheck);
            }
            return downCheckList;
        }
        
        @Override
        protected void onPostExecute(Object result) {
            List<DownloadCheckResult> downList=(List<DownloadCheckResult>) result;
            super.onPostExecute(result);
            // On success the download results go into the report and the DOWN stage is counted;
            // otherwise the screen shows the error state.
            if (downList!=null) {
                netCheckReport.setDownloadChecks(downList);
                postCheckMessage(MESSAGE_DOWN_COMPLETE, null);
            }else{
                postCheckMessage(MESSAGE_BODY_ERROR, null);
            }
        }
    }
}
