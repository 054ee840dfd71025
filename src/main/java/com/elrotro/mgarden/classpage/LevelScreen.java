/*
 * Holds four static tables of coordinates (node, path, decor and flag positions) and otherwise
 * leaves layout entirely to LessonScreen. The sibling screens in this package keep tables of the
 * same kind in source-image pixels with y pointing down, and turn each point into a table position
 * as x*0.52 and getHeight()-y*0.52. The constructor passes a null subject to LessonScreen, so
 * anything the base class does with its subject gets null for this screen.
 */
package com.elrotro.mgarden.classpage;

import com.badlogic.gdx.math.Vector2;

public class LevelScreen extends LessonScreen {


    /**
     * 19 points. Several have negative x (for example -98), so under the 0.52 scaling used by the
     * sibling screens they would sit left of the origin.
     */
    static Vector2[] nodePositions = new Vector2[]{
            new Vector2(44, 168),
            new Vector2(-5, 253),
            new Vector2(-40, 345),
            new Vector2(74, 317),
            new Vector2(664, 173),
            new Vector2(1732, 78),
            new Vector2(1662, 94),
            new Vector2(1786, 121),
            new Vector2(2351, 60),
            new Vector2(3228, 177),
            new Vector2(3293, 225),
            new Vector2(3436, 299),
            new Vector2(3463, 370),
            new Vector2(3399, 732),
            new Vector2(3472, 768),
            new Vector2(-98, 634),
            new Vector2(482, 859),
            new Vector2(677, 774),
            new Vector2(1071, 713),
    };

    /**
     * 36 points, the same count as the lesson tables of the logic and math screens. The later
     * entries have fractional values and x runs past 18000.
     */
    static Vector2[] pathPositions = new Vector2[] {
            new Vector2(588, 1161),
            new Vector2(1105, 993),
            new Vector2(1587, 1002),
            new Vector2(2020, 1109),
            new Vector2(2638, 1027),
            new Vector2(3059, 960),
            new Vector2(3557, 960),
            new Vector2(4029, 1011),
            new Vector2(4555, 1120),
            new Vector2(5008, 1120),
            new Vector2(5613, 995),
            new Vector2(5984, 888),
            new Vector2(6561.5386f, 936.5385f),
            new Vector2(7044.231f, 913.46155f),
            new Vector2(7471.1543f, 836.5385f),
            new Vector2(7900.0005f, 736.5385f),
            new Vector2(8344.231f, 703.8462f),
            new Vector2(8763.462f, 778.8462f),
            new Vector2(9190.385f, 869.2308f),
            new Vector2(9742.308f, 900.00006f),
            new Vector2(10225.0f, 853.8462f),
            new Vector2(10623.077f, 715.38464f),
            new Vector2(11069.231f, 759.6154f),
            new Vector2(11488.462f, 850.00006f),
            new Vector2(11973.077f, 842.30774f),
            new Vector2(12511.539f, 644.2308f),
            new Vector2(13021.154f, 703.8462f),
            new Vector2(13386.539f, 1200),
            new Vector2(13992.309f, 1338.4615f),
            new Vector2(14569.231f, 1153.8462f),
            new Vector2(15176.924f, 1150),
            new Vector2(15967.309f, 1248.077f),
            new Vector2(16557.693f, 1101.9231f),
            new Vector2(17232.693f, 1115.3846f),
            new Vector2(17882.693f, 1238.4615f),
            new Vector2(18467.309f, 1265.3846f),
    };

    /**
     * 10 decoration points with x between 669 and 5984.
     */
    static Vector2[] decorPositions = new Vector2[] {
            new Vector2(669, 816),
            new Vector2(889, 820),
            new Vector2(1278, 769),
            new Vector2(1993, 869),
            new Vector2(2971, 769),
            new Vector2(3241, 733),
            new Vector2(4262, 840),
            new Vector2(4775, 934),
            new Vector2(5312, 886),
            new Vector2(5984, 708),
    };

    /**
     * 9 flag points with x increasing from 830 to 6213.
     */
    static Vector2[] flagPositions = new Vector2[] {
            new Vector2(830, 1151),
            new Vector2(1355, 995),
            new Vector2(1893, 1086),
            new Vector2(2587, 1113),
            new Vector2(3444, 970),
            new Vector2(4262, 1080),
            new Vector2(4791, 1168),
            new Vector2(5532, 1065),
            new Vector2(6213, 923),
    };

    @Override
    public void layout(){
        super.layout();
    }

    /**
     * Protected, so only subclasses and classes in this package can create it.
     */
    protected LevelScreen() {
        super(null);
    }
}
