/*
 * WebViewClient that answers WebView resource requests from local copies before the network. Each
 * intercepted URL is mapped by getFileUri to a relative path, then looked up in the app assets,
 * then in the DownloadTask folder, and finally fetched through DownloadTask, returned at once and
 * passed to saveThread for storage. Local bytes pass through XXTEATOOL.ByteDecrypt with the shared
 * key. init must run before the first request, since the lookups use the Activity and DownloadTask
 * it stores. The static LOADING_FINISH flag, set on the first js request, is read by WebView to
 * hold back script evaluation.
 */
package com.belrelor.downlocal;

import android.annotation.TargetApi;
import android.app.Activity;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * 如果目标文件不存在, 就会使用仅原来的资源请求
 */
public class WebClient extends WebViewClient {
    /**
     * Global switch read by interceptAnalyzeUrl; false sends every request to the default
     * handling.
     */
    public static boolean DOWNLOAD = true;
    private final String TAG = "WebClient";
    /**
     * Static, so shared by all instances; this class only ever sets it to true, and WebView checks
     * it before running script.
     */
    public static boolean LOADING_FINISH = false;

    private Activity mActivity = null;
    private DownloadTask DOWNLOAD_TASK = null;
    /**
     * Path segment that marks where the asset-relative path starts in a URL; null or empty
     * disables that mapping.
     */
    private String ASSETS_RES = null;

    /**
     * Matched as a substring against the extension, e.g. "png,jpg" makes png and jpg requests skip
     * the local lookup.
     */
    private String NEGECT_FORMAT = null; //忽略的文件格式

    public WebClient() {
        super();
    }

    public void init(Activity activity, DownloadTask downloadTask, String assetsRes) {
        mActivity = activity;
        DOWNLOAD_TASK = downloadTask;
        ASSETS_RES = assetsRes;
    }

    public void setNegectFormat(String format) {
        NEGECT_FORMAT = format;
    }

    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView webView, String url) {
        // Loads the link in this same WebView and returns true, so navigation stays inside it.
        webView.loadUrl(url);

        WTLog.e(TAG, "加载: url = " + url);
        return true;
    }

    @Override
    public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        WTLog.e(TAG, "加载错误: errorCode = " + errorCode +
                "    description = " + description +
                "    failingUrl = " + failingUrl);
    }

    @Override
    public void onReceivedSslError(android.webkit.WebView view, SslErrorHandler handler, SslError error) {
        // Any certificate error stops the load; there is no proceed path.
        handler.cancel(); // 证书错误时取消加载
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)//WebResourceRequest 需要 API 21 及其以上
    @Override
    public WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, WebResourceRequest request) {
        WebResourceResponse resourceResponse = interceptAnalyzeUrl(request.getUrl().toString());
        // A null result from interceptAnalyzeUrl falls back to the default handling, which loads
        // from the network.
        return resourceResponse == null ? super.shouldInterceptRequest(view, request) : resourceResponse;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
        WebResourceResponse resourceResponse = interceptAnalyzeUrl(url);
        return resourceResponse == null ? super.shouldInterceptRequest(view, url) : resourceResponse;
    }

    /**
     * 返回HttpRequest 中的文件完整路径(相对于assets目录)
     */
    private String getFileUri(String url) {
        // 1: 无文件的情况
        //   比方 url= .../.../access/
        if (url.contains("=")) {
            // Any URL holding '=' (such as one with query parameters) is not mapped and goes to
            // the network.
            return null;
        }
        int index = url.lastIndexOf(File.separator);
        String aimFileName = url.substring(index + 1);
        // A URL ending in a separator names a folder, e.g. .../access/, so there is no file to
        // serve.
        if (aimFileName.length() == 0) {
            return null;
        }

        // 1-1: 请求到js时标记为已经加载完成
        index = url.lastIndexOf(".");
        String extName = url.substring(index + 1);
        // The first request for a .js file sets the shared flag, whatever then happens to that
        // request.
        if (!LOADING_FINISH && extName.equals("js")) {
            LOADING_FINISH = true;
        }

        // 2: 有文件的情况
        //  比方 .../.../.../access/static/base/xxxx.js   -> /static/base/xxxx.js
        if (extName.length() == 0 || (NEGECT_FORMAT != null && NEGECT_FORMAT.contains(extName))) {
            // No extension, or one listed in NEGECT_FORMAT, leaves the request to the network.
            return null;
        }

        // This drops the scheme. urlArray[0] is then the host, skipped by starting at 1. Empty
        // segments from "//" are skipped too. A URL with no "://" (about:blank, data:) stays with
        // the WebView.
        String schemeArray[] = url.split("://");
        if (schemeArray.length < 2) {
            return null;
        }
        String noneUri = schemeArray[1];
        String urlArray[] = noneUri.split(File.separator);

        boolean downLoadFlag = false;

        StringBuilder fileAimUri = new StringBuilder();
        StringBuilder assetsFileUri = new StringBuilder();

        // 跳过域名
        for (int i = 1; i < urlArray.length; i++) {
            String dir = urlArray[i];
            if (dir.length() <= 0) {
                continue;
            }

            fileAimUri.append(File.separator).append(dir);

            // From the first segment equal to ASSETS_RES onward, segments are also collected into
            // assetsFileUri.
            if (!downLoadFlag && (ASSETS_RES != null && ASSETS_RES.length() > 0) && dir.equals(ASSETS_RES)) {
                downLoadFlag = true;
            }

            if (downLoadFlag) {
                assetsFileUri.append(File.separator).append(dir);
            }
        }

        return downLoadFlag ? assetsFileUri.toString() : fileAimUri.toString();
    }

    /**
     * 拦截并分析url, 找到本地或下载目录文件
     */
    private WebResourceResponse interceptAnalyzeUrl(String url) {
        // When the global switch is off, nothing is intercepted.
        if (!WebClient.DOWNLOAD) {
            return null;
        }

        WTLog.d(TAG, "请求: url = " + url);

        WebResourceResponse response = null;

        // 1: filePath
        String fileUri = getFileUri(url);
        if (fileUri == null) {
            return null;
        }
        // The MIME type comes from the URL's extension and may be null for unknown types.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));

        // 2: 查找本地
        response = localResourceResponse(fileUri, mimeType);
        WTLog.d(TAG, "获取本地响应: " +
                "response is " + (response != null) +
                "    mimeType = " + mimeType +
                "    localPath = assets" + fileUri);
        if (response == null) {
            // 3: 查找下载
            String downloadPath = DOWNLOAD_TASK.getDownloadPath(fileUri);
            // The download folder is checked only after the asset lookup fails; both decode with
            // the same key.
            response = downloadResourceResponse(downloadPath, mimeType);
            WTLog.d(TAG, "获取下载响应: " +
                    "response is " + (response != null) +
                    "    mimeType = " + mimeType +
                    "    downloadPath = " + downloadPath);
            if (response == null) {
                // 4: 下载 => 拿到流的时候同步保存
                byte[] data = DOWNLOAD_TASK.download(url);
                // The fetch blocks this request until it returns; null data leaves response null,
                // so the WebView falls back to its own network load.
                if (data != null) {
                    response = toResourceResponse(data, mimeType);
                    WTLog.d(TAG, "下载完成: response = " + (response != null) +
                            "    mimeType = " + mimeType +
                            "    downloadPath = " + downloadPath);

                    // The fetched bytes go back to the WebView directly and are also handed over
                    // with the shared key and downloadPath, the path downloadResourceResponse
                    // reads on later lookups.
                    DOWNLOAD_TASK.saveThread(data, XXTEATOOL.INT_XXTEA_KEY, downloadPath);
                }
            }
        }

        return response;
    }

    /**
     * 获取应用目录asset文件
     */
    private WebResourceResponse localResourceResponse(String fileUri, String mimeType) {
        WebResourceResponse response = null;
        try {
            String localPath = fileUri;
            // 去除首部的/
            if (fileUri.substring(0, 1).equals(File.separator)) {
                localPath = fileUri.substring(1);
            }
            // AssetManager paths are relative, hence the stripped slash; a missing asset throws
            // and is reported as null.
            InputStream inputStream = mActivity.getResources().getAssets().open(localPath);
            // Reads once into a buffer sized by available(); the stored bytes are decoded with the
            // shared key before serving.
            byte[] data = new byte[inputStream.available()];
            inputStream.read(data);
            inputStream.close();
            data = XXTEATOOL.ByteDecrypt(data, XXTEATOOL.INT_XXTEA_KEY);
            response = toResourceResponse(data, mimeType);

        } catch (Exception e) {
            WTLog.d(TAG, "没有本地文件: " + fileUri);
        }

        return response;
    }

    /**
     * 获取下载目录文件
     */
    private WebResourceResponse downloadResourceResponse(String downloadPath, String mimeType) {
        WebResourceResponse response = null;

        // A missing or unreadable file throws from the stream constructor and yields null, which
        // moves the caller on to downloading.
        File file = new File(downloadPath);
        try {
            FileInputStream fis = new FileInputStream(file);

            byte[] data = new byte[fis.available()];
            fis.read(data);
            fis.close();
            data = XXTEATOOL.ByteDecrypt(data, XXTEATOOL.INT_XXTEA_KEY);
            response = toResourceResponse(data, mimeType);
        } catch (Exception e) {
            WTLog.d(TAG, "没有下载文件: " + downloadPath);
        }

        return response;
    }

    private WebResourceResponse toResourceResponse(byte[] data, String mimeType) {
        // ByteArrayInputStream is not need to close
        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
        WebResourceResponse response;

        // From API 21 the response can carry a status, reason and headers; the wildcard CORS
        // header lets pages on other origins read the locally served bytes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Map<String, String> corsHeaders = new HashMap<>();
            corsHeaders.put("Access-Control-Allow-Origin", "*");
            response = new WebResourceResponse(mimeType, "UTF-8",
                    HttpURLConnection.HTTP_OK,
                    "OK (from disk cache)", corsHeaders, byteStream);
        } else {
            // Older releases use the three-argument form, with no status or headers.
            response = new WebResourceResponse(mimeType, "UTF-8", byteStream);
        }

        return response;
    }
}
