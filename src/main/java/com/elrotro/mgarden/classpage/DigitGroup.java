/*
 * Shows a non-negative integer as a row of digit images from a texture atlas, one image per
 * decimal digit. setNumber rebuilds the row and grows the group to fit it. setColor tints only the
 * digit images present when it is called, so it must be called again after setNumber for new
 * digits to get the tint.
 */
package com.elrotro.mgarden.classpage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.elrotro.mgarden.utils.ui.ImageActor;

public class DigitGroup extends HorizontalGroup {
    private TextureAtlas atlas;
    /** The region name of the digit images in the atlas. */
    private  String regionPrefix;
    /** The current number to represent. */
    private int number;

    public DigitGroup(TextureAtlas atlas, int number, String regionPrefix) {
        this.atlas = atlas;
        this.regionPrefix = regionPrefix;
        setNumber(number);
    }

    /**
     * A negative number leaves the group empty at size 0×0. For 305 the string "305" adds the
     * regions regionPrefix with indices 3, 0 and 5, left to right.
     */
    public void setNumber(int number){
        // Clear old stuff
        clearChildren();
        // Resets the size so that the loop below measures only the new digits.
        setSize(0,0);

        this.number = number;
        if (this.number >= 0){
            String numberString = Integer.toString(this.number);
            for (int i = 0; i < numberString.length(); i++){
                char numberAtI = numberString.charAt(i);
                // Turns the character back into its digit value and uses it as the atlas region
                // index under regionPrefix.
                TextureAtlas.AtlasRegion digitRegion = atlas.findRegion(regionPrefix, Integer.parseInt("" + numberAtI));
                ImageActor digitImage = new ImageActor(digitRegion);
                addActor(digitImage);
                // Widths add up and the height is the tallest digit, so three 20×30 digits give
                // 60×30.
                setSize(getWidth() + digitImage.getWidth(), Math.max(getHeight(), digitImage.getHeight()));
            }
        }
    }

    @Override
    public void setColor(Color color) {
        super.setColor(color);
        // color all the children
        for (Actor child : getChildren()){
            child.setColor(color);
        }
    }

}
