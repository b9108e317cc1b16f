/*
 * An update prompt built through its Builder. setConfig stores a title, message, target address
 * and a force flag; create inflates the galbevia_init_dialog layout into a dialog styled
 * galbevia_style_Dialog. Both resources, and the title, message and button views, are found by
 * name through ResourceUtil, so they must exist in the app's own package. The button opens the
 * address with ACTION_VIEW but does not dismiss the dialog. create only builds the dialog; the
 * caller still has to call show().
 */
package com.galbevia.game.lib.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * 版本更新提示
 */
public class InitDialog extends Dialog {

    public InitDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Call setConfig before create, because create reads the fields it sets.
     */
    public static class Builder {
        Context context;
        private boolean isForce;
        private String title;
        private String message;
        private String url;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * @param isForce 强制更新时提示不能关闭
         * @param title
         * @param message
         * @param url     更新地址
         */
        public Builder setConfig(boolean isForce, String title, String message, String url) {
            // Returns this so the call can be chained straight into create().
            this.isForce = isForce;
            this.title = title;
            this.message = message;
            this.url = url;
            return this;
        }

        public InitDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // If the style name is not found, getStyleId gives 0, and Dialog then falls back to
            // its default theme.
            final InitDialog dialog = new InitDialog(context, ResourceUtil.getStyleId(context, "galbevia_style_Dialog"));
            // Inflated with no parent, so the layout params passed to addContentView on the next
            // line decide its size: full width and content height.
            View layout = inflater.inflate(ResourceUtil.getLayoutId(context, "galbevia_init_dialog"), null);
            dialog.addContentView(layout, new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(ResourceUtil.getId(context, "galbevia_init_title"))).setText(title);
            ((TextView) layout.findViewById(ResourceUtil.getId(context, "galbevia_init_message"))).setText(message);
            layout.findViewById(ResourceUtil.getId(context, "galbevia_init_btn")).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            // Each press starts the viewer again, because the dialog stays open.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    });
            // With isForce true, neither the back key nor a tap outside closes the prompt; only
            // the button does anything.
            dialog.setCancelable(!isForce);
            return dialog;
        }
    }
}
