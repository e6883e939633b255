/*
 * Base screen that tracks whether the app is in the foreground and closes itself on start when an
 * app-wide exit flag is set. It implements the no-internet controller by showing an indefinite
 * snackbar with a retry action. show slides the bottom navigation bar out of the way and hide
 * brings it back, so the snackbar is not covered. A static helper classifies a runtime permission
 * as granted, denied or blocked.
 */
package com.brarovel.gotoshop.app.activity.base;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.IntDef;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.NoInternetSnackBarController;
import com.brarovel.gotoshop.app.view.behaviour.BottomNavigationBehavior;
import com.brarovel.gotoshop.app.view.navigation.SelectableBottomNavigationView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.annotation.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class BaseActivity extends AppCompatActivity implements NoInternetSnackBarController {

    /**
     * Source-retention int set that types getPermissionStatus's result.
     */
    @IntDef({DENIED, BLOCKED, GRANTED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PermissionStatus { }

    public static final int DENIED = 1;
    public static final int BLOCKED = 2;
    public static final int GRANTED = 0;

    /**
     * The snackbar currently on screen, kept so hide can dismiss it; null when none has been shown
     * or after a dismiss.
     */
    @Nullable
    private Snackbar snackbar;

    @Override
    protected void onResume() {
        super.onResume();
        // onPause clears this flag, so it stays true only between a screen's resume and its pause.
        App.get().setForeground(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        App.get().setForeground(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is cleared before finishing, so only the first screen that starts after it was
        // set closes itself.
        if (App.isExit()) {
            App.setExit(false);
            finish();
        }
    }

    @Override
    public void show(Function0<Unit> repeat, int message) {
        // Both views are optional. A layout without coordinatorLayout shows no snackbar, but the
        // bottom bar is still hidden if present.
        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinatorLayout);

        SelectableBottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavigation);
        if (bottomNavigationView != null) {
            BottomNavigationBehavior behavior = BottomNavigationBehavior.from(bottomNavigationView);
            if (behavior != null)
                behavior.setHidden(bottomNavigationView, true);
        }
        if (coordinatorLayout != null) {
            snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_INDEFINITE);
            // The retry button calls the supplied callback. LENGTH_INDEFINITE keeps the bar up
            // until hide dismisses it.
            snackbar.setAction(R.string.repeat, v -> repeat.invoke());
            snackbar.show();
        }
    }

    @Override
    public void hide() {
        SelectableBottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavigation);
        if (bottomNavigationView != null) {
            BottomNavigationBehavior behavior = BottomNavigationBehavior.from(bottomNavigationView);
            // The bar is restored only when the behavior reports it hidden.
            if (behavior != null && behavior.isHidden())
                behavior.setHidden(bottomNavigationView, false);
        }
        // A snackbar that exists but is no longer shown is neither dismissed nor cleared here.
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
            snackbar = null;
        }
    }

    public void initActionBar(int title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            setTitle(title);
        }
    }

    /**
     * Returns GRANTED (0) when the permission is held. Otherwise it returns DENIED (1) when the
     * platform suggests showing a rationale, and BLOCKED (2) when it does not.
     */
    @PermissionStatus
    public static int getPermissionStatus(Activity activity, String androidPermissionName) {
        if (ContextCompat.checkSelfPermission(activity, androidPermissionName) != PackageManager.PERMISSION_GRANTED) {
            // The platform returns false both for a permanently refused permission and for one
            // never requested, so both cases come back as BLOCKED.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, androidPermissionName)) {
                return BLOCKED;
            }
            return DENIED;
        }
        return GRANTED;
    }
}
