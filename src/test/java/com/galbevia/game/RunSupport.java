/*
 * Drives Robolectric's paused main looper so that the SDK's asynchronous replies can be awaited,
 * then reads back what the SDK showed: toasts, dialogs and a started pay page. Everything rests on
 * await: settle waits on GALBEVIANet's private idle field, leavePayPage waits for the page to
 * finish, and printOutcome chains settle, openPayPage and leavePayPage before it prints.
 * printedToasts and printedDialogs are static counters shared by every printOutcome call in one
 * run, so each call prints only what appeared since the previous one. Nothing here resets those
 * counters.
 */
package com.galbevia.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** What the tests, the demo run and the adapter example share: waiting for the SDK's replies under Robolectric. */
public class RunSupport {
    /**
     * Counts of toasts and dialogs that printOutcome has already printed. Each is the start index
     * of the sublist printed next time.
     */
    private static int printedToasts;
    private static int printedDialogs;

    /** Runs the main looper until cond holds, for ten seconds at most. */
    public static void await(BooleanSupplier cond) {
        // Deadline in wall-clock milliseconds. The deadline is checked only after the condition,
        // so a condition that becomes true on the last idle still passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle() runs every task already posted to the paused main looper, which is where
            // callbacks posted to the main thread run. Without it, a condition that waits on
            // main-thread work would never change.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The short sleep gives work on other threads time to post its result before the
                // next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until GALBEVIANet has handed on every reply and takes a new request. */
    public static void settle() {
        // The field is read by reflection, so renaming idle in GALBEVIANet breaks every caller at
        // run time, not at compile time. If the flag stays false, the caller fails after ten
        // seconds.
        await(() -> ReflectionHelpers.<Boolean>getField(GALBEVIANet.getInstance(), "idle"));
    }

    /**
     * Returns the texts of every toast the application has shown so far, in order. Each text comes
     * from the private text field of that toast's shadow.
     */
    public static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add(ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
        return texts;
    }

    /** Starts the pay page that the SDK asked from to start, or gives null when it asked for none. */
    public static WebViewActivity openPayPage(Activity from) {
        // getNextStartedActivity removes the intent from the activity's queue. Any other activity
        // started here is therefore dropped and not put back.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !WebViewActivity.class.getName().equals(intent.getComponent().getClassName())) {
            return null;
        }
        // setup() takes the activity through create, start, resume and visible, so the page's
        // views exist when this returns.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /** Leaves the pay page by its back button and waits until it has its result. */
    public static void leavePayPage(WebViewActivity page) {
        // The back button is found by resource name at run time. await then spins the looper until
        // finish() has been called.
        page.findViewById(ResourceUtil.getId(page, "galbevia_pay_black")).performClick();
        await(page::isFinishing);
    }

    /**
     * Depth-first search for the first Button whose text equals text exactly. Returns null when no
     * view matches, including when view is not a ViewGroup.
     */
    public static Button findButton(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** For the README's runs: waits for the SDK, leaves a pay page that it opened, and prints each new toast and dialog. */
    public static void printOutcome(Activity activity) {
        // settle comes first, so the pay-page start, the toasts and the dialogs caused by the last
        // SDK call already exist when they are read.
        settle();
        WebViewActivity page = openPayPage(activity);
        if (page != null) {
            WebView webView = page.findViewById(ResourceUtil.getId(page, "galbevia_pay_webView"));
            System.out.println("  pay page: " + texts(page.getWindow().getDecorView()) + " " + shadowOf(webView).getLastLoadedUrl());
            System.out.println("  press 返回 on the pay page");
            leavePayPage(page);
        }
        List<String> toasts = toasts();
        // Prints only toasts added since the last call. For example, with 3 toasts shown and
        // printedToasts at 1, the second and third are printed and the count becomes 3.
        for (String toast : toasts.subList(printedToasts, toasts.size())) {
            System.out.println("  toast: " + toast);
        }
        printedToasts = toasts.size();
        // Dialogs use the same scheme as toasts, counted in printedDialogs.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (Dialog dialog : dialogs.subList(printedDialogs, dialogs.size())) {
            System.out.println("  dialog: " + texts(dialog.getWindow().getDecorView()));
        }
        printedDialogs = dialogs.size();
    }

    /**
     * Concatenates, depth first, each TextView's text in square brackets. Buttons and EditTexts
     * are TextViews, so their labels show too. A TextView ends the walk for its branch.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "]";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
