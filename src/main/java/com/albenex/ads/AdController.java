/*
 * Contract for an ad view: setters supply type, ad entries, position, width, event listener and
 * native-ad options, and pause, resume and stop control a running ad.
 */
package com.albenex.ads;

import com.albenex.bean.ItemEntity;

import java.util.List;

public interface AdController {

	void setVideoType(int videoType);

	void setAdList(List<ItemEntity.AdEntity> adList);

	void setAdPosition(int adPosition);

	void setAdWidth(int adWidth);

	void setFilmListener(AdEventListener filmListener);

	void setNativeAdType(int type);

	void setNativeAdClose(boolean isAddCloseButton);

	void pause();

	void resume();

	void stop();
}
