/*
 * Receives a sign-in result: the user on success, otherwise a code and a message.
 */
package link.enjoy.global;

import link.enjoy.global.base.AppUserBean;

public interface LoginCallback {
    void onLoginSuccess(AppUserBean appUserBean);

    void onLoginFailed(String errCode, String errMsg);
}
