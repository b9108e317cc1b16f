package com.galbevia.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.galbevia.game.lib.util.GALBEVIANet;
import com.galbevia.game.lib.util.ResourceUtil;
import com.galbevia.game.lib.util.WebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/** What the tests, the demo run and the adapter example share: waiting for the SDK's replies under Robolectric. */
public class RunSupport {

    /** Runs the main looper until cond holds, for ten seconds at most. */
    public static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until GALBEVIANet has handed on every reply and takes a new request. */
    public static void settle() {
        await(() -> ReflectionHelpers.<Boolean>getField(GALBEVIANet.getInstance(), "isloading"));
    }

    public static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add(ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
        return texts;
    }

    /** Starts the pay page that the SDK asked from to start, or gives null when it asked for none. */
    public static WebViewActivity openPayPage(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !WebViewActivity.class.getName().equals(intent.getComponent().getClassName())) {
            return null;
        }
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /** Leaves the pay page by its back button and waits until it has its result. */
    public static void leavePayPage(WebViewActivity page) {
        page.findViewById(ResourceUtil.getId(page, "galbevia_pay_black")).performClick();
        await(page::isFinishing);
    }
}
