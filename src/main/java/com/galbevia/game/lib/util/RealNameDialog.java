/*
 * Builds a dialog that checks a typed name against a pattern of two to four CJK ideographs and
 * reports the outcome in a toast. Builder.create looks up the style, layout and view ids by name
 * through ResourceUtil and inflates the layout into a new dialog. It wires cancel to dismiss and
 * OK to validation, then binds the text fields. show() resizes the window against the display once
 * it is on screen, so callers call create() and then show().
 */
package com.galbevia.game.lib.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.galbevia.game.LogUtil;

import java.util.regex.Pattern;

public class RealNameDialog extends Dialog {
    public RealNameDialog(Context context) {
        super(context, android.R.style.Theme);
        // The cast requires an Activity context; any other Context throws ClassCastException.
        setOwnerActivity((Activity) context);
    }

    public RealNameDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override

    public void show() {
        super.show();
        // Sizing happens after super.show() so the window exists; casts truncate, e.g. a
        // 1000-pixel-high, 2000-pixel-wide display in the first branch gives 600 by 800.
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        if (LogUtil.isScreenOrientation(getContext())) {
            layoutParams.height = (int) (display.getHeight() * 0.6);
            layoutParams.width = (int) (display.getWidth() * 0.4);
        } else {
            layoutParams.height = (int) (display.getHeight() * 0.7);
            layoutParams.width = (int) (display.getWidth() * 0.8);
        }
        getWindow().setAttributes(layoutParams);
    }

    public static class Builder {
        private EditText edNameid;
        EditText edName;

        Context context;

        public Builder(Context context) {
            this.context = context;

        }

        public RealNameDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final RealNameDialog dialog = new RealNameDialog(context, ResourceUtil.getStyleId(context, "galbevia_style_Dialog"));
            View layout = inflater.inflate(ResourceUtil.getLayoutId(context, "galbevia_realname_dialog"), null);
            // Width fills the dialog while height follows the content.
            dialog.addContentView(layout, new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.findViewById(ResourceUtil.getId(context, "galbevia_realname_btn_cancel")).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            layout.findViewById(ResourceUtil.getId(context, "galbevia_realname_btn_ok")).setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    // edName is read when the button is clicked, so it only needs to be bound
                    // before the dialog is shown, which the assignment at the end of create()
                    // ensures.
                    String name = edName.getText().toString();
                    // Matches two to four characters in the range U+4E00 to U+9FA5, so three such
                    // ideographs pass while any Latin letter, digit or space fails.
                    String nameFormat = "[\u4e00-\u9fa5]{2,4}";

                    if (Pattern.matches(nameFormat, name)) {
                        // Validation only shows a toast either way; the dialog stays open.
                        Util.toast(context, "nameid = " + name + "合法");
                    } else {
                        Util.toast(context, "nameid = " + name + "不合法，请重新输入");
                    }
                }
            });
            edName = layout.findViewById(ResourceUtil.getId(context, "galbevia_realname_name"));
            edNameid = layout.findViewById(ResourceUtil.getId(context, "galbevia_realname_nameid"));
            return dialog;
        }


    }
}
