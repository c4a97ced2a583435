/*
 * Bridges the game to the EfunPlatform account, payment, push and ads SDK, and to LebianSdk
 * resource downloads. A few public methods answer at once from SgtTools, an SDK or a stored field.
 * Most pack their arguments into a Bundle and post a Message to handler, whose handleMessage runs
 * on the main thread and dispatches on msg.what to a matching Call method. Results reach the game
 * only through UnityPlayer.UnitySendMessage to the AndroidFunctionLinker object. Server and role
 * data are kept in serverinfo and roleInfo, where Pay and OpenUserCenter read them, and lifecycle
 * and activity-result callbacks are forwarded to EfunPlatform.
 */
package com.evlelor.kr.cocyl.google;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.talnora.core.tools.EfunReportListener;
import com.talnora.google.base.EfunFirebaseCallback;
import com.talnora.krappcomment.callback.OnAppCommentCallback;
import com.talnora.krui.callback.EfunKrLoginListener;
import com.talnora.krui.callback.EfunUserCenterListener;
import com.talnora.os.entrance.EfunPlatform;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.callback.EfunLogoutListener;
import com.galtenor.lebian.IDownloadProportionCallback;
import com.galtenor.lebian.IQueryUpdateCallback;
import com.galtenor.lebian.LebianSdk;
import com.caltefen.data.CPayInfo;
import com.caltefen.data.CRoleInfo;
import com.caltefen.data.CServerInfo;
import com.caltefen.data.CShareInfo;
import com.caltefen.data.SgtConfig;
import com.caltefen.data.SgtConst;
import com.caltefen.tools.SgtInterface;
import com.caltefen.tools.SgtTools;
import com.caltefen.utils.LogUtils;
import com.unity3d.player.UnityPlayer;

public class MainActivity extends com.unity3d.player.UnityPlayerActivity implements SgtInterface {


    /**
     * Created on the first CallLogin and reused for every later login.
     */
    private EfunKrLoginListener loginListener;

    /**
     * Used only by CallChangeAccount. CallLogout declares a local listener of the same type that
     * hides this field.
     */
    private EfunLogoutListener logoutListener;

    /**
     * Built lazily in CallUserCenter and reused every later time the user center is opened.
     */
    private EfunUserCenterListener userCenterListener;

    /**
     * Built lazily by CallSetPushStatus, and its success and error methods report the push-state
     * change back to the game.
     */
    private EfunFirebaseCallback firebaseCallback;

    /**
     * Holds the application context, not the activity. It is set in onCreate and set again by
     * GetContext if still null.
     */
    private Context context = null;

    /**
     * Null until the first SETSERVERINFO_EVT is handled, then replaced whole by each later one and
     * never cleared.
     */
    private CServerInfo serverinfo = null;

    /**
     * Null until the first SETROLEINFO_EVT is handled. OpenUserCenter takes the role id, name and
     * VIP level from here.
     */
    private CRoleInfo roleInfo = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        SgtConfig.DEBUG = true;
        // Initialises SgtTools with the application context before the SgtTools.getInstance()
        // helper calls made later in this class.
        SgtTools.getInstance().init(context);
        // Hands the launching intent to EfunPlatform, and the lifecycle overrides further down
        // forward the rest of the activity's life the same way.
        EfunPlatform.getInstance().onCreate(this, this.getIntent());
        // This only posts OPEN_PERMISSIONDIALOG_EVT, so the permission dialog opens after onCreate
        // returns and after EfunPlatform.onCreate has run.
        OpenPermissionDialog();
        LogUtils.e("tmx main activity onCreate 弹出系统公告");

        // Each reported proportion overwrites m_nDOwnloadProgress, and getDownloadProgress returns
        // that value unchanged.
        LebianSdk.getDownloadProportion(GetContext(), new IDownloadProportionCallback() {
            @Override
            public void onDownloadProportion(int proportion) {
                LogUtils.e("tmx download progress:" + proportion);
                m_nDOwnloadProgress = proportion;
            }
        });
    }

    /**
     * Every LebianSdk call in the handler goes through this accessor rather than the field.
     */
    public Context GetContext() {
        if (context == null)
            context = getApplicationContext();
        return context;
    }

    /**
     * CallInit answers by sending OnInitSuccess, with the channel_subtype application metadata
     * converted to text as its argument.
     */
    public void Init() {
        handler.sendEmptyMessage(SgtConst.INIT_EVT);
    }

    /**
     * The game hears back only through OnLoginSuccess, and only for the two result codes CallLogin
     * accepts.
     */
    public void Login() {
        handler.sendEmptyMessage(SgtConst.LOGIN_EVT);
    }

    /**
     * CallLogout ends by sending OnLogout. ChangeAccount reaches the same efunLogout call but
     * reports OnInGameLogoutSucc instead.
     */
    public void Logout() {
        handler.sendEmptyMessage(SgtConst.LOGOUT_EVT);
    }

    public void ChangeAccount() {
        handler.sendEmptyMessage(SgtConst.CHANGEACC_EVT);
    }

    public void SQPersonal() {
        handler.sendEmptyMessage(SgtConst.SQPERSONAL_EVT);
    }

    /**
     * Applied on the main thread as SETSERVERINFO_EVT. Pay and OpenUserCenter see the new server only
     * after that message has run.
     */
    public void SetServerInfo(String _sid, String _sname) {
        Message msg = new Message();
        msg.what = SgtConst.SETSERVERINFO_EVT;
        Bundle data = new Bundle();
        data.putString("sid", _sid);
        data.putString("sname", _sname);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * Each role field goes under its own Bundle key. The handler rebuilds them as a CRoleInfo,
     * stores it in roleInfo and reports an ads event for the upload type. _speaklevel must parse
     * as an int by the time the message is handled, because CallSetRoleInfo compares it with zero.
     */
    public void SetRoleInfo(int _iType, String _sid, String _sname, String _slevel, String _smoney, String _sunion, String _sviplevel,
                            String _sctime, String _sleveluptime, String _speaklevel, int _nUploadType) {
        Message msg = new Message();
        msg.what = SgtConst.SETROLEINFO_EVT;
        Bundle data = new Bundle();
        data.putInt("iType", _iType);
        data.putString("sid", _sid);
        data.putString("sname", _sname);
        data.putString("slevel", _slevel);
        data.putString("smoney", _smoney);
        data.putString("sunion", _sunion);
        data.putString("sviplevel", _sviplevel);
        data.putString("sctime", _sctime);
        data.putString("sleveluptime", _sleveluptime);
        data.putString("speaklevel", _speaklevel);
        data.putInt("nuploadtype", _nUploadType);

        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * The server id and name are read from serverinfo on the caller's thread at the moment Pay is
     * called, not when PAY_EVT is handled. All other values come straight from the arguments.
     */
    public void Pay(final String _suser, final String _spayid, String _sitemname, String _smoneyname, String _sexterncontent,
                    String _sroleid, String _srolename, int _irolelevel, int _imoneynum, int _iradio, String _sproductid) {
        Message msg = new Message();
        msg.what = SgtConst.PAY_EVT;
        Bundle data = new Bundle();
        data.putString("suser", _suser);
        data.putString("spayid", _spayid);
        data.putString("sitemname", _sitemname);
        data.putString("smoneyname", _smoneyname);
        // serverinfo is set only when SETSERVERINFO_EVT has been handled. Until then the server id and
        // name are left out of the order bundle and the payment still goes ahead.
        if (serverinfo != null) {
            data.putString("sserverid", serverinfo.ServerId);
            data.putString("sservername", serverinfo.ServerName);
        } else {
            System.err.println("---pay but no serverinfo -------");
        }
        data.putString("sexterncontent", _sexterncontent);
        data.putString("sroleid", _sroleid);
        data.putString("srolename", _srolename);
        data.putInt("irolelevel", _irolelevel);
        data.putInt("imoneynum", _imoneynum);
        data.putInt("iradio", _iradio);
        data.putString("sproductid", _sproductid);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * CallOpenCommunity passes this role name to efunCafeHome, and the game gets no result back.
     */
    public void OpenCommunity(String sRoleName) {
        Message msg = new Message();
        msg.what = SgtConst.OPEN_COMMUNITY_EVT;
        Bundle data = new Bundle();
        data.putString("srolename", sRoleName);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * CallOpenService logs these four strings and then passes them, in this order, to efunService.
     */
    public void OpenService(String sRoleId, String sRoleName, String sServerCode, String sVipLevel) {
        Message msg = new Message();
        msg.what = SgtConst.OPEN_SERVICE_EVT;
        Bundle data = new Bundle();
        data.putString("sroleid", sRoleId);
        data.putString("srolename", sRoleName);
        data.putString("sservercode", sServerCode);
        data.putString("sviplevel", sVipLevel);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    public void OpenUserCenter() {

        // Nothing happens until both SetRoleInfo and SetServerInfo have been handled.
        // Unlike the other calls, this one reads the fields on the caller's thread, before
        // posting.
        if (roleInfo == null || serverinfo == null)
            return;
        Message msg = new Message();
        msg.what = SgtConst.OPEN_USERCENTER_EVT;
        Bundle data = new Bundle();
        data.putString("sroleid", roleInfo.sid);
        data.putString("srolename", roleInfo.sname);
        data.putString("sservername", serverinfo.ServerName);
        data.putString("sviplevel", roleInfo.sviplevel);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * Queries EfunPlatform on the caller's thread and returns the state at once, without posting a
     * message.
     */
    public boolean GetPushStatus() {
        boolean state = EfunPlatform.getInstance().efunPushGetNoticeState(this);
        LogUtils.e("推送状态:" + state);
        return state;
    }

    /**
     * CallSetPushStatus sends the on/off flag to efunPushSetNoticeState. The outcome reaches the
     * game later as OnSetPushStatusSucces or OnSetPushStatusFail.
     */
    public void SetPushStatus(String sUser, boolean bIsOpen) {
        Message msg = new Message();
        msg.what = SgtConst.SET_PUSHSTATUS_EVT;
        Bundle data = new Bundle();
        data.putString("suser", sUser);
        data.putBoolean("bisopen", bIsOpen);
        msg.setData(data);

        LogUtils.e("tmx SetPushStatus user:" + sUser + "isOpen:" + bIsOpen);
        handler.sendMessage(msg);
    }

    /**
     * CallOpenGrade shows the EfunPlatform grade window, and its close flag is only logged.
     */
    public void OpenGrade() {
        handler.sendEmptyMessage(SgtConst.OPEN_GRADE_EVT);
    }

    /**
     * The ads-wall, permission-dialog and ads-system calls each pass a null callback to
     * EfunPlatform, so the game receives no result from them.
     */
    public void OpenAdsWall() {
        handler.sendEmptyMessage(SgtConst.OPEN_ADSWALL_EVT);
    }

    public void OpenPermissionDialog() {
        handler.sendEmptyMessage(SgtConst.OPEN_PERMISSIONDIALOG_EVT);
    }

    public void OpenEfunAdsSystem() {
        handler.sendEmptyMessage(SgtConst.OPEN_EFUNADSSYSTEM_EVT);
    }

    /**
     * The Handler is created in a field initializer with no Looper, so it binds to the thread that
     * builds the activity, which is the main thread. Messages are handled one at a time in the
     * order they were sent. Any what value not listed falls to default and is ignored.
     */
    public Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SgtConst.INIT_EVT:
                    CallInit();
                    break;
                case SgtConst.LOGIN_EVT:
                    CallLogin();
                    break;
                case SgtConst.CHANGEACC_EVT:
                    CallChangeAccount();
                    break;
                case SgtConst.SQPERSONAL_EVT:
                    CallSQPersonal();
                    break;
                case SgtConst.SETSERVERINFO_EVT:
                    // A new CServerInfo is built from the message and replaces the stored one, so
                    // only the latest SetServerInfo call counts.
                    CallSetServerInfo(new CServerInfo(msg));
                    break;
                case SgtConst.SETROLEINFO_EVT:
                    CallSetRoleInfo(new CRoleInfo(msg));
                    break;
                case SgtConst.PAY_EVT:
                    CallPay(new CPayInfo(msg));
                    break;
                case SgtConst.SHARE_EVT:
                    CallShare(new CShareInfo(msg));
                    break;
                case SgtConst.OPENURL_EVT:
                    String url = msg.getData().getString("surl");
                    CallOpenWeb(url);
                    break;
                case SgtConst.OPEN_COMMUNITY_EVT:
                    CallOpenCommunity(msg);
                    break;
                case SgtConst.OPEN_SERVICE_EVT:
                    CallOpenService(msg);
                    break;
                case SgtConst.OPEN_USERCENTER_EVT:
                    CallUserCenter(msg);
                    break;
                case SgtConst.GET_PUSHSTATUS_EVT:
                    CallGetPushStatus();
                    break;
                case SgtConst.SET_PUSHSTATUS_EVT:
                    CallSetPushStatus(msg);
                    break;
                case SgtConst.LOGOUT_EVT:
                    CallLogout();
                    break;
                case SgtConst.OPEN_GRADE_EVT:
                    CallOpenGrade();
                    break;
                case SgtConst.OPEN_ADSWALL_EVT:
                    CallOpenAdsWall();
                    break;
                case SgtConst.OPEN_PERMISSIONDIALOG_EVT:
                    CallOpenPermissionDialog();
                    break;
                case SgtConst.OPEN_EFUNADSSYSTEM_EVT:
                    CallOpenEfunAdsSystem();
                    break;
                case SgtConst.CHANGE_VOLUME_UP:
                    // onKeyDown is the only sender of the two volume codes. SgtTools runs first,
                    // then the game gets OnClickVolumeUp or OnClickVolumeDown with an empty
                    // argument.
                    SgtTools.getInstance().AsyncVolumeUp();
                    UnityPlayer.UnitySendMessage("AndroidFunctionLinker", "OnClickVolumeUp", "");
                    break;
                case SgtConst.CHANGE_VOLUME_DOWN:
                    SgtTools.getInstance().AsyncVolumeDown();
                    UnityPlayer.UnitySendMessage("AndroidFunctionLinker", "OnClickVolumeDown", "");
                    break;
                case SgtConst.LEBIAN_QUERY_UPDATE_EVT: {
                    LogUtils.e("LEBIAN_QUERY_UPDATE_EVT");
                    // The update result code is only logged. The tag used is whatever QueryUpdate
                    // stored last.
                    IQueryUpdateCallback callback = new IQueryUpdateCallback() {
                        @Override
                        public void onUpdateResult(int i) {
                            LogUtils.e("QueryUpdate Result:" + i);
                        }
                    };
                    LebianSdk.queryUpdate(GetContext(), callback, m_cQueryUpdateTag);
                }
                break;
                case SgtConst.LEBIAN_DOWNLOADFILLRES_EVT:
                    // DownloadFillRes, openDownload and closeDownload post the three download
                    // codes, and each handler only forwards GetContext() to LebianSdk.
                    LebianSdk.downloadFullRes(GetContext());
                    break;
                case SgtConst.LEBIAN_DOWNLOADOTHERRES_EVT:
                    LebianSdk.openDownload(GetContext());
                    break;
                case SgtConst.LEBIAN_STOP_DOWNLOADOTHERRES_EVT:
                    LebianSdk.closeDownload(GetContext());
                    break;

                case SgtConst.RESTART: //重启
                    // A background thread gets this package's launch intent, starts it with
                    // CLEAR_TOP and then kills the current process. Meanwhile finish() closes this
                    // activity on the main thread right after the thread starts.
                    new Thread() {
                        public void run() {
                            Intent LaunchIntent = MainActivity.this.getBaseContext().getPackageManager().
                                    getLaunchIntentForPackage(MainActivity.this.getBaseContext().getPackageName());
                            LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            MainActivity.this.startActivity(LaunchIntent);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }.start();
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts empty and holds the last tag given to QueryUpdate.
     */
    String m_cQueryUpdateTag = "";


    /**
     * @brief 查询是否有更新资源
     * @param _Tag 版本标签
     */
    public void QueryUpdate(String _Tag) {
        // The tag is stored in a field and read only when LEBIAN_QUERY_UPDATE_EVT is handled. A
        // second call before that overwrites it, so both queries use the latest tag.
        m_cQueryUpdateTag = _Tag;
        handler.sendEmptyMessage(SgtConst.LEBIAN_QUERY_UPDATE_EVT);
    }

    /**
     * @brief 补完剩余资源
     */
    public void DownloadFillRes() {
        handler.sendEmptyMessage(SgtConst.LEBIAN_DOWNLOADFILLRES_EVT);
    }


    boolean m_bRegisterDownloadProgress = false;
    /**
     * Stays -1 until LebianSdk first reports progress through the callback registered in onCreate.
     */
    int m_nDOwnloadProgress = -1;

    /**
     * @brief 获得资源下载进度
     * @return 下载进度
     */
    public int getDownloadProgress() {

        return m_nDOwnloadProgress;


    }

    public void openDownload() {

        LogUtils.e("tmx download openDownload");
        handler.sendEmptyMessage(SgtConst.LEBIAN_DOWNLOADOTHERRES_EVT);

    }

    public void closeDownload() {

        LogUtils.e("tmx download closeDownload");

        handler.sendEmptyMessage(SgtConst.LEBIAN_STOP_DOWNLOADOTHERRES_EVT);
    }


    public boolean isDownloadFinished() {
        // Asks LebianSdk on the caller's thread rather than through handler.
        return LebianSdk.isDownloadFinished(GetContext());
    }


    public void CallInit() {


        // Sends OnInitSuccess and does nothing else. The argument is the same channel_subtype
        // value that GetPid returns.
        UnityPlayer.UnitySendMessage("AndroidFunctionLinker", "OnInitSuccess", "" + SgtTools.getInstance().GetIntApplicationMetaData("channel_subtype") );
    }

    void CallSetServerInfo(CServerInfo _serverinfo) {
        this.serverinfo = _serverinfo;


    }

    void CallSetRoleInfo(CRoleInfo _roleinfo) {
        this.roleInfo = _roleinfo;
        String sRoleLevel;

        // Speaklevel is reported unless it parses to zero or less, in which case slevel is used.
        // For example, speaklevel "0" with slevel "35" reports "35", while speaklevel "3" reports
        // "3". A speaklevel that is not an integer makes Integer.parseInt throw
        // NumberFormatException.
        sRoleLevel = roleInfo.speaklevel;
        if (Integer.parseInt(roleInfo.speaklevel) <= 0) sRoleLevel = roleInfo.slevel;


        String sEvent = "";
        // Types 5, 6 and any other unlisted value leave sEvent empty. efunAdsOfEvent is still
        // called below for every SetRoleInfo.
        switch (roleInfo.nUploadType) {
            case 1: //创建角色
                sEvent = "createdRole";
                break;
            case 2: //进入游戏
                sEvent = "loginrole";
                break;
            case 3: //角色升级
                sEvent = "upgradeRole";
                break;
            case 4: //退出角色
                sEvent = "logoutrole";
                break;
            case 7: //完成引导
                sEvent = "finishguide";
                break;
            case 8: //等级资源
                sEvent = "resource_d_c";
                break;
            case 9://登录成功
                sEvent = "login_success";

                break;
        }


        EfunPlatform.getInstance().efunAdsOfEvent(this, sRoleLevel, sEvent);


    }

    public void CallLogin() {
        if (loginListener == null) {
            loginListener = new EfunKrLoginListener() {

                @Override
                public void onFinishLoginProcess(LoginParameters params) {
                    // Notify the game after a successful login
                    if ("1000".equals(params.getCode()) || "1006".equals(params.getCode())) {

                        // The argument joins user id, message, sign, timestamp and channel_subtype
                        // with colons, so a colon inside any value shifts the fields the game
                        // splits. Code 1101 and every other code send nothing to the game.
                        UnityPlayer.UnitySendMessage("AndroidFunctionLinker", "OnLoginSuccess", "" + params.getUserId() + ":" + params.getMessage() + ":" + params.getSign() + ":" + params.getTimestamp() + ":" + SgtTools.getInstance().GetIntApplicationMetaData("channel_subtype"));


                    } else if ("1101".equals(params.getCode())) {

                    }
                }

            };
        }
        // efunLogin runs on every Login request, reusing the same listener.
        EfunPlatform.getInstance().efunLogin(this, loginListener);
    }

    public void CallChangeAccount() {
        // The cached listener tells the game OnInGameLogoutSucc, the same name the user-center
        // listener uses, while CallLogout's listener sends OnLogout.
        if (logoutListener == null) {
            logoutListener = new EfunLogoutListener() {
                @Override
                public void afterLogout() {
                    UnityPlayer.UnitySendMessage("AndroidFunctionLinker", "OnInGameLogoutSucc", "");

                }
            };
        }
        EfunPlatform.getInstance().efunLogout(this, logoutListener);
    }

    void CallSQPersonal() {

    }

    void CallOpenWeb(String _surl) {

    }

    void CallPay(CPayInfo payinfo) {
        LogUtils.e("Do Pay  ================================ ");
        // The order of the arguments follows efunGooglePay's parameters. sroleid fills two slots,
        // the role level is turned into text, and sserverid and sservername are whatever Pay found
        // in serverinfo.
        EfunPlatform.getInstance().efunGooglePay(this,//Activity
                payinfo.suser,     //用户玩家ID
                payinfo.sroleid,  //用户角色ID
                payinfo.sserverid, //服务器ID
                payinfo.irolelevel + "", //玩家等级
                payinfo.srolename, //玩家角色名称
                payinfo.spayid, //支付的订单号
                payinfo.sroleid, //角色id
                payinfo.sservername, //服务器名称
                payinfo.sproductid,//产品id
                new EfunReportListener() {

                    // On success the game gets OnPayBackSuccess with a fixed text rather than the
                    // product values, which are only logged.
                    @Override
                    public void efunWallet(
                            String productName,
                            String productPrice,
                            String productNum,
                            String usedCurrency,
                            String ext,
                            String cycleType,
                            String payType,
                            String usedTime) {

                        // 支付成功后的回调接口

                        UnityPlayer.UnitySendMessage("AndroidFunctionLinker", "OnPayBackSuccess", "Successfully initiated recharge");
                        LogUtils.e("Pay Success " + " arg0: "+productName+ " arg1:"+productPrice+ " arg2:"+productNum+ " arg3:"+ usedCurrency+ " arg4:"+
                                ext+ " arg5:"+ cycleType+ " arg6:"+ payType+ " arg7:"+ usedTime);
                    }

                    // On failure the game gets OnPayBackFailed with empty code and msg fields.
                    @Override
                    public void efunError() {
                        // 支付失败后的回调接口

                        UnityPlayer.UnitySendMessage("AndroidFunctionLinker", "OnPayBackFailed", "code:;msg:");
                        LogUtils.e("Pay " + " ================================ " + " Error ");


                    }
                });
    }

    void CallShare(CShareInfo _info) {


    }

    void CallOpenCommunity(Message msg) {
        String sRoleName = "";
        // The page opens only when the message carries data. Otherwise nothing happens and the
        // game is not told.
        if (msg != null && msg.getData() != null) {
            sRoleName = msg.getData().getString("srolename");
            EfunPlatform.getInstance().efunCafeHome(this, sRoleName);
        }

    }

    void CallOpenService(Message msg) {
        String sRoleId = "";
        String sRoleName = "";
        String sServerCode = "";
        String sVipLevel = "";
        if (msg != null && msg.getData() != null) {
            sRoleId = msg.getData().getString("sroleid");
            sRoleName = msg.getData().getString("srolename");
            sServerCode = msg.getData().getString("sservercode");
            sVipLevel = msg.getData().getString("sviplevel");
            LogUtils.i("OpenService sRoleId:" + sRoleId + " sRoleName:" + sRoleName + " sServerCode:" + sServerCode + " sVipLevel:" + sVipLevel);
            EfunPlatform.getInstance().efunService(this, sRoleId, sRoleName, sServerCode, sVipLevel);
        }

    }

    void CallUserCenter(Message msg) {
        String sRoleId = "";
        String sRoleName = "";
        String sServerName = "";
        String sVipLevel = "";
        if (msg != null && msg.getData() != null) {
            sRoleId = msg.getData().getString("sroleid");
            sRoleName = msg.getData().getString("srolename");
            sServerName = msg.getData().getString("sservername");
            sVipLevel = msg.getData().getString("sviplevel");
            // The listener is built once. A logout done from inside the user center reaches the
            // game as OnInGameLogoutSucc.
            if (userCenterListener == null) {
                userCenterListener = new EfunUserCenterListener() {
                    @Override
                    public void afterLogout() {

                        UnityPlayer.UnitySendMessage("AndroidFunctionLinker", "OnInGameLogoutSucc", "code:;msg:");

                    }
                };
            }
            EfunPlatform.getInstance().efunUserCenter(this, userCenterListener, sRoleId, sRoleName, sServerName, sVipLevel);
        }

    }

    /**
     * 获取消息推送状态
     *
     * @return true: 接收push, false：不接收
     */
    boolean CallGetPushStatus() {
        // Synchronous SDK query, also used by CallSetPushStatus to log the state right after a
        // change request.
        return EfunPlatform.getInstance().efunPushGetNoticeState(this);
    }

    /**
     * 设置消息推送状态
     */
    void CallSetPushStatus(Message msg) {
        if (msg != null && msg.getData() != null) {
            String sUser = "";
            if (firebaseCallback == null) {
                firebaseCallback = new EfunFirebaseCallback() {
                    @Override
                    public void requestSuccess() {

                        UnityPlayer.UnitySendMessage("AndroidFunctionLinker", "OnSetPushStatusSucces", "");
                    }

                    @Override
                    public void requestError(String s, String s1) {
                        UnityPlayer.UnitySendMessage("AndroidFunctionLinker", "OnSetPushStatusFail", "");
                    }

                    @Override
                    public void beforeRequest() {

                    }
                };
            }
            sUser = msg.getData().getString("suser");
            // Bundle.getBoolean returns false when the key is missing, so a message without
            // bisopen asks to turn push off.
            boolean bIsOpenPush = msg.getData().getBoolean("bisopen");
            EfunPlatform.getInstance().efunPushSetNoticeState(this, bIsOpenPush, firebaseCallback, true);
            LogUtils.e("tmx 设置推送开关状态" + CallGetPushStatus());
        }
    }

    void CallLogout() {

        // A fresh local listener is made on each call, and it hides the logoutListener field, so
        // ChangeAccount's cached listener is left untouched.
        EfunLogoutListener logoutListener = new EfunLogoutListener() {
            @Override
            public void afterLogout() {
                UnityPlayer.UnitySendMessage("AndroidFunctionLinker", "OnLogout", "");
            }
        };
        EfunPlatform.getInstance().efunLogout(this, logoutListener);
    }

    void CallOpenGrade() {

        // Built on each call, and the close flag is only logged.
        OnAppCommentCallback commentCallback = new OnAppCommentCallback() {
            @Override
            public void onClose(boolean b) {
                LogUtils.i("CommentCallback onClose:"+b);

            }
        };
        EfunPlatform.getInstance().efunGradeWindow(this, commentCallback);
    }

    void CallOpenAdsWall() {
        EfunPlatform.getInstance().efunAdsWall(this, null);

    }

    void CallOpenPermissionDialog() {
        EfunPlatform.getInstance().efunPermissionDialog(this, null);
    }

    void CallOpenEfunAdsSystem() {
        EfunPlatform.getInstance().efunAdsSystem(this, null);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Apart from the super call, orientation changes are only logged.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT: //竖屏
                Log.i("efun", "页面重绘：竖屏");
                break;
            case Configuration.ORIENTATION_LANDSCAPE: //横屏
                Log.i("efun", "页面重绘：横屏");
                break;
            default:
                Log.i("efun", "页面重绘：默认");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EfunPlatform.getInstance().onResume(this);

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        EfunPlatform.getInstance().onNewIntent(this, intent);

    }

    @Override
    public void onPause() {
        super.onPause();
        EfunPlatform.getInstance().onPause(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EfunPlatform.getInstance().onDestroy(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LogUtils.i("key onKeyUp keyCode:" + keyCode);
        // Every key-up goes to the Unity player and its result is returned, so the base activity's
        // onKeyUp is never called.
        return super.mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.i("key onKeyDown keyCode:" + keyCode);
        switch (keyCode) {
            // Volume keys notify the game through CHANGE_VOLUME_UP/CHANGE_VOLUME_DOWN and are still
            // passed to the Unity player below.
            case KeyEvent.KEYCODE_VOLUME_UP:    //音量增大
                handler.sendEmptyMessage(SgtConst.CHANGE_VOLUME_UP);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:  //音量降低
                handler.sendEmptyMessage(SgtConst.CHANGE_VOLUME_DOWN);
                break;
        }

        // All keys, including Back and the volume keys, end here, and the Unity player's result
        // decides whether the key counts as handled.
        return super.mUnityPlayer.injectEvent(event);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards each result to EfunPlatform after the base activity has seen it.
        EfunPlatform.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * 外部获取剪切板内容
     */
    public String GetClipboardText() {
        // This and the following SgtTools wrappers run on the caller's thread and return whatever
        // SgtTools gives, without going through handler.
        return SgtTools.getInstance().GetClipboardText();
    }

    /**
     * 设置文本到剪切板
     */
    public void SetTextToClipboard(String str) {
        SgtTools.getInstance().SetTextToClipboard(str);
    }

    /**
     * 监听电池消息
     */
    public String MonitorBatteryState() {
        return SgtTools.getInstance().MonitorBatteryState();
    }

    public int getRunningAppProcessInfo() {
        return SgtTools.getInstance().getRunningAppProcessInfo();
    }

    /**
     * 当前铃声模式是否是静默模式
     */
    public boolean GetCurrRingerNormal() {
        return SgtTools.getInstance().GetCurrRingerNormal();
    }

    /**
     * 获取当前系统混音流的音量
     */
    public int GetCurrMixVolume() {
        return SgtTools.getInstance().GetCurrMixVolume();
    }

    /**
     * 重启应用
     */
    public void restartApplication() {
        // Posting the message keeps the finish() call on the main thread, whichever thread calls
        // this.
        handler.sendEmptyMessage(SgtConst.RESTART);
    }

    public String getIMEI() {
        return SgtTools.getInstance().getIMEI();
    }

    public String GetPid() {
        // Same channel_subtype metadata that CallInit and the login callback send, converted to
        // text.
        return SgtTools.getInstance().GetIntApplicationMetaData("channel_subtype") + "";
    }

    public String GetGid(){
        // Reads the gid application metadata through the same SgtTools helper as GetPid.
        return SgtTools.getInstance().GetIntApplicationMetaData("gid") + "";
    }

}
