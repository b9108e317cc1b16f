/*
 * Opens the demo screen under Robolectric, presses the buttons listed in the buttons system
 * property in order, and prints the screen's outcome after opening and after each press. For
 * example, -Dbuttons=登录,支付,back presses login, then pay, then the back key.
 */
package com.example.onenine;

import android.widget.Button;

import com.galbevia.game.RunSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the README's start of the demo screen. Opens ceshiMainActivity under Robolectric, its
 * host here, presses the buttons that -Dbuttons names (comma-separated, in order; "back" is the back
 * key) and prints what each shows. The server replacement must be running.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoRun {

    @Test
    public void run() {
        ceshiMainActivity activity = Robolectric.buildActivity(ceshiMainActivity.class).setup().get();
        System.out.println("demo screen open");
        RunSupport.printOutcome(activity);
        // With the property unset, split gives a single empty name, which is skipped. Doubled
        // commas are skipped in the same way.
        for (String name : System.getProperty("buttons", "").split(",")) {
            if (name.isEmpty()) {
                continue;
            }
            System.out.println("press " + name);
            if ("back".equals(name)) {
                activity.onBackPressed();
            } else {
                Button button = RunSupport.findButton(activity.getWindow().getDecorView(), name);
                // A name that matches no button stops the run with an exception instead of
                // skipping it.
                if (button == null) {
                    throw new IllegalArgumentException("no button " + name);
                }
                button.performClick();
            }
            RunSupport.printOutcome(activity);
        }
    }
}
