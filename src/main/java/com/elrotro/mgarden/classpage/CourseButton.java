/*
 * Shows one lesson on a course map as a Group stacking a Spine animation, a digit badge and a
 * segmented rating bar, and maps the lesson's purchase, download and progress status to a
 * ButtonState that sets animation, tint and visibility. refreshState works out the state from
 * ClassManager lesson data, pending purchases held by MainGame and the learner's progress, then
 * setState applies it. The gesture listener branches on the current state: a tap shakes and plays
 * a voice prompt, offers purchase, starts a download or launches the lesson, and a long press
 * offers to delete downloaded files. The actor name is the lesson id used for file paths and
 * lookups, so it must be set before refreshState or any tap.
 */
package com.elrotro.mgarden.classpage;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.esotericsoftware.spine.Bone;
import com.elrotro.mgarden.game.MainGame;
import com.elrotro.mgarden.alert.ConfirmDialog;
import com.elrotro.mgarden.classroom.TipsDialog;
import com.elrotro.mgarden.parent.ui.PasswordDialog;
import com.elrotro.mgarden.utils.ad.ActionReporter;
import com.elrotro.mgarden.utils.ad.ClassManager;
import com.elrotro.mgarden.utils.ad.GameSettings;
import com.elrotro.mgarden.utils.ad.PrefStore;
import com.elrotro.mgarden.utils.ad.ZipUtils;
import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.netutils.ClassResult;
import com.elrotro.mgarden.utils.ui.Assets;
import com.elrotro.mgarden.utils.ui.BaseStage;
import com.elrotro.mgarden.utils.ui.SegmentedProgressBar;
import com.elrotro.mgarden.utils.ui.SpineAnimationActor;

import java.io.File;
import java.util.List;
import java.util.Map;

import net.mwplay.nativefont.NativeFont;

public class CourseButton extends Group implements Disposable{
	/**
	 * Current state, read by the gesture listener; the constructor sets it to UNBUY through
	 * setState.
	 */
	ButtonState state;
	@Override
	public void dispose() {
		// Group.clear removes all children, actions and listeners, so the button is inert
		// afterwards.
		clear();
	}
	public enum ButtonState {
		NOT_CAN_DOWNLOAD, BUY_DOWNLOAD_UNLOCK_LATEST, BUY_UNDOWNLOAD_UNLOCK, BUY_UNDOWNLOAD_LOCK, BUY_DOWNLOAD_LOCK, UNBUY, BUY_DOWNLOAD_UNLOCK_NOLATEST, PARENTS_UNLOCK, PARENTS_LOCK
	}
	
	/**
	 * Each lesson is unpacked into classesDir plus its name; refreshState looks for
	 * classesDir/name/name.dex to decide whether it is downloaded.
	 */
	private static final String classesDir = AppContext.getInstance().getPlatform().getDataDir() + "classes" + File.separator;
	/**
	 * Static so every button shares one prompt voice; a new prompt starts only when the stage's
	 * active music does not already hold this instance.
	 */
	private static Music voiceMusic;
	private static final Color lockedColor = new Color(0x9c9c9cff);
	private SpineAnimationActor spine;
	private Bone numBone;
	private float offsetY;
	private float offsetX;
	private DigitGroup badge;
	private ClassManager.Subject courseInfo;
	SegmentedProgressBar ratingBar;
	/**
	 * The badge starts centred, but act repositions it each frame when the Spine skeleton has a
	 * "num" bone.
	 */
	public CourseButton(SpineAnimationActor spine, int index, String digitRegion, String textAtlasName, float offsetY, float offsetX, float scale) {
		this.spine = spine;
		this.offsetY = offsetY;
		this.offsetX = offsetX;
		setSize(spine.getWidth(), spine.getHeight());
		badge = new DigitGroup(Assets.getInstance().get(textAtlasName), index, digitRegion);
		badge.setPosition(
				(getWidth()-badge.getWidth())/2,
				(getHeight()-badge.getHeight())/2
		);
		// findBone returns null when the skeleton has no "num" bone, and act then leaves the badge
		// where the constructor put it.
		numBone = spine.getSkeleton().getSkeleton().findBone("num");
		addActor(spine);
		addActor(badge);
		setScale(scale);
		setOrigin(Align.center);
		addTapListener();
		ratingBar = new SegmentedProgressBar(
			Assets.getInstance().get("main/imgs/rating_bar_null.png"),
			Assets.getInstance().get("main/imgs/rating_bar_full.png")
		);
		ratingBar.setX((getWidth()-ratingBar.getWidth())/2);
		addActor(ratingBar);
		// Must run after badge and ratingBar exist, because setState touches both.
		setState(ButtonState.UNBUY);
	}
	private void addTapListener() {
		addListener(new ActorGestureListener() {

			@Override
			public boolean longPress(Actor actor, float x, float y) {
				// Only downloaded states offer deletion; a long press in any other state returns
				// false and is not consumed.
				if (state == ButtonState.BUY_DOWNLOAD_UNLOCK_LATEST || state == ButtonState.BUY_DOWNLOAD_LOCK
						|| state == ButtonState.BUY_DOWNLOAD_UNLOCK_NOLATEST) {
					new TipsDialog()
							.setMessage("是否删除该课程？")
							.dismissWhenHidden()
							.show((BaseStage)getStage(), new Runnable() {
								@Override
								public void run() {
									// Nothing is deleted or changed when the lesson directory is
									// absent.
									File file = new File(classesDir + getName());
									if (file.exists() && file.isDirectory()) {
										ZipUtils.delete(file);
										// Unlocked lessons fall back to BUY_UNDOWNLOAD_UNLOCK so
										// the next tap downloads again; anything else becomes
										// BUY_UNDOWNLOAD_LOCK.
										if (getState() == ButtonState.BUY_DOWNLOAD_UNLOCK_LATEST || state == ButtonState.BUY_DOWNLOAD_UNLOCK_NOLATEST) {
											setState(ButtonState.BUY_UNDOWNLOAD_UNLOCK);
										} else {
											setState(ButtonState.BUY_UNDOWNLOAD_LOCK);
										}
										// mark the lesson as outdated so it gets downloaded again
										ClassResult.ClassInfo classInfo = ClassManager.getInstance().getLessons(courseInfo).get(getName());
										classInfo.setDex_update(1);
										classInfo.setZip_update(1);
										// Persists the raised update flags so refreshState sees
										// the lesson as outdated after a restart.
										ClassManager.getInstance().saveClassInfo(courseInfo, getName());
									}
								}
							}, null);
					return true;
				}
				return false;
			}

			@Override
			public void tap(InputEvent event, float x, float y, int count, int button) {
				final BaseStage stage = (BaseStage) getStage();
				// Taps act only when there is no stage, the stage is not a LessonScreen, or its
				// checkUpdate returns true.
				if (stage == null || !(stage instanceof LessonScreen) || ((LessonScreen)stage).checkUpdate()) {
					switch (state) {
						case UNBUY:
							// The shake is added only when no action is running, so rapid taps do
							// not stack rotations; each cycle turns -8, +16, -8 degrees (net zero)
							// over 0.12 s, about 0.36 s for three cycles.
							if (getActions().size < 1) {
								addAction(Actions.repeat(3, Actions.sequence(
										Actions.rotateBy(-8, 0.03f),
										Actions.rotateBy(8 + 8, 0.03f + 0.03f),
										Actions.rotateBy(-8, 0.03f)
								)));
							}
							// contains(voiceMusic, true) compares by identity; while voiceMusic is
							// still null the prompt plays.
							if (!stage.getActiveMusic().contains(voiceMusic, true)) {
								voiceMusic = stage.playMusic("music/voice/lvo_unpay.mp3", false, 1f, 0);
							}

							new TipsDialog()
									.setMessage("是否购买课程？")
									.dismissWhenHidden()
									.show((BaseStage) getStage(), new Runnable() {
										@Override
										public void run() {
											// Purchase runs as confirm dialog, then password gate,
											// then the stage pauses before the platform course
											// centre opens.
											guardWithPassword(new Runnable() {
												@Override
												public void run() {
													stage.setPaused(true);
													AppContext.getInstance().getPlatform().openCourseCenter(Gdx.app, "1");
												}
											});
										}
									}, null);
							break;
						case NOT_CAN_DOWNLOAD:
							if (getActions().size < 1) {
								addAction(Actions.repeat(3, Actions.sequence(
										Actions.rotateBy(-8, 0.03f),
										Actions.rotateBy(8 + 8, 0.03f + 0.03f),
										Actions.rotateBy(-8, 0.03f)
								)));
							}
							if (!stage.getActiveMusic().contains(voiceMusic, true)) {
								voiceMusic = stage.playMusic("music/voice/lvo_lock.mp3", false, 1f, 0);
							}
							break;
						case BUY_UNDOWNLOAD_UNLOCK:
						case BUY_DOWNLOAD_UNLOCK_NOLATEST:
							// Below 100 MB free space the download is refused with a voice, a
							// dialog and a shake that, unlike the other cases, is added even while
							// other actions run.
							if (AppContext.getInstance().getPlatform().getFreeSpaceMb() < 100) {
								if (!stage.getActiveMusic().contains(voiceMusic, true)) {
									voiceMusic = stage.playMusic("music/voice/lvo_space_lack.mp3", false, 1f, 0);
								}
								new ConfirmDialog((BaseStage) getStage(), "空间不足", "系统空间不足，建议您\n\n清理后再来下载", new Runnable() {
									@Override
									public void run() {

									}
								});
								addAction(Actions.repeat(3, Actions.sequence(
										Actions.rotateBy(-8, 0.03f),
										Actions.rotateBy(8 + 8, 0.03f + 0.03f),
										Actions.rotateBy(-8, 0.03f)
								)));
							} else {
								// Both first downloads and outdated lessons are handed to
								// ClassDownloadWidget together with this button.
								new ClassDownloadWidget(courseInfo, CourseButton.this);
							}
							break;
						case BUY_DOWNLOAD_UNLOCK_LATEST:

								// The launch waits for the non-looping "idle" animation to finish,
								// then records this button's classItems index as the current play
								// for the subject.
								spine.setAnimationWithListener("idle", false, new Runnable() {
									@Override
									public void run() {
										int index = ((LessonScreen)getStage()).classItems.indexOf(CourseButton.this, true);
										GameSettings.getInstance().setCurrentPlay(courseInfo, index);
										spine.setAnimation("idle3", false);
										stage.setPaused(true);
										// Any failure while building or sending the report is
										// printed and ignored, so the lesson still launches.
										try {
											com.badlogic.gdx.utils.StringBuilder builder = new com.badlogic.gdx.utils.StringBuilder();
											builder.append("01");
											// The request id is zero-padded to three digits: 7
											// gives "007", 42 gives "042", 123 stays "123"; with
											// requestId 7 and a name ending "012" the code becomes
											// "0100701213".
											builder.append(courseInfo.requestId < 10?"00":(courseInfo.requestId<100?"0":""));
											builder.append(courseInfo.requestId);
											builder.append(getName().substring(getName().length()-3));
											builder.append(13);
											ActionReporter.reportAction(builder.toString());
										} catch (Exception e) {
											e.printStackTrace();
										}
										AppContext.getInstance().getPlatform().launchClass(getName());
									}
								});

							break;
						case BUY_UNDOWNLOAD_LOCK:
							if (getActions().size<1) {
								addAction(Actions.repeat(3, Actions.sequence(
										Actions.rotateBy(-8, 0.03f),
										Actions.rotateBy(8 + 8, 0.03f + 0.03f),
										Actions.rotateBy(-8, 0.03f)
								)));
							}
							if (!stage.getActiveMusic().contains(voiceMusic, true)) {
								voiceMusic = stage.playMusic("music/voice/lvo_lock_4.mp3", false, 1f, 0);
							}
							break;
					}

				}
			}

		});
	}
	/**
	 * The password dialog appears only when both parent-password prefs hold their default-on
	 * values (keyboard flag true and status 1); otherwise cb runs at once.
	 */
	private void guardWithPassword(final Runnable cb) {
		if (PrefStore.getInstance().settingsPrefs.getBoolean("sp_parent_pwd_keyboard_enable", true) == true
				&& 1 == PrefStore.getInstance().settingsPrefs.getInteger("PARENT_PASSWORD_STATUS", 1)) {
			Window.WindowStyle warnStyle = new Window.WindowStyle();
			warnStyle.titleFont = new NativeFont();
			new PasswordDialog("", warnStyle, cb).show((BaseStage) getStage());
		} else {
			cb.run();
		}
	}
	public void onInfoBound(ClassManager.Subject item) {

	}
	public ButtonState getState() {
		return state;
	}
	/**
	 * The lesson entry for this button comes from ClassManager by name and may be null, which
	 * leads to NOT_CAN_DOWNLOAD.
	 */
	public void refreshState(ClassManager.Subject item, Map<String, List<Map<String, String>>> dynamicInfo, int currentProgress) {
		this.courseInfo = item;
		ClassResult.ClassInfo classInfo = ClassManager.getInstance().getLessons(item).get(getName());
		// An unpaid lesson whose upper-cased name is among MainGame's pending names is marked paid
		// in memory; any exception here is printed and state resolution continues.
		try {
			if (classInfo != null
					&& classInfo.getIs_pay() != 1
					&& Gdx.app != null) {
				ApplicationListener app = Gdx.app.getApplicationListener();
				if (app != null && app instanceof MainGame
						&& ((MainGame) app).getPendingNames().contains((""+getName()).toUpperCase())) {
					classInfo.setIs_pay(1);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// do/while(false) lets each missing piece of dynamicInfo exit early through break.
		do {
			if (dynamicInfo == null) break;
			List<Map<String, String>> classes = dynamicInfo.get("cls");
			if (classes == null) break;
			for (Map<String, String> info : classes) {
				if (info.get("u_cls_id").equalsIgnoreCase(getName())) {
					if (info.get("u_cls_current_total_exp") !=null)
					ratingBar.setProgress(Integer.parseInt(info.get("u_cls_current_total_exp")) / 3200.0f);
					break;
				}
			}
		}while (false);
		// A lesson without a zip URL cannot be downloaded, whatever its payment status.
		if (classInfo!=null
				&& classInfo.getZip_url()!=null
				&& classInfo.getZip_url().length()!=0) {
			File file = new File(classesDir+getName()+"/"+getName()+".dex");
			// The characters of the name from index 5 onward are parsed as the level number.
			int level = Integer.parseInt(getName().substring(5));
			if (classInfo.getIs_pay()==1) {
				// A level is unlocked up to one beyond current progress: progress 3 unlocks levels
				// 1 to 4, and progress 0 unlocks only level 1.
				if ((currentProgress==0 && 1==level) || level<=(currentProgress+1)) {
					if (file.exists()) {
						// Either update flag being nonzero marks the local copy as outdated.
						if (classInfo.getZip_update()!=0 || classInfo.getDex_update()!=0) {
							setState(ButtonState.BUY_DOWNLOAD_UNLOCK_NOLATEST);
						} else {
							setState(ButtonState.BUY_DOWNLOAD_UNLOCK_LATEST);
						}
					} else {
						setState(ButtonState.BUY_UNDOWNLOAD_UNLOCK);
					}
				} else {
					setState(ButtonState.BUY_UNDOWNLOAD_LOCK);
				}
			} else {
				setState(ButtonState.UNBUY);
			}
		} else {
			setState(ButtonState.NOT_CAN_DOWNLOAD);
		}
	}
	/**
	 * Every call first resets tint, badge and rating bar, so each case only has to switch on what
	 * it needs.
	 */
	public void setState(ButtonState state) {
		this.state = state;
		ratingBar.setVisible(false);
		spine.getSkeleton().setColor(Color.WHITE);
		badge.setColor(Color.WHITE);
		badge.setVisible(false);
		switch (state) {
			case NOT_CAN_DOWNLOAD:
				spine.setAnimation("idle2", false);
				break;
			case UNBUY:
				spine.setAnimation("idle5", false);
				spine.getSkeleton().setColor(lockedColor);
				break;
			case BUY_DOWNLOAD_LOCK:
				badge.setColor(lockedColor);
				badge.setVisible(true);
				// falls through
			case BUY_UNDOWNLOAD_LOCK:
				spine.setAnimation("idle6", false);
				break;
			case BUY_DOWNLOAD_UNLOCK_LATEST:
				spine.setAnimation("idle3", false);
				badge.setVisible(true);
				ratingBar.setVisible(true);
				break;
			case BUY_UNDOWNLOAD_UNLOCK:
			case BUY_DOWNLOAD_UNLOCK_NOLATEST:
				ratingBar.setVisible(true);
				spine.setAnimation("idle3", false);
				spine.getSkeleton().setColor(lockedColor);
				badge.setColor(lockedColor);
				badge.setVisible(true);
				break;
		}
	}

	@Override
	public void act(float delta) {
		// After the Spine actor has advanced, the badge copies the "num" bone's scale, rotation
		// and position, offset from the button's horizontal centre by offsetX and offsetY.
		super.act(delta);

		if (numBone != null) {
			badge.setScale(numBone.getScaleX(), numBone.getScaleY());
			badge.setRotation(numBone.getRotation());
			badge.setPosition(numBone.getX()+getWidth()/2+offsetX, numBone.getY()+offsetY, Align.center);
		}
	}
}
