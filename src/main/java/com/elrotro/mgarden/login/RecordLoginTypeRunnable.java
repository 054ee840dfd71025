/*
 * Carries a LoginResult into an executor task that passes its getCh and getCls values to the
 * platform's mergeClassData. The password login makes that same call directly.
 */
package com.elrotro.mgarden.login;

import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.netutils.UserResult;

class RecordLoginTypeRunnable implements Runnable {
    final OtherLoginRunnable outer;
    final UserResult.LoginResult result;

    RecordLoginTypeRunnable(OtherLoginRunnable outer, UserResult.LoginResult result) {
        this.outer = outer;
        this.result = result;
    }

    @Override
    public void run() {
        AppContext.getInstance().getPlatform().mergeClassData(result.getCh(), result.getCls());
    }
}
