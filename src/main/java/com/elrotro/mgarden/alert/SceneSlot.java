/*
 * Lists scene kinds, each with a start and end position; VIDEO carries none.
 */
package com.elrotro.mgarden.alert;

import com.badlogic.gdx.math.Vector2;

public enum SceneSlot {
    SONG(new Vector2(259, 50), new Vector2(259, 135)),
    PY(new Vector2(600, 120), new Vector2(429, 120)),
    STORY(new Vector2(576, 125), new Vector2(325, 110)),
    RZ(new Vector2(576, 125), new Vector2(259, 125)),
    MA(new Vector2(656, 125), new Vector2(259, 124)),
    EN(new Vector2(656, 125), new Vector2(259, 125)),
    LO(new Vector2(546, 125), new Vector2(259, 125)),
    /**
     * Both positions are null here, so code reading them must handle VIDEO separately.
     */
    VIDEO(null, null);

    Vector2 startPos;
    Vector2 endPos;

    SceneSlot(Vector2 startPos, Vector2 endPos) {
        this.startPos = startPos;
        this.endPos = endPos;
    }
}
