/*
 * Holds an ad configuration as one shared AdListEntity reached through getInstance, with a status
 * code, an InfoEntity of ad slots grouped into sections, and a FloorEntity of string lists. No
 * field in these classes has a setter, so the shown code only reads values; getInstance lazily
 * makes an empty object with every field at its default until setInstance puts another in place.
 * InfoEntity's lookup methods take a floor key, pick one section (recommend, rank_home,
 * channel_home, channel or customchannel), walk its floors list in order and return the first
 * ItemEntity whose getFloor equals the key, or that entity's ad list.
 */
package com.albenex.bean;

import java.util.ArrayList;
import java.util.List;

public class AdListEntity {	
	/**
	 * Only read through getStatus; an object from the private constructor has status 0.
	 */
	private int status;
	public  int getStatus() {
		return status;
	}
	private InfoEntity info;
	public InfoEntity getInfo() {
		return info;
	}
	private FloorEntity floor;
	/**
	 * Shared instance, null until the first getInstance call or a setInstance call.
	 */
	private static AdListEntity INSTANCE;
	/**
	 * Creates an empty instance on the first call and returns that same object on later calls
	 * until setInstance replaces it.
	 */
	public static AdListEntity getInstance(){
		if(INSTANCE==null){
			INSTANCE = new AdListEntity();
		}
		return INSTANCE;
	}
	/**
	 * Although this is an instance method, it overwrites the static INSTANCE, so every later
	 * getInstance returns entity; passing null makes the next getInstance build a fresh empty
	 * object.
	 */
	public void setInstance(AdListEntity entity){
		INSTANCE = entity;
	}

	public FloorEntity getFloor() {
		return floor;
	}

	/**
	 * Private, so code outside this class cannot write new AdListEntity() and gets objects from
	 * getInstance; every field is left at its default.
	 */
	private AdListEntity() {
	} 

    /**
     * Five string lists exposed only through getters; on an empty instance each getter returns
     * null.
     */
    public static class FloorEntity {


		private List<String> recommend;
		private List<String> channel;
		private List<String> customchannel;
        private List<String> rank_home;
        private List<String> channel_home;
		public List<String> getRecommend() {
			return recommend;
		}
		public List<String> getChannel() {
			return channel;
		}
		public List<String> getCustomchannel() {
			return customchannel;
		}

        public List<String> getRank_Home() {
            return rank_home;
        }
        public List<String> getChannel_Home() {
            return channel_home;
        }
		@Override
		public String toString() {
			return "FloorEntity{" +
					"recommend=" + recommend +
					", channel=" + channel +
					", customchannel=" + customchannel +
                    ", rank_home=" + rank_home +
					'}';
		}
	}

    /**
     * Groups ad slots into named sections; the lookups below each search one section's floors list
     * by key, and a null section or null floors list counts as no match.
     */
    public static class InfoEntity {
		/**
		 * Returns the first ItemEntity in recommend's floors whose getFloor equals key, or null
		 * when recommend or its list is null or empty or nothing matches. key.equals is called on
		 * the caller's key, so key must be non-null once any floor is reached, while a null
		 * getFloor just fails to match. Example: floors with floor values "a", "b", "a" and key
		 * "a" return the first entity, so list order decides among duplicates.
		 */
		public ItemEntity getRecAdType(String key){
			if(this.recommend!=null){
				List<ItemEntity> floors = this.recommend.getFloors();
				// An empty list would also fall through to null; the size check only skips the
				// loop.
				if(floors!=null&&floors.size()>0){
					for(ItemEntity entity: floors){
						if(key.equals(entity.getFloor())){
							return entity;
						}
					}
				}
			}
			return null;
		}

		/**
		 * Same first-match search as getRecAdType, over rank_home's floors.
		 */
		public ItemEntity getRankHomeAdType(String key){
			if(this.rank_home!=null){
				List<ItemEntity> floors = this.rank_home.getFloors();
				if(floors!=null&&floors.size()>0){
					for(ItemEntity entity: floors){
						if(key.equals(entity.getFloor())){
							return entity;
						}
					}
				}
			}
			return null;
		}

		/**
		 * Same first-match search as getRecAdType, over channel_home's floors.
		 */
		public ItemEntity getChannelHomeAdType(String key){
			if(this.channel_home!=null){
				List<ItemEntity> floors = this.channel_home.getFloors();
				if(floors!=null&&floors.size()>0){
					for(ItemEntity entity: floors){
						if(key.equals(entity.getFloor())){
							return entity;
						}
					}
				}
			}
			return null;
		}
		/**
		 * Finds the entity getRecAdType would find and returns its getAdList result unchanged;
		 * when nothing matches it returns a new empty list instead of null, so on that path
		 * callers can iterate without a null check.
		 */
		public List<ItemEntity.AdEntity> getRecommendByFloor(String key){
			if(recommend!=null){
				List<ItemEntity> floors = recommend.getFloors();
				if(floors!=null&&floors.size()>0){
					for(ItemEntity entity: floors){
						if(key.equals(entity.getFloor())){
							return entity.getAdList();
						}
					}
				}
			}
			// A new list on each call, so a caller adding to it touches no other caller's result
			// and not the configuration.
			return new ArrayList<ItemEntity.AdEntity>();
		}
		/**
		 * Searches channel's floors like the other lookups but skips null entries, so a list
		 * holding nulls still reaches later floors; the other lookups call getFloor on every entry
		 * they visit.
		 */
		public ItemEntity getChannelAdType(String key){
			if(channel!=null){
				List<ItemEntity> floors = channel.getFloors();
				if(floors!=null){
					for(ItemEntity entity: floors){
						if(entity!=null&&key.equals(entity.getFloor())){
							return entity;
						}
					}
				}
			}
			return null;
		}
		/**
		 * Ad list of the first rank_home floor matching key, or a new empty list when there is no
		 * match.
		 */
		public List<ItemEntity.AdEntity> getRankHomeByFloor(String key){
			if(rank_home!=null){
				List<ItemEntity> floors = rank_home.getFloors();
				if(floors!=null){
					for(ItemEntity entity: floors){
						if(key.equals(entity.getFloor())){
							return entity.getAdList();
						}
					}
				}
			}
			return new ArrayList<ItemEntity.AdEntity>();
		}
		/**
		 * Ad list of the first channel floor matching key, or a new empty list when there is no
		 * match.
		 */
		public List<ItemEntity.AdEntity> getChannelByFloor(String key){
			if(channel!=null){
				List<ItemEntity> floors = channel.getFloors();
				if(floors!=null){
					for(ItemEntity entity: floors){
						if(key.equals(entity.getFloor())){
							return entity.getAdList();
						}
					}
				}
			}
			return new ArrayList<ItemEntity.AdEntity>();
		}
		/**
		 * Ad list of the first channel_home floor matching key, or a new empty list when there is
		 * no match.
		 */
		public List<ItemEntity.AdEntity> getChannelHomeByFloor(String key){
			if(channel_home!=null){
				List<ItemEntity> floors = channel_home.getFloors();
				if(floors!=null){
					for(ItemEntity entity: floors){
						if(key.equals(entity.getFloor())){
							return entity.getAdList();
						}
					}
				}
			}
			return new ArrayList<ItemEntity.AdEntity>();
		}
		/**
		 * First customchannel floor whose getFloor equals key, or null.
		 */
		public ItemEntity getCustomChannelAdType(String key){
			if(customchannel!=null){
				List<ItemEntity> floors = customchannel.getFloors();
				if(floors!=null){
					for(ItemEntity entity: floors){
						if(key.equals(entity.getFloor())){
							return entity;
						}
					}
				}
			}
			return null;
		}

		/**
		 * Ad list of the first customchannel floor matching key, or a new empty list when there is
		 * no match.
		 */
		public List<ItemEntity.AdEntity> getCustomChannelByFloor(String key){
			if(customchannel!=null){
				List<ItemEntity> floors = customchannel.getFloors();
				if(floors!=null){
					for(ItemEntity entity: floors){
						if(key.equals(entity.getFloor())){
							return entity.getAdList();
						}
					}
				}
			}
			return new ArrayList<ItemEntity.AdEntity>();
		}

        /**
         * Sections stay null unless populated; only recommend, rank_home, channel_home, channel
         * and customchannel are searched by the key lookups above, the rest are read through their
         * getters.
         */
        private ChannelEntity channel;
		private CustomchannelEntity customchannel;
		private NavigationEntity navigation;
		private HomeShortVideoEntity home_shortvideo;
		private DetailEntity detail;
		private InterBrowerEntity interbrowser;
		private RecommendEntity recommend;
		private PlayerEntity player;
        private SearchEntity search;
		private ZtListEntity zt_list;
        private PersonalEntity personal;
        private RankHomeEntity rank_home;
        private ChannelHomeEntity channel_home;
        private SmallVideoEntity small_video_ad;
        public SmallVideoEntity getSmall_video_ad(){
            return small_video_ad;
        }
        public ZtListEntity getZtListEntity(){
        	return zt_list;
		}
		public ChannelHomeEntity getChannelHome(){
            return channel_home;
        }
		public RankHomeEntity getRankHome() {
			return rank_home;
		}
		public NavigationEntity getNavigation(){
			return  navigation;
		}
		public ChannelEntity getChannel(){
        	return  channel;
		}
		public HomeShortVideoEntity getHomeShortVideo(){
        	return  home_shortvideo;
		}
		public DetailEntity getDetail(){
		return  detail;
		}
        public PersonalEntity getPersonal(){
            return  personal;
        }
		public SearchEntity getSearch() {
			return search;
		}

		public  PlayerEntity getPlayer(){
        	return player;
		}

		public RecommendEntity getRecommend() {
			return recommend;
		}


		public CustomchannelEntity getCustomchannel() {
			return customchannel;
		}

		public InterBrowerEntity getInterbrowser() {
			return interbrowser;
		}

		/**
		 * Wraps a single splash ItemEntity.
		 */
		public static class SplashEntity{
        	private ItemEntity splash;

			public ItemEntity getSplash() {
				return splash;
			}

			@Override
			public String toString() {
				return "SplashEntity{" +
						"splash=" + splash +
						'}';
			}
		}
		/**
		 * Two fixed slots, each a single ItemEntity returned as is.
		 */
		public static class NavigationEntity{
			private ItemEntity jingxuan;
			private ItemEntity tuijian;
			public ItemEntity getJingxuan(){
				return jingxuan;
			}
			public ItemEntity getTuijian(){
				return tuijian;
			}
			@Override
			public String toString() {
				return "NavigationEntity{" +
						"jingxuan=" + jingxuan +
						", tuijian=" + tuijian +
						'}';
			}
		}
		/**
		 * floors is the list searched by getChannelAdType and getChannelByFloor; the first entry
		 * matching a key wins.
		 */
		public static class ChannelEntity {
			private List<ItemEntity> floors;

			public List<ItemEntity> getFloors() {
				return floors;
			}

			@Override
			public String toString() {
				return "ChannelEntity{" +
						"floors=" + floors +
						'}';
			}
		}
		/**
		 * floors is the list searched by getChannelHomeAdType and getChannelHomeByFloor.
		 */
		public static class ChannelHomeEntity {
			private List<ItemEntity> floors;

			public List<ItemEntity> getFloors() {
				return floors;
			}

			@Override
			public String toString() {
				return "ChannelHomeEntity{" +
						"floors=" + floors +
						'}';
			}
		}
		/**
		 * floors is the list searched by getCustomChannelAdType and getCustomChannelByFloor.
		 */
		public static class CustomchannelEntity {

			private List<ItemEntity> floors;

			public List<ItemEntity> getFloors() {
				return floors;
			}

			@Override
			public String toString() {
				return "CustomchannelEntity{" +
						"floors=" + floors +
						'}';
			}
		}

		/**
		 * A floors list plus a separate floatAd slot; no InfoEntity lookup searches these floors,
		 * so callers read them through getFloors.
		 */
		public static class HomeShortVideoEntity {
            private ItemEntity floatAd;
			private List<ItemEntity> floors;

			public List<ItemEntity> getFloors() {
				return floors;
			}
            public ItemEntity getFloatAd() {
                return floatAd;
            }
		}
		/**
		 * Fixed named slots, each a single ItemEntity; six of them have a counterpart ending in
		 * _below, and there are also shortvideo_title_below and floatAd, each returned unchanged
		 * by its getter.
		 */
		public static class DetailEntity {
            private ItemEntity floatAd;
			private ItemEntity detail;
			private ItemEntity likeness;
			private ItemEntity brief;
			private ItemEntity phase;
			private ItemEntity comment;
			private ItemEntity period;
			private ItemEntity shortvideo;
			private ItemEntity likeness_below;
			private ItemEntity brief_below;
			private ItemEntity phase_below;
			private ItemEntity period_below;
			private ItemEntity shortvideo_below;
			private ItemEntity comment_below;
			private ItemEntity shortvideo_title_below;

			public ItemEntity getDetail() {
				return detail;
			}
            public ItemEntity getFloatAd() {
                return floatAd;
            }

			public ItemEntity getLikeness() {
				return likeness;
			}

			public ItemEntity getBrief() {
				return brief;
			}

			public ItemEntity getComment() {
				return comment;
			}

			public ItemEntity getPhase() {
				return phase;
			}

			public ItemEntity getPeriod() {
				return period;
			}

			public ItemEntity getShortvideo() {
				return shortvideo;
			}

			public ItemEntity getLikeness_below() {
				return likeness_below;
			}

			public ItemEntity getBrief_below() {
				return brief_below;
			}

			public ItemEntity getPhase_below() {
				return phase_below;
			}

			public ItemEntity getPeriod_below() {
				return period_below;
			}

			public ItemEntity getShortvideo_below() {
				return shortvideo_below;
			}

			public ItemEntity getShortvideoTitleBelow() {
				return shortvideo_title_below;
			}

			public ItemEntity getComment_below() {
				return comment_below;
			}

			@Override
			public String toString() {
				return "DetailEntity{" +
						"detail=" + detail +
						", likeness=" + likeness +
						", brief=" + brief +
						", phase=" + phase +
						", comment=" + comment +
						", period=" + period +
						", shortvideo=" + shortvideo +
						'}';
			}
		}

		/**
		 * A single bottom slot.
		 */
		public static class InterBrowerEntity {

			private ItemEntity bottom;
			public ItemEntity getBottom() {
				return bottom;
			}

			@Override
			public String toString() {
				return "InterBrowerEntity{" +
						"bottom=" + bottom +
						'}';
			}
		}
		/**
		 * floors is the list searched by getRecAdType and getRecommendByFloor; floatAd is a
		 * separate slot those lookups never visit.
		 */
		public static class RecommendEntity {
            private ItemEntity floatAd;
			private List<ItemEntity> floors;

			public List<ItemEntity> getFloors() {
				return floors;
			}
            public ItemEntity getFloatAd() {
                return floatAd;
            }
		}
		/**
		 * getSmallVideo returns the small_video_ad field.
		 */
		public static class SmallVideoEntity {
			private ItemEntity small_video_ad;

			public ItemEntity getSmallVideo() {
				return small_video_ad;
			}
		}
		/**
		 * floors is the list searched by getRankHomeAdType and getRankHomeByFloor.
		 */
		public static class RankHomeEntity {
			private List<ItemEntity> floors;
			public List<ItemEntity> getFloors() {
				return floors;
			}
		}
    	/**
    	 * Three ItemEntity slots plus ad_spots_time.
    	 */
    	public static class PlayerEntity {
			private ItemEntity front;
			private ItemEntity pause;
			/**
			 * Public and without a getter, so callers read the raw string directly; nothing shown
			 * parses it.
			 */
			public String ad_spots_time;
			private ItemEntity behind;

			public ItemEntity getFront() {
				return front;
			}

			public ItemEntity getPause() {
				return pause;
			}

			public ItemEntity getBehind() {
				return behind;
			}

			@Override
			public String toString() {
				return "PlayerEntity{" +
						"front=" + front +
						", pause=" + pause +
						", behind=" + behind +
						'}';
			}
		}
        /**
         * A single search slot.
         */
        public static class SearchEntity {
			private ItemEntity search;
			public ItemEntity getSearch() {
				return search;
			}
			@Override
			public String toString() {
				return "SearchEntity{" +
						"search=" + search +
						'}';
			}
		}
        /**
         * A single zt_list slot.
         */
        public static class ZtListEntity {
			private ItemEntity zt_list;
			public ItemEntity getZt_list() {
				return zt_list;
			}
		}
        /**
         * Five slots; getOwnPage returns the own_page field.
         */
        public static class PersonalEntity {
			private ItemEntity offline;
			private ItemEntity local;
			private ItemEntity own;
            private ItemEntity offlineinner;
            private ItemEntity own_page;
			public ItemEntity getOffline() {
				return offline;
			}
			public ItemEntity getLocal() {
				return local;
			}
            public ItemEntity getOwnPage(){
                return  own_page;
            }
			public ItemEntity getOwn() {
				return own;
			}
            public ItemEntity getOfflineinner() {
				return offlineinner;
			}
			@Override
			public String toString() {
				return "PersonalEntity{" +
						"offline=" + offline +
						", local=" + local +
						", own=" + own +
						", offlineinner=" + offlineinner +
						'}';
			}
		}

    }
}
