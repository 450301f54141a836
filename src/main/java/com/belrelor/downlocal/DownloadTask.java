/*
 * Downloads a URL into memory, maps the URL's path onto a file under a root folder, and writes
 * bytes there, either as given or after XXTEATOOL.ByteEncrypt with a caller-given int key. Call
 * init first to set the root. download returns null instead of throwing on failure, and saveFile
 * deletes the file when writing fails.
 */
package com.belrelor.downlocal;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTask {
    private boolean mCheckOld = false;
    private Activity mActivity = null;
    /**
     * Root folder set by init; getDownloadPath starts from it, so init must run before any path is
     * built.
     */
    private String ROOT_PATH = null;
    private final static String TAG = "DownloadTask";

    public void init(Activity activity, String PATH) {
        mActivity = activity;
        ROOT_PATH = PATH;
    }

    /**
     * Appends each directory segment of the URL to ROOT_PATH and creates missing folders along the
     * way, then adds the last segment as the file name. Empty, "." and ".." segments are dropped.
     * Example: root /r and "res/./img/a.png" give /r/res/img/a.png, and /r/res and /r/res/img are
     * created.
     */
    public String getDownloadPath(String url) {
        String path = ROOT_PATH;
        String fileString = url.substring(url.lastIndexOf(File.separator) + 1);
        if (url.length() > fileString.length()) {
            String names = url.substring(0, url.length() - fileString.length() - 1);
            String namesArray[] = names.split(File.separator);
            File mFile = null;
            for (int i = 0; i < namesArray.length; i++) {
                String name = namesArray[i];
                if (name.length() > 0 && !name.equals(".") && !name.equals("..")) {
                    path += File.separator + name;
                    mFile = new File(path);
                    if (!mFile.exists()) {
                        mFile.mkdirs();
                    }
                }
            }
        }
        path = path + File.separator + fileString;
        return path;
    }

    /**
     * Runs encryptSave on a new thread and returns at once with no completion signal. The array is
     * passed on as is, so the caller must leave it unchanged until the write ends.
     */
    public void saveThread(final byte[] bytes, final int[] intKey, final String path) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                encryptSave(bytes, intKey, path);
            }
        });
        thread.start();
    }

    public void encryptSave(byte[] bytes, int[] intKey, String path) {
        byte[] encryptResult = XXTEATOOL.ByteEncrypt(bytes, intKey);
        saveFile(encryptResult, path);
    }

    public void saveFile(byte[] bytes, String path) {
        // try-with-resources closes the stream before the catch runs, so the delete below works on
        // a closed file.
        try (FileOutputStream mFileOutputStream = new FileOutputStream(path)) {
            mFileOutputStream.write(bytes, 0, bytes.length);
        } catch (Exception e) {
            WTLog.e(TAG, "保存错误: " + e.getMessage(), e);
            new File(path).delete();
        }
    }

    /**
     * Returns the whole body, or null on any exception, on a Content-Length of zero, or when the
     * bytes read differ from a known length. Example: a header of 5000 with only 3000 bytes read
     * gives null.
     */
    public byte[] download(String url) {
        byte[] byteResult = null;
        InputStream inputStream = null;
        try {
            URL mUrl = new URL(url);
            URLConnection con = mUrl.openConnection();
            con.connect();
            inputStream = con.getInputStream();
            int fileSize = con.getContentLength();
            WTLog.d(TAG, "下载文件尺寸: fileSize = " + fileSize + "    url = " + url);
            if (inputStream != null) {
                // fileSize = -1: 没有长度(比方 chunked), 读到结束为止
                if (fileSize != 0) {
                    // Sizes the buffer to the declared length, or to 1024 when the length is
                    // unknown (-1) or smaller.
                    ByteArrayOutputStream output = new ByteArrayOutputStream(Math.max(fileSize, 1024));
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = inputStream.read(buffer)) != -1) {
                        output.write(buffer, 0, length);
                    }
                    // 长度不符(连接中断)时不当作完整下载
                    if (fileSize < 0 || output.size() == fileSize) {
                        byteResult = output.toByteArray();
                    }
                }
            }
        } catch (Exception e) {
            WTLog.e(TAG, "下载错误: " + e.getMessage(), e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
        return byteResult;
    }
}
