/*
 * Reports whether a server answers. Each start with extras spawns a low-priority thread that
 * copies the request values into the service's fields, opens an HTTP connection to the URL and
 * turns the outcome into a status code. doBroadcast appends that code and the stored values to a
 * request string, sends it through NetWorkTask and stops the service. The copy and the check run
 * under a lock on the service, so concurrent starts cannot mix one request's fields with another's
 * result.
 */
package com.obrilor.video.talent.utils.checkserver;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.obrilor.video.talent.IBindData;
import com.obrilor.video.talent.http.NetWorkTask;

import java.net.HttpURLConnection;
import java.net.URL;

public class CheckServerConnectionStatusService extends Service implements IBindData {
    private Thread mThread;

    /**
     * These fields are read by doBroadcast and written only inside the synchronized block in
     * checkThread.run.
     */
    private String url = "";
    private String bpos = "";
    private String btm = "";
    private String head = "";
    private String firstbufferok = "";
    private long lRate = -1;
    private String sid = "";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void bindData(int requestCode, Object data) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            String url = intent.getStringExtra("url");
            String bpos = intent.getStringExtra("bpos");
            String btm = intent.getStringExtra("btm");
            String head = intent.getStringExtra("head");
            String firstbufferok = intent.getStringExtra("firstBufferOk");
            // A missing lRate extra is reported as 0, not the -1 the field starts with.
            long lRate = intent.getLongExtra("lRate", 0);
            String sid = intent.getStringExtra("sid");
            // Each start builds its own thread, so mThread refers only to the most recent one.
            mThread = new checkThread(url, bpos, btm, head, firstbufferok, lRate, sid);
            mThread.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /***
     * 检验url指向的服务器连接状态，同步方式
     *
     * @param url
     * @return 是否连通
     */
    private boolean checkConnection(String url) {
        int returncode = 0;
        boolean re = false;
        HttpURLConnection con = null;
        try {
            URL server = new URL(url);
            con = (HttpURLConnection) server.openConnection();
            // Only the connect phase is bounded, at 6 seconds. A response of 200 gives 1, any
            // other response code gives -1, and any exception, such as a timeout or a malformed
            // URL, gives -2.
            con.setConnectTimeout(6 * 1000);
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                re = true;
                returncode = 1;
            } else {
                re = false;
                returncode = -1;
            }
            doBroadcast(returncode);
        } catch (Exception e) {
            e.printStackTrace();
            returncode = -2;
            doBroadcast(returncode);
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return re;
    }

    private class checkThread extends Thread {
        private final String tUrl, tBpos, tBtm, tHead, tFirst, tSid;
        private final long tRate;

        checkThread(String u, String b, String t, String h, String f, long r, String s) {
            tUrl = u;
            tBpos = b;
            tBtm = t;
            tHead = h;
            tFirst = f;
            tRate = r;
            tSid = s;
        }

        @Override
        public void run() {
            setPriority(Thread.MIN_PRIORITY);
            synchronized (CheckServerConnectionStatusService.this) {
                url = tUrl;
                bpos = tBpos;
                btm = tBtm;
                head = tHead;
                firstbufferok = tFirst;
                lRate = tRate;
                sid = tSid;
                checkConnection(url);
            }
        }
    }

    private void doBroadcast(int msok) {
        // firstbufferok must hold an integer string, because Integer.parseInt throws on null or
        // non-numeric text.
        int ok = Integer.parseInt(firstbufferok);
        if (url == null) {
            url = "";
        }
        Uri uri = Uri.parse(url);
        String server = uri.getHost();
        // When the URL has no host, for example a bare path without a scheme, the whole URL string
        // is used as the server part.
        if (server == null || "".equals(server)) {
            server = url;
        }
        String mStartAction = head + server + "&ok=" + ok + "&bpos=" + bpos + "&btm=" + btm + "&drate=-1" + "&sid=" + sid + "&nrate=" + lRate + "&msok=" + msok;

        // 发送广播
        new NetWorkTask().execute(this, 34, null, mStartAction);
        // stopSelf with no start id stops the service after this report, whatever other starts
        // have arrived.
        stopSelf();
    }
}
