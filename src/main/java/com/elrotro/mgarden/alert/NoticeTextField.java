/*
 * A BaseStage that also acts as an Observer; its update and layout methods both have empty bodies.
 */
package com.elrotro.mgarden.alert;

import com.elrotro.mgarden.utils.ui.BaseStage;

import java.util.Observable;
import java.util.Observer;

public class NoticeTextField extends BaseStage implements Observer {

	@Override
	public void update(Observable o, Object arg) {
	}

	@Override
	public void layout() {
	}

}
