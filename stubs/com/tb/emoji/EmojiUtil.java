package com.tb.emoji;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Replacement of the yykEmoji panel (com.tb.emoji, not served): shows text that holds the panel's
 * emoji. The panel's emoji are Unicode characters, which the system font draws, so the text is
 * shown as it is.
 */
public class EmojiUtil {

    private EmojiUtil() {
    }

    /** 显示含表情的文字 */
    public static void handleEmojiText(TextView textView, String content, Context context) {
        textView.setText(content == null ? "" : content);
    }

    /** 显示“前缀 + 内容”，前缀（如回复人昵称）可点击 */
    public static void setEmojiTextWithPrefix(TextView textView, final OnPrefixClickListener listener,
                                              String prefix, String content, Context context) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append(prefix == null ? "" : prefix);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onPrefixClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append(content == null ? "" : content);
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public interface OnPrefixClickListener {
        void onPrefixClick();
    }
}
