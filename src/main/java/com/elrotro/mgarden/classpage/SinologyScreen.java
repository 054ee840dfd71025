/*
 * Builds the course map for subject RZ. The constructor loads the sinology asset group, and layout
 * then builds seven background pages and places one CourseButton per bubblePositions entry, naming
 * each button by its level. Stored y values count from the top and are flipped against the screen
 * height. The back button unloads the asset group and disposes the screen.
 */
package com.elrotro.mgarden.classpage;

import com.badlogic.gdx.math.Vector2;
import com.elrotro.mgarden.R.R;
import com.elrotro.mgarden.utils.ad.ClassManager;
import com.elrotro.mgarden.utils.ad.GameSettings;
import com.elrotro.mgarden.utils.ui.SpineAnimationActor;

public class SinologyScreen extends LessonScreen {

	/**
	 * Index i holds level i+1, with y measured from the top; level 1, for example, lands at (318,
	 * height - 492).
	 */
	private Vector2[] bubblePositions = {
		new Vector2(318, 492), //1
		new Vector2(542, 463), //2
		new Vector2(757, 382), //3
		new Vector2(1047, 406),//4
		new Vector2(1318, 466),//5
		new Vector2(1593, 450),//6
		new Vector2(1835, 435),//7
		new Vector2(2075, 471),//8
		new Vector2(2373, 551),//9
		new Vector2(2574, 582),//10
		new Vector2(2785, 579),//11
		new Vector2(3129, 447),//12
		new Vector2(3420, 460),//13
		new Vector2(3695, 575),//14
		new Vector2(3978, 569),//15
		new Vector2(4163, 532),//16
		new Vector2(4401, 474),//17
		new Vector2(4608, 431),//18
		new Vector2(4776, 426),//19
		new Vector2(4966, 452),//20
		new Vector2(5173, 454),//21
		new Vector2(5448, 416),//22
		new Vector2(5729, 376),//23
		new Vector2(5941, 457),//24
		new Vector2(6164, 482),//25
		new Vector2(6563, 539),//26
		new Vector2(6812, 481),//27
		new Vector2(7084, 474),//28
		new Vector2(7348, 354),//29
		new Vector2(7679, 417),//30
		new Vector2(7972, 452),//31
		new Vector2(8224, 436),//32
		new Vector2(8457, 430),//33
		new Vector2(8713, 462),//34
		new Vector2(8953, 536),//35
		new Vector2(9215, 576),//36
	};

	private Vector2[] shortPositions = {
		new Vector2(1717, 62),
		new Vector2(1549, 99),
		new Vector2(1080, 295),
		new Vector2(1158, 343),
		new Vector2(2783, 468),
		new Vector2(2209, 722),
		new Vector2(2146, 741),
	};

	private Vector2[] middlePositions = {
		new Vector2(1015, 317),
		new Vector2(979, 410),
		new Vector2(1393, 373),
		new Vector2(1497, 366),
		new Vector2(1691, 359),
		new Vector2(1780, 443),
		new Vector2(2037, 365),
		new Vector2(2044, 469),
		new Vector2(2278, 431),
		new Vector2(2264, 528),
		new Vector2(2521, 477),
		new Vector2(2614, 482),
		new Vector2(2894, 489),
		new Vector2(2925, 584),
	};

	private Vector2[] smallPositions = {
		new Vector2(399, 631),
		new Vector2(439, 644),
		new Vector2(435, 668),
		new Vector2(464, 621),
		new Vector2(502, 639),
		new Vector2(539, 663),
		new Vector2(536, 618),
		new Vector2(568, 646),
		new Vector2(608, 621),
		new Vector2(613, 660),
		new Vector2(582, 693),
		new Vector2(623, 712),
		new Vector2(649, 672),
		new Vector2(703, 662),
		new Vector2(680, 697),
		new Vector2(725, 703),
		new Vector2(780, 666),
		new Vector2(782, 703),
	};

	private Vector2[] topPositions = {
		new Vector2(9, 187),
		new Vector2(354, 110),
		new Vector2(609, 65),
		new Vector2(503, 185),
		new Vector2(859, 55),
		new Vector2(961, 119),
		new Vector2(1074, 88),
		new Vector2(9, 623),
		new Vector2(152, 489),
		new Vector2(419, 579),
		new Vector2(469, 559),
		new Vector2(830, 632),
	};

	private Vector2[] miniPositions = {
		new Vector2(233, 300),
		new Vector2(281, 329),
		new Vector2(286, 280),
		new Vector2(330, 293),
		new Vector2(382, 308),
	};

	public SinologyScreen() {
		super(ClassManager.Subject.RZ);
		// Loading in the constructor makes the atlas available when layout fetches it.
		assetLocator.loadGroup(R.classes.sinology.class);
	}

	@Override
	public void layout() {
		super.layout();
		atlas = assetLocator.get("classes/sinology/imgs/sinology.atlas");

		buildPages(
				"classes/sinology/imgs/rgb888_bg1_1.png",
				"classes/sinology/imgs/rgb888_bg1_2.png",
				"classes/sinology/imgs/rgb888_bg1_3.png",
				"classes/sinology/imgs/rgb888_bg1_4.png",
				"classes/sinology/imgs/rgb888_bg1_5.png",
				"classes/sinology/imgs/rgb888_bg1_6.png",
				"classes/sinology/imgs/rgb888_bg1_7.png"
		);

		for(int i = 0; i < bubblePositions.length; i++) {
			SpineAnimationActor bubbleActor = new SpineAnimationActor("classes/sinology/anims/anniu.json");
			// i + 1 is the digit shown on the badge, "RZ" the digit region, -40 lowers the badge
			// 40 units below the bone, with no x offset and scale 1.
			CourseButton button = new CourseButton(
					bubbleActor, i + 1, "RZ",
					"classes/sinology/imgs/sinology.atlas",
					-40, 0, 1.0f
			);

			button.setPosition(bubblePositions[i].x, getHeight() - bubblePositions[i].y);
			// CourseButton uses its name as the lesson id for file paths, ClassManager lookups and
			// the level number, so the name must be set here.
			button.setName(levelName( i + 1));
			button.onInfoBound(SinologyScreen.this.subject);
			classItems.add(button);
			table.addActor(button);
		}


		// The reminder points at the classItems entry whose index GameSettings saved when a lesson
		// was last launched from this subject.
		showRemind("classes/sinology/anims/hu.json", classItems.get(GameSettings.getInstance().getCurrentPlay(subject)));
		addBackButton(atlas, new Runnable() {
			@Override
			public void run() {
				// The asset group is released before the screen is disposed.
				assetLocator.unload(R.classes.sinology.class);
				dispose();
			}
		});

		addTitle();
	}

	@Override
	protected void buildPages(String... pages) {
		super.buildPages(pages);
	}

}
