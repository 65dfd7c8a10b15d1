package com.qihoo.answer.sdk.lightsky.widget.common;

/**
 * Stand-in for the live quiz SDK's widget listener (com.qihoo.answer.sdk.lightsky.widget.common): what the
 * SDK's common widgets report to. CommonDialog.CommonWidgetListener is the dialog's kind.
 */
public interface CommonWidgetListener {
}
