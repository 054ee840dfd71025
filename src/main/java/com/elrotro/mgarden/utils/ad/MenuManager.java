/*
 * Keeps a per-user cache of desktop menu entries fetched from the server, stored in the "menu"
 * preferences as compressed JSON under keys formed from uid plus menu id, and downloads each shown
 * entry's icon to local storage. fetchMenus requests the list and hands a successful response to
 * saveMenus, which merges it into the cache; that path and every failure or empty-uid path end in
 * downloadMissingIcons. loadShownMenus reads the same cache on AdManager's executor and returns
 * only entries that are marked shown, belong to the user and have an icon file on disk. Observers
 * are notified through java.util.Observable after merges and icon passes.
 */
package com.elrotro.mgarden.utils.ad;

import com.alibaba.fastjson.JSONObject;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.elrotro.mgarden.data.MenuResponse;
import com.elrotro.mgarden.utils.ByteCodec;
import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.netutils.NetCallback;
import com.elrotro.mgarden.utils.netutils.NetResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.UUID;

public class MenuManager extends Observable {
    /**
     * Created eagerly at class load; the private constructor leaves getInstance as the only way to
     * reach it.
     */
    static final MenuManager instance = new MenuManager();

    public static MenuManager getInstance() {
        return instance;
    }

    private MenuManager() {
    }

    /**
     * Receives the filtered list from loadShownMenus; it gets null only when the uid is empty and
     * is not called at all when nothing qualifies.
     */
    public interface MenuCallback {
        void onMenusLoaded(Array<MenuResponse.Menu> list);
    }

    public void fetchMenus(String uid) {
        // Without a uid there is nothing to request, so only icons for already cached entries are
        // fetched.
        if (uid == null || uid.length() == 0) {
            downloadMissingIcons();
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        NetCallback.get("elrotro_market/userAction_getDestopMenu.do", map, new NetCallback.Callback() {
            @Override
            public void success(NetResult result) {
                // The result is cast to MenuResponse, so the network layer must produce that type
                // for this endpoint.
                handleMenus((MenuResponse) result);
            }

            @Override
            public void failed(Throwable ex) {
                // A failed request still lets previously cached entries get their icons.
                downloadMissingIcons();
            }

            public void handleMenus(MenuResponse response) {
                saveMenus(response, uid);
            }
        });
    }

    public final void loadShownMenus(final MenuCallback callback, final String uid) {
        if (uid == null || uid.length() == 0) {
            // This early callback runs on the caller's thread; every other outcome is delivered
            // from inside the executor task.
            callback.onMenusLoaded(null);
            return;
        }
        AdManager.executor.execute(new Runnable() {

            @Override
            public void run() {
                Array<MenuResponse.Menu> menusToShow = new Array<MenuResponse.Menu>();
                Map<String, ?> localMap = PrefStore.getMenuPrefs().get();
                if (localMap == null || localMap.isEmpty()) {
                    // An empty cache ends the task without calling the callback.
                    return;
                }
                for (String key : localMap.keySet()) {
                    try {
                        // String concatenation turns the stored value into text before it is
                        // decompressed and parsed.
                        String json = ByteCodec.decompress("" + localMap.get(key));
                        MenuResponse.Menu menu = JSONObject.parseObject(json, MenuResponse.Menu.class);
                        String iconSavePath = menu.getIconSavePath();
                        // Only entries with isShow equal to 1 qualify; any other value hides the
                        // menu.
                        if (1 == menu.getIsShow()) {
                            if (iconSavePath != null && iconSavePath.length() != 0
                                    && new File(iconSavePath).exists()) {
                                // saveMenus stores keys as uid + id, so the whole key selects
                                // this user's entries.
                                if (key.equals(uid + menu.getId())) {
                                    menusToShow.add(menu);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // An entry that fails to decompress or parse is skipped, so one bad value
                        // does not stop the rest.
                        continue;
                    }
                }
                // The callback fires only when at least one entry passed all checks.
                if (menusToShow.size != 0 && callback != null) {
                    callback.onMenusLoaded(menusToShow);
                }
            }
        });
    }


    /**
     * Merges the server list into the cache for this uid. Keys are the uid followed by the menu
     * id, so uid "7" and id "12" give "712".
     */
    void saveMenus(MenuResponse response, String uid) {
        // Clearing first means notifyObservers below reaches observers only if some entry was
        // added or updated during this call.
        clearChanged();
        if (response != null) {
            List<MenuResponse.Menu> menus = response.getList();
            if (menus != null && menus.size() != 0) {
                Preferences preferences = PrefStore.getMenuPrefs();
                for (MenuResponse.Menu newMenu : menus) {
                    if (preferences.contains(uid + newMenu.getId())) {
                        try {
                            String json = ByteCodec.decompress(preferences.getString(uid + newMenu.getId()));
                            MenuResponse.Menu oldMenu = JSONObject.parseObject(json, MenuResponse.Menu.class);
                            // When the stored copy differs, each call copies at most one field,
                            // the first that differs in this order: isShow, iconUrl, clickUrl,
                            // positionX, positionY, positionType. Any remaining differences are
                            // taken up on later calls.
                            if (!oldMenu.equals(newMenu)) {
                                if (newMenu.getIsShow() != oldMenu.getIsShow()) {
                                    oldMenu.setIsShow(newMenu.getIsShow());
                                } else if (!newMenu.getIconUrl().equalsIgnoreCase(oldMenu.getIconUrl())) {
                                    oldMenu.setIconUrl(newMenu.getIconUrl());
                                    // Clearing the saved path makes downloadMissingIcons treat the
                                    // icon as missing and fetch the new URL.
                                    oldMenu.setIconSavePath(null);
                                } else if (!newMenu.getClickUrl().equalsIgnoreCase(oldMenu.getClickUrl())) {
                                    oldMenu.setClickUrl(newMenu.getClickUrl());
                                } else if (newMenu.getPositionX() != oldMenu.getPositionX()) {
                                    oldMenu.setPositionX(newMenu.getPositionX());
                                } else if (newMenu.getPositionY() != oldMenu.getPositionY()) {
                                    oldMenu.setPositionY(newMenu.getPositionY());
                                } else if (newMenu.getPositionType() != oldMenu.getPositionType()) {
                                    oldMenu.setPositionType(newMenu.getPositionType());
                                }
                                // The merged old entry is written back, so its stored iconSavePath
                                // is kept unless the icon URL changed.
                                preferences.putString(uid + newMenu.getId(), ByteCodec.compress(JSONObject.toJSONString(oldMenu)));
                                setChanged();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        try {
                            // A menu id not yet cached for this uid is stored as received.
                            setChanged();
                            preferences.putString(uid + newMenu.getId(), ByteCodec.compress(JSONObject.toJSONString(newMenu)));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // A single flush after the loop writes all merged entries together.
                preferences.flush();
            }
            // Reached only for a non-null response, and it notifies only if setChanged was called
            // above.
            notifyObservers();
        }
        // Icon downloads are started after every merge, including for a null response.
        downloadMissingIcons();
    }

    /**
     * Scans every cached entry, for all users, on the executor and requests an icon for each shown
     * entry whose file is absent. Each successful download writes the file and then stores the new
     * path under the same key.
     */
    public void downloadMissingIcons() {
        // The changed flag is cleared on the calling thread before the task is queued.
        clearChanged();
        AdManager.executor.execute(new Runnable() {

            @Override
            public void run() {
                final Preferences preferences = PrefStore.getMenuPrefs();
                Map<String, ?> map = preferences.get();
                if (map != null && !map.isEmpty()) {
                    for (final String key : map.keySet()) {
                        try {
                            String json = "" + map.get(key);
                            String decoded = ByteCodec.decompress(json);
                            final MenuResponse.Menu menu = JSONObject.parseObject(decoded, MenuResponse.Menu.class);
                            String iconSavePath = menu.getIconSavePath();
                            // 需要显示且图标未下载或文件已丢失时重新下载
                            if (1 == menu.getIsShow() && (iconSavePath == null || iconSavePath.length() == 0
                                    || !new File(iconSavePath).exists())) {
                                Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.GET);
                                request.setUrl(menu.getIconUrl());
                                request.setFollowRedirects(true);
                                // Icon requests follow redirects and use a timeout of 60 * 1000 =
                                // 60000 milliseconds.
                                request.setTimeOut(60 * 1000);
                                AdManager.netClient.sendHttpRequest(request, new Net.HttpResponseListener() {
                                    @Override
                                    public void handleHttpResponse(Net.HttpResponse response) {
                                        // Any status other than 200 leaves the entry without a
                                        // path, so it is requested again on the next pass.
                                        if (response.getStatus().getStatusCode() == 200) {
                                            InputStream is = null;
                                            FileOutputStream fos = null;
                                            try {
                                                is = response.getResultAsStream();
                                                // Each icon gets a random UUID file name under the
                                                // "menu" folder of the platform data directory, so
                                                // re-downloads go to new files rather than reusing
                                                // an old name.
                                                File file = new File(AppContext.getInstance().getPlatform().getDataDir() + "menu" + File.separator + UUID.randomUUID());
                                                if (!file.getParentFile().exists()) {
                                                    file.getParentFile().mkdirs();
                                                }
                                                fos = new FileOutputStream(file);
                                                int read = 0;
                                                // Copies the body in 2048-byte chunks until read
                                                // returns -1 at the end of the stream.
                                                byte[] b = new byte[2048];
                                                while ((read = is.read(b)) != -1) {
                                                    fos.write(b, 0, read);
                                                }
                                                fos.flush();
                                                // The path is recorded only after the whole body has
                                                // been written and flushed.
                                                menu.setIconSavePath(file.getAbsolutePath());
                                                preferences.putString(key, ByteCodec.compress(JSONObject.toJSONString(menu)));
                                                preferences.flush();
                                                setChanged();
                                            } catch (FileNotFoundException ex) {
                                                ex.printStackTrace();
                                            } catch (IOException ex) {
                                                ex.printStackTrace();
                                            } finally {
                                                // Each stream is closed in its own try block, so an
                                                // error closing one still lets the other close.
                                                try {
                                                    if (is != null) {
                                                        is.close();
                                                    }
                                                } catch (IOException ex) {
                                                    ex.printStackTrace();
                                                }
                                                try {
                                                    if (fos != null) {
                                                        fos.close();
                                                    }
                                                } catch (IOException ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void failed(Throwable t) {
                                    }

                                    @Override
                                    public void cancelled() {
                                    }
                                });
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // Called with null, this notifies observers only if setChanged ran since the
                // clearChanged at the start.
                notifyObservers(null);
            }
        });
    }


}
