/*
 * Overlays a CourseButton with a progress bar and a percentage label while that course's package
 * downloads and, for zip packages, unpacks into the app's classes directory. The constructor
 * builds the bar textures, sizes the overlay over the button, adds it to the button's parent and
 * starts the download, asking first when Wi-Fi is off. Download and unzip callbacks post UI work
 * to the render thread, save the updated ClassInfo flags and move the button to its new state. An
 * error, a cancel or a tap removes the overlay. remove() cancels the active task and frees the
 * textures, and a static task list lets cancelAllDownloads stop every download at once.
 */
package com.elrotro.mgarden.classpage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.elrotro.mgarden.classpage.CourseButton.ButtonState;
import com.elrotro.mgarden.classroom.TipsDialog;
import com.elrotro.mgarden.utils.UrlUtils;
import com.elrotro.mgarden.utils.ad.ClassManager;
import com.elrotro.mgarden.utils.ad.ZipUtils;
import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.netutils.ClassResult;
import com.elrotro.mgarden.utils.netutils.NetCallback;
import com.elrotro.mgarden.utils.ui.BaseStage;
import com.elrotro.mgarden.utils.ui.ImageActor;
import com.elrotro.mgarden.utils.ui.Toast;

import java.io.File;

import net.mwplay.nativefont.NativeFont;
import net.mwplay.nativefont.NativeLabel;

public class ClassDownloadWidget extends Group implements Disposable {
    /**
     * Shared by all overlays and created by the first one; it is never disposed here.
     */
    public static NativeFont font;

    /**
     * Every task started by any overlay; remove() takes its own task out and cancelAllDownloads
     * empties the list.
     */
    private static Array<Downloader.DownloadTask> downloadTasks = new Array<>();

    /**
     * The task this overlay waits on; callbacks for any other task are ignored. It is nulled on
     * completion, error, cancel or remove, so late callbacks from an abandoned task fail the
     * equality check.
     */
    private Downloader.DownloadTask downloadTask;
    private String classesDir = AppContext.getInstance().getPlatform().getDataDir() + "classes" + File.separator;
    private ClassManager.Subject subject;
    private ImageActor trackBar;
    Texture trackTexture;
    private ImageActor progressBar;
    Texture progressTexture;
    private NativeLabel percentLabel;
    private CourseButton classItem;
    private String className;
    private ClassResult.ClassInfo classInfo;
    private File dexFile;
    /**
     * True while extracting: taps no longer remove the overlay and the label shows the unzip
     * prefix.
     */
    private boolean unzipping;
    boolean disposed;

    public ClassDownloadWidget(ClassManager.Subject subject, CourseButton classItem) {
        this.subject = subject;
        // A 3x3 solid pixmap in a NinePatch with 1-pixel borders stretches to any bar width. The
        // pixmap is freed once copied into the texture, while the texture lives until remove().
        Pixmap trackPixmap = new Pixmap(3, 3, Pixmap.Format.RGBA8888);
        trackPixmap.setColor(new Color(0xbfbfbfee));
        trackPixmap.fill();
        trackBar = new ImageActor(new NinePatchDrawable(new NinePatch(trackTexture = new Texture(trackPixmap), 1, 1, 1, 1)));
        trackBar.setHeight(6);
        trackPixmap.dispose();

        Pixmap progressPixmap = new Pixmap(3, 3, Pixmap.Format.RGBA8888);
        progressPixmap.setColor(new Color(0x5ba7caff));
        progressPixmap.fill();
        progressBar = new ImageActor(new NinePatchDrawable(new NinePatch(progressTexture = new Texture(progressPixmap), 1, 1, 1, 1)));
        progressBar.setHeight(6);
        progressPixmap.dispose();

        if (font == null) {
            font = new NativeFont();
            font.setSize(16);
            font.setStrokeWidth(2);
        }
        percentLabel = new NativeLabel("下载00%", font, Color.WHITE);
        addActor(trackBar);
        addActor(progressBar);
        addActor(percentLabel);

        this.classItem=classItem;
        this.className = classItem.getName();
        // Without an entry for this button's name the constructor stops here, and the overlay is
        // never sized, added to the scene or started.
        classInfo=ClassManager.getInstance().getLessons(subject).get(className);
        if(classInfo==null)
            return;

        this.dexFile = new File(this.classesDir + className + File.separator + className + ".dex");

        setSize(classItem.getWidth(),classItem.getHeight());
        setPosition(classItem.getX(),classItem.getY());

        // The 6-pixel track spans 80% of the width with its top 8 pixels above the middle. The
        // progress bar starts at the track's left edge on its centre line, and the label sits just
        // above it.
        trackBar.setWidth(getWidth() * 0.8f);
        trackBar.setPosition(getWidth() / 2, getHeight() * 0.5f + 8, Align.top);
        progressBar.setPosition(trackBar.getX(), trackBar.getY(Align.center), Align.left);
        percentLabel.setPosition(getWidth() * 0.5f, getHeight() * 0.5f + 10, Align.bottom);

        updateProgress(0f);
        // Must come before startDownload, because the Wi-Fi dialog is shown on this overlay's
        // stage and getStage() is null until the overlay is added.
        classItem.getParent().addActor(this);
        startDownload();
        // A tap during download cancels it through remove(); during extraction taps are ignored so
        // the unzip is never cut short.
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!unzipping) {
                    remove();
                }
            }
        });
    }

    private void startDownload() {
        if (AppContext.getInstance().getPlatform().isWifiConnected()) {
            downloadClass();
        } else {
            // Off Wi-Fi the user confirms first; declining removes the overlay without starting a
            // task.
            new TipsDialog().setMessage("当前Wifi不可用，继续下载将消耗流量")
                    .dismissWhenHidden()
                    .show((BaseStage) getStage(), new Runnable() {
                        @Override
                        public void run() {
                            downloadClass();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            remove();
                        }
                    });
        }
    }

    /**
     * percent runs from 0 to 1: 0.42 gives a bar 42% as wide as the track and the text prefix plus
     * "42", truncated by the int cast.
     */
    private void updateProgress(float percent) {
        progressBar.setWidth(trackBar.getWidth() * percent);
        if (font != null && !disposed) {
            percentLabel.setText((unzipping ? "解压" : "下载") + (int) (percent * 100) + "%");
        }
    }

    private void downloadClass() {
        // The dex alone is fetched only when the zip needs no update but the dex does; zip_update
        // 1 always fetches the full zip, whatever the dex flag says.
        boolean loadDex = classInfo.getZip_update() != 1 && classInfo.getDex_update() == 1;
        final String url = loadDex ? classInfo.getDex_url() : classInfo.getZip_url();
        // Downloads land in the cache directory under the class name, named from the URL plus .dex
        // or .zip, so unzip cleanup can delete that whole folder.
        final File downloadTarget = loadDex ?
                new File(AppContext.getInstance().getPlatform().getCacheDir() + className + File.separator + UrlUtils.getFileName(url) + ".dex") :
                new File(AppContext.getInstance().getPlatform().getCacheDir() + className + File.separator + UrlUtils.getFileName(url) + ".zip");

        downloadTask = NetCallback.download(url, downloadTarget, new NetCallback.DownloadListener() {
            @Override
            public void onProgress(final Downloader.DownloadTask task, final float progress) {
                if (task.equals(downloadTask)) {
                    // Progress is posted so the bar and label change only on the render thread.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress(progress);
                        }
                    });
                }
            }

            @Override
            public void onError(Downloader.DownloadTask task, String msg) {
                if (task.equals(downloadTask)) {
                    downloadTask = null;
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Toast.show(getStage(), "网络异常");
                            remove();
                        }
                    });
                }
            }

            @Override
            public void onComplete(final Downloader.DownloadTask task, File file) {
                if (task.equals(downloadTask)) {
                    downloadTask = null;
                    if (loadDex) {
                        File destFile = new File(classesDir + className + File.separator + className + ".dex");
                        // The dex is moved into the classes folder. The dex flag is cleared, the
                        // info saved and the button marked latest only when that folder exists or
                        // can be made and the rename succeeds.
                        if (destFile.getParentFile().exists() || destFile.getParentFile().mkdirs()) {
                            if (downloadTarget.renameTo(destFile)) {
                                classInfo.setDex_update(0);
                                ClassManager.getInstance().saveClassInfo(subject, className);
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        remove();
                                        classItem.setState(ButtonState.BUY_DOWNLOAD_UNLOCK_LATEST);
                                    }
                                });
                            }
                        }
                    } else {
                        // The archive path comes from the downloader's callback; unzipClass later
                        // deletes its parent folder.
                        unzipClass(file, className);
                    }
                }
            }

            @Override
            public void onCancel(Downloader.DownloadTask task) {
                if (task.equals(downloadTask)) {
                    downloadTask = null;
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Toast.show(getStage(), "取消下载");
                            remove();
                        }
                    });
                }
            }
        });
        // Registered after NetCallback.download returns, so cancelAllDownloads can reach it.
        downloadTasks.add(downloadTask);
    }

    private void unzipClass(final File file, final String className) {
        // Set before extraction starts, so a tap arriving meanwhile cannot remove the overlay.
        unzipping = true;
        ZipUtils.unzip(file, new File(classesDir + className), true, new ZipUtils.ProgressListener() {
            @Override
            public void onProgress(final float progress) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress(progress);
                    }
                });
            }

            @Override
            public void onError(String err) {
                try {
                    // Deletes the cache folder holding the downloaded archive; this runs on
                    // failure as well as on success.
                    ZipUtils.delete(file.getParentFile());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                unzipping = false;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        remove();
                    }
                });
            }

            @Override
            public void onComplete() {
                try {
                    ZipUtils.delete(file.getParentFile());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A finished full package clears both update flags before the info is saved.
                classInfo.setZip_update(0);
                classInfo.setDex_update(0);
                ClassManager.getInstance().saveClassInfo(subject, className);
                unzipping = false;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        remove();
                        // Unlocked tiles become the latest downloaded state, and a locked
                        // undownloaded tile becomes locked but downloaded; any other state is left
                        // as it was.
                        if(classItem.getState()==ButtonState.BUY_UNDOWNLOAD_UNLOCK||classItem.getState()==ButtonState.BUY_DOWNLOAD_UNLOCK_NOLATEST)
                            classItem.setState(ButtonState.BUY_DOWNLOAD_UNLOCK_LATEST);
                        else if(classItem.getState()==ButtonState.BUY_UNDOWNLOAD_LOCK)
                            classItem.setState(ButtonState.BUY_DOWNLOAD_LOCK);
                    }
                });
            }
        });
    }

    @Override
    public boolean remove() {
        // The task is cancelled and nulled first, so its own cancel callback fails the task check
        // and does not remove again. Nulling the textures lets later calls skip freeing them
        // twice.
        if (downloadTask != null) {
            downloadTask.cancel();
            downloadTasks.removeValue(downloadTask, true);
            downloadTask = null;
        }
        if (trackTexture != null) {
            trackTexture.dispose();
            trackTexture = null;
        }
        if (progressTexture != null) {
            progressTexture.dispose();
            progressTexture = null;
        }
        return super.remove();
    }

    public static final void cancelAllDownloads(){
        // Only running tasks are cancelled; the list is then cleared whatever state each task was
        // in.
        for (Downloader.DownloadTask task:downloadTasks) {
            if(task!=null&&task.isRunning())
                task.cancel();
        }
        downloadTasks.clear();
    }

    @Override
    public void dispose() {
        // Only stops label text updates; the bar textures are freed by remove(), not here.
        disposed = true;
    }
}
