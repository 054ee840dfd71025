/*
 * Keeps one shared instance that polls the server for a popup prize and passes the result to
 * registered Observers. refreshIfDue calls fetchPopup only once the clock reaches nextCheckTime,
 * and a successful fetch pushes nextCheckTime ten minutes ahead. A prize with a non-empty
 * activityId and openMode 2 goes to observers at once. Any other prize first has its image
 * downloaded on AdManager.executor into the prize folder of the platform data dir, and observers
 * receive it only after that file exists. Observers are notified on whatever thread delivers the
 * network callback.
 */
package com.elrotro.mgarden.utils.ad;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.elrotro.mgarden.data.PrizeBean;
import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.netutils.NetCallback;
import com.elrotro.mgarden.utils.netutils.NetResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.UUID;

public class PopupManager extends Observable {

    /**
     * Created eagerly; the constructor is private, so getInstance is the only way to reach it.
     */
    static PopupManager instance = new PopupManager();
    /**
     * Starts at class-load time, so the first refreshIfDue call fetches. Only a successful fetch
     * moves it forward, so after a failure the next refreshIfDue fetches again.
     */
    public static long nextCheckTime = System.currentTimeMillis();

    private PopupManager() {

    }

    public static PopupManager getInstance() {
        return instance;
    }

    void fetchPopup(){
        // uid and token come from the "user" preferences. If they are absent, they are sent as
        // empty strings rather than the request being skipped.
        Preferences preferences = Gdx.app.getPreferences("user");
        final Map<String,String> params = new HashMap<String, String>();
        params.put("uid",preferences.getString("uid", ""));
        params.put("token",preferences.getString("token", ""));
        params.put("actionId", "4");
        NetCallback.post("myt_file/gameAction_getPopupWindow.do", params, new NetCallback.Callback<PrizeBean>(){

            @Override
            public void success(PrizeBean prizeBean) {
                // The uid sent in the request is copied onto the result.
                prizeBean.setUid(params.get("uid"));
                // Example: activityId "a1" with openMode 2 goes straight to observers with no
                // image. activityId "a1" with openMode 1, or a null or empty activityId, takes the
                // download path.
                if(prizeBean.getActivityId() != null && prizeBean.getActivityId().length() != 0){
                    if(2 == prizeBean.getOpenMode()){
                        // Observable skips notification unless setChanged is called first.
                        setChanged();
                        notifyObservers(prizeBean);
                    }else{
                        downloadPrizeImage(prizeBean);
                    }
                }else{
                    downloadPrizeImage(prizeBean);
                }
                // Runs after the branch, so the 600000 ms delay is set even though the image
                // download has only been queued, not finished.
                nextCheckTime = System.currentTimeMillis() + 10 * 60 * 1000;
            }

            @Override
            public void fail(NetResult netResult) {

            }
        });
    }

    /**
     * 如果到了下次检测的时间，就拉取活动，否则什么也不做
     */
    public void refreshIfDue(){
        // Example: with nextCheckTime = T + 600000, a call at T + 599999 does nothing and a call
        // at T + 600000 fetches.
        if(System.currentTimeMillis() >= nextCheckTime){
            fetchPopup();
        }
    }

    void downloadPrizeImage(final PrizeBean prize){
        // A null prize is ignored. The request is started from AdManager.executor, so the calling
        // thread does not wait for it.
        if(prize != null){
            AdManager.executor.execute(new Runnable() {
                @Override
                public void run() {
                    Net.HttpRequest httpRequest = new Net.HttpRequest("GET");
                    httpRequest.setUrl(prize.getImgUrl());
                    httpRequest.setFollowRedirects(true);
                    // The timeout is 60 * 1000 = 60000 ms. Redirects are followed, so the stored
                    // bytes come from the final location.
                    httpRequest.setTimeOut(60 * 1000);
                    AdManager.netClient.sendHttpRequest(httpRequest ,new Net.HttpResponseListener(){

                        @Override
                        public void handleHttpResponse(Net.HttpResponse httpResponse) {
                            // Only status 200 is handled. Any other status, a failure or a
                            // cancellation ends without notifying observers.
                            if (httpResponse.getStatus().getStatusCode() == 200) {
                                InputStream inputStream = null;
                                FileOutputStream outputStream = null;
                                try {
                                    inputStream = httpResponse.getResultAsStream();
                                    // nameUUIDFromBytes builds an MD5-based UUID of the URL bytes,
                                    // and removing the dashes leaves 32 hex characters. The same
                                    // URL therefore always maps to the same file, which serves as
                                    // a cache key.
                                    String fileName = ("" + UUID.nameUUIDFromBytes(prize.getImgUrl().getBytes())).replaceAll("-", "");
                                    File file = new File(AppContext.getInstance().getPlatform().getDataDir() + "prize" + File.separator + fileName);
                                    // If the file is already cached, the response body is not
                                    // read, and observers get the existing path.
                                    if (!file.exists()) {
                                        // Writing to a _temp file and renaming it afterwards means
                                        // the final name appears only once the whole body is
                                        // written, so the exists check never sees a partial image.
                                        File tempFile = new File(AppContext.getInstance().getPlatform().getDataDir() + "prize" + File.separator + fileName + "_temp");
                                        if (!tempFile.getParentFile().exists()) {
                                            tempFile.getParentFile().mkdirs();
                                        }
                                        outputStream = new FileOutputStream(tempFile);
                                        byte[] bt = new byte[2048];
                                        int len = 0;
                                        while (-1 != (len = inputStream.read(bt))) {
                                            outputStream.write(bt, 0, len);
                                        }
                                        outputStream.flush();
                                        outputStream.close();
                                        // If the rename fails, observers are not notified and the
                                        // temp file is left in place.
                                        if (tempFile.renameTo(file)) {
                                            prize.setSaveImgPath(file.getAbsolutePath());
                                            setChanged();
                                            notifyObservers(prize);
                                        }
                                    }else{
                                        prize.setSaveImgPath(file.getAbsolutePath());
                                        setChanged();
                                        notifyObservers(prize);
                                    }
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    // Closing in finally releases both streams even when the copy
                                    // throws. outputStream may already be closed on the normal
                                    // path, and closing a FileOutputStream again has no effect.
                                    if (inputStream != null) {
                                        try {
                                            inputStream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (outputStream != null) {
                                        try {
                                            outputStream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void failed(Throwable throwable) {

                        }

                        @Override
                        public void cancelled() {

                        }
                    });
                }
            });
        }
    }
}
