/*
 * Describes one row of a classify page list: viewType holds one of the TYPE_ constants, and the
 * row carries the matching cell object in one of its public cell fields. The nested cell classes
 * are plain holders with no behaviour, except RowFor1ColumnCell. That class can take its id from
 * its post when no id was set.
 */
package com.albenex.dex_second.bean.template;

import com.albenex.dex_second.bean.details.ClassifyEntity;
import com.albenex.util.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * @className:com.albenex.dex_second.bean.template.ClassifyTemplateBean
 * @classDescription:分类页模板bean
 */
public class ClassifyTemplateBean implements Serializable {
	public static final int TYPE_CATEGORY = 0;//分类页分类
	public static final int TYPE_ROW_FOR_3_COLUMN = 1;//单行3列
	public static final int TYPE_AD = 2;//广告
	public static final int TYPE_AD_NATIVE1 = 3;//原生探针
	public static final int TYPE_AD_NATIVE2 = 4;//原生探针
	public static final int TYPE_AD_NATIVE3 = 5;//原生探针
	public static final int TYPE_ROW_FOR_1_COLUMN = 6;//单行1列

	/**
	 * Defaults to TYPE_CATEGORY, so a row whose type is never set is treated as a category row.
	 */
	public int viewType = TYPE_CATEGORY;

	public RowFor3ColumnCellList rowFor3ColumnCellList;//单行3列
	public RowFor1ColumnCell rowFor1ColumnCell;
	public AdCell adCell;//广告位
	public CategoryCell categoryCell;
	/**
	 * Starts true, unlike AdCell.isShowAd, which starts false.
	 */
	public boolean isShowAd = true;//是否使用广告


	public static class RowFor3ColumnCellList{
		public List<RowFor3ColumnCell> columnCells;
	}

	/**
	 * @className:com.albenex.dex_second.bean.template.ClassifyTemplateBean.RowFor3ColumnCell
	 * @classDescription:单行3列元素
	 */
	public static class RowFor3ColumnCell{
		/**
		 * Starts as the string "0" rather than null.
		 */
		public String is_h5 = "0";
		public ClassifyEntity.Post post;
		public String link;//跳转链接
		public String pic;//封面图
		public String num;//期数
		public String name;
		public String cName;
		public String channel;//频道
		public String cChannel;
		public int id;
		public int bgColor;
	}
	
	
	/**
	 * @className:com.albenex.dex_second.bean.template.ClassifyTemplateBean.RowFor1ColumnCell
	 * @classDescription:单行单列元素
	 */
	public static class RowFor1ColumnCell{
		public int fromType ;

		public static int FROM_TYPE_CHANNLE = 0;//来自频道
		public static int FROM_TYPE_LIST = 1;//来自列表页

		public String link;//跳转链接
		public String pic;//封面图
		public String title;
		public String des;
		public String num;//期数
		public ClassifyEntity.Post post;
		private String id;

		public void setId(String id) {
			this.id = id;
		}

		// 未设置id时取post中的id
		public String getId(){
			if(StringUtils.isNullOrEmpty(id) && post != null)
				id = post.id;
			return id;
		}

	}

	/**
	 * @className:com.albenex.dex_second.bean.template.ClassifyTemplateBean.AdCell
	 * @classDescription:广告单元
	 */
	public static class AdCell {
		public  boolean isAd = false;//是否是广告

		public  boolean isShowAd = false;//是否展示广告
		public String mAdPosId;//id
		public String mAdFloorTiltle;//标题
		public String mAdFloor;//楼层
		public String mAdPage;//页面
		public String mAdTitle;

		public int type;
	}

	/**
	 * @className:com.albenex.dex_second.bean.template.ClassifyTemplateBean.CategoryCell
	 * @classDescription:分类页分类元素
	 */
	public static class CategoryCell {
		public ClassifyEntity.Post post;
		public String name;
		public String more;//更多文字
		public String channel;
	}
}
