/*
 * Subclasses decide what follows a verified payment; CourseCenterActivity closes itself.
 */
package com.elrotro.mgarden.ui.pay;

import com.elrotro.mgarden.ui.base.BaseActivity;

/**
 * A pay host that is told when a payment has been verified.
 */
public abstract class PayAwareActivity extends BaseActivity {

    public abstract void onPaySuccess();
}
