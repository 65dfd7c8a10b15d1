/*
 * Holds an ad response as a String status and an InfoEntity that groups the ad's type, markup,
 * display time, billing data (ChargeEntity), creative data (ContentEntity) and the impression and
 * click URL lists. The root has setters, but the nested classes offer only getters apart from
 * ContentEntity.setUrl, so their fields are filled without going through these methods. Every
 * reference field, including the lists, stays null until assigned.
 */
package com.albenex.bean;

import java.util.List;

public class ApiAdEntity {

	/**
	 * Kept as a String, unlike the int status in AdSplashEntity, so callers compare it as text.
	 */
	private String status;

	private InfoEntity info;

	public void setStatus(String status) {
		this.status = status;
	}

	public void setInfo(InfoEntity info) {
		this.info = info;
	}

	public String getStatus() {
		return status;
	}

	public InfoEntity getInfo() {
		return info;
	}

	public static class InfoEntity {
		private String adtype;
		private String batch_cnt;

		private ChargeEntity charge;
		private String html;
		private String matype;
		/**
		 * This is the only int field in InfoEntity, and it reads 0 when never assigned, so a zero
		 * can mean either no value or a real zero.
		 */
		private int adstaytime;

		private ContentEntity content;
		/**
		 * 广告主
		 */
		private String advertiser;
		/**
		 * The getters hand back these stored list references as they are, so a null list stays
		 * null for callers.
		 */
		private List<String> impr_url;
		private List<String> click_url;

		public int getAdstaytime() {
			return adstaytime;
		}

		public ChargeEntity getCharge() {
			return charge;
		}

		public String getMatype() {
			return matype;
		}

		public String getAdtype() {
			return adtype;
		}

		public String getHtml() {
			return html;
		}

		public String getBatch_cnt() {
			return batch_cnt;
		}

		public ContentEntity getContent() {
			return content;
		}

		public String getAdvertiser() {
			return advertiser;
		}

		public List<String> getImpr_url() {
			return impr_url;
		}

		public List<String> getClick_url() {
			return click_url;
		}

		public static class ChargeEntity {
			private String cost_type;
			private String app_key;
			private String api_key;
			private String log_id;
			private String download_after;


			public String getApi_key() {
				return api_key;
			}

			public String getLog_id() {
				return log_id;
			}

			public String getDownload_app_name() {
				return download_app_name;
			}

			private String download_app_name;

			public String getDownload_after() {
				return download_after;
			}


			public String getCost_type() {
				return cost_type;
			}

			public String getSecret() {
				return secret;
			}

			private String secret;

			public String getApp_key() {
				return app_key;
			}

		}

		public static class ContentEntity {
			private String landing_url;
			private String title;
			private String icon;
			private String url;
			private String duration;
			private String adtype;
			private String image;
			private List<String> over_url;
			private List<String> start_url;

			public String getAdtype() {
				return adtype;
			}

			public String getTitle() {
				return title;
			}

			public String getLanding_url() {
				return landing_url;
			}

			public String getImage() {
				return image;
			}

			public String getIcon() {
				return icon;
			}

			public String getDuration() {
				return duration;
			}

			public List<String> getStart_url() {
				return start_url;
			}

			public List<String> getOver_url() {
				return over_url;
			}

			public String getUrl() {
				return url;
			}

			/**
			 * This is the only setter in the nested classes, letting a caller replace the content
			 * URL after the object is filled.
			 */
			public void setUrl(String url) {
				this.url = url;
			}
		}
	}
}
