/*
 * Spine animation actor loaded from the given skeleton JSON; it adds no behaviour to
 * SpineAnimationActor.
 */
package com.elrotro.mgarden.ui;

import com.elrotro.mgarden.utils.ui.SpineAnimationActor;

/**
 * The two-door house (erge.json): its left and right halves are two doors, opened by the
 * animations idle_L and idle_R.
 */
public class DoorActor extends SpineAnimationActor {

    public DoorActor(String jsonPath) {
        super(jsonPath);
    }
}
