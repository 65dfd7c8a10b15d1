/*
 * Holds a response made of an integer status and a nested info record that describes an item to
 * show: image, link, title, HTML, button text, stay time, show count and type. Only the outer
 * fields have setters; the nested record offers getters alone.
 */
package com.albenex.bean;

public class AdEntity {

	private int status;
	private RespInfoEntity info;

	public void setStatus(int status) {
		this.status = status;
	}

	public void setInfo(RespInfoEntity info) {
		this.info = info;
	}

	public int getStatus() {
		return status;
	}

	public RespInfoEntity getInfo() {
		return info;
	}

	public static class RespInfoEntity {

		private int show_num;
		private int adstaytime;
		private int type;
		private String img;
		private String url;

		public String getBtnDesc() {
			return btnDesc;
		}

		private String btnDesc;

		public int getAdStaytime() {
			return adstaytime;
		}

		public String getImg() {
			return img;
		}

		public int getType() {
			return type;
		}

		public String getUrl() {
			return url;
		}

		public int getShow_num() {
			return show_num;
		}

		public String getIs_video() {
			return is_video;
		}

		public String getTitle() {
			return title;
		}

		public String getHtml() {
			return html;
		}

		/**
		 * When it is never assigned, is_video is the string "0", while the other text fields stay
		 * null.
		 */
		private String is_video = "0";
		private String title;
		private String html;
	}
}
