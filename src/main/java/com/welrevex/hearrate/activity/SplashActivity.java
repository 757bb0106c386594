/*
 * Shows a fading logo, then checks versions and routes the user when the fade ends. The chain is
 * onAnimationEnd, then verifyMinVersion, then validarPermisos, then initApp. initApp opens login,
 * profile creation or the main screen depending on the stored user. Before routing,
 * verifyMinVersion compares the installed version with the previous one saved in app config to
 * clear like history. When online, it also reads a minimum version from Parse config and blocks
 * with a forced-update dialog if the app is older. A config error or exception lets start-up
 * continue.
 */
package com.welrevex.hearrate.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.parse.ParseConfig;
import com.welrevex.hearrate.BaseActivity;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.manager.ParseManager;
import com.welrevex.hearrate.model.HRFUser;
import com.welrevex.hearrate.util.NetworkConnectionChecker;

public class SplashActivity extends BaseActivity implements Animation.AnimationListener {

    /**
     * Request code that onRequestPermissionsResult responds to.
     */
    public static final int PERMISSIONS_REQUEST = 0x1;
    private ImageView logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void injectViews() {
        setContentView(R.layout.activity_splash);
        logo = findViewById(R.id.logo);

        // Fades from 10% to full opacity over 500 ms; the listener makes the end of this fade the
        // start of the version checks.
        AlphaAnimation animation = new AlphaAnimation(0.1f, 1);
        animation.setDuration(500);
        animation.setAnimationListener(this);
        logo.setAlpha(1F);
        logo.startAnimation(animation);
    }

    @Override
    public void onAnimationStart(Animation arg0) {}

    @Override
    public void onAnimationRepeat(Animation arg0) {}

    @Override
    public void onAnimationEnd(Animation arg0) {
       verifyMinVersion();
    }

    /**
     * Only forwards to initApp.
     */
    private void validarPermisos() {
        initApp();
    }

    private void initApp() {
        // No stored user sends the user to login; otherwise the user is refetched before a screen
        // is chosen.
        HRFUser usuario = ParseManager.getCurrentUser();

        if (usuario == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            // The lambda reads neither the fetched object nor the error; it asks ParseManager for
            // the current user again after the fetch.
            usuario.fetchInBackground((object, e) -> {
                Class clase = ParseManager.getCurrentUser().isProfileComplete()? MainActivity.class:CreateProfileActivity.class;
                startActivity(new Intent(this, clase));
                finish();
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantedPermissions) {
        // Responds only to PERMISSIONS_REQUEST with a non-empty result array; an empty array does
        // nothing.
        if (requestCode == PERMISSIONS_REQUEST && grantedPermissions.length > 0) {
            boolean permited = true;

            // Only write-external-storage decides the outcome. Example: camera denied and storage
            // granted still leaves permited true and calls initApp.
            for(int i = 0; i< grantedPermissions.length; i++ ) {
                if (permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantedPermissions[i] != PackageManager.PERMISSION_GRANTED) {
                    permited = false;
                }
            }

            if (permited) {
                initApp();
            } else {
                showDialog();
            }
        }
    }

    private void verifyMinVersion() {
        checkVersion();

        // Verificar si el dispositivo tiene internet
        if(NetworkConnectionChecker.hasInternetConnection(this)) {
            // The config is read in the background; each branch of the callback ends in either the
            // dialog or validarPermisos.
            ParseConfig.getInBackground((config, exception) -> {
                if (exception == null) {
                    try {
                        // A missing key yields 0, which no version code is below, so the check
                        // passes.
                        int min_version = config.getInt("android_minium_version", 0);

                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

                        // Example: installed code 12 with minimum 15 shows the dialog; installed
                        // 15 continues start-up.
                        if (pInfo.versionCode < min_version) {

                            // Not cancelable, so the only way out is the button, which opens the
                            // store page and closes this screen.
                            new AlertDialog.Builder(this,R.style.AlertDialogCustom)
                                    .setTitle(R.string.app_name)
                                    .setMessage(R.string.force_update_message)
                                    .setPositiveButton(R.string.force_update_button, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            openInGooglePlay();
                                            finish();
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();
                        } else {
                            validarPermisos(); // Si la versión es mayor o igual
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        validarPermisos(); // Error al cargar la versión mínima requerida
                    }
                } else {
                    validarPermisos(); // Error al cargar la configuración
                }
            });
        } else {
            // El dispositivo no tiene internet
            validarPermisos();
        }
    }

    /**
     * Compares the previous version saved in app config with the installed long version code, on
     * API 28 and above only; older devices skip the clear. Example: previous 10 and installed 11
     * starts clearing the like history.
     */
    private void checkVersion() {
        float previousVersion = this.getAppConfig().getPreviousVersion();
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= 28) {
                long version = pInfo.getLongVersionCode();
                if (version > previousVersion) {
                    clearAllLikeHistory(version);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void clearAllLikeHistory(long version) {
        // The version is stored once the history is cleared, so a failed clear is tried again at
        // the next start.
        ParseManager.clearPassedRelation(ParseManager.getCurrentUser(), (func, error) -> {
            if (error == null)
                this.getAppConfig().setPreviousVersion(version);
        });
    }

    /**
     * Opens the store listing for this package through an ACTION_VIEW intent.
     */
    final void openInGooglePlay() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
    }

    private void showDialog() {
    }

}
