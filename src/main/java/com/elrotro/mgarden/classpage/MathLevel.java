/*
 * Builds the math lesson map. The constructor queues the subject's asset group. layout runs the
 * base layout, builds seven background pages, places two looping Spine animations, then adds one
 * CourseButton per entry of pathPositions to the shared table and classItems. It then marks the
 * current lesson and adds a back button and a title. The back button's action unloads the group
 * and disposes the screen, which closes the pairing begun in the constructor.
 */
package com.elrotro.mgarden.classpage;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.elrotro.mgarden.R.R;
import com.elrotro.mgarden.utils.ad.ClassManager;
import com.elrotro.mgarden.utils.ad.GameSettings;
import com.elrotro.mgarden.utils.ui.SpineAnimationActor;

/**
 * 数学课关卡页
 */
public class MathLevel extends LessonScreen {

    /**
     * 8 points in source-image pixels, all with x below 300.
     */
    static Vector2[] nodePositions = new Vector2[] {
            new Vector2(154, 144),
            new Vector2(264, 151),
            new Vector2(163, 232),
            new Vector2(270, 246),
            new Vector2(207, 297),
            new Vector2(161, 427),
            new Vector2(216, 465),
            new Vector2(141, 602),
    };

    /**
     * 36 lesson points in source-image pixels with y pointing down. layout scales each by 0.52 and
     * flips y, so (605, 1458) becomes x 314.6 and y getHeight()-758.16.
     */
    static Vector2[] pathPositions = new Vector2[] {
            new Vector2(605, 1458),
            new Vector2(624, 921),
            new Vector2(909, 750),
            new Vector2(1522, 746),
            new Vector2(2241, 726),
            new Vector2(2262, 974),
            new Vector2(2929, 942),
            new Vector2(3535, 899),
            new Vector2(4315, 966),
            new Vector2(4809, 1066),
            new Vector2(5337, 1169),
            new Vector2(5776, 1200),
            new Vector2(6477, 1153),
            new Vector2(6935, 1071),
            new Vector2(7325, 963),
            new Vector2(7783, 1004),
            new Vector2(8304, 1093),
            new Vector2(8833, 1160),
            new Vector2(9669, 1152),
            new Vector2(9883, 689),
            new Vector2(10901.924f, 755.7693f),
            new Vector2(11018, 1443),
            new Vector2(11592.309f, 1140.3846f),
            new Vector2(11615.385f, 659.6154f),
            new Vector2(12107.692f, 405.76926f),
            new Vector2(12446.154f, 971.1539f),
            new Vector2(12832.692f, 1096.1539f),
            new Vector2(13698.077f, 1038.4615f),
            new Vector2(14226.924f, 1005.7693f),
            new Vector2(14719.231f, 965.38464f),
            new Vector2(15265.385f, 944.2308f),
            new Vector2(15815.385f, 890.38464f),
            new Vector2(16476.924f, 884.6154f),
            new Vector2(17086.54f, 907.6923f),
            new Vector2(17580.77f, 986.5385f),
            new Vector2(18155.77f, 1007.6923f),
    };

    /**
     * 5 decoration points, clustered with x between 5667 and 6222.
     */
    static Vector2[] decorPositions = new Vector2[] {
            new Vector2(6222, 171),
            new Vector2(5667, 194),
            new Vector2(5980, 433),
            new Vector2(5694, 593),
            new Vector2(5844, 630),
    };

    public MathLevel() {
        super(ClassManager.Subject.MA);
        // Queues this subject's asset group; the back button's action unloads it again.
        assetLocator.loadGroup(R.classes.math.class);
    }

    @Override
    public void layout(){
        super.layout();

        // The atlas is kept in a local variable here and is used only for the back button.
        TextureAtlas atlas = assetLocator.get("classes/math/imgs/math.atlas");
        buildPages(
                "classes/math/imgs/rgb888_bg1_1.png",
                "classes/math/imgs/rgb888_bg1_2.png",
                "classes/math/imgs/rgb888_bg1_3.png",
                "classes/math/imgs/rgb888_bg1_4.png",
                "classes/math/imgs/rgb888_bg1_5.png",
                "classes/math/imgs/rgb888_bg1_6.png",
                "classes/math/imgs/rgb888_bg1_7.png"
        );

        SpineAnimationActor carAnim = new SpineAnimationActor("classes/math/anims/qiche1.json");
        // The animations are positioned in table coordinates directly, without the 0.52 scaling
        // applied to the buttons.
        carAnim.setPosition(652.16003f, getHeight() - 725);
        carAnim.setAnimation("idle", true);
        table.addActor(carAnim);

        SpineAnimationActor paoAnim = new SpineAnimationActor("classes/math/anims/pao.json");
        paoAnim.setPosition(4732.16f, getHeight() - 313);
        // Loops the animation named "pao" rather than "idle".
        paoAnim.setAnimation("pao", true);
        table.addActor(paoAnim);

        // The buttons come from pathPositions, so this screen has one lesson per path point.
        for (int i = 0; i < pathPositions.length; ++i) {
            SpineAnimationActor buttonAnim = new SpineAnimationActor("classes/math/anims/anniu.json");
            // Lesson numbers are 1-based (i + 1). "MA" and the math atlas path tie the button to
            // this subject.
            CourseButton courseButton = new CourseButton(buttonAnim, i + 1, "MA", "classes/math/imgs/math.atlas", -50, 0, 1);
            courseButton.setPosition(pathPositions[i].x * 0.52f, getHeight() - pathPositions[i].y * 0.52f);
            courseButton.setName(levelName(i + 1));
            courseButton.onInfoBound(subject);
            // Index i in classItems holds lesson i + 1; the remind lookup depends on this order.
            classItems.add(courseButton);
            table.addActor(courseButton);
        }

        // getCurrentPlay(subject) is used directly as a 0-based index into classItems and must
        // fall within 0 to 35. The hu animation marks that button.
        showRemind("classes/math/anims/hu.json", classItems.get(GameSettings.getInstance().getCurrentPlay(subject)));

        addBackButton(atlas, new Runnable() {
            @Override
            public void run() {
                // The group is unloaded before dispose.
                assetLocator.unload(R.classes.math.class);
                dispose();
            }
        });

        // The title goes last, after the back button.
        addTitle();

    }
}
