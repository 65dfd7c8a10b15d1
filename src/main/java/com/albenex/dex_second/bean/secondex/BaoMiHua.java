/*
 * Nested response shape: BaoMiHua holds status, notice and an InfoEntity, which holds a list of
 * ListEntity items that each carry one url.
 */
package com.albenex.dex_second.bean.secondex;

import java.util.List;

public class BaoMiHua {

	/**
	 * status : 1
	 * notice :
	 * info : {}
	 */

	private String status;
	private String notice;
	/**
	 * Has no default, so both getInfo and InfoEntity.getList can return null.
	 */
	private InfoEntity info;

	public String getStatus() {
		return status;
	}

	public String getNotice() {
		return notice;
	}

	public InfoEntity getInfo() {
		return info;
	}

	public static class InfoEntity {

		private List<ListEntity> list;

		public List<ListEntity> getList() {
			return list;
		}

		public static class ListEntity {

			private String url;

			public void setUrl(String url) {
				this.url = url;
			}

			public String getUrl() {
				return url;
			}
		}
	}
}
