/*
 * Shows the signed-in user's avatar as a single image drawn from the login texture atlas. The
 * constructor reads the stored "avatar" preference as a URI and passes it to setAvatar, which
 * picks an atlas region. When the widget is added to a stage with autoPosition on, setStage places
 * it near the stage's top-left corner.
 */
package com.elrotro.mgarden.alert;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.elrotro.mgarden.utils.ad.PrefStore;
import com.elrotro.mgarden.utils.ui.Assets;
import com.elrotro.mgarden.utils.ui.BaseStage;

import java.net.URI;

public class AvatarWidget extends Group {
    Image avatarImage;
    boolean autoPosition=true;
    /**
     * Field initializers run before the constructor body, so the atlas is loaded by the time the
     * constructor and setAvatar look up regions.
     */
    TextureAtlas atlas = Assets.getInstance().get("login/img/login.atlas");
    public AvatarWidget() {
        avatarImage = new Image(atlas.findRegion("avatar_choice05"));
        // The group takes its size from the default region only; a later setAvatar swaps the
        // drawable without resizing the group.
        setSize(avatarImage.getWidth(),avatarImage.getHeight());
        setAvatar(URI.create(PrefStore.getInstance().userPrefs.getString("avatar", "assets://select_head01")));
        addActor(avatarImage);
    }
    public AvatarWidget(boolean autoPosition){
        // this() runs with autoPosition still true; the value passed here only takes effect when
        // setStage runs later.
        this();
        this.autoPosition=autoPosition;
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        // A null stage means the widget is being removed, so it is only positioned on attach.
        if(stage!=null && autoPosition){
            if(stage instanceof BaseStage) {
                // On a BaseStage the widget's top-left corner goes 10 units right of the left
                // margin and 10 units below the top edge.
                setPosition(((BaseStage) stage).getLeftMargin() + 10, stage.getHeight() - 10,Align.topLeft);
            }else{
                setPosition(getWidth(),stage.getHeight()-getHeight()-50);
            }
        }
    }

    /**
     * Only the assets scheme changes the image, and the URI authority picks the region. The
     * mapping is not in numeric order: for example, select_head02 shows avatar_choice01. An
     * unknown authority leaves the current image as it is.
     */
    public void setAvatar(URI uri) {
        if (uri.getScheme().toLowerCase().equals("assets")) {
            if ("select_head01".equals(uri.getAuthority())) {
                avatarImage.setDrawable(new TextureRegionDrawable(atlas.findRegion("avatar_choice05")));
            } else if ("select_head02".equals(uri.getAuthority())) {
                avatarImage.setDrawable(new TextureRegionDrawable(atlas.findRegion("avatar_choice01")));
            } else if ("select_head03".equals(uri.getAuthority())) {
                avatarImage.setDrawable(new TextureRegionDrawable(atlas.findRegion("avatar_choice03")));
            } else if ("select_head04".equals(uri.getAuthority())) {
                avatarImage.setDrawable(new TextureRegionDrawable(atlas.findRegion("avatar_choice06")));
            } else if ("select_head05".equals(uri.getAuthority())) {
                avatarImage.setDrawable(new TextureRegionDrawable(atlas.findRegion("avatar_choice02")));
            } else if ("select_head06".equals(uri.getAuthority())) {
                avatarImage.setDrawable(new TextureRegionDrawable(atlas.findRegion("avatar_choice04")));
            }
        } else if (uri.getScheme().toLowerCase().equals("http") || uri.getScheme().toLowerCase().equals("https")) {

        } else if (uri.getScheme().toLowerCase().equals("file")) {
        }
    }
}
