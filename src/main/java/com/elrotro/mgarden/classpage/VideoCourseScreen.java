/*
 * Shows a subject's video courses as a paged 3×2 grid of cells, where each cell's name is the
 * video id it shows and its user object is the VideoDownloadView bound to that video. layout
 * builds the cells, the page indicators and the previous/next controls. reloadData, and update on
 * an "update_class" notice, query class data on ClassManager.executor, then on the render thread
 * recompute pageCount and rebind every cell to its video info and local mp4 path. Cover images are
 * read from disk or downloaded, decoded on the executor and turned into textures on the render
 * thread, then cached in thumbCache by video id. turnPage renames each cell to the id for the new
 * page and rebinds it. dispose sets a flag that in-flight cover loads check, then frees covers and
 * cells, cancels downloads and unloads assets.
 */
package com.elrotro.mgarden.classpage;

import cn.mirato.algorithm.SqljetDatabaseOpenHelper;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StringBuilder;
import com.elrotro.mgarden.R.R;
import com.elrotro.mgarden.game.MainGame;
import com.elrotro.mgarden.classroom.TipsDialog;
import com.elrotro.mgarden.utils.ui.ScaledDialog;
import com.elrotro.mgarden.utils.UrlUtils;
import com.elrotro.mgarden.utils.ad.ActionReporter;
import com.elrotro.mgarden.utils.ad.ClassManager;
import com.elrotro.mgarden.utils.ad.ClassManager.Subject;
import com.elrotro.mgarden.utils.ad.GameSettings;
import com.elrotro.mgarden.utils.ad.PrefStore;
import com.elrotro.mgarden.utils.ui.Assets;
import com.elrotro.mgarden.utils.ui.GuideOverlay;
import com.elrotro.mgarden.utils.ui.HoverImage;
import com.elrotro.mgarden.utils.ui.ImageActor;
import com.elrotro.mgarden.utils.netutils.ClassResult;
import com.elrotro.mgarden.utils.netutils.NetCallback;
import com.elrotro.mgarden.utils.netutils.UserInfo;
import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.core.ConnectivityMonitor;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Observable;

public class VideoCourseScreen extends LessonScreen {
	protected static String videoDir = AppContext.getInstance().getPlatform().getDataDir()
			+ "classes" + File.separator;
	/** 锁定课程点击音效 **/
	Music lockMusic;

	/**
	 * One group per grid slot, reused on every page; bindCell keeps the cover image at child index
	 * 0, and the VideoDownloadView is both a child and the user object.
	 */
	private Group[] courseGroups = new Group[6];
	private VideoDownloadView[] cells = new VideoDownloadView[6];

	private TextureRegion defaultCover;
	private TextureRegion lockRegion;
	private Button[] pageButtons;
	/**
	 * Starts at 6, or 5 for EGZH; a reload sets it to ceil(videos / 6) but never below that
	 * minimum.
	 */
	protected int pageCount = 6;
	protected int currentPage = 0;

	protected HoverImage nextButton;
	protected HoverImage previousButton;

	/** Cover images by video id; user object 0 marks a placeholder, 1 a loaded cover. */
	private HashMap<String, ImageActor> thumbCache = new HashMap<String, ImageActor>();

	private ButtonGroup<Button> pageButtonGroup;

	private ImageActor background;

	/**
	 * Volatile because loadCover reads it on executor threads while dispose sets it on the render
	 * thread.
	 */
	private volatile boolean disposed;

	/**
	 * Asset groups queued here are unloaded again at the end of dispose.
	 */
	public VideoCourseScreen(Subject subject) {
		super(subject);
		Assets.getInstance().loadGroup(R.window.class);
		Assets.getInstance().loadGroup(R.classes.videos.class);
		Assets.getInstance().load("classes/videos/bitmapfont.fnt");
		if (subject == Subject.EGZH)
			pageCount = 5;
	}

	/**
	 * Every cover download started by this screen; the tasks are only cancelled in dispose.
	 */
	Array<Downloader.DownloadTask> pendingDownloads = new Array<Downloader.DownloadTask>();

	@Override
	protected synchronized void reloadData() {
		super.reloadData();
		ClassManager.executor.execute(new Runnable() {
			@Override
			public void run() {
				if (UserInfo.get() != null)
					classData = AppContext.getInstance().getPlatform()
							.queryClassData(UserInfo.get().getUid());
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						videoInfos = ClassManager.getInstance().getVideos(
								subject);
						if (subject != Subject.EGZH) {
							// Example: 40 videos give ceil(40 / 6.0) = 7 pages; 20 videos give
							// ceil(3.33) = 4, which is raised to the minimum of 6 (5 for EGZH).
							pageCount = (int) Math.ceil(videoInfos.size()
									/ (float) courseGroups.length);
							pageCount = pageCount > 6 ? pageCount : 6;
						} else {
							pageCount = (int) Math.ceil(videoInfos.size()
									/ (float) courseGroups.length);
							pageCount = pageCount > 5 ? pageCount : 5;
						}
						// Run after pageCount changes so the next button reappears when a reload
						// adds pages past the current one.
						navigationUpdater().run();
						// Every visible cell is rebound with the fresh classData; a cell whose id
						// has no video info is bound to null.
						for (Group group : courseGroups) {
							((VideoDownloadView) group.getUserObject()).bind(
									group,
									videoInfos == null ? null : videoInfos
											.get(group.getName()),
									new File(videoDir + group.getName()
											+ File.separator + group.getName()
											+ ".mp4"), classData);
						}
						// For each video, a cover already on disk is loaded at once; otherwise it
						// is downloaded into a temp folder beside the final path and renamed into
						// place only in onComplete, so the exists() check sees only finished
						// files.
						for (final String key : videoInfos.keySet()) {
							final ClassResult.VideoInfo info = videoInfos.get(key);
							final File cover = new File(videoDir + "cover"
									+ File.separator + key + File.separator
									+ UrlUtils.getFileName(info.getClass_cover()));
							if (!cover.exists()) {
								pendingDownloads
										.add(NetCallback
												.download(
														info.getClass_cover(),
														new File(
																cover.getParentFile()
																		.getAbsolutePath()
																		+ File.separator
																		+ "temp"
																		+ File.separator
																		+ cover.getName()
														),
														new NetCallback.DownloadListener() {
															@Override
															public void onComplete(
																	Downloader.DownloadTask task,
																	File file) {
																// The parent folder is created if missing, and the
																// cover is loaded only when the rename succeeds.
																if ((cover
																		.getParentFile()
																		.exists() || cover
																		.getParentFile()
																		.mkdirs())
																		&& file.renameTo(cover))
																	loadCover(
																			key,
																			cover);
															}
														}
												));
							} else {
								loadCover(key, cover);
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Two steps: the Pixmap is decoded on the executor, and the Texture is built in a runnable
	 * posted to the render thread, as libGDX needs for GL resources. Both steps check disposed;
	 * the second frees the pixmap before it returns. If decoding or texture creation throws, the
	 * cover file is deleted, so the next reload downloads it again.
	 */
	protected void loadCover(final String key, final File cover) {
		ClassManager.executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (disposed)
						return;
					try {
						final Pixmap pixmap = new Pixmap(
								Gdx.files.absolute(cover.getAbsolutePath()));
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								try {
									try {
										if (disposed) {
											pixmap.dispose();
											return;
										}
										Texture texture = new Texture(pixmap);
										pixmap.dispose();
										// A cached image, whether a placeholder or an older cover,
										// is reused: its old resources are disposed and its
										// drawable swapped, so an actor already inside a group
										// shows the new texture. User object 1 marks a loaded
										// cover.
										if (thumbCache.containsKey(key)
												&& thumbCache.get(key) != null) {
											ImageActor image = thumbCache.get(key);
											image.dispose();
											image.setDrawable(new TextureRegionDrawable(
													new TextureRegion(texture)));
											image.setUserObject(1);
										} else {
											ImageActor image = new ImageActor(
													texture);
											thumbCache.put(key, image);
											image.setUserObject(1);
										}

										// Only the cell that currently shows this id is rebound;
										// after a page turn no group matches, and the image waits
										// in the cache until bindCell picks it up.
										for (Group group : courseGroups) {
											if (group != null
													&& group.getName() != null
													&& group.getName().equals(key)) {
												bindCell(group);
												break;
											}
										}
									} catch (Exception e) {
										if (cover != null)
											cover.delete();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} catch (Exception e) {
						if (cover != null)
							cover.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Swaps the group's cover for the cached one or a new placeholder. A fresh group holds only
	 * the download view, so nothing is removed; later calls remove the old image at index 0. A
	 * placeholder uses the lock region when no video info exists, otherwise the default cover, and
	 * is marked 0. A cached image starts at alpha 0.6 and fades in. The image is sized to the
	 * group and inserted behind the view, which is then rebound.
	 */
	protected void bindCell(final Group group) {
		ImageActor image = thumbCache.get(group.getName());
		if (group.getChildren().size > 1) {
			group.getChildren().get(0).remove();
		}

		if (image == null) {
			image = new ImageActor(
					videoInfos == null || videoInfos.get(group.getName()) == null ? lockRegion
							: defaultCover);
			thumbCache.put(group.getName(), image);
			image.setUserObject(0);
		} else {
			image.getColor().a = 0.6f;
			image.addAction(Actions.fadeIn(0.3f));
		}
		image.setSize(group.getWidth(), group.getHeight());
		group.addActorAt(0, image);
		((VideoDownloadView) group.getUserObject()).bind(
				group,
				videoInfos == null ? null : videoInfos.get(group.getName()),
				new File(videoDir + group.getName() + File.separator
						+ group.getName() + ".mp4"), classData);
	}

	/**
	 * Only path[0] is used. The buttons' y values are given as distances from the top via
	 * getHeight() minus an offset.
	 */
	protected void initBackground(String... path) {
		background = new ImageActor(path[0]);
		addActor(background);

		nextButton = new HoverImage(atlas.findRegion("button_next"));
		nextButton.setPosition(1148, getHeight() - 474);
		nextButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				turnPage(true);
			}
		});
		addActor(nextButton);

		previousButton = new HoverImage(atlas.findRegion("button_preview"));
		previousButton.setPosition(199, getHeight() - 475);
		addActor(previousButton);
		previousButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				turnPage(false);
			}
		});
	}

	/**
	 * Re-enables both buttons, which turnPage disables to block repeated turns, then hides
	 * previous on page 0 and next on page pageCount - 1.
	 */
	private Runnable navigationUpdater() {
		return new Runnable() {
			@Override
			public void run() {
				if (previousButton == null || nextButton == null)
					return;
				previousButton.setTouchable(Touchable.enabled);
				nextButton.setTouchable(Touchable.enabled);
				if (currentPage <= 0)
					previousButton.setVisible(false);
				else
					previousButton.setVisible(true);

				if (currentPage >= pageCount - 1)
					nextButton.setVisible(false);
				else
					nextButton.setVisible(true);

				// Pages beyond the indicators built in layout (a reload raised pageCount) check none.
				if (currentPage < pageButtons.length)
					pageButtons[currentPage].setChecked(true);
			}
		};
	}

	@Override
	public void layout() {
		// The atlas must be set first, because initBackground looks up the button regions in it.
		atlas = assetLocator.get("classes/videos/video.atlas");

		// EGEN and EGZH share one background; for any other subject "bg_CH" in the path is
		// replaced with "bg_" plus the subject name.
		if (subject == Subject.EGEN || subject == Subject.EGZH) {
			initBackground("classes/videos/rgb888_bg_EG.png");
		} else {
			initBackground("classes/videos/rgb888_bg_CH.png".replace("bg_CH",
					"bg_" + subject.name()));
		}
		defaultCover = new TextureRegion(atlas.findRegion("video_default"));
		lockRegion = new TextureRegion(atlas.findRegion("video_lock"));

		// Called after the background is added, so any actors the superclass adds are drawn over
		// it.
		super.layout();

		// Column x = 327 + col × 273 gives 327, 600 and 873; row 0 has y = 589 - 182 = 407 and row
		// 1 has y = 350 - 182 = 168. On page 0 the names hold indices 1 to 6.
		for (int i = 0; i < 3 * 2; i++) {
			courseGroups[i] = new Group();
			courseGroups[i].setSize(227, 182);
			courseGroups[i].setPosition(327 + (i % 3 * (227 + 46)),
					(i / 3 == 0 ? 589 - 182 : 350 - 182));
			courseGroups[i].setName(buildVideoId(i, 0));
			addCellListeners(courseGroups[i]);
			cells[i] = new VideoDownloadView(this);
			courseGroups[i].setUserObject(cells[i]);
			courseGroups[i].addActor(cells[i]);
			bindCell(courseGroups[i]);
			addActor(courseGroups[i]);
		}

		// The indicators are disabled, so only turnPage's updater changes them, and the
		// ButtonGroup keeps a single one checked. They are built once from pageCount as it is at
		// layout time, spaced 40 px apart for 5 pages and 27 px otherwise.
		pageButtonGroup = new ButtonGroup<Button>();
		pageButtons = new Button[pageCount];
		TextureRegionDrawable normal = new TextureRegionDrawable(
				atlas.findRegion("ic_page_breaks_unselected"));
		TextureRegionDrawable checked = new TextureRegionDrawable(
				atlas.findRegion("ic_page_breaks_selected"));
		Button.ButtonStyle buttonStyle = new Button.ButtonStyle(normal, normal,
				checked);
		for (int i = 0; i < pageButtons.length; i++) {
			pageButtons[i] = new Button(buttonStyle);
			if (5 == pageCount)
				pageButtons[i].setPosition(i * 40 + 602, 129);
			else
				pageButtons[i].setPosition(i * 27 + 602, 129);
			pageButtons[i].setDisabled(true);
			addActor(pageButtons[i]);
			pageButtonGroup.add(pageButtons[i]);
		}
		pageButtons[currentPage].setChecked(true);

		navigationUpdater().run();

		// Leaving through the back button disposes this screen.
		addBackButton(atlas, new Runnable() {
			@Override
			public void run() {
				VideoCourseScreen.this.dispose();
			}
		});
		// In examine mode the navigation controls are removed and no fling listener is added, so
		// turnPage is never called and only page 0 is shown.
		if (GameSettings.getInstance().isExamine()) {
			nextButton.remove();
			previousButton.remove();
			for (Button pageButton : pageButtons) {
				pageButton.remove();
			}
		} else {
			addListener(new ActorGestureListener() {
				@Override
				public void fling(InputEvent event, float velocityX,
						float velocityY, int button) {
					// A fling to the right (positive x velocity) goes back and one to the left
					// goes forward; speeds of 30 or less are ignored.
					if (velocityX > 30)
						turnPage(false);
					else if (velocityX < -30)
						turnPage(true);
				}
			});
		}
	}

	/**
	 * The guard uses the button's visibility and touchable state, so clicks or flings during the
	 * 0.3 s transition are dropped until the delayed navigationUpdater re-enables the buttons.
	 */
	private void turnPage(boolean isNext) {
		if (isNext) {
			if (!nextButton.isVisible()
					|| nextButton.getTouchable() == Touchable.disabled)
				return;
			nextButton.setTouchable(Touchable.disabled);
			currentPage++;
		} else {
			if (!previousButton.isVisible()
					|| previousButton.getTouchable() == Touchable.disabled)
				return;
			previousButton.setTouchable(Touchable.disabled);
			currentPage--;
		}
		background.addAction(Actions.delay(0.3f, Actions.run(navigationUpdater())));
		for (int i = 0; i < courseGroups.length; i++) {
			final Group cell = courseGroups[i];
			final int cellIndex = i;
			cell.setVisible(true);
			// On page 4 of a 5-page subject, cells 4 and 5 would have indices 6 × 4 + 5 = 29 and
			// 30; they are hidden, their downloads cancelled and their names left unchanged.
			// setVisible(true) above shows them again on the next turn.
			if (5 == pageCount && 4 == currentPage && (i == 4 || i == 5)) {
				cell.setVisible(false);
				((VideoDownloadView) cell.getUserObject()).cancelDownload();
			} else
				cell.addAction(Actions.sequence(
						Actions.fadeOut(0.3f),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								cell.setName(buildVideoId(cellIndex,
										currentPage));
								cell.addAction(Actions.fadeIn(0.3f));
								bindCell(cell);
								ImageActor image = thumbCache.get(cell
										.getName());
								// User object 0 marks a placeholder; its cover is then loaded from
								// disk or downloaded, the same way as in reloadData.
								if (image != null
										&& (int) image.getUserObject() == 0) {
									videoInfos = ClassManager.getInstance()
											.getVideos(subject);
									if (videoInfos == null
											|| videoInfos.size() == 0)
										return;
									ClassResult.VideoInfo info = videoInfos.get(cell
											.getName());
									if (info != null) {
										final File file = new File(videoDir
												+ "cover" + File.separator
												+ cell.getName()
												+ File.separator
												+ UrlUtils.getFileName(info
														.getClass_cover()));
										if (file.exists()) {
											loadCover(cell.getName(), file);
										} else {
											pendingDownloads
													.add(NetCallback
															.download(
																	info.getClass_cover(),
																	new File(
																			file.getParentFile()
																					.getAbsolutePath()
																					+ File.separator
																					+ "temp"
																					+ File.separator
																					+ file.getName()
																	),
																	new NetCallback.DownloadListener() {
																		@Override
																		public void onComplete(
																				Downloader.DownloadTask task,
																				File tempFile) {
																			if ((file.getParentFile()
																					.exists() || file
																					.getParentFile()
																					.mkdirs())
																					&& tempFile.renameTo(file)) {
																				loadCover(
																						cell.getName(),
																						file);
																			}
																		}
																	}
															));
										}
									}
								}
							}
						})
				));
		}
	}

	/**
	 * Child 0 of the group is the cover image that bindCell inserts, so the touch tint applies to
	 * the cover and not to the download view.
	 */
	private void addCellListeners(final Group group) {
		group.addListener(new ActorGestureListener() {
			final Color color = new Color(0xccccccff);

			@Override
			public void tap(InputEvent event, float x, float y, int count,
					int button) {
				final VideoDownloadView userObject = ((VideoDownloadView) group
						.getUserObject());
				// Only BUY_DOWNLOAD_UNLOCK_LATEST plays. That needs isPlayable(); otherwise a
				// ScaledDialog is added instead.
				if (userObject.state == VideoDownloadView.ButtonState.BUY_DOWNLOAD_UNLOCK_LATEST) {
					if (ConnectivityMonitor.getInstance(Gdx.app).isPlayable()) {
						// On desktop the file is also opened with the system's default
						// application, and play in the in-app player still follows.
						if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
							try {
								Desktop.getDesktop().open(
										new File(userObject.file
												.getAbsolutePath()));
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						try {
							// The code is "01" + requestId padded to three digits + the last three
							// characters of the upper video id + "13"; for example, requestId 7
							// and an id ending "012" give "0100701213". Exceptions are ignored, so
							// reporting never blocks playback.
							StringBuilder sb = new StringBuilder();
							sb.append("01");
							sb.append(subject.requestId < 10 ? "00"
									: subject.requestId < 100 ? "0" : "");
							sb.append(subject.requestId);
							sb.append(userObject.getUpperVideoId().substring(
									userObject.getUpperVideoId().length() - 3));
							sb.append(13);
							ActionReporter.reportAction(sb.toString());
						} catch (Exception e) {
						}
						MainGame.getInstance().lessonVideoScreen.setUid(UserInfo.get().getUid());
						MainGame.getInstance().lessonVideoScreen.setClassId(userObject.getUpperVideoId());
						MainGame.getInstance().lessonVideoScreen.play(userObject.file.getAbsolutePath());
					} else {
						addActor(new ScaledDialog(false,
								"videos/time_not_ok.mp4"));
					}
				} else if (userObject.state == VideoDownloadView.ButtonState.NOT_CAN_DOWNLOAD) {
					// The lock sound starts only if the last one is no longer active, so repeated
					// taps do not stack sounds.
					if (!getActiveMusic().contains(lockMusic, true))
						lockMusic = playMusic("music/voice/lvo_lock.mp3",
								false, 1f, 0f);
				}
			}

			@Override
			public boolean longPress(final Actor actor, float x, float y) {
				final VideoDownloadView userObject = ((VideoDownloadView) actor
						.getUserObject());
				// A long press in any of the three BUY_DOWNLOAD states offers deletion and returns
				// true to consume the press; in any other state it returns false.
				if (userObject.state == VideoDownloadView.ButtonState.BUY_DOWNLOAD_UNLOCK_LATEST
						|| userObject.state == VideoDownloadView.ButtonState.BUY_DOWNLOAD_UNLOCK_NOLATEST
						|| userObject.state == VideoDownloadView.ButtonState.BUY_DOWNLOAD_LOCK) {
					final File file = userObject.file;
					new TipsDialog().setMessage("是否删除该课程？")
							.dismissWhenHidden()
							.show(VideoCourseScreen.this, new Runnable() {
								@Override
								public void run() {
									// The File is compared by reference, because a page turn or
									// reload may have rebound the view while the dialog was open;
									// after a delete the cell is rebound, the info is marked
									// update 1 and saved.
									if (userObject.file == file
											&& userObject.file.delete()) {
										userObject
												.bind(actor,
														videoInfos
																.get(actor
																		.getName()),
														userObject.file,
														classData);
										videoInfos.get(actor.getName())
												.setUpdate(1);
										ClassManager.getInstance()
												.saveClassInfo(subject,
														actor.getName());
									}
								}
							}, null);
					return true;
				} else
					return false;
			}

			@Override
			public void touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Tints the cover grey (0xcccccc) while pressed; touchUp restores white.
				group.getChildren().get(0).setColor(color);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				group.getChildren().get(0).setColor(Color.WHITE);
			}
		});
	}

	/**
	 * index = 6 × page + i + 1, padded to three digits. EGEN, page 1, i = 2 gives index 9 and
	 * "s01soen009"; any other subject gives "l00" + subject name + index in lower case, e.g.
	 * "l00ab001" for a subject named AB.
	 */
	protected String buildVideoId(int i, int page) {
		String videoId;
		if (subject == Subject.EGZH || subject == Subject.EGEN) {
			StringBuilder builder = new StringBuilder("s01so");

			if (subject == Subject.EGEN)
				builder.append("en");
			else
				builder.append("zh");

			int index = courseGroups.length * page + i + 1;
			if (index < 10)
				builder.append("00");
			else if (index < 100)
				builder.append("0");
			builder.append(index);
			videoId = builder.toString().toLowerCase();
		} else {
			StringBuilder builder = new StringBuilder("l00");
			builder.append(subject.name());
			int index = courseGroups.length * page + i + 1;
			if (index < 10)
				builder.append("00");
			else if (index < 100)
				builder.append("0");
			builder.append(index);
			videoId = builder.toString().toLowerCase();
		}
		return videoId;
	}

	/**
	 * disposed is set first so that loadCover runnables still in flight discard their work. Each
	 * cancel has its own try, so one failure does not stop the remaining tasks.
	 */
	@Override
	public void dispose() {
		disposed = true;
		super.dispose();
		for (ImageActor image : thumbCache.values()) {
			image.dispose();
		}
		thumbCache.clear();
		for (VideoDownloadView cell : cells) {
			cell.dispose();
		}
		for (Downloader.DownloadTask task : pendingDownloads) {
			try {
				if (task != null)
					task.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			Assets.getInstance().unload(R.window.class);
			Assets.getInstance().unload(R.classes.videos.class);
			Assets.getInstance().unload("classes/videos/bitmapfont.fnt");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		if (o instanceof SqljetDatabaseOpenHelper && arg != null
				&& arg instanceof String
				&& ((String) arg).equalsIgnoreCase("update_class")) {
			synchronized (SqljetDatabaseOpenHelper.class) {
				ClassManager.executor.execute(new Runnable() {
					@Override
					public void run() {
						if (UserInfo.get() != null)
							classData = AppContext.getInstance().getPlatform()
									.queryClassData(UserInfo.get().getUid());
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								videoInfos = ClassManager.getInstance()
										.getVideos(subject);
								pageCount = (int) Math.ceil(videoInfos.size()
										/ (float) courseGroups.length);
								if (subject != Subject.EGZH) {
									pageCount = (int) Math.ceil(videoInfos
											.size()
											/ (float) courseGroups.length);
									pageCount = pageCount > 6 ? pageCount : 6;
								} else {
									pageCount = (int) Math.ceil(videoInfos
											.size()
											/ (float) courseGroups.length);
									pageCount = pageCount > 5 ? pageCount : 5;
								}
								navigationUpdater().run();

								for (Group group : courseGroups) {
									final VideoDownloadView downloadView = ((VideoDownloadView) group
											.getUserObject());
									if (downloadView != null) {
										downloadView
												.bind(group,
														videoInfos == null ? null
																: videoInfos
																		.get(group
																				.getName()),
														new File(
																videoDir
																		+ group.getName()
																		+ File.separator
																		+ group.getName()
																		+ ".mp4"),
														classData);
									}
								}
							}
						});
					}
				});
			}
		} else {
			super.update(o, arg);
		}
	}

	/**
	 * Left empty, so this screen shows no halo for the back button.
	 */
	@Override
	protected void showBackHalo() {
	}

	/**
	 * The guide appears once, until the user clicks it. The first cell is found by its page-0
	 * name, so it is only found while page 0 is shown.
	 */
	@Override
	protected void showHalo() {
		final Preferences prefs = PrefStore.getSettingsPrefs();
		if (!isHaloShowing()
				&& !prefs.getBoolean(PrefStore.classGuideKey, false)) {
			Actor firstCell = getRoot().findActor(buildVideoId(0, 0));
			if (firstCell != null) {
				// The 358 px halo is centred on the cell, with y turned to a top-down offset. With
				// the cell at (327, 407) and size 227×182: x = (int)(327 - 65.5) = 261 and y =
				// height - 407 + 88 - 358 = height - 677.
				Vector2 position = firstCell.localToStageCoordinates(new Vector2(0, 0));
				halo = new GuideOverlay(new Vector2(
						(int) (position.x + (firstCell.getWidth() - 358) / 2),
						(int) (getHeight() - position.y
								- (firstCell.getHeight() - 358) / 2 - 358)),
						assetLocator.<Texture> get("main/imgs/halo_small.png"),
						GuideOverlay.GuideType.CLASS, null);
				addActor(halo);
				halo.setCallback(new GuideOverlay.ClickHandler() {
					@Override
					public void onClick(InputEvent event, float x, float y) {
						prefs.putBoolean(PrefStore.classGuideKey, true);
						prefs.flush();
					}
				});
			}
		}
	}
}
