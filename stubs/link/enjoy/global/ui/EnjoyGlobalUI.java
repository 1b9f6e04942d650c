/*
 * Stand-in for the EnjoyGlobal sign-in service. Its dialog asks for an account name; a typed
 * account signs in with a uid and a token computed from the name, an empty one fails.
 */
package link.enjoy.global.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import link.enjoy.global.LoginCallback;
import link.enjoy.global.base.AppUserBean;

public class EnjoyGlobalUI {

    public static void showLogin(Activity activity, final LoginCallback callback) {
        final EditText account = new EditText(activity);
        account.setHint("帐号");
        new AlertDialog.Builder(activity)
                .setTitle("登录")
                .setView(account)
                .setCancelable(false)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = account.getText().toString().trim();
                        if (name.isEmpty()) {
                            callback.onLoginFailed("1001", "empty account");
                            return;
                        }
                        AppUserBean user = new AppUserBean();
                        user.unid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
                        user.accessToken = sha256(user.unid + ":" + name);
                        callback.onLoginSuccess(user);
                    }
                })
                .show();
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
