package com.zendevan;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zendevan.tools.AgreementPage;

public class AgreementSpan extends ClickableSpan {

    @Override
    public void onClick(View widget) {
        AgreementPage.open(widget.getContext());
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // 不使用默认的链接颜色和下划线
    }
}
