/*
 * Checks which screen the launcher opens for a stored user and for nobody, and that the area tree
 * is read from the app's asset on start. setUp clears the static area tree before each test, so
 * the last test passes only if the launch loads it again. launch opens the launcher intent, lets
 * its work finish and returns the first screen it started.
 */
package com.hm.moveztian;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.hm.moveztian.activitys.LoginActivity;
import com.hm.moveztian.activitys.MainActivity;
import com.hm.moveztian.activitys.TabZeroActivity2_0;
import com.hm.moveztian.domains.AreaTreeBean;
import com.hm.moveztian.utils.UtilityTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the launcher opens sign-in or the main screen, and loads the area tree from its asset. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UtilityTool.setAreaTreeBean(null);
    }

    /**
     * Resolves the launcher activity from the package manager instead of naming it.
     */
    private Intent launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Screens.open(launcher);
        // Lets the launcher's delayed work run, so the next screen has been started before the
        // queue is read.
        Screens.settle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void launcherOpensSignInWhenNobodyIsSignedIn() {
        SignedIn.nobody();
        Intent next = launch();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launcherOpensMainScreenWithHomeTabForStoredUser() {
        SignedIn.as("13800000001");
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Screens.open(next);
        Activity tab = main.getLocalActivityManager().getCurrentActivity();
        assertTrue(tab instanceof TabZeroActivity2_0);
        // The home tab button is shown selected, and the other tab's button is not.
        assertTrue(main.findViewById(R.id.main_tab_zero).isSelected());
        assertFalse(main.findViewById(R.id.main_tab_forth).isSelected());
    }

    @Test
    public void areaTreeIsLoadedFromTheAsset() {
        SignedIn.nobody();
        launch();
        Screens.await(() -> UtilityTool.getAreaTreeBean() != null);
        AreaTreeBean tree = UtilityTool.getAreaTreeBean();
        assertFalse(tree.getData().getChildren().isEmpty());
        // Checks two levels of the tree below its root.
        assertFalse(tree.getData().getChildren().get(0).getChildren().isEmpty());
    }
}
