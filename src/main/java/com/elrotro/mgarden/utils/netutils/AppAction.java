/*
 * Static helpers post form requests through NetCallback.post and act on the typed NetResult
 * subclasses declared here. fetchShowSubjects joins the returned subject list with commas and
 * stores it in the "subject" Preferences under the user's uid, or removes that entry when the list
 * is null. checkVersion only builds the version parameter and passes the caller's callback
 * through. checkShowStatus runs on Applet and iOS only and turns the reply into GameSettings
 * examine and loading flags, posting again after a failure while examine mode is on.
 */
package com.elrotro.mgarden.utils.netutils;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.elrotro.mgarden.utils.ad.GameSettings;
import com.elrotro.mgarden.utils.core.AppContext;

import java.util.ArrayList;
import java.util.HashMap;

public class AppAction {

    public static class ShowSubjectResult extends NetResult {

        /**
         * 返回显示的分科列表
         */
        private ArrayList<String> list;


        public ArrayList<String> getList() {
            return list;
        }

        public void setList(ArrayList<String> list) {
            this.list = list;
        }
    }


    /**
     * 获得某个学生所能看到的分科信息
     */
    public static final void fetchShowSubjects(){
        // Nothing is requested unless the platform reports isFirstLaunch(). A missing or empty
        // uid or token also means no request.
        if(AppContext.getInstance().getPlatform().isFirstLaunch()) {
            // The uid and token are read once and kept final so the callback can use them; the
            // stored entry is keyed by this uid even if the current user changes before the reply
            // arrives.
            final String uid = UserInfo.get().getUid();
            final String token = UserInfo.get().getToken();
            if (uid != null && uid.length() != 0 && token != null && token.length() != 0) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("uid", uid);
                params.put("token", token);
                NetCallback.post("myt_market/clazzAction_getShowSubject.do", params, new NetCallback.Callback<ShowSubjectResult>() {
                    @Override
                    public void success(ShowSubjectResult showSubjectResult) {
                        try {
                            ArrayList<String> list = showSubjectResult.getList();
                            // A null list removes the uid's entry, while an empty non-null list
                            // writes an empty string.
                            if (list != null) {
                                com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder();
                                // The loop adds a comma after every item except the last, so
                                // ["math","art"] becomes "math,art" and a single item is stored
                                // with no comma.
                                for (int i = 0; i < list.size(); i++) {
                                    sb.append(list.get(i));
                                    if (i < list.size() - 1)
                                        sb.append(",");
                                }
                                Preferences preferences = Gdx.app.getPreferences("subject");
                                preferences.putString(uid, sb.toString());
                                // flush() writes the change to the preferences store; without it
                                // the change may stay only in memory.
                                preferences.flush();
                            } else {
                                Preferences preferences = Gdx.app.getPreferences("subject");
                                preferences.remove(uid);
                                preferences.flush();
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    public static class ShowStatusResult extends NetResult {
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * The version-check reply, read into the int version and forceUpdate and the string url,
     * content and app_channel.
     */
    public static class AppResult extends NetResult {
        private int version;
        private int forceUpdate;
        private String url;
        private String content;
        private String app_channel;

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public int getForceUpdate() {
            return forceUpdate;
        }

        public void setForceUpdate(int forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getApp_channel() {
            return app_channel;
        }

        public void setApp_channel(String app_channel) {
            this.app_channel = app_channel;
        }
    }

    public static void checkVersion(NetCallback.Callback<AppResult> callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The int version goes as text; for example, version 42 is sent as "42".
        params.put("version", "" + AppContext.getInstance().getPlatform().getCurrentVersion());

        NetCallback.post("myt_file/gameAction_checkMtGardenVersion.do", params, callback);
    }


    /**
     * 获取市场显示状态（仅 Applet 与 iOS 平台），失败时在审核状态下重试
     * */
    public static final void checkShowStatus(){
        // Other application types never send the request, so their examine and loading flags stay
        // as they are.
        if(Gdx.app.getType()== Application.ApplicationType.Applet||
                Gdx.app.getType()== Application.ApplicationType.iOS){
            NetCallback.post("myt_market/userAction_getMarketShowStatus.do", new HashMap<String, String>()
                    , new NetCallback.Callback<ShowStatusResult>(false) {
                @Override
                public void fail(NetResult errResult) {
                    // Each failure posts the request again for as long as isExamine() stays true;
                    // once it is false, a failure ends the chain.
                    if(GameSettings.getInstance().isExamine()){
                        checkShowStatus();
                    }
                }
                @Override
                public void success(ShowStatusResult showStatusResult){
                    // A status of 0 turns examine mode on, and any other status turns it off.
                    GameSettings.getInstance().setExamine(showStatusResult.getStatus()==0);
                    // resetUser runs only when examine mode is off and loading is still set; for
                    // example, status 1 during loading resets the user, but status 0 does not.
                    if(!GameSettings.getInstance().isExamine()&&
                            GameSettings.getInstance().isLoading()){
                        GameSettings.resetUser();
                    }
                    // Loading is cleared after any successful reply, but a failure leaves it as it
                    // was.
                    GameSettings.getInstance().setLoading(false);
                }
            });
        }
    }

}
