/*
 * Clickable text span that opens UserprotocolActivity from the tapped view's context and leaves
 * the paint untouched, so the text keeps its surrounding style.
 */
package com.zendevan;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import android.content.Intent;

import com.zendevan.activity.UserprotocolActivity;

public class AgreementSpan extends ClickableSpan {

    @Override
    public void onClick(View widget) {
        widget.getContext().startActivity(new Intent(widget.getContext(), UserprotocolActivity.class));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // 不使用默认的链接颜色和下划线
    }
}
