package com.elrotro.mgarden.classpage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.elrotro.mgarden.game.MainGame;
import com.elrotro.mgarden.utils.UrlUtils;
import com.elrotro.mgarden.utils.ad.ClassManager;
import com.elrotro.mgarden.utils.ad.ZipUtils;
import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.netutils.ClassResult;
import com.elrotro.mgarden.utils.netutils.NetCallback;
import com.elrotro.mgarden.utils.ui.ActorUtils;
import com.elrotro.mgarden.utils.ui.HoverImage;
import com.elrotro.mgarden.utils.ui.ImageActor;
import com.elrotro.mgarden.utils.ui.TransitionUtils;

import java.io.File;

import net.mwplay.nativefont.NativeFont;
import net.mwplay.nativefont.NativeLabel;

public class DataUpdateDialog extends Group implements Disposable {
    private LessonScreen parent;
    private ImageActor overlay;
    private ImageActor background;
    private Texture trackTexture;
    private ImageActor track;
    private Texture barTexture;
    private ImageActor bar;
    private HoverImage backButton;
    private NativeFont font;
    private NativeLabel messageLabel;
    private ProgressIndicator percentBubble;
    private final String baseDir = AppContext.getInstance().getPlatform().getDataDir() +"classes/";
    private Downloader.DownloadTask downloadTask;
    private boolean unzipping;
    private boolean updateDone;

    public DataUpdateDialog(LessonScreen parent) {
        this.parent = parent;
        font = new NativeFont();
        font.setSize(40);
        font.setColor(Color.WHITE);
        background = new ImageActor("common/bg_tips_white.png");
        setSize(background.getWidth(), background.getHeight());

        ImageActor greenBg = new ImageActor("common/bg_tips_green.png");

        Pixmap trackPixmap = new Pixmap(3, 3, Pixmap.Format.RGBA8888);
        trackPixmap.setColor(new Color(0xa0a0a0ff));
        trackPixmap.fill();
        trackTexture = new Texture(trackPixmap);
        track = new ImageActor(new NinePatchDrawable(new NinePatch(trackTexture, 1, 1, 1, 1)));
        track.setHeight(6);
        trackPixmap.dispose();

        Pixmap barPixmap = new Pixmap(3, 3, Pixmap.Format.RGBA8888);
        barPixmap.setColor(new Color(0xf8b551ff));
        barPixmap.fill();
        barTexture = new Texture(barPixmap);
        bar = new ImageActor(new NinePatchDrawable(new NinePatch(barTexture, 1, 1, 1, 1)));
        bar.setHeight(6);
        barPixmap.dispose();

        backButton = new HoverImage("common/ic_tips_back.png");
        background.setSize(getWidth(), getHeight());
        track.setWidth(getWidth() - 80);
        track.setPosition((getWidth() - track.getWidth()) / 2, getHeight() - 133);
        bar.setPosition(track.getX(), track.getY(Align.center), Align.left);
        backButton.setPosition(getWidth() - backButton.getWidth(), getHeight() - backButton.getHeight() - 12);

        messageLabel = new NativeLabel("正在更新数据...", font, Color.WHITE);
        messageLabel.resetWidthAndHeight();
        messageLabel.setPosition((getWidth() - messageLabel.getWidth()) / 2, (greenBg.getHeight() - messageLabel.getHeight()) / 2);
        Label.LabelStyle style = new Label.LabelStyle(font, Color.WHITE);
        NativeLabel textLabel = new NativeLabel("0%", style);
        textLabel.setFontScale(0.7f);
        textLabel.setAlignment(Align.center);
        percentBubble = new ProgressIndicator(textLabel);
        percentBubble.setPosition(track.getX() - percentBubble.getWidth() / 2, track.getY());
        updateProgress(0f);
        ActorUtils.addActors(this, background, greenBg, track, bar, messageLabel, backButton, percentBubble);
        addBackListener();
        show();
    }

    private void addBackListener() {
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!unzipping) {
                    dismiss();
                }
            }
        });
    }

    private void checkUpdate() {
        final ClassResult.CommonInfo commonInfo = ClassManager.getInstance().getCommonInfo();
        if (commonInfo != null) {
            final File dexFile = new File(baseDir + "common" + File.separator + "common.dex");
            // Only the dex is fetched when nothing but the dex changed; otherwise the whole zip
            final boolean dex = commonInfo.getZip_update() != 1 && commonInfo.getDex_update() == 1;
            String url = dex ? commonInfo.getDex_url() : commonInfo.getZip_url();
            final File file = dex?new File(AppContext.getInstance().getPlatform().getCacheDir() + "common" + File.separator + UrlUtils.getFileName(url) + ".dex")
                    : new File(AppContext.getInstance().getPlatform().getCacheDir() + "common" + File.separator + UrlUtils.getFileName(url) + ".zip");
            downloadTask = NetCallback.download(url, file, new NetCallback.DownloadListener() {
                @Override
                public void onComplete(Downloader.DownloadTask task, File target) {
                    if (task.equals(downloadTask)) {
                        downloadTask = null;
                        if (dex) {
                            if ((dexFile.getParentFile().exists() || dexFile.getParentFile().mkdirs()) && target.renameTo(dexFile)) {
                                commonInfo.setDex_update(0);
                                ClassManager.getInstance().saveCommonInfo();
                                updateDone = true;
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismiss();
                                    }
                                });
                            }
                        } else {
                            unzipping = true;
                            unzipAndInstall(target);
                        }
                    }
                }

                @Override
                public void onError(Downloader.DownloadTask task, String msg) {
                    if (task.equals(downloadTask)) {
                        downloadTask = null;
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (font != null) {
                                    messageLabel.setText("更新失败,请重试");
                                    messageLabel.addListener(new ClickListener() {
                                        @Override
                                        public void clicked(InputEvent event, float x, float y) {
                                            messageLabel.removeListener(this);
                                            checkUpdate();
                                        }
                                    });
                                }
                            }
                        });
                    }
                }

                @Override
                public void onCancel(Downloader.DownloadTask task) {
                    if (task.equals(downloadTask)) {
                        downloadTask = null;
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                            }
                        });
                    }
                }

                @Override
                public void onProgress(Downloader.DownloadTask task, final float progress) {
                    if (task.equals(downloadTask)) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                updateProgress(progress);
                            }
                        });
                    }
                }
            });
        }
    }

    private void unzipAndInstall(final File zipFile) {
        ZipUtils.unzip(zipFile, new File(baseDir + "common" + File.separator), true, new ZipUtils.ProgressListener() {
            @Override
            public void onComplete() {
                try {
                    ZipUtils.delete(zipFile.getParentFile());
                } catch (Exception e) {}
                ClassManager.getInstance().getCommonInfo().setZip_update(0);
                ClassManager.getInstance().getCommonInfo().setDex_update(0);
                ClassManager.getInstance().saveCommonInfo();
                renameDexFile("common");
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (font != null) {
                            messageLabel.setText("  数据更新成功");
                            updateDone = true;
                            unzipping = false;
                            dismiss();
                        }
                    }
                });
            }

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
            public void onError(String error) {
                try {
                    ZipUtils.delete(zipFile.getParentFile());
                } catch (Exception e) {}
                unzipping = false;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (font != null) {
                            messageLabel.setText("  数据解压失败");
                        }
                    }
                });
            }
        });
    }

    private void renameDexFile(String dirName) {
        File dir = new File(baseDir + dirName);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (File file : files) {
                if (file.getName().endsWith(".dex")) {
                    file.renameTo(new File(baseDir + dirName + File.separator + dirName + ".dex"));
                    return;
                }
            }
        }
    }

    private void updateProgress(float progress) {
        bar.setWidth(track.getWidth() * progress);
        percentBubble.setPercentText((int)(progress*100) + "%");
        percentBubble.setX(track.getX() + track.getWidth() * progress - percentBubble.getWidth() / 2);
        if (font != null) {
            messageLabel.setText(unzipping?"正在解压数据...":"正在更新数据...");
        }
    }

    public void show() {
        overlay = new ImageActor(1, 1);
        overlay.setColor(Color.CLEAR);
        overlay.setSize(parent.getWidth(), parent.getHeight());
        overlay.addAction(Actions.alpha(0.6f, 0.5f));

        setColor(1, 1, 1, 0);
        setPosition(parent.getWidth() * 0.5f, parent.getHeight() * 0.5f + 100, Align.center);
        addAction(Actions.parallel(Actions.fadeIn(0.5f), Actions.moveBy(0, -100, 0.5f, Interpolation.circleOut)));
        parent.addActors(overlay, this);
        checkUpdate();
    }

    public void dismiss() {
        if (downloadTask != null) {
            downloadTask.cancel(); downloadTask = null;
        }
        overlay.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.removeActor()));
        addAction(Actions.sequence(Actions.parallel(Actions.fadeOut(0.5f), Actions.moveBy(0, 100, 0.5f, Interpolation.circleOut))
                , Actions.run(new Runnable() {
            @Override
            public void run() {
                remove();
                dispose();

                if (!updateDone && "com.elrotro.mgarden".equals(AppContext.getInstance().getPlatform().getPackageName())) {
                    TransitionUtils.runTransition(parent, MainGame.getInstance().pendingScreen, new Runnable() {
                        @Override
                        public void run() {
                            parent.dispose();
                        }
                    });
                }
            }
        })));
    }

    @Override
    public void toFront() {
        if (overlay != null) overlay.toFront();
        super.toFront();
    }

    @Override
    public void dispose() {
        if (downloadTask != null) {
            downloadTask.cancel(); downloadTask = null;
        }
        if (trackTexture != null) {
            trackTexture.dispose();
            trackTexture = null;
        }
        if (barTexture != null) {
            barTexture.dispose();
            barTexture = null;
        }
        if (font != null) font.dispose();
        if (overlay != null) overlay.dispose();
        font = null;
        overlay = null;
        downloadTask = null;
    }


    class ProgressIndicator extends Group {
        NativeLabel label;
        public ProgressIndicator(NativeLabel label) {
            this.label = label;
            ImageActor imageActor = new ImageActor("common/ic_progress.png");
            setSize(imageActor.getWidth(), imageActor.getHeight());
            label.setPosition((getWidth() - label.getWidth()) / 2, getHeight() - label.getHeight() - 10);
            addActor(imageActor);
            addActor(label);
        }

        public void setPercentText(String text) {
            if (label != null) {
                label.setText(text);
                label.resetWidthAndHeight();
                label.setPosition((getWidth() - label.getWidth()) / 2, getHeight() - label.getHeight() - 10);
            }
        }
    }
}
