/*
 * Plain data holder for a splash response: an int status plus a chain AdSplashEntity → InfoEntity
 * → SplashEntity → ItemEntity, reached by getInfo().getSplash().getSplash(), where each link is
 * null until set. Each level's toString embeds the next level's toString.
 */
package com.albenex.bean;

public class AdSplashEntity {

	private int status;
	private InfoEntity info;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public InfoEntity getInfo() {
		return info;
	}

	public void setInfo(InfoEntity info) {
		this.info = info;
	}

	@Override
	public String toString() {
		// Status is an int but is printed inside single quotes, so status 1 gives status='1'.
		return "AdSplashEntity{" +
				"status='" + status + '\'' +
				", info=" + info +
				'}';
	}

	public static class InfoEntity {
		private SplashEntity splash;

		public SplashEntity getSplash() {
			return splash;
		}

		public void setSplash(SplashEntity splash) {
			this.splash = splash;
		}

		@Override
		public String toString() {
			return "InfoEntity{" +
					"splash=" + splash +
					'}';
		}

		public static class SplashEntity {
			private ItemEntity splash;

			public ItemEntity getSplash() {
				return splash;
			}

			public void setSplash(ItemEntity splash) {
				this.splash = splash;
			}

			@Override
			public String toString() {
				return "SplashEntity{" +
						"splash=" + splash +
						'}';
			}
		}
	}
}
