/*
 * Connects a game's MainActivity to Google Sign-In, Facebook Login, Facebook app-event logging and
 * Google Play Billing, and reports results back through JsInterface callbacks. init must run
 * first: it stores the activity and JsInterface, creates the AppEventsLogger and builds the
 * BillingClient that pay and handlePurchase rely on. googlelogin and facelogin set the mutually
 * exclusive provider flags and start a flow. The result comes back through onActivityResult, which
 * feeds the Facebook CallbackManager when fb_login is set and handleSignInResult for request code
 * 1008, and both end in jsface.onLoginSuccess. A purchase runs pay, then launchBillingFlow, then
 * the listener built in googlepay, then handlePurchase, then a consume, then jsface.onPaySuccess,
 * while setRoleInfo turns JSON role reports into named app events.
 */
package com.minonia.and;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.belrelor.downlocal.WTLog;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds both providers' login state, the billing client and the event logger; login,
 * pay and logout paths dereference activity, jsface or billingClient, which only init assigns.
 */
class SdkInterface {
    private static final String TAG = "SdkInterfacetest111";
    private boolean initSuccess;
    /**是否选择谷歌登录*/
    private static boolean gl_login;
    /**谷歌登录客户端*/
    private GoogleSignInClient mGoogleSignInClient;

    /**
     * 是否选择Facebook登录
     */
    private boolean fb_login = false;

    /**
     * Facebook是否已登录
     */
    private boolean isLoggedIn;
    /**
     * Facebook登录
     */
    private CallbackManager callbackManager;
    /**
     * 谷歌token
     */
    private String ggtoken;
    /**
     * 谷歌id
     */
    private String gguserid;

    /**
     * FB/的token
     */
    private String fbtoken;
    /**
     * fb的id
     */
    private String fbuserid;

    /**
     * Set only by init; the BillingClient builder, launchBillingFlow and the login hand-offs all
     * use it.
     */
    private MainActivity activity = null;
    private JsInterface jsface = null;
    /**
     * Kept across login attempts: onSuccess takes the token from the login result only while this
     * is still null, so once set it changes only when facebooklogin finds a non-null current
     * AccessToken.
     */
    private AccessToken fb_AccessToken = null;
    private final ArrayList<String>loginPermissions = new ArrayList<>();
    /**
     * Created in init; every event helper checks it and silently skips logging while it is null.
     */
    private AppEventsLogger logger;
    private boolean issb;
    /**
     * 谷歌支付客户端
     */
    private BillingClient billingClient;
    /**
     * Built in googlepay and registered on billingClient, so the outcome of every purchase flow
     * started by pay arrives here.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener;


    public void init(MainActivity mActivity, JsInterface jsface){
        WTLog.d(TAG, "init: ");
        // Both references are stored before googlepay and the logger are created, because the
        // billing builder and the logger take the activity and the purchase listener calls jsface.
        this.activity = mActivity;
        this.jsface = jsface;
        //初始化sdk
        this.onCreate();
        logger = AppEventsLogger.newLogger(activity);
        // Builds the billing client and opens its first connection; pay reuses this client, so it
        // must not be called before init.
        googlepay();

    }


    /**
     *启动谷歌登录
     */
    public void togoogle(){
        // The activity starts the Google sign-in UI; its result returns through onActivityResult.
        activity.togoogle();
    }

    public void facebooklogin(){
        // A fresh CallbackManager is made for each attempt; onActivityResult forwards results to
        // it while fb_login is true, which is how the callback registered below receives them.
        callbackManager = CallbackManager.Factory.create();
        // Logs the Base64 SHA key hash of the app signing certificate, the value Facebook checks
        // against the app's registered key hashes.
        this.getSignKeyHash(this.activity);
        // Clearing any current Facebook session first makes the login dialog run again instead of
        // reusing a cached session.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions( this.activity, Arrays.asList("public_profile", "user_status"));
        // Registering after the login request still works because the result only arrives later,
        // when the activity result is forwarded to callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                WTLog.d("FacebookSdkInterfacetest111", "onSuccess: " + loginResult);

                // 初始化token
                if(fb_AccessToken == null){
                    fb_AccessToken = loginResult.getAccessToken();
                }
                fbtoken = fb_AccessToken.getToken();
                fbuserid = fb_AccessToken.getUserId();

                WTLog.d("FacebookSdkInterfacetest111", "userid: " + loginResult.getAccessToken().getUserId());



                // 触发登录成功事件

                jsface.onLoginSuccess(fbuserid , fbtoken ,"facebook" );


            }
            @Override
            public void onCancel() {
                WTLog.d("FacebookSdkInterfacetest111", "onCancel:取消登录 ");
            }
            @Override
            public void onError(FacebookException e) {
                WTLog.d("FacebookSdkInterfacetest111", "onError登录失败: " + e);
            }
        });


        // Runs right after the login request, before onSuccess; isLoggedIn is true only for a
        // non-null token that has not expired at this moment.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        WTLog.d("FacebookSdkInterfacetest111", "accessToken: " + accessToken);
        if(accessToken != null) {
            this.fb_AccessToken = accessToken;
        }
        this.isLoggedIn = this.fb_AccessToken != null && !this.fb_AccessToken.isExpired();
        WTLog.d("FacebookSdkInterfacetest111", "isLoggedIn: " + this.isLoggedIn);

    }
    /**
     * 谷歌登录回调
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult rethrows a failed sign-in as ApiException; on success the account's ID
            // token and Google user id are forwarded.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            WTLog.d("Google1SdkInterfacetest111", "Account: " + account.getAccount());
            WTLog.d("Google1SdkInterfacetest111", "id: " + account.getId());
            // getIdToken returns null unless the sign-in client was configured to request an ID
            // token.
            ggtoken = account.getIdToken();
            gguserid = account.getId();

            WTLog.d("Google1SdkInterfacetest111", "userid: " + account.getId());
            // 登录成功回调
            jsface.onLoginSuccess(gguserid , ggtoken ,"google" );
           } catch (ApiException e) {
                // 12501 is Google Sign-In's cancellation status and is only logged; any other
                // failure is dropped without a log or a JS callback.
                if(e.getStatusCode() == 12501) {
                    WTLog.d("Google1SdkInterfacetest111", "signInResult:取消登录 code=" + e.getStatusCode());
                }
            }
    }

    /**
     * 获得签名
     */
    private String getSignKeyHash(Context context) {
        // Returns "" for a null context, missing package info, no signatures or an unknown
        // package; otherwise the digest of the last signature, since each loop pass overwrites
        // keyHash.
        if(context == null) {
            return "";
        }
        String keyHash = "";
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if(info == null) {
                return "";
            }
            Signature[] signatures = info.signatures;
            if(signatures == null || signatures.length == 0) {
                return "";
            }
            int len = signatures.length;
            for (int i = 0; i < len; i++) {
                Signature sign = signatures[i];
                try {
                    // "SHA" resolves to SHA-1 in the standard providers, and Base64.DEFAULT ends
                    // the encoded string with a newline.
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(sign.toByteArray());
                    keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
            WTLog.d("FacebookSdkInterfacetest111" , "keyHash=: " + keyHash);
            return keyHash;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * This hook and the lifecycle hooks after it up to onConfigurationChanged only log and keep no
     * state.
     */
    public void onCreate() {
        WTLog.d(TAG, "onCreate: ");
    }
    public void onRestart() {
        WTLog.d(TAG, "onRestart: ");
    }
    public void onStart() {
        WTLog.d(TAG, "onStart: ");
    }
    public void onResume() {
        WTLog.d(TAG, "onResume: ");
    }
    public void onPause() {
        WTLog.d(TAG, "onPause: ");
    }
    public void onStop() {
        WTLog.d(TAG, "onStop: ");
    }
    public void onDestroy() {
        WTLog.d(TAG, "onDestroy: ");
    }

    public void onNewIntent(Intent intent) {
        WTLog.d(TAG, "onNewIntent: ");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        WTLog.d(TAG, "onConfigurationChanged: ");
    }

    /**
     * Only logs; permission results are not acted on.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        WTLog.d(TAG, "onRequestPermissionsResult: ");
    }


    /**
     * Facebook与谷歌登录的回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WTLog.d(TAG, "onActivityResult: ");
        // Forwarding depends on fb_login, not on requestCode, so while Facebook is the chosen
        // provider every activity result, including Google's, also reaches the CallbackManager.
        if(fb_login){
            callbackManager.onActivityResult(requestCode, resultCode, data);
            WTLog.d("FacebookSdkInterfacetest111" , "onActivityResultparamInt1=: " + requestCode);
            WTLog.d("FacebookSdkInterfacetest111" , "onActivityResultparamInt2=: " + resultCode);
            WTLog.d("FacebookSdkInterfacetest111" , "onActivityResultintent=: " + data.toString());
        }
        /**谷歌登录请求码*/
        if (requestCode == 1008) {
            WTLog.d("GoogleSdkInterfacetest111" , "onActivityResultparamInt1=: " + requestCode);
            WTLog.d("GoogleSdkInterfacetest111" , "onActivityResultparamInt2=: " + resultCode);
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }


    public void startActivityForResult(Intent intent, int requestCode) {
        // Only logs the intent and request code; nothing is launched here.
        WTLog.d(TAG, "startActivityForResult: ");
        WTLog.d("FacebookSdkInterfacetest111" , "startActivityForResultparamInt1=: " + intent);
        WTLog.d("FacebookSdkInterfacetest111" , "startActivityForResultparamInt2=: " + requestCode);
    }

    public void onSaveInstanceState(Bundle outState) {
        WTLog.d(TAG, "onSaveInstanceState: ");
    }
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        WTLog.d(TAG, "onRestoreInstanceState: ");
    }

    /**
     * 退出游戏
     */
    public void exit() {
        WTLog.d(TAG, "exit: ");
        // Ending the game is handed entirely to the activity.
        this.activity.endGame();
    }

    public void login() {
        WTLog.d(TAG, "login: ");
        // Provider choice and its UI are handled by the activity.
        this.activity.tologin();
    }


    /**
     * 谷歌登录
     */
    public void googlelogin(){
        WTLog.d("test1234", "login: ");
        // Choosing Google clears fb_login, so later activity results skip the Facebook
        // CallbackManager.
        gl_login = true;
        fb_login = false;
        if(gl_login){

            WTLog.d("GoogleSdkInterfacetest111", "Google=: ");
           togoogle();
        }

    }

    /**
     * Facebook登录
     */
    public void facelogin(){
        WTLog.d("test1234", "login: ");
       fb_login = true;
       gl_login = false;
       // If the Facebook SDK is not yet initialized the flags are still switched, but no login
       // starts and nothing is reported to the JS side.
       if(FacebookSdk.isInitialized() && fb_login){
           WTLog.d("FacebookSdkInterfacetest111", "isInitializedlogin=: " + FacebookSdk.isInitialized());
           facebooklogin();
       }
    }

    /**
     * 登出
     */
    public void logout() {
        WTLog.d(TAG, "logout: ");
        if(this.activity != null){
            // The JS callback is posted to the UI thread with code 1; with no activity nothing is
            // reported, and neither provider's session is signed out here.
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    jsface.onLogout(1);
                }
            });
        }
    }

    /**
     * 上报登录信息
     */
    public void reportLoginData(String roleInfo) {
        // Only logs; roleInfo is not parsed.
        WTLog.d(TAG, "reportLoginData: ");
    }

    /**
     * 上报用户信息
     */
    public void setRoleInfo(String roleInfo,boolean ccsuccess) {
        WTLog.d(TAG, "setRoleInfo: " + roleInfo);
        JSONObject jsonObject = null;
        try {
            // Each getString throws JSONException when its key is missing, so a report lacking any
            // of these seven keys logs no events at all; the exception is caught and printed.
            jsonObject = new JSONObject(roleInfo);
            String RoleId = jsonObject.getString("roleId");// 角色id
            String RoleName = jsonObject.getString("roleName");// 角色名称
            String Level = jsonObject.getString("roleLevel");// 角色等级
            String AreaId = jsonObject.getString("zoneId");// 区服id
            String AreaName = jsonObject.getString("zoneName");// 区服名
            String ddtype = jsonObject.getString("ddtype");
            String secretlevel = jsonObject.getString("secretLv");
            // ddtype picks the milestone: "2" role creation, "3" login success plus FB_Login when
            // Facebook is the chosen provider, "7" config loading; other values log nothing here.
            switch (ddtype) {
                case "2":// 创建角色
                    fbregistered();
                    break;
                case "3":// 登录成功
                    fblogonsuccess();
                    if(fb_login){
                        fblogin();
                    }
                    break;
                case "7":// 加载配置
                    fbload();
                    break;
            }
            // Level events go out only with login reports. Example: ddtype "3", roleLevel "2",
            // secretLv "1" logs my_gplogin, my_lv2, my_completed_tutorial and Stage_1, plus
            // FB_Login if fb_login is set; levels outside 1 to 3 add no level event.
            if (ddtype.equals("3")) {
                switch (Level) {
                    case "3":// L3
                        fblv3();
                        break;
                    case "2":// L2
                        fblv2();
                        fbguide();
                        break;
                    case "1":
                        fblv1();
                        break;
                }
            }
                // The stage switch runs for every ddtype, so any report with secretLv 1 to 3 logs
                // a Stage event even when ddtype matched no case.
                switch (secretlevel){
                    case "3":
                    fbcheckpoint3();
                        break;
                    case "2":
                        fbcheckpoint2();
                        break;

                    case "1":
                        fbcheckpoint1();
                        break;

                }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报角色数据  上报角色信息
     */
    public void reportRoleData(String roleInfo) {
        WTLog.d(TAG, "reportRoleData: ");
        // Delegates to setRoleInfo, the only report method here that logs events.
        setRoleInfo(roleInfo, false);
    }

    /**
     * 上报新角色数据
     */
    public void reportNewRoleData(String roleInfo) {
        // Only logs; no event is sent for new roles.
        WTLog.d(TAG, "reportNewRoleData: ");
    }
    /**
     * 上报角色升级信息
     */
    public void reportRoleLvUpData(String roleInfo) {
        // Only logs; level-ups are reported through setRoleInfo instead.
        WTLog.d(TAG, "reportRoleLvUpData: ");
    }
    //定额支付
    public void pay(String roleInfo , String payInfo) throws JSONException {
        WTLog.d(TAG, "pay: 定额支付" + payInfo);
        // Both strings must parse as JSON objects, otherwise JSONException reaches the caller
        // before any billing work starts.
        JSONObject jsonObject = new JSONObject(roleInfo);
        JSONObject payData = new JSONObject(payInfo);

        // 启动订单连接
        this.billingClient.startConnection(new BillingClientStateListener(){
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                WTLog.d(TAG, "pay: 定额支付2" +billingResult.getDebugMessage());
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    WTLog.d(TAG, "pay: 定额支付2:ok");
                    // 初始化订单
                    List<String> skuList = new ArrayList<>();
                    try {
                        // The query list holds the "orderID" and "productios" values; if a key is
                        // missing the exception is printed and the query goes out with whatever
                        // was added before it.
                        skuList.add(payData.getString("orderID"));
                        skuList.add(payData.getString("productios"));
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                    WTLog.d(TAG, "pay: 定额支付2.1:ok1" + params);
                    billingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult,
                                                                 List<SkuDetails> skuDetailsList) {
                                    // Process the result.
                                    if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                                        return;
                                    }
                                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetailsList.get(0))
                                            .build();
                                    // This only opens the purchase UI; the outcome arrives later
                                    // in the listener built by googlepay.
                                    BillingResult billingResults = billingClient.launchBillingFlow(activity, flowParams);
                                    WTLog.d(TAG, "pay: 定额支付2:ok1" +billingResults.getResponseCode() );
                                }
                            });
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                WTLog.d(TAG, "pay: 定额支付失败");
            }
        });
    }

    /**
     *Facebook打点 登录成功
     */
    private void fblogonsuccess(){
        WTLog.d("FacebookdadianSdkInterfacetest111" , "打点登陆成功=: ");
        // Logs the login-success event for either provider.
        if(logger != null){
            logger.logEvent("my_gplogin");
        }
    }

    /*
     * Facebook打点
     */
    private void fbload(){
        WTLog.d("FacebookdadianSdkInterfacetest111" , "加载配置文件=: ");
        if(logger != null){
            logger.logEvent("my_loading");
        }
    }

    /*
     * Facebook打点
     */
    private void fbregistered(){
        WTLog.d("FacebookdadianSdkInterfacetest111" , "创建角色=: ");
        if(logger != null){
            logger.logEvent("my_character");
        }
    }

    /*
     * Facebook打点
     */
    private void fbguide(){
        WTLog.d("FacebookdadianSdkInterfacetest111" , "新手引导完成=: ");
        if(logger != null){
            logger.logEvent("my_completed_tutorial");
        }
    }

    /**
     * Facebook打点_第一次打开游戏
     */

    public void fbfirstopen() {
        // Unlike the other event helpers this one is public, so callers outside this class record
        // first activation directly.
        WTLog.d("FacebookdadianSdkInterfacetest111" , "第一次打开游戏=: ");
        if(logger != null){
            logger.logEvent("my_first_activate");
        }

    }


    /*
     * Facebook打点
     */
    private void fblogin(){
        WTLog.d("FacebookdadianSdkInterfacetest111" , "FB登录成功=: ");
        if(logger != null){
            // Reached only from setRoleInfo on a login report while Facebook is the chosen
            // provider.
            logger.logEvent("FB_Login");
        }
    }

    /**
     * Facebook打点_等级1
     */

    private void fblv1(){
        WTLog.d("FacebookdadianSdkInterfacetest111" , "等级1=: ");
        if(logger != null){
            logger.logEvent("my_lv1");
        }
    }

    /**
     * Facebook打点_等级2
     */

    private void fblv2(){
        WTLog.d("FacebookdadianSdkInterfacetest111" , "等级2=: ");
        if(logger != null){
            logger.logEvent("my_lv2");
        }
    }

    /**
     * Facebook打点_等级3
     */
    private void fblv3(){
        WTLog.d("FacebookdadianSdkInterfacetest111" , "等级3=: ");
        if(logger != null){
            logger.logEvent("my_lv3");
        }
    }

    /**
     * Facebook打点_关卡1
     */

    private void fbcheckpoint1(){
        WTLog.d("FacebookdadianSdkInterfacetest111" , "关卡1=: ");
        if(logger != null){
            logger.logEvent("Stage_1");
        }
    }

    /**
     * Facebook打点_关卡2
     */

    private void fbcheckpoint2(){
        WTLog.d("FacebookdadianSdkInterfacetest111" , "关卡2=: ");
        if(logger != null){
            logger.logEvent("Stage_2");
        }
    }

    /**
     * Facebook打点_关卡3
     */

    private void fbcheckpoint3(){
        WTLog.d("FacebookdadianSdkInterfacetest111" , "关卡3=: ");
        if(logger != null){
            logger.logEvent("Stage_3");
        }
    }

    /**
     * Facebook打点
     */

    private void fbpurchase(String money){
        WTLog.d("FacebookdadianSdkInterfacetest111" , "fbpurchase购买=: ");
        if(logger != null){
            // Long.parseLong takes whole numbers only, so "5" logs a 5 USD purchase while "4.99"
            // or "" throws NumberFormatException to the caller; the currency is fixed to USD and
            // no parameters are attached.
            logger.logPurchase(BigDecimal.valueOf(Long.parseLong(money)), Currency.getInstance("USD"),null);
        }
    }

    /**
     * 谷歌支付
     */
    public void googlepay(){

        // 监听订单
        purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                WTLog.d(TAG, "pay: 定额支付3" + billingResult);
                WTLog.d(TAG, "pay: 定额支付3" + billingResult.getDebugMessage());
                // 支付成功回调
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (Purchase purchase : purchases) {
                        // 订单购买成功回调
                        handlePurchase(purchase);
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    jsface.onPayCancel(billingResult.getDebugMessage());
                } else {
                    jsface.onPayFailed(billingResult.getDebugMessage());
                }
            }
        };

        //初始化billingClient
        billingClient = BillingClient.newBuilder(activity).setListener(purchasesUpdatedListener)
                .enablePendingPurchases().build();

        // Pending purchases are enabled on this client, so purchases may arrive PENDING; this
        // first connection only logs its setup result, and pay opens its own connection before
        // querying.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                WTLog.d(TAG, "pay: 定额支付初始化监听"+billingResult.getResponseCode());
                WTLog.d(TAG, "pay: 定额支付1"+billingResult);
                WTLog.d(TAG, "pay: 定额支付1"+billingResult.getDebugMessage());
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready.
                    WTLog.d(TAG, "pay: 定额支付1初始化成功回调="+ billingResult  );
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                WTLog.d(TAG, "pay: 定额支付1初始化失败!=" );

            }
        });
    }

    /**
     * 谷歌支付回调
     */

    public void handlePurchase(Purchase purchase) {
        WTLog.d(TAG, "pay: 定额支付5"+purchase);
        WTLog.d(TAG, "pay: 定额支付5"+purchase.toString());
        // Only PURCHASED purchases go on; PENDING ones return here with no JS callback.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
                // Consuming the purchase makes the in-app product buyable again.
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        // onPaySuccess fires only after a successful consume and carries the
                        // purchase token; a failed consume gives no JS callback.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            jsface.onPaySuccess(purchaseToken);
                        }
                    }
                };
                billingClient.consumeAsync(consumeParams, listener);
    }


}
