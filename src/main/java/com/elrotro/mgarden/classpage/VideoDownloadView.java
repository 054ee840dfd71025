/*
 * Shows a translucent overlay over one video thumbnail and drives its download, update, play and
 * purchase flow. bind reads the video info, the local file and the completed-class list, picks a
 * ButtonState and sets the label text. The click listener switches on that state to cancel or
 * start a download, play the file, start a purchase behind an optional parent password, or play a
 * voice prompt. Download callbacks may arrive after the view has been rebound, so each checks that
 * the captured video id is still the bound one before touching the UI.
 */
package com.elrotro.mgarden.classpage;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.elrotro.mgarden.game.MainGame;
import com.elrotro.mgarden.alert.ConfirmDialog;
import com.elrotro.mgarden.classroom.TipsDialog;
import com.elrotro.mgarden.parent.ui.PasswordDialog;
import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.ad.ClassManager;
import com.elrotro.mgarden.utils.ad.PrefStore;
import com.elrotro.mgarden.utils.netutils.ClassResult;
import com.elrotro.mgarden.utils.netutils.NetCallback;
import com.elrotro.mgarden.utils.ui.ActorUtils;
import com.elrotro.mgarden.utils.ui.Assets;
import com.elrotro.mgarden.utils.ui.BaseStage;
import com.elrotro.mgarden.utils.ui.ImageActor;

import java.io.File;
import java.util.List;
import java.util.Map;

import net.mwplay.nativefont.NativeFont;

public class VideoDownloadView extends Group implements Disposable {
	/**
	 * State chosen by bind and changed by the download callbacks; the click handler and the
	 * callbacks both branch on it.
	 */
	public enum ButtonState {NOT_CAN_DOWNLOAD, BUY_DOWNLOAD_UNLOCK_LATEST, BUY_UNDOWNLOAD_UNLOCK, BUY_UNDOWNLOAD_LOCK, BUY_DOWNLOAD_LOCK, UNBUY, BUY_DOWNLOAD_UNLOCK_NOLATEST}

	ButtonState state;

	private ImageActor background;
	private Label label;
	private Actor indicator;

	private ClassResult.VideoInfo videoInfo;
	private String videoId;
	private ClassManager.Subject subject;
	File file;
	private Downloader.DownloadTask downloadTask;

	/**
	 * Takes the subject from the screen once, so every later bind uses that subject's unlock
	 * rules.
	 */
	public VideoDownloadView(final VideoCourseScreen screen) {
		subject = screen.subject;

		TextureAtlas atlas = Assets.getInstance().get("classes/videos/video.atlas");
		background = new ImageActor(atlas, "video_default");
		background.setColor(new Color(0, 0, 0, 0.65f));

		Label.LabelStyle labelStyle = new Label.LabelStyle();
		labelStyle.font = Assets.getInstance().get("classes/videos/bitmapfont.fnt");

		// Every setText call re-centres the label horizontally and places it at 28% of the view
		// height, because longer text changes its preferred width.
		label = new Label("获取视频信息", labelStyle) {
			@Override
			public void setText(CharSequence str) {
				super.setText(str);
				label.setPosition((VideoDownloadView.this.getWidth() - getPrefWidth()) / 2f, VideoDownloadView.this.getHeight() * 0.28f);
			}
		};

		indicator = ActorUtils.createLoadingOverlay(label);

		addActor(background);
		addActor(label);

		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				switch (state) {
					case BUY_DOWNLOAD_UNLOCK_NOLATEST:
					case BUY_UNDOWNLOAD_UNLOCK: {
						// A tap while a download runs cancels it; onCancel then restores the
						// label.
						if (downloadTask != null) {
							downloadTask.cancel();
							downloadTask = null;
						} else {
							// Downloads start only with at least 100 MB free; with 99 MB the space
							// warning plays instead.
							if (AppContext.getInstance().getPlatform().getFreeSpaceMb() < 100) {
								// The voice clip plays only when the previous lock clip is no
								// longer active, so taps in quick succession do not stack clips.
								if (!screen.getActiveMusic().contains(screen.lockMusic, true)) {
									screen.lockMusic = screen.playMusic("music/voice/lvo_space_lack.mp3", false, 1, 0);
								}
								new ConfirmDialog((BaseStage) getStage(), "空间不足", "系统空间不足，建议您\n\n清理后再来下载", new Runnable() {
									@Override
									public void run() {

									}
								});
							} else {
								startDownload();
							}
						}
						break;
					}
					case BUY_DOWNLOAD_UNLOCK_LATEST: {
						MainGame.getInstance().lessonVideoScreen.play(file.getAbsolutePath());
						break;
					}
					case UNBUY: {
						if (!screen.getActiveMusic().contains(screen.lockMusic, true)) {
							screen.lockMusic = screen.playMusic("music/voice/lvo_unpay.mp3", false, 1, 0);
						}

						// Buying is gated twice: the user confirms in the dialog, then
						// verifyParentPassword must pass before the course centre opens and the
						// stage is paused.
						new TipsDialog().setMessage("是否购买视频？").dismissWhenHidden().show((BaseStage) getStage(), new Runnable() {
							@Override
							public void run() {
								verifyParentPassword(new Runnable() {
									@Override
									public void run() {
										AppContext.getInstance().getPlatform().openCourseCenter(Gdx.app, "1");
										if (getStage() != null && getStage() instanceof BaseStage) {
											((BaseStage) getStage()).setPaused(true);
										}
									}
								});
							}
						}, null);
						break;
					}
					case NOT_CAN_DOWNLOAD: {
						if (!screen.getActiveMusic().contains(screen.lockMusic, true)) {
							screen.lockMusic = screen.playMusic("music/voice/lvo_lock.mp3", false, 1, 0);
						}
						break;
					}
					case BUY_UNDOWNLOAD_LOCK: {
						if (!screen.getActiveMusic().contains(screen.lockMusic, true)) {
							screen.lockMusic = screen.playMusic("music/voice/lvo_lock_4.mp3", false, 1, 0);
						}
						break;
					}
				}
			}
		});
	}

	public void bind(Actor actor, ClassResult.VideoInfo videoInfo, final File file, Map<String, List<Map<String, String>>> classSmsList) {

		// 若MainGame的列表中包含此actor的名字，则将其is_pay置为1
		try {
			// A video not yet marked paid is marked paid when the actor's upper-cased name is in
			// MainGame's pending names; any exception here is printed and bind goes on.
			if (videoInfo != null && 1 != videoInfo.getIs_pay()) {// 如果videoInfo不为已付款状态才有必要校验是否已购买
				if (Gdx.app != null) {
					ApplicationListener listener = Gdx.app.getApplicationListener();
					if (listener != null && listener instanceof MainGame) {
						if (((MainGame) listener).getPendingNames().contains(String.valueOf(actor.getName()).toUpperCase())) {
							videoInfo.setIs_pay(1);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// lastFinishFlag becomes the highest three-digit suffix among completed classes of this
		// subject. For EGEN and EGZH it is Integer.MAX_VALUE - 1, so the later lastFinishFlag + 1
		// reaches MAX_VALUE without overflowing and every number counts as unlocked.
		int lastFinishFlag = 0;
		if (subject == ClassManager.Subject.EGEN || subject == ClassManager.Subject.EGZH) {
			lastFinishFlag = Integer.MAX_VALUE - 1;
		} else if (classSmsList != null) {
			List<Map<String, String>> clsList = classSmsList.get("cls");
			if (clsList != null) {
				for (Map<String, String> clsSms : clsList) {
					String classId = clsSms.get("u_cls_id");
					// Ids of three characters or fewer are skipped, so the last-three-digit suffix
					// always has a prefix in front of it.
					if (classId == null || classId.length() <= 3) continue;

					String extra = subject.name().toUpperCase();
					if (classId.toUpperCase().contains(extra)) {
						if (!clsSms.get("u_cls_is_comp").equalsIgnoreCase("1")) continue;

						try {
							// Example: a completed entry whose id contains the subject name and
							// ends in "012" gives 12; a suffix that is not a number is printed and
							// skipped.
							int pattern = Integer.parseInt(classId.substring(classId.length() - 3));

							if (pattern > lastFinishFlag) {
								lastFinishFlag = pattern;
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		// A download still running for the previously bound video is cancelled before the fields
		// change.
		if (downloadTask != null) {
			downloadTask.cancel();
			downloadTask = null;
		}
		indicator.remove();

		this.videoInfo = videoInfo;
		this.file = file;
		videoId = actor.getName();
		background.setSize(actor.getWidth(), actor.getHeight());
		setSize(background.getWidth(), background.getHeight());
		label.setPosition((getWidth() - label.getPrefWidth()) * 0.5f, getHeight() * 0.28f);

		// States are checked in order of precedence: no URL, not paid, locked, file missing,
		// update pending, and finally up to date. The state is set at once, while the label change
		// is posted to the render thread.
		if (videoInfo == null || videoInfo.getUrl() == null || videoInfo.getUrl().length() == 0) {
			state = ButtonState.NOT_CAN_DOWNLOAD;
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					label.setText("视频还不能下载");
					setVisible(true);
				}
			});
			return;
		}

		// The video id must end in three digits, or parseInt throws.
		int thisFlag = Integer.parseInt(videoId.substring(videoId.length() - 3));
		if (1 != videoInfo.getIs_pay()) {
			state = ButtonState.UNBUY;
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					label.setText("未购买");
					setVisible(true);
				}
			});
			return;
		}
		// 编号超过已完成的最大编号+1时视为未解锁
		if (thisFlag > lastFinishFlag + 1) {
			state = ButtonState.BUY_UNDOWNLOAD_LOCK;
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					label.setText("视频未解锁");
					setVisible(true);
				}
			});
			return;
		} else if (!file.exists()) {
			state = ButtonState.BUY_UNDOWNLOAD_UNLOCK;
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					label.setText("点击下载视频");
					setVisible(true);
				}
			});
			return;
		}
		if (videoInfo.getUpdate() != 0) {
			state = ButtonState.BUY_DOWNLOAD_UNLOCK_NOLATEST;
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					label.setText("点击更新视频");
					setVisible(true);
				}
			});
			return;
		}


		// Up to date and playable: the overlay is hidden so the thumbnail shows through.
		state = ButtonState.BUY_DOWNLOAD_UNLOCK_LATEST;
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				setVisible(false);
			}
		});
	}

	/**
	 * Runs the action at once when the parent-password keyboard setting is false or
	 * PARENT_PASSWORD_STATUS is not 1; otherwise the PasswordDialog receives it. The stage must be
	 * a VideoCourseScreen here.
	 */
	private void verifyParentPassword(Runnable runnable) {
		// 未启用家长密码输入时直接执行
		if (!PrefStore.getInstance().settingsPrefs.getBoolean("sp_parent_pwd_keyboard_enable", true) ||
				1 != PrefStore.getInstance().settingsPrefs.getInteger("PARENT_PASSWORD_STATUS", 1)) {
			runnable.run();
			return;
		}
		Window.WindowStyle windowStyle = new Window.WindowStyle();
		windowStyle.titleFont = new NativeFont();
		PasswordDialog passwordDialog = new PasswordDialog("", windowStyle, runnable);
		passwordDialog.show((VideoCourseScreen) getStage());
	}

	private void startDownload() {
		// Off wifi, the download waits for the user to confirm the data-usage warning.
		if (AppContext.getInstance().getPlatform().isWifiConnected()) {
			downloadVideo();
		} else {
			new TipsDialog().dismissWhenHidden().setMessage("当前wifi不可用，继续下载将消耗流量").show((BaseStage) getStage(), new Runnable() {
				@Override
				public void run() {
					downloadVideo();
				}
			}, null);
		}
	}

	private void downloadVideo() {
		// Places the loading indicator just above the label, 10 units over its top edge.
		indicator.setPosition(label.getX(), label.getY(Align.top) + 10, Align.bottomLeft);
		addActor(indicator);
		label.setText("下载中...0%");

		// The fields are copied into finals so the callbacks keep referring to the video this
		// download was started for, even after a rebind.
		final String videoId = this.videoId;
		final ClassManager.Subject subject = this.subject;
		final ClassResult.VideoInfo videoInfo = this.videoInfo;
		downloadTask = NetCallback.download(videoInfo.getUrl(), file, new NetCallback.DownloadListener() {
			@Override
			public void onComplete(Downloader.DownloadTask task, File file) {
				downloadTask = null;

				// The update flag is cleared and the class info saved even when the view has since
				// been rebound, because these belong to the downloaded video, not to the view.
				videoInfo.setUpdate(0);
				ClassManager.getInstance().saveClassInfo(subject, videoId);

				// 仅当视图仍绑定同一视频时更新UI
				if (videoId != VideoDownloadView.this.videoId) return;

				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						indicator.remove();
						// Only a download started from BUY_UNDOWNLOAD_UNLOCK or
						// BUY_DOWNLOAD_UNLOCK_NOLATEST ends as BUY_DOWNLOAD_UNLOCK_LATEST and
						// hides the overlay; any other state becomes BUY_DOWNLOAD_LOCK.
						if (state != ButtonState.BUY_UNDOWNLOAD_UNLOCK && state != ButtonState.BUY_DOWNLOAD_UNLOCK_NOLATEST) {
							state = ButtonState.BUY_DOWNLOAD_LOCK;
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									label.setText("视频未解锁");
									setVisible(true);
								}
							});
						} else {
							state = ButtonState.BUY_DOWNLOAD_UNLOCK_LATEST;
							setVisible(false);
						}
					}
				});
			}

			@Override
			public void onError(Downloader.DownloadTask task, String msg) {
				downloadTask = null;
				Gdx.app.log("downloadVideoFailed", msg);

				if (videoId != VideoDownloadView.this.videoId) return;

				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						indicator.remove();
						// Failure leaves the state unchanged, so the next tap on a download state
						// tries again.
						if (state == ButtonState.BUY_UNDOWNLOAD_UNLOCK) {
							label.setText("下载失败,请重试");
						} else if (state == ButtonState.BUY_DOWNLOAD_UNLOCK_NOLATEST) {
							label.setText("点击更新视频");
							state = ButtonState.BUY_DOWNLOAD_UNLOCK_NOLATEST;
						} else if (state == ButtonState.BUY_UNDOWNLOAD_LOCK) {
							label.setText("视频未下载未解锁");
							state = ButtonState.BUY_UNDOWNLOAD_LOCK;
						}
					}
				});
			}

			@Override
			public void onCancel(Downloader.DownloadTask task) {
				downloadTask = null;
				if (videoId != VideoDownloadView.this.videoId) return;

				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						indicator.remove();
						// Cancelling puts back the text that matches the state before the download
						// started.
						if (state == ButtonState.BUY_UNDOWNLOAD_UNLOCK) {
							label.setText("点击下载视频");
						} else if (state == ButtonState.BUY_DOWNLOAD_UNLOCK_NOLATEST) {
							label.setText("点击更新视频");
							state = ButtonState.BUY_DOWNLOAD_UNLOCK_NOLATEST;
						} else if (state == ButtonState.BUY_UNDOWNLOAD_LOCK) {
							label.setText("视频未下载未解锁");
							state = ButtonState.BUY_UNDOWNLOAD_LOCK;
						}
					}
				});
			}

			@Override
			public void onProgress(Downloader.DownloadTask task, final float progress) {
				if (videoId != VideoDownloadView.this.videoId) return;

				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						// A progress of 0.456 shows as 45%, truncated by the int cast; a progress
						// of zero or less shows text with no percentage.
						if (progress > 0) {
							label.setText("下载中..." + (int) (progress * 100) + "%");
						} else {
							label.setText("下载中......");
						}
					}
				});
			}
		});

	}

	/**
	 * videoId is set only by bind, so this must be called after bind.
	 */
	public String getUpperVideoId() {
		return videoId.toUpperCase();
	}

	/**
	 * The reference is cleared even when no task exists, so a later tap always starts a new
	 * download.
	 */
	public void cancelDownload() {
		if (downloadTask != null) {
			downloadTask.cancel();
		}
		downloadTask = null;
	}

	@Override
	public void dispose() {
		cancelDownload();
	}
}
