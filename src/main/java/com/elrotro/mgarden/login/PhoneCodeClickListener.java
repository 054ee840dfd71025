package com.elrotro.mgarden.login;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.elrotro.mgarden.utils.PhoneUtils;
import com.elrotro.mgarden.utils.ui.Toast;

/**
 * Validates the phone and code from the toolbar in order, and the first failure shows a toast and
 * stops. On success it hands both values to resetPasswordPanel and hides the toolbar, but only on a
 * LoginScreen2.
 */
class PhoneCodeClickListener extends ClickListener {
    final ToolBar toolBar;

    PhoneCodeClickListener(ToolBar toolBar) {
        this.toolBar = toolBar;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Returning true is what delivers the touchUp below.
        event.getListenerActor().getColor().r = 0.8f;
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        event.getListenerActor().getColor().r = 1.0f;

        String phone = toolBar.phoneGroup.textField.getText();
        String code = toolBar.codeGroup.codeField.getText();
        if (phone == null || phone.length() == 0) {
            Toast.show(toolBar.getStage(), "手机号不为空");
            return;
        }
        if (!PhoneUtils.isValidPhone(phone)) {
            Toast.show(toolBar.getStage(), "手机号格式错误");
            return;
        }
        if (code == null || code.length() == 0) {
            Toast.show(toolBar.getStage(), "验证码不为空");
            return;
        }
        // Only the length is checked: "123" is rejected, and any code of 4 or more characters
        // passes.
        if (code.length() < 4) {
            Toast.show(toolBar.getStage(), "验证码格式错误");
            return;
        }

        if (toolBar.getStage() != null && toolBar.getStage() instanceof LoginScreen2) {
            ((LoginScreen2) toolBar.getStage()).resetPasswordPanel.setCredentials(phone, code);
            ((LoginScreen2) toolBar.getStage()).hidePanel(toolBar, ((LoginScreen2) toolBar.getStage()).resetPasswordPanel);
        }
    }
}
