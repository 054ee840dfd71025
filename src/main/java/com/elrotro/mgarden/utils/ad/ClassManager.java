/*
 * Keeps per-subject catalogues of lessons and videos in memory, fills them from a cached copy in
 * preferences and then from paged server requests, and persists them back. loadClassList and
 * loadVideoList run on the single-thread executor: collectDownloaded first restores the cached map
 * for the subject and builds a JSON list of items whose files exist under classesDir. It then
 * requests page 1 with that list as ids, and each success handler requests the next page until the
 * last, then rewrites the cache entry. saveClassInfo stores one item's metadata in the subject's
 * level preferences, which is what collectDownloaded scans on the next load. The shared lessons,
 * videos and commonInfo fields are read and replaced from the executor thread and from network
 * callbacks.
 */
package com.elrotro.mgarden.utils.ad;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.elrotro.mgarden.utils.ByteCodec;
import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.netutils.ClassResult;
import com.elrotro.mgarden.utils.netutils.ApiClient;
import com.elrotro.mgarden.utils.netutils.NetCallback;
import com.elrotro.mgarden.utils.netutils.NetResult;
import com.elrotro.mgarden.utils.netutils.UserInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ClassManager {
    /**
     * One worker thread, so cache reads, request kick-offs and preference writes submitted here
     * run one at a time in submission order.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    private static ClassManager instance = new ClassManager();

    /**
     * Downloaded content lives under <dataDir>/classes/<id>/<id>.dex for lessons, <id>.mp4 for
     * videos, and classes/common/common.dex for the shared package.
     */
    private static final String classesDir = AppContext.getInstance().getPlatform().getDataDir() + "classes" + File.separator;
    /**
     * Subject to server category id; the list requests read this map, not Subject.requestId.
     */
    private HashMap<Subject, Integer> requestIds = new HashMap<Subject, Integer>();

    /**
     * Field initializers run before this body, so lessons and videos already exist when the loop
     * below gives each subject an empty map of its content type.
     */
    public ClassManager() {
        requestIds.put(Subject.MA, 100);
        requestIds.put(Subject.EN, 101);
        requestIds.put(Subject.LO, 102);
        requestIds.put(Subject.RZ, 103);
        requestIds.put(Subject.CH, 19);
        requestIds.put(Subject.LI, 20);
        requestIds.put(Subject.SE, 22);
        requestIds.put(Subject.GE, 27);
        requestIds.put(Subject.HI, 31);
        requestIds.put(Subject.EGEN, 45);
        requestIds.put(Subject.EGZH, 44);
        requestIds.put(Subject.PINYIN,104);
        requestIds.put(Subject.SystemApp, 211);
        requestIds.put(Subject.STORY, 42);

        for (Subject subject : Subject.values()) {
            if (subject.contentType == ContentType.lesson) {
                lessons.put(subject, new HashMap<String, ClassResult.ClassInfo>());
            }else if (subject.contentType == ContentType.video) {
                videos.put(subject, new HashMap<String, ClassResult.VideoInfo>());
            }
        }
    }

    public  static  ClassManager getInstance() {return  instance;}

    public enum ContentType {
        lesson,
        video
    }

    /**
     * contentType picks which map (lessons or videos) holds the subject and which branch
     * collectDownloaded and saveClassInfo take.
     */
    public enum Subject {
        STORY(ContentType.lesson, 42),PINYIN(ContentType.lesson, 104),
        EGEN(ContentType.video, 45), EGZH(ContentType.video, 44),
        EN(ContentType.lesson, 101), MA(ContentType.lesson, 100), RZ(ContentType.lesson, 103),
        LO(ContentType.lesson, 102),
        SystemApp(ContentType.lesson, 211),
        CH(ContentType.video, 19), LI(ContentType.video, 20), SE(ContentType.video, 22), GE(ContentType.video, 27), HI(ContentType.video, 31);
        public ContentType contentType;
        public int requestId;

        Subject(ContentType contentType, int requestId) {
            this.contentType = contentType;
            this.requestId = requestId;
        }
    }


    /**
     * Subject -> (class id, the last dot segment of pkg_name) -> server info; collectDownloaded
     * replaces a subject's whole inner map when a cache entry is restored.
     */
    private HashMap<Subject, HashMap<String, ClassResult.ClassInfo>> lessons = new HashMap<Subject, HashMap<String, ClassResult.ClassInfo>>();
    private HashMap<Subject, HashMap<String, ClassResult.VideoInfo>> videos = new HashMap<Subject, HashMap<String, ClassResult.VideoInfo>>();

    /**
     * onFinish can run more than once: once after the cache is restored, and again when paging
     * ends or a request fails.
     */
    public void loadClassList(final Subject subject, final Runnable onFinish) {
        Gdx.app.log("classManager", "调用getClassList");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String ids = collectDownloaded(subject);

                // Posted to the render thread right after the cache is loaded, so callers can show
                // cached lessons before the network answers.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (onFinish != null) {
                            Gdx.app.log("classManager", "调用onFinish.run");
                            onFinish.run();
                        }
                    }
                });
                // Passed as "this" to each follow-up request, so one callback object walks all
                // pages and keeps writing into the same subject map.
                NetCallback.Callback callback = new NetCallback.Callback(false) {
                    @Override
                    public void success(NetResult result) {
                        handleClassList((ClassResult.ClassListResult) result);
                    }

                    public void handleClassList(ClassResult.ClassListResult result) {
                        for (ClassResult.ClassInfo info : result.getList()) {
                            String classId = lastSegment(info.getPkg_name());
                            // These four class ids always get is_pay set to 1, whatever the server
                            // sent.
                            if (classId.toLowerCase().equalsIgnoreCase("l00ma013")
                                    || classId.toLowerCase().equalsIgnoreCase("l00ma025")
                                    || classId.toLowerCase().equalsIgnoreCase("l00lo013")
                                    || classId.toLowerCase().equalsIgnoreCase("l00lo025")) {
                                info.setIs_pay(1);
                            }
                            // Same id on a later page overwrites the earlier entry, and server
                            // data overwrites what was restored from the cache.
                            getLessons(subject).put(classId, info);
                        }

                        ClassResult.PageInfo page = result.getPage();

                        // Pages are fetched one after another: page N's response asks for N+1 with
                        // the same ids list until hasNextPage is false.
                        if (page.isHasNextPage()) {
                            ApiClient.getClassList(UserInfo.get().getUid(),
                                    UserInfo.get().getToken(),
                                    requestIds.get(subject),
                                    page.getCurrentPage() + 1,
                                    ids, this);
                        } else {
                            // Only the last page's common info is kept; it replaces any value
                            // loadCommonDownloaded read from preferences.
                            commonInfo = result.getCommon().get(0);
                            // The whole subject map is written back under subject name + uid, the
                            // key collectDownloaded reads on the next load; failures are only
                            // printed.
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Preferences preferences = PrefStore.getCacheClassPrefs();
                                        preferences.putString(subject.name()+UserInfo.get().getUid(), ByteCodec.compress(JSONObject.toJSONString(getLessons(subject))));
                                        preferences.flush();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            if (onFinish != null) onFinish.run();

                        }
                    }

                    @Override
                    public void fail(NetResult result) {
                        // A failed page ends the load with whatever pages were already merged.
                        if (onFinish != null) onFinish.run();
                    }
                };
                // Without a logged-in user no request is made, so only the posted onFinish above
                // runs.
                if (UserInfo.get() != null) {
                    ApiClient.getClassList(UserInfo.get().getUid(),
                            UserInfo.get().getToken(),
                            requestIds.get(subject),
                            1,
                            ids,
                            callback);
                }
            }
        });

    }

    /**
     * Same flow as loadClassList but for video subjects, with no early onFinish after the cache
     * load and no common info.
     */
    public void loadVideoList(final Subject subject, final Runnable onFinish) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String ids = collectDownloaded(subject);


                NetCallback.Callback callback = new NetCallback.Callback(false) {
                    @Override
                    public void success(NetResult result) {
                        handleVideoList((ClassResult.VideoListResult) result);
                    }

                    public void handleVideoList(ClassResult.VideoListResult result) {
                        for (ClassResult.VideoInfo info : result.getList()) {
                            String classId = lastSegment(info.getPkg_name());
                            getVideos(subject).put(classId, info);
                        }

                        ClassResult.PageInfo page = result.getPage();
                        // Follows pages the same way as the lesson list, passing this callback on
                        // each time.
                        if (page.isHasNextPage()) {
                            ApiClient.getVideoList(UserInfo.get().getUid(),
                                    UserInfo.get().getToken(),
                                    requestIds.get(subject),
                                    page.getCurrentPage() + 1,
                                    ids, this);
                        } else {
                            // Persists the full video map for this subject under subject name +
                            // uid.
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Preferences preferences = PrefStore.getCacheClassPrefs();
                                        preferences.putString(subject.name()+UserInfo.get().getUid(), ByteCodec.compress(JSONObject.toJSONString(getVideos(subject))));
                                        preferences.flush();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            if (onFinish != null) onFinish.run();
                        }
                    }

                    @Override
                    public void fail(NetResult result) {
                        Gdx.app.log("getClassList failed :", result.getDescription());
                        if (onFinish != null) onFinish.run();
                    }
                };
                if (UserInfo.get() != null) {
                    ApiClient.getVideoList(UserInfo.get().getUid(),
                            UserInfo.get().getToken(),
                            requestIds.get(subject),
                            1,
                            ids,
                            callback);
                }
            }
        });

    }


    /**
     * Called after an item is downloaded: storing its info in the level preferences is what lets
     * collectDownloaded report it to the server later.
     */
    public void saveClassInfo(final Subject subject, final String classId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Preferences preferences = PrefStore.getInstance().getLevelPrefs(subject);
                if (subject.contentType == ContentType.lesson) {
                    ClassResult.ClassInfo info = getLessons(subject).get(classId);
                    if (info != null) {
                        // If compression throws, the plain JSON is stored; readers tell the two
                        // forms apart by the "H4s" prefix check.
                        try {
                            preferences.putString(classId, ByteCodec.compress(JSON.toJSONString(info)));
                        } catch (IOException e) {
                            preferences.putString(classId, JSON.toJSONString(info));
                        }
                        preferences.flush();
                    }

                    // 缓存Class列表
                    try {
                        // The whole subject list is re-cached too, so the cached catalogue stays
                        // in step with what was saved.
                        Preferences cachePrefs = PrefStore.getCacheClassPrefs();
                        cachePrefs.putString(subject.name()+UserInfo.get().getUid(), ByteCodec.compress(JSONObject.toJSONString(getLessons(subject))));
                        cachePrefs.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (subject.contentType == ContentType.video) {
                    ClassResult.VideoInfo info = getVideos(subject).get(classId);
                    if (info != null) {
                        try {
                            preferences.putString(classId, ByteCodec.compress(JSON.toJSONString(info)));
                        } catch (IOException e) {
                            preferences.putString(classId, JSON.toJSONString(info));
                        }
                        preferences.flush();
                    }

                    // 缓存Class列表
                    try {
                        Preferences cachePrefs = PrefStore.getCacheClassPrefs();
                        cachePrefs.putString(subject.name()+UserInfo.get().getUid(), ByteCodec.compress(JSONObject.toJSONString(getVideos(subject))));
                        cachePrefs.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Splits on literal dots and keeps the last piece, e.g. "a.b.l00ma013" gives "l00ma013"; a
     * string with no dot comes back whole.
     */
    public static final String lastSegment(String s) {
        String[] segments = s.split("\\.");
        return segments[segments.length - 1];
    }

    /**
     * Holds the "common" entry read by loadCommonDownloaded and written by saveCommonInfo.
     */
    private Preferences prefs = PrefStore.getInstance().classPrefs;

    /**
     * Returns a JSON array of {class_id, dex_version, zip_version, status} maps for lessons or
     * {class_id, version} for videos, plus the common entry, or null when nothing qualifies.
     */
    private String collectDownloaded(Subject subject) {
        // 尝试加载全部缓存班级
        try{
            Preferences preferences = PrefStore.getCacheClassPrefs();
            if (subject.contentType == ContentType.lesson) {
                // The cache key is the subject name followed by the uid, so each user has a
                // separate cached catalogue.
                if (preferences.contains(subject.name()+UserInfo.get().getUid())){
                    String data = preferences.getString(subject.name()+UserInfo.get().getUid(),"");
                    if (data!=null && data.length() > 0){
                        try {
                            // Values starting with "H4s" go through ByteCodec.decompress first;
                            // anything else is parsed as plain JSON.
                            HashMap<String,Object> map = JSONObject.parseObject(data.startsWith("H4s") ? ByteCodec.decompress(data) : data,HashMap.class);
                            HashMap<String, ClassResult.ClassInfo> result = new HashMap<>();
                            // The restored map replaces the subject's map before it is filled, so
                            // if parsing an entry fails the subject is left with the entries read
                            // so far.
                            this.lessons.put(subject,result);
                            for (String key:map.keySet()){
                                result.put(key,((JSONObject)map.get(key)).toJavaObject(ClassResult.ClassInfo.class));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                }
            }
            else if (subject.contentType == ContentType.video) {
                if (preferences.contains(subject.name()+UserInfo.get().getUid())){
                    String data = preferences.getString(subject.name()+UserInfo.get().getUid(),"");
                    if (data!=null && data.length() > 0){
                        try {
                            HashMap<String, Object> map = JSONObject.parseObject(data.startsWith("H4s") ? ByteCodec.decompress(data) : data,HashMap.class);
                            HashMap<String, ClassResult.VideoInfo> result = new HashMap<>();
                            this.videos.put(subject,result);
                            for (String key:map.keySet()){
                                result.put(key,((JSONObject)map.get(key)).toJavaObject(ClassResult.VideoInfo.class));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        }catch (Exception e){e.printStackTrace();}


        // Entries are only listed when the matching file exists on disk.
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        Preferences preferences = PrefStore.getInstance().getLevelPrefs(subject);
        if (subject.contentType == ContentType.lesson) {
            // iOS 上按编号逐个拼出课程 id 检查，不遍历全部键
            if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                for (int i = 0; i < 3; i++) {
                    for (int j = 1; j <= 100; j++) {
                        StringBuffer buffer = new StringBuffer();
                        buffer.append("l0").append(i);
                        if(subject.name().equalsIgnoreCase("pinyin")){
                            buffer.append("py");
                        }
                        else{
                            buffer.append(subject.name());
                        }
                        // Number is padded to three digits: i=0, MA, j=7 gives "l00ma007"; j=100
                        // gives "l00ma100"; PINYIN uses "py", e.g. "l02py015".
                        String name = buffer.append(j < 10 ? "00" : (j < 100) ? "0" : "").append(j).toString().toLowerCase();
                        if (preferences.contains(name)) {
                            try {
                                String json = preferences.getString(name);
                                if (json.startsWith("H4s")) json = ByteCodec.decompress(json);
                                ClassResult.ClassInfo info = JSON.parseObject(json, ClassResult.ClassInfo.class);
                                // The preference key doubles as the folder and file name, so the
                                // key must match the downloaded id exactly.
                                if (new File(classesDir + name + File.separator + name + ".dex").exists()) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("class_id", lastSegment(info.getPkg_name()));
                                    map.put("dex_version", info.getDex_version());
                                    map.put("zip_version", info.getZip_version());
                                    map.put("status", "0");
                                    list.add(map);
                                }
                                else{
                                    // Metadata whose .dex is gone is dropped so the item is not
                                    // reported as downloaded again.
                                    preferences.remove(name);
                                    preferences.flush();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                }
            } else {
                // On other platforms every key in the level preferences is checked, except the
                // currentPlay entry.
                Map<String, ?> cacheMap = preferences.get();
                for (String key : cacheMap.keySet()) {
                    if (key.equalsIgnoreCase("currentPlay"))continue;
                    Object data = cacheMap.get(key);
                    // Skips non-string and empty values, which cannot be parsed into ClassInfo.
                    if (data == null || !(data instanceof String) || ((String) data).length() < 1) continue;

                    try {
                        ClassResult.ClassInfo info = JSON.parseObject((((String) data).startsWith("H4s") ? ByteCodec.decompress((String) data) : (String) data), ClassResult.ClassInfo.class);
                        if (new File(classesDir + key + File.separator + key + ".dex").exists()) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("class_id", lastSegment(info.getPkg_name()));
                            map.put("dex_version", info.getDex_version());
                            map.put("zip_version", info.getZip_version());
                            map.put("status", "0");
                            list.add(map);
                        }else{
                            preferences.remove(key);
                            preferences.flush();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

        }//以上为lesson进行下载类的情况
        else if (subject.contentType == ContentType.video) {
            if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                for (int i = 0; i < 3; i++) {
                    for (int j = 1; j <= 100; j++) {
                        StringBuffer buffer = new StringBuffer();
                        if (subject.name().equalsIgnoreCase("egzh") || subject.name().equalsIgnoreCase("egen")) {
                            // EGZH and EGEN keys use "s0" with "sozh" or "soen", e.g. i=1, EGZH,
                            // j=12 gives "s01sozh012"; other video subjects use "l0" + i + subject
                            // name.
                            buffer.append("s0").append(i).append(subject.name().equalsIgnoreCase("egzh") ? "sozh" : "soen");
                        } else {
                            buffer.append("l0").append(i).append(subject.name());
                        }
                        String name = buffer.append(j < 10 ? "00" : (j < 100) ? "0" : "").append(j).toString().toLowerCase();
                        if (preferences.contains(name)) {
                            try {
                                String json = preferences.getString(name);
                                if (json.startsWith("H4s")) json = ByteCodec.decompress(json);
                                ClassResult.VideoInfo info = JSON.parseObject(json, ClassResult.VideoInfo.class);
                                // Video items count as downloaded only when the .mp4 file exists.
                                if (new File(classesDir + name + File.separator + name + ".mp4").exists()) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("class_id", lastSegment(info.getPkg_name()));
                                    map.put("version", info.getVersion() + "");
                                    list.add(map);
                                }
                                else{
                                    preferences.remove(name);
                                    preferences.flush();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            } else {
                Map<String, ?> cacheMap = preferences.get();
                for (String key : cacheMap.keySet()) {
                    if (key.equalsIgnoreCase("currentPlay"))continue;
                    Object data = cacheMap.get(key);
                    if (data == null || !(data instanceof String) || ((String) data).length() < 1) continue;

                    try {
                        ClassResult.VideoInfo info = JSON.parseObject((((String) data).startsWith("H4s") ? ByteCodec.decompress((String) data) : (String) data), ClassResult.VideoInfo.class);
                        if (new File(classesDir + key + File.separator + key + ".mp4").exists()) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("class_id", lastSegment(info.getPkg_name()));
                            map.put("version", info.getVersion() + "");
                            list.add(map);
                        }else{
                            preferences.remove(key);
                            preferences.flush();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        // The common package is added for lessons and videos alike when its .dex is present.
        HashMap<String, String> commonInfo = loadCommonDownloaded();
        if (commonInfo != null) {
            list.add(commonInfo);
        }
        // Null rather than an empty array is sent as ids when nothing is downloaded.
        return list.size() < 1 ? null : JSON.toJSONString(list);
    }

    /**
     * Side effect: sets commonInfo from the stored "common" JSON even when common.dex is missing,
     * in which case it returns null.
     */
    private HashMap<String, String> loadCommonDownloaded() {
        try {
            String data = prefs.getString("common");
            if (data != null && data.length() > 0) {
                this.commonInfo = JSON.parseObject(data, ClassResult.CommonInfo.class);
                if (new File(classesDir + "common" + File.separator + "common.dex").exists()) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("class_id", "common");
                    map.put("dex_version", commonInfo.getDex_version());
                    map.put("zip_version", commonInfo.getZip_version());
                    map.put("status", "0");
                    return map;
                }
            }
        }catch (Exception e){e.printStackTrace();}

        return null;
    }

    /**
     * Both getters lock on the manager, so callback threads and the executor see a consistent map
     * reference for a subject.
     */
    public synchronized HashMap<String, ClassResult.ClassInfo> getLessons(Subject subject) {
        return lessons.get(subject);
    }

    public synchronized HashMap<String, ClassResult.VideoInfo> getVideos(Subject subject) {
        return videos.get(subject);
    }

    /**
     * Set by loadCommonDownloaded from preferences and by the last class-list page from the
     * server.
     */
    private ClassResult.CommonInfo commonInfo;

    public ClassResult.CommonInfo getCommonInfo() {
        return commonInfo;
    }

    /**
     * In this class only this method writes the "common" entry that loadCommonDownloaded reads
     * back; nothing is written while commonInfo is null.
     */
    public void saveCommonInfo() {
        if (commonInfo != null) {
            prefs.putString("common", JSON.toJSONString(commonInfo));
            prefs.flush();
        }
    }

}
