/*
 * Bridges a web page in a WebView and a native SDK in both directions. Native callbacks for login,
 * account switch, payment and lifecycle events build a script call and post it to the UI thread,
 * where webview.evaluateJavascript runs the global JS function of the same name. Methods marked
 * @JavascriptInterface are called by the page on a WebView background thread, and most of them
 * post the matching SdkInterface call to the UI thread. init must run first: the native callbacks
 * do nothing while activity or webview is null, and the page-called methods use activity without a
 * null check.
 */
package com.minonia.and;

import android.webkit.JavascriptInterface;

import com.belrelor.downlocal.WTLog;
import com.belrelor.downlocal.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class JsInterface {

    private final String TAG = "JsInterface";
    private String userAccount = null;
    /**
     * Set only by init; every native-to-page callback checks webview and activity before posting a
     * script, so callbacks that arrive before init are dropped after logging.
     */
    private WebView webview = null;

    private MainActivity activity = null;

    /**
     * Target of the page's login, logout, exit, report and pay requests; it is set by init and
     * never cleared.
     */
    private SdkInterface sdkface = null;
    private boolean initSuccess;
    private String tapdbid = null;
    private String tapdbchannl = null;

    /**
     * Only stores the three references. The callbacks on both sides depend on these being
     * non-null.
     */
    public void init(MainActivity mainActivity, WebView webView, SdkInterface sdk) {
        WTLog.d(TAG, "initJsInterface: start");
        this.activity = mainActivity;
        this.webview = webView;
        this.sdkface = sdk;
    }

    /**
     * 登录回调
     */
    public void onLoginSuccess(final String userId, final String token, final String loginType) {
        WTLog.d(TAG, "onLoginSuccess: 登录成功");
        // Builds JSON text with keys userId, token and logintype; JSONObject.quote then wraps it
        // as one JS string literal with its inner quotes escaped, so for userId "42" the script
        // carries "{\"userId\":\"42\",...}" and the page receives a string to parse, not an
        // object.
        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
            object.put("token", token);
            object.put("logintype", loginType);
            final String roleInfo = object.toString();
            WTLog.d(TAG, "onLoginSuccess: 角色信息" + roleInfo);
            if (activity != null && webview != null) {
                // evaluateJavascript is a WebView call that must be made on the UI thread, so the
                // script is posted instead of being run on the caller's thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webview.evaluateJavascript("javascript:onLoginSuccess(" + JSONObject.quote(roleInfo) + ")", null);
                    }
                });
            }
        } catch (Exception e) {
            WTLog.d(TAG, "登录错误-----------------------------------: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 登录失败回调
     */
    public void onLoginFailed(final String info) {
        WTLog.d(TAG, "onLoginFailed: 登录失败");
        if (activity != null && webview != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // String.valueOf turns a null info into the text "null", so quote always gets
                    // a value and the page receives the string "null".
                    webview.evaluateJavascript("javascript:onLoginFailed(" + JSONObject.quote(String.valueOf(info)) + ")", null);
                }
            });
        }
    }

    /**
     * 退出登录回调
     */
    public void onLogout(final int show) {
        WTLog.d(TAG, "onLogout: 退出登录");
        if (activity != null && webview != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // show is an int and is concatenated without quoting, so the page receives a
                    // number, for example onLogout(1).
                    webview.evaluateJavascript("javascript:onLogout(" + show + ")", null);
                }
            });
        }
    }

    /**
     * 切换账号登录回调
     */
    public void onSwitchAccountSuccess(final String appId, final String channelId, final String userId, final String token) {
        WTLog.d(TAG, "onSwitchAccountSuccess: 切换账号成功");
        // Same shape as onLoginSuccess but with the keys userId, token, appId and channelId, and
        // no logintype.
        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
            object.put("token", token);
            object.put("appId", appId);
            object.put("channelId", channelId);
            final String roleInfo = object.toString();
            if (activity != null && webview != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webview.evaluateJavascript("javascript:onSwitchAccountSuccess(" + JSONObject.quote(roleInfo) + ")", null);
                    }
                });
            }
        } catch (Exception e) {
            WTLog.d(TAG, "切换账号错误-----------------------------------: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 切换账号失败回调
     */
    public void onSwitchAccountFailed(final String info) {
        WTLog.d(TAG, "onSwitchAccountFailed: 切换账号失败");
        if (activity != null && webview != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webview.evaluateJavascript("javascript:onSwitchAccountFailed(" + JSONObject.quote(String.valueOf(info)) + ")", null);
                }
            });
        }
    }

    /**
     * 取消切换账号
     */
    public void onSwitchAccountCancel() {
        WTLog.d(TAG, "onSwitchAccountCancel: 取消切换账号");
        if (activity != null && webview != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // No arguments are passed; the page only learns that the switch was cancelled.
                    webview.evaluateJavascript("javascript:onSwitchAccountCancel()", null);
                }
            });
        }
    }

    /**
     * 支付成功的回调
     */
    public void onPaySuccess(final String info) {
        WTLog.d(TAG, "onPaySuccess: 支付成功");
        if (activity != null && webview != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The three pay results differ only in the JS function name; info is forwarded
                    // unchanged as a single quoted string.
                    webview.evaluateJavascript("javascript:onPaySuccess(" + JSONObject.quote(String.valueOf(info)) + ")", null);
                }
            });
        }
    }

    /**
     * 支付失败的回调
     */
    public void onPayFailed(final String info) {
        WTLog.d(TAG, "onPayFailed: 支付失败");
        if (activity != null && webview != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webview.evaluateJavascript("javascript:onPayFailed(" + JSONObject.quote(String.valueOf(info)) + ")", null);
                }
            });
        }
    }

    /**
     * 取消支付的回调
     */
    public void onPayCancel(final String info) {
        WTLog.d(TAG, "onPayCancel: 支付取消");
        if (activity != null && webview != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webview.evaluateJavascript("javascript:onPayCancel(" + JSONObject.quote(String.valueOf(info)) + ")", null);
                }
            });
        }
    }

    /**
     * 底部返回按钮
     */
    public void onBackPressed() {
        WTLog.d(TAG, "onBackPressed: 底部返回按钮");
        // Unlike the other native callbacks, nothing is sent to the page. sdkface.exit runs
        // directly on the calling thread, and the only guard is the activity and webview check.
        if (activity != null && webview != null) {
            sdkface.exit();
        }
    }

    /**
     * 前端Activity 生命周期
     */
    public void onStart() {
        WTLog.d(TAG, "onStart: ");
        // Each lifecycle method (onStart, onRestart, onPause, onResume) forwards the activity
        // event to the JS function of the same name with no arguments, using the same
        // post-to-UI-thread pattern.
        if (activity != null && webview != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webview.evaluateJavascript("javascript:onStart()", null);
                }
            });
        }
    }

    public void onRestart() {
        WTLog.d(TAG, "onRestart: ");
        if (activity != null && webview != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webview.evaluateJavascript("javascript:onRestart()", null);
                }
            });
        }
    }

    public void onPause() {
        WTLog.d(TAG, "onPause: ");
        if (activity != null && webview != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webview.evaluateJavascript("javascript:onPause()", null);
                }
            });
        }
    }

    public void onResume() {
        WTLog.d(TAG, "onResume: ");
        if (activity != null && webview != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webview.evaluateJavascript("javascript:onResume()", null);
                }
            });
        }
    }

    public void paydadian(String roleId) {
        WTLog.d(TAG, "paydadian: ");
        if (activity != null && webview != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // roleId is inserted without quoting, so the page evaluates it as a JS
                    // expression; for example "1001" arrives as the number 1001, not as a string.
                    webview.evaluateJavascript("javascript:paydadian(" + roleId + ")", null);
                }
            });
        }
    }

    @JavascriptInterface
    public void liucun(final int type) {
    }

    @JavascriptInterface
    public void ondadian(final String eventId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @JavascriptInterface
    public void setAccount(String id) {
        userAccount = id;
    }

    /**
     * 前端退出按钮回调
     */
    @JavascriptInterface
    public void exit() {
        WTLog.d(TAG, "exit: 退出接口");
        // Methods the page calls run on a WebView thread, so each SDK call is posted to the UI
        // thread. activity is dereferenced here, so init must have run before the page calls in.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkface.exit();
            }
        });
    }

    /**
     * 前端登录按钮回调
     */
    @JavascriptInterface
    public void login() {
        WTLog.d(TAG, "login: 登录接口");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkface.login();
            }
        });
    }

    /**
     * Facebook 首次打开上报
     */
    @JavascriptInterface
    public void fbfirstopen() {
        // Logs under its own tag instead of TAG, so a log filter on TAG will not show this call.
        WTLog.d("FacebookJsInterface", "fbfirstopen: fbfirstopen接口");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkface.fbfirstopen();
            }
        });
    }

    @JavascriptInterface
    public void fortap(String tapid, String tapchannl) {
        WTLog.d("WTGAME", "JsInterface : tap初始化 " + tapid);
        this.tapdbid = tapid;
        this.tapdbchannl = tapchannl;
    }

    /**
     * 登出
     */
    @JavascriptInterface
    public void logout() {
        WTLog.d(TAG, "logout: 登出接口");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkface.logout();
            }
        });
    }

    @JavascriptInterface
    public String checkAccount(String str) {
        // Returns synchronously to the page: the answer is the string "true" for every input, and
        // str is not read.
        return "true";
    }

    /**
     * 登录数据上报
     */
    @JavascriptInterface
    public void reportLoginData(final String roleInfo) {
        // Unlike the other report methods, nothing is logged before posting; roleInfo is passed
        // through exactly as the page sent it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkface.reportLoginData(roleInfo);
            }
        });
    }

    /**
     * 登录后的角色上报
     */
    @JavascriptInterface
    public void reportRoleData(final String roleInfo) {
        WTLog.d(TAG, "reportRoleData: 上报角色数据" + roleInfo);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkface.reportRoleData(roleInfo);
            }
        });
    }

    /**
     * 创建角色后的角色上报
     */
    @JavascriptInterface
    public void reportNewRoleData(final String roleInfo) {
        WTLog.d(TAG, "reportNewRoleData: 上报创建角色");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkface.reportNewRoleData(roleInfo);
            }
        });
    }

    /**
     * 角色升级的角色上报
     */
    @JavascriptInterface
    public void reportRoleLvUpData(final String roleInfo) {
        WTLog.d(TAG, "reportRoleLvUpData: 上报角色升级");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkface.reportRoleLvUpData(roleInfo);
            }
        });
    }

    // 定额支付
    @JavascriptInterface
    public void pay(final String roleInfo, final String payInfo) {
        // Only payInfo is logged; both strings are forwarded unchanged to the SDK.
        WTLog.d(TAG, "pay: 定额支付" + payInfo);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // SdkInterface.pay declares JSONException. If it is thrown, the exception is only
                // printed, and this path sends no pay callback to the page.
                try {
                    sdkface.pay(roleInfo, payInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
