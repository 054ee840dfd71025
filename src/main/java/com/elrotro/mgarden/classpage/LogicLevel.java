package com.elrotro.mgarden.classpage;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.elrotro.mgarden.R.R;
import com.elrotro.mgarden.utils.ad.ClassManager;
import com.elrotro.mgarden.utils.ad.GameSettings;
import com.elrotro.mgarden.utils.ui.SpineAnimationActor;

/**
 * 逻思课关卡页
 */
public class LogicLevel extends LessonScreen {

    /**
     * 36 lesson points in source-image pixels with y pointing down; layout makes one button per
     * entry. Each point is scaled by 0.52 and y is flipped, so (641, 642) lands at x 333.32 and y
     * getHeight()-333.84.
     */
    static Vector2[] nodePositions = new Vector2[]{
            new Vector2(641, 642),
            new Vector2(1100, 642),
            new Vector2(1532, 642),
            new Vector2(1999, 642),
            new Vector2(2557, 642),
            new Vector2(3247, 728),
            new Vector2(3675, 728),
            new Vector2(4139, 471),
            new Vector2(4804, 469),
            new Vector2(4993, 762),
            new Vector2(5658, 779),
            new Vector2(5926, 1069),
            new Vector2(6601, 745),
            new Vector2(7294, 788),
            new Vector2(7735, 916),
            new Vector2(8180, 811),
            new Vector2(8708, 806),
            new Vector2(9171, 712),
            new Vector2(9720, 714),
            new Vector2(10143, 714),
            new Vector2(10668, 670),
            new Vector2(11600, 694),
            new Vector2(11954, 1334),
            new Vector2(12293, 855),
            new Vector2(12855.77f, 748.07697f),
            new Vector2(13388.462f, 746.1539f),
            new Vector2(13794.231f, 1073.0769f),
            new Vector2(14398.077f, 1061.5385f),
            new Vector2(14748.077f, 782.6923f),
            new Vector2(15400.001f, 782.6923f),
            new Vector2(15605.77f, 475.00003f),
            new Vector2(16103.847f, 475.00003f),
            new Vector2(16565.385f, 746.1539f),
            new Vector2(17051.924f, 746.1539f),
            new Vector2(17765.385f, 650),
            new Vector2(18319.23f, 650),
    };

    public LogicLevel() {
        super(ClassManager.Subject.LO);
        // Queues this subject's asset group. The back button's action below unloads the same
        // group.
        assetLocator.loadGroup(R.classes.logic.class);
    }

    @Override
    public void layout(){
        super.layout();
        // Stores the atlas in the inherited atlas field, which addBackButton later receives.
        atlas = assetLocator.get("classes/logic/imgs/logic.atlas");
        buildPages(
                "classes/logic/imgs/rgb888_bg1_1.png",
                "classes/logic/imgs/rgb888_bg1_2.png",
                "classes/logic/imgs/rgb888_bg1_3.png",
                "classes/logic/imgs/rgb888_bg1_4.png",
                "classes/logic/imgs/rgb888_bg1_5.png",
                "classes/logic/imgs/rgb888_bg1_6.png",
                "classes/logic/imgs/rgb888_bg1_7.png"
        );

        SpineAnimationActor robot = new SpineAnimationActor("classes/logic/anims/jiqi_006_yc.json");
        robot.setAnimation("idle", true);
        // The decorations are placed in table coordinates directly and are not scaled by 0.52 like
        // the buttons.
        robot.setPosition(2591, getHeight() - 616);
        table.addActor(robot);

        for (int i = 0; i < nodePositions.length; ++i) {
            SpineAnimationActor buttonAnim = new SpineAnimationActor("classes/logic/anims/anniu.json");
            // Lesson numbers are 1-based (i + 1). "LO" and the atlas path tie the button to this
            // subject.
            CourseButton courseButton = new CourseButton(buttonAnim, i + 1, "LO", "classes/logic/imgs/logic.atlas", -45, 0, 1);
            courseButton.setPosition(nodePositions[i].x * 0.52f, getHeight() - nodePositions[i].y * 0.52f);
            // Names each button after its 1-based lesson number through levelName.
            courseButton.setName(levelName(i + 1));
            courseButton.onInfoBound(subject);
            // Keeps classItems in nodePositions order, so index i holds lesson i + 1; the remind
            // lookup below relies on this.
            classItems.add(courseButton);
            table.addActor(courseButton);
        }

        SpineAnimationActor an4Anim = new SpineAnimationActor("classes/logic/anims/an4.json");
        an4Anim.setAnimation("idle2", true);
        an4Anim.setPosition(791, getHeight() - 504);
        table.addActor(an4Anim);

        SpineAnimationActor huangchuanAnim = new SpineAnimationActor("classes/logic/anims/12huangchuan.json");
        huangchuanAnim.setAnimation("idle", true);
        huangchuanAnim.setPosition(3571, getHeight() - 570);
        table.addActor(huangchuanAnim);

        // Added after the 12huangchuan animation and offset from it by only a few pixels. scene2d
        // draws children in the order they were added, so this image covers that animation.
        Image waterImage = new Image(atlas.findRegion("LO013_water_yellow"));
        waterImage.setPosition(3573, getHeight() - 571);
        table.addActor(waterImage);

        SpineAnimationActor ftAnim = new SpineAnimationActor("classes/logic/anims/ft.json");
        ftAnim.setAnimation("idle", true);
        ftAnim.setPosition(3551, getHeight() - 653);
        table.addActor(ftAnim);

        // getCurrentPlay(subject) is used directly as a 0-based index into classItems, so it must
        // fall within the buttons added above (0 to 35 for 36 nodes). The mao animation marks that
        // button.
        showRemind("classes/logic/anims/mao.json", classItems.get(GameSettings.getInstance().getCurrentPlay(subject)));

        addBackButton(atlas, new Runnable() {
            @Override
            public void run() {
                // The asset group is unloaded first and the screen is disposed after.
                assetLocator.unload(R.classes.logic.class);
                dispose();
            }
        });

        // The title is added after all the other actors.
        addTitle();
    }
}
