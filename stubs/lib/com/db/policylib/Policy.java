// Stand-in for the PolicyLib library's privacy-policy dialog: a small working replacement, as that library is not served by any registry here.
package com.db.policylib;

import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

/**
 * Shows a non-cancelable dialog through the one shared instance: the first occurrence of each of
 * the two bracketed titles in the text becomes a colored link calling oneClick or twoClick, and
 * each button reports rule(true) or rule(false).
 */
public class Policy {
    private static final Policy INSTANCE = new Policy();

    public interface RuleListener {
        void rule(boolean agreed);

        void oneClick();

        void twoClick();
    }

    public static Policy getInstance() {
        return INSTANCE;
    }

    // A non-cancelable dialog; 《用户协议》 and 《隐私政策》 in the text are tappable links.
    public void showRuleDialog(Context context, String title, String text, int linkColorRes, RuleListener listener) {
        int color = ContextCompat.getColor(context, linkColorRes);
        SpannableString message = new SpannableString(text);
        link(message, "《用户协议》", color, listener::oneClick);
        link(message, "《隐私政策》", color, listener::twoClick);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("同意", (d, w) -> listener.rule(true))
                .setNegativeButton("不同意", (d, w) -> listener.rule(false))
                .show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static void link(SpannableString text, String word, int color, Runnable onClick) {
        int start = text.toString().indexOf(word);
        if (start < 0) return;
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onClick.run();
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setColor(color);
            }
        }, start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
