/*
 * Shows an animated popup that reports the result of a version check and, on confirmation,
 * downloads and installs an update package. checkVersion asks the server, caches the reply in
 * preferences, and falls back to the cached reply when the request fails, is cancelled or errors;
 * showVersionResult then decides whether a dialog is built at all. The dialog slides in over a dim
 * layer on the host stage, and its confirm button starts a download whose callbacks post UI
 * changes to the render thread. downloadTask marks the current download so callbacks from an older
 * task are ignored, and leaving the stage disposes fonts and cancels any download.
 */
package com.elrotro.mgarden.alert;

import com.alibaba.fastjson.JSONObject;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.elrotro.mgarden.classroom.TipsDialog;
import com.elrotro.mgarden.utils.UrlUtils;
import com.elrotro.mgarden.utils.ad.PrefStore;
import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.netutils.AppAction;
import com.elrotro.mgarden.utils.netutils.NetCallback;
import com.elrotro.mgarden.utils.netutils.NetResult;
import com.elrotro.mgarden.utils.ui.ActorUtils;
import com.elrotro.mgarden.utils.ui.Assets;
import com.elrotro.mgarden.utils.ui.BaseStage;
import com.elrotro.mgarden.utils.ui.HoverImage;
import com.elrotro.mgarden.utils.ui.ImageActor;
import com.elrotro.mgarden.utils.ui.NativeTextArea;
import com.elrotro.mgarden.utils.ui.Toast;

import java.io.File;

import com.elrotro.mgarden.classpage.Downloader.DownloadTask;
import net.mwplay.nativefont.NativeFont;
import net.mwplay.nativefont.NativeLabel;

public class UpdateDialog extends Group implements Disposable {
	private BaseStage host;
	private ImageActor background;
	private ImageActor closeButton;
	private HoverImage confirmButton;
	private NativeTextArea contentField;
	private ImageActor dimBackground;
	private NativeFont titleFont;
	private NativeFont textFont;
	private NativeLabel titleLabel;
	private NativeLabel messageLabel;
	private NativeLabel progressLabel;
	/**
	 * Current download; every callback compares its task with this field, so clearing or replacing
	 * it turns later callbacks from the old task into no-ops.
	 */
	private DownloadTask downloadTask;
	private TextureAtlas atlas;
	private String downloadUrl;
	/**
	 * Set only by showVersionResult when the server version is newer; while false, confirm just
	 * hides the dialog.
	 */
	private boolean hasUpdate;
	/**
	 * True only when the server reports forceUpdate 1; it hides the close button and makes
	 * closing, or declining a download on mobile data, exit the application.
	 */
	private boolean forceUpdate;

	/**
	 * Builds every child but adds none to the group, which show does later; all positions below
	 * are derived from the dialog size, so the size must be set from the background first.
	 */
	private UpdateDialog(BaseStage host) {
		this.host = host;

		atlas = Assets.getInstance().get("main/imgs/update.atlas");

		// Nine-patch with 50-pixel borders on every side, so the corners keep their shape if the
		// background is stretched.
		background = new ImageActor(new NinePatchDrawable(new NinePatch(
				atlas.findRegion("bg_popup"), 50, 50, 50, 50)));
		this.setSize(background.getWidth(), background.getHeight());
		confirmButton = new HoverImage(atlas.findRegion("ic_determine"));
		closeButton = new ImageActor(atlas, "ic_remove");

		confirmButton.setPosition(getWidth() * 0.5f, 57,
				Align.bottom);
		// Centres the close button 15 pixels inside the dialog's top-right corner.
		closeButton.setPosition(this.getWidth() - 15,
				this.getHeight() - 15, Align.center);

		titleFont = new NativeFont();
		titleFont.setSize(30);
		textFont = new NativeFont();
		textFont.setSize(18);

		titleLabel = new NativeLabel("新版本更新", titleFont, Color.BROWN);
		messageLabel = new NativeLabel("您有新版本可以更新,快去更新吧!", titleFont,
				Color.BROWN);
		// Stays empty until download progress arrives and is only added to the group by
		// startDownload.
		progressLabel = new NativeLabel("", titleFont, Color.FIREBRICK);
		messageLabel.setFontScale(0.8f);
		messageLabel
				.setSize(messageLabel.getPrefWidth(), messageLabel.getPrefHeight());

		TextField.TextFieldStyle style = new TextField.TextFieldStyle(textFont,
				Color.BROWN, null, null, null);
		contentField = new NativeTextArea("", style);
		contentField.setDisabled(true);
		// Leaves 53 pixels of horizontal margin on each side and 110 pixels in total for the title
		// area and the button.
		contentField.setSize(getWidth() - 106,
				getHeight() - 110);

		// Positions chain downward: title top 44 pixels below the dialog top, message top 24 below
		// the title's bottom, text area top 30 below the message's bottom, so moving one shifts
		// those after it.
		titleLabel.setPosition(getWidth() * 0.5f,
				getHeight() - 44, Align.top);
		messageLabel.setPosition(getWidth()* 0.5f,
				titleLabel.getY() - 24, Align.top);
		// The progress text sits 10 pixels above the top of the confirm button.
		progressLabel.setPosition(confirmButton.getX(Align.center),
				confirmButton.getY(Align.top) + 10, Align.bottom);
		contentField.setPosition(getWidth()* 0.5f,
				messageLabel.getY() - 30, Align.top);

		bindListeners();
	}

	/**
	 * manual marks a user-started check, which gets a dialog even when no update exists; loading
	 * is the actor covered by an overlay while the request runs.
	 */
	public static void checkVersion(final BaseStage stage, final boolean manual,final Actor loading) {
		AppAction.checkVersion(new NetCallback.LoadingCallback(ActorUtils.createLoadingOverlay(loading)) {
			@Override
			public void success(NetResult netResult) {
				onResult((AppAction.AppResult) netResult);
			}

			// Stores the reply as JSON before showing it so a later failed check can replay it; a
			// storage error is only printed and does not stop the dialog.
			public void onResult(AppAction.AppResult res) {
				try {
					Preferences prefs = PrefStore.getLatestVersionPrefs();
					prefs.putString("version", JSONObject.toJSONString(res));
					prefs.flush();
				} catch (Exception e) {
					e.printStackTrace();
				}
				showVersionResult(res, manual, stage);
			}

			// 请求失败时使用上次缓存的版本信息
			@Override
			public void failed(Throwable t) {
				try {
					String version = PrefStore.getLatestVersionPrefs().getString("version", null);
					// With nothing cached yet, the failure shows nothing; a parse error of the
					// stored JSON is caught and only printed.
					if (version != null) {
						showVersionResult(JSONObject.parseObject(version, AppAction.AppResult.class), manual, stage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void cancelled() {
				// Same cached-reply fallback as failed, run after the base class handles the
				// cancel.
				super.cancelled();
				try {
					String version = PrefStore.getLatestVersionPrefs().getString("version", null);
					if (version != null) {
						showVersionResult(JSONObject.parseObject(version, AppAction.AppResult.class), manual, stage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void error(NetResult netResult) {
				// Same cached-reply fallback again, after the base class handles the error reply.
				super.error(netResult);
				try {
					String version = PrefStore.getLatestVersionPrefs().getString("version", null);
					if (version != null) {
						showVersionResult(JSONObject.parseObject(version, AppAction.AppResult.class), manual, stage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void fail(NetResult netResult) {
				// This reply replaces the cached version JSON, and its description is shown only
				// for a manual check, with the installed version name in the text area.
				try {
					Preferences prefs = PrefStore.getLatestVersionPrefs();
					prefs.putString("version", JSONObject.toJSONString(netResult));
					prefs.flush();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Gdx.app.log("version check", netResult.getDescription());
				if (manual) {
					UpdateDialog dialog = new UpdateDialog(stage);
					dialog.messageLabel.setText(netResult.getDescription());
					dialog.contentField.setText("最新版本:"
							+ AppContext.getInstance().getPlatform().getVersionName());
					dialog.show();
				}
			}
		});
	}

	public static void showVersionResult(AppAction.AppResult res,
			final boolean manual, BaseStage stage) {
		// Example: server version 12, installed 11; forceUpdate 0 shows an optional dialog even on
		// an automatic check, -1 shows it only when manual, and 1 shows a forced dialog with no
		// close button.
		if (res.getVersion() > AppContext.getInstance().getPlatform().getCurrentVersion()) {
			if (manual || -1 != res.getForceUpdate()) {
				UpdateDialog dialog = new UpdateDialog(stage);
				dialog.hasUpdate = true;
				dialog.forceUpdate = res.getForceUpdate() == 1;
				dialog.messageLabel.setText(dialog.forceUpdate ? "必须更新才能继续玩哦" : "您有新版本可以更新,快去更新吧!");
				dialog.contentField.setText(res.getContent());
				dialog.downloadUrl  = res.getUrl();
				dialog.closeButton.setVisible(!dialog.forceUpdate);
				dialog.show();
			}
		} else if (manual) {
			UpdateDialog dialog = new UpdateDialog(stage);
			dialog.messageLabel.setText("当前版本已是最新版");
			dialog.contentField.setText(res.getContent());
			dialog.show();
			if (Gdx.app.getType() == Application.ApplicationType.Android) {
				// The file name is appended directly to the data directory string, with no
				// separator added here.
				File apk = new File(
						AppContext.getInstance().getPlatform().getDataDir() + "MGarden.apk");
				if (apk.exists()) {
					apk.delete();
				}
			}
		} else {
			if (Gdx.app.getType() == Application.ApplicationType.Android) {
				File apk = new File(
						AppContext.getInstance().getPlatform().getDataDir() + "MGarden.apk");
				if (apk.exists()) {
					apk.delete();
				}
			}
		}
	}

	private void bindListeners() {
		confirmButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Without an update the dialog is only informational, so confirm simply dismisses
				// it.
				if (!hasUpdate) {
					hide();
				} else if (Gdx.app.getType() == Application.ApplicationType.Android || Gdx.app.getType() == Application.ApplicationType.Desktop) {
					// On mobile data the user is asked first; agreeing downloads, declining exits
					// under a forced update and otherwise hides the dialog.
					if (AppContext.getInstance().getPlatform().isWifiConnected()) {
						startDownload();
					} else {
						new TipsDialog()
								.setMessage("当前Wifi不可用,继续下载将消耗流量")
								.dismissWhenHidden()
								.show((BaseStage) UpdateDialog.this.getStage(), new Runnable() {
									@Override
									public void run() {
										startDownload();
									}
								}, new Runnable() {
									@Override
									public void run() {
										if (forceUpdate) {		
											Gdx.app.exit();	
										} else {
											hide();
										}
									}
								});
					}
				} else if (Gdx.app.getType() == Application.ApplicationType.iOS) {
					// No download happens on iOS; installApk is called with no file.
					AppContext.getInstance().getPlatform().installApk(null);
				} else {
					hide();
				}
			}
		});
		closeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				close();
			}
		});
	}

	public void close(){
		if (forceUpdate) {
			Gdx.app.exit();
		} else {
			hide();
		}
	}

	/**
	 * Any earlier task is cancelled and dropped first, so its late callbacks fail the downloadTask
	 * check and change nothing.
	 */
	private void startDownload() {
		if (downloadTask != null) {
			downloadTask.cancel();
			downloadTask = null;
		}

		final Actor loadingActor = ActorUtils.createLoadingOverlay(confirmButton);
		addActor(loadingActor);
		addActor(progressLabel);

		// Close is taken away during the transfer; success, cancel and error each add it back
		// unless the update is forced.
		closeButton.remove();

		// Downloads into an Apk folder under the data directory, named from the URL's file name
		// plus .apk.
		String path = AppContext.getInstance().getPlatform().getDataDir() +
				"Apk" + File.separator + UrlUtils.getFileName(downloadUrl) + ".apk";
		downloadTask = NetCallback.download(downloadUrl, new File(path), new NetCallback.DownloadListener() {
			@Override
			public void onComplete(DownloadTask task, File file) {
				if (!task.equals(downloadTask)) {
					return;
				}
				downloadTask = null;
				// The finished file is moved to the fixed name MGarden.apk, replacing any old
				// copy; showVersionResult deletes this same file once the app is up to date.
				final File target = new File(
						AppContext.getInstance().getPlatform().getDataDir() + "MGarden.apk");
				if (target.getParentFile().exists() || target.getParentFile().mkdirs()) {
					if (target.exists()) {
						target.delete();
					}
					if (file.renameTo(target)) {
						// Actor changes are posted to the render thread with postRunnable, because
						// scene2d actors are not thread-safe.
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								if (!forceUpdate) {
									addActor(closeButton);
								}
								Toast.show(getStage(), "安装中...");
								// Installation starts 0.3 seconds later, after the toast and the
								// label and listener changes in this runnable have been applied.
								addAction(Actions.delay(0.3f, Actions.run(new Runnable() {
									@Override
									public void run() {
										loadingActor.remove();
										AppContext.getInstance().getPlatform().installApk(target);
									}
								})));
								progressLabel.setVisible(false);
								// Confirm is rewired so later taps reinstall the same file instead
								// of downloading again.
								confirmButton.clearListeners();
								confirmButton.addListener(new ClickListener() {
									@Override
									public void clicked(InputEvent event, float x, float y) {
										Toast.show(getStage(), "安装中...");
										AppContext.getInstance().getPlatform().installApk(target);
									}
								});
							}
						});
					}
				}
			}

			@Override
			public void onProgress(DownloadTask task, final float progress) {
				if (task.equals(downloadTask)) {
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							// Below 1 percent a generic text is shown; otherwise e.g. progress
							// 0.374 becomes 37 %, truncated by the int cast, and the label is
							// re-centred over the button using its current width.
							if (progress >= 0.01) {
								progressLabel.setText("正在下载 "
										+ ((int) (progress * 100)) + " %");
								progressLabel.setX(confirmButton.getX() + confirmButton.getWidth() / 2 - progressLabel.getWidth() / 2);
							} else {
								progressLabel.setText("正在下载...");
								progressLabel.setX(confirmButton.getX() + confirmButton.getWidth() / 2 - progressLabel.getWidth() / 2);
							}
						}
					});
				}
			}

			@Override
			public void onCancel(DownloadTask task) {
				if (task.equals(downloadTask)) {
					// downloadTask is left set here; it is cleared by startDownload before a new
					// task or by dispose.
					super.onCancel(task);
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							loadingActor.remove();
							Toast.show(getStage(), "取消更新");
							if (!forceUpdate) {
								addActor(closeButton);
							}
						}
					});
				}
			}

			@Override
			public void onError(DownloadTask task, String msg) {
				if (task.equals(downloadTask)) {
					// Clearing the task ignores further callbacks from it; confirm keeps its
					// download listener, so tapping it again retries.
					downloadTask = null;
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							loadingActor.remove();
							Toast.show(getStage(), "下载失败，请重试");
							if (!forceUpdate) {
								addActor(closeButton);
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Adds the children on each call, creates the clear dim layer once at host size, fades it to
	 * 0.65 alpha and slides the dialog from just above the host's top edge to the centre in 0.5
	 * seconds.
	 */
	public void show() {
		ActorUtils.addActors(this, background, titleLabel, messageLabel,
				contentField, closeButton,confirmButton);
		if (dimBackground == null) {
			dimBackground = new ImageActor(1, 1);
			dimBackground.setColor(Color.CLEAR);
			dimBackground.setSize(host.getWidth(),
					host.getHeight());
		}
		setPosition(host.getWidth() * 0.5f,
				host.getHeight(), Align.bottom);

		dimBackground.addAction(Actions.alpha(0.65f, 0.5f));
		addAction(Actions.sequence(Actions.moveToAligned(
				host.getWidth() * 0.5f,
				host.getHeight() * 0.5f, Align.center, 0.5f,
				Interpolation.circleOut)));

		// The dim layer is added before the dialog so it is drawn beneath it.
		host.addActors(dimBackground, this);
	}

	/**
	 * Reverses the show animation, then removes the dialog, which calls setStage with null and so
	 * disposes it.
	 */
	private void hide() {
		dimBackground.addAction(Actions.sequence(Actions.alpha(0f, 0.5f),
				Actions.removeActor()));
		addAction(Actions.sequence(Actions.moveToAligned(
				host.getWidth() * 0.5f,
				host.getHeight(), Align.bottom, 0.5f,
				Interpolation.circleIn), Actions.run(new Runnable() {
			@Override
			public void run() {
				UpdateDialog.this.remove();
			}
		})));
	}

	@Override
	protected void setStage(Stage stage) {
		// Any removal from the stage disposes the dialog, so every path that shows one builds a
		// new instance.
		super.setStage(stage);
		if (stage == null) {
			dispose();
		}
	}

	@Override
	public void dispose() {
		// clear drops children, actions and listeners before resources are released.
		clear();
		if (downloadTask != null) {
			downloadTask.cancel();
			downloadTask = null;
		}
		if (dimBackground != null) {
			dimBackground.dispose();
		}
		// Each font is disposed in its own try, so a failure on one still lets the other be
		// released.
		try {
			if (titleFont != null) {
				titleFont.dispose();
			}
		} catch (Exception ignored) {

		}
		try {
			if (textFont != null) {
				textFont.dispose();
			}
		} catch (Exception ignored) {

		}
		// Nulling the fields makes a second dispose skip the already released resources.
		titleFont = null;
		textFont = null;
		dimBackground = null;
	}
}
