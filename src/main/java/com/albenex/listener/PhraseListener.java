/*
 * Callbacks reporting phrase selection by video and phrase position, video selection by entity,
 * and phrase clicks together with the clicked view.
 */
package com.albenex.listener;

import android.view.View;

import com.albenex.dex_second.bean.details.PhraseEntity;

public interface PhraseListener
{
	void onPhraseSelected(int videoPos, int phrasePos, int vid);

	void onVideoSelected(PhraseEntity.VidEntity vid);

	void onPhraseClicked(View view, int videoPos, int phrasePos);
}
