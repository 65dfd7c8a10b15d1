/*
 * Backs a ListView of download folders with two row kinds: single-video rows drawn by a
 * DownloadItemView, and folder rows drawn through a view holder with icon, title, checkbox and a
 * combined status line. indexVideos fills a name-to-VideoInfo index from the list, and getItemView
 * records which DownloadItemView currently shows each single row. When a VideoActionListener
 * callback arrives, refreshVideo merges the incoming data into the indexed instance and pushes it
 * to the matching row view. Most callbacks then post a message so the handler calls
 * notifyDataSetChanged.
 */
package com.albenex.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.bean.CiDownloadInfo;
import com.albenex.bean.VideoInfo;
import com.albenex.listener.VideoCallbacks.VideoActionListener;
import com.albenex.config.ApiConfig;
import com.albenex.dex_second.bean.secondex.VideoInfoFolder;
import com.albenex.download.DownloadItemView;
import com.albenex.download.DownloadRepository;
import com.albenex.fragment.download.DownloadFragmentCallback;
import com.albenex.util.StringUtils;
import com.prinomex.yingshigame.glide.KmGlide;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DownloadingAdapter extends BaseListAdapter<VideoInfoFolder> implements AbsListView.OnScrollListener,VideoActionListener{

    /**
     * The two view types must be 0 and 1 because getViewTypeCount reports 2 and ListView expects
     * types in the range 0 to count minus one.
     */
    private final int viewTypeSingle = 0;
    private final int viewTypeFolder = 1;
    private boolean initialized;
    /**
     * The three templates carry LEFT and RIGHT placeholders that setStatusText fills. Which one is
     * chosen depends on whether the folder is loading, paused or failed.
     */
    private String loadingText;
    private String pauseText;
    private String faultText;
    private DownloadFragmentCallback callback;
    private DownloadRepository listener;
    /**
     * Keyed by name and holding the view most recently bound for that name. A recycled view can
     * stay mapped under an older name, which is why refreshVideo checks the name again.
     */
    private Map<String,DownloadItemView> itemViewMap=new HashMap<String, DownloadItemView>();
    /**
     * Index used by refreshVideo to find the VideoInfo instance that the list rows hold.
     */
    private Map<String,VideoInfo> videoByName = new HashMap<String,VideoInfo>();
    /**
     * The only message the handler reacts to; it triggers a full list redraw.
     */
    private final int refreshMessage=0x101;
    Map<String, String> stringCache=new HashMap<String, String>();
    public DownloadingAdapter(List<VideoInfoFolder> videoInfolist,Context context, ListView listView,DownloadRepository listener,DownloadFragmentCallback callback){
        super(context,videoInfolist);
        this.listener=listener;
        this.callback=callback;
        this.loadingText = context.getString(R.string.video_load_folder_orange);
        this.pauseText = context.getString(R.string.video_load_folder_orange_pause);
        this.faultText = context.getString(R.string.video_load_folder_orange_fault);
        indexVideos(videoInfolist);

    }

    @Override
    public void updateItems(List<VideoInfoFolder> items){
        // The index is extended before the base list is replaced. Entries from earlier lists are
        // never removed; a name that reappears simply overwrites its old entry.
        indexVideos(items);
        super.updateItems(items);
    }

    private void indexVideos(List<VideoInfoFolder> videoInfolist){
        for (int j = 0; j < videoInfolist.size(); j++) {
            VideoInfoFolder videoData = videoInfolist.get(j);
            // Folders of type "dy" index only their first video, so an empty video list there
            // throws. Other folders index every non-null video, and a duplicate name keeps the
            // last one seen.
            if(videoData.getType().equals("dy")){
                videoByName.put(videoData.getVideos().get(0).getVideoName(), videoData.getVideos().get(0));
            }else{
                for(int jj=0;jj<videoData.getVideos().size();jj++){
                    VideoInfo videoInfo = videoData.getVideos().get(jj);
                    if(videoInfo!=null){
                        videoByName.put(videoData.getVideos().get(jj).getVideoName(), videoInfo);
                    }
                }
            }
        }
    }
    @Override
    public int getViewTypeCount() {
        return 2;
    }


    @Override
    public int getItemViewType(int position) {
        // Row kind comes only from the folder's type string, so getItemView can trust that a
        // recycled convertView has the tag class for that kind.
        if(((VideoInfoFolder)getItem(position)).getType().equals("dy")){
            return viewTypeSingle;
        }else{
            return viewTypeFolder;
        }
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        VideoInfoFolder folderData = (VideoInfoFolder)getItem(position);
        DownloadingViewHolder viewHolder = null;
        DownloadItemView downloadItemView=null;
        int type = getItemViewType(position);
        // A new row stores either its DownloadItemView or its holder as the tag; the recycle
        // branch below casts the tag back by the same type test.
        if(convertView == null){
            if (type == viewTypeSingle) {
                downloadItemView = new DownloadItemView(folderData.getVideos().get(0), context, listener);
                convertView=downloadItemView.getView();
                convertView.setTag(downloadItemView);
            }else{
                viewHolder = new DownloadingViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.ys_video_loading_item_layout, null);
                viewHolder.checkBby = (CheckBox) convertView.findViewById(R.id.loaded_edit_delete);
                viewHolder.statusView = (TextView) convertView.findViewById(R.id.loaded_video_files);
                viewHolder.sizeView = (TextView) convertView.findViewById(R.id.loaded_video_size);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.loaded_video_title);
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.loaded_video_icon);
                convertView.setTag(viewHolder);
            }
        }else{
            if( type== viewTypeSingle){
                downloadItemView=(DownloadItemView)convertView.getTag();
                // A recycled single row is rebound to this position's first video before being
                // recorded in itemViewMap.
                downloadItemView.setVideoInfo(folderData.getVideos().get(0));
            }else{
                viewHolder = (DownloadingViewHolder) convertView.getTag();
            }
        }

        if(type ==viewTypeSingle){
            // Lets refreshVideo reach the view that is on screen for this name.
            itemViewMap.put(folderData.getVideoName(),downloadItemView);
        }else{
            // The delete checkbox shows only while the global ApiConfig.hasUpdate flag is set.
            if(ApiConfig.hasUpdate){
                viewHolder.checkBby.setVisibility(View.VISIBLE);
            }else{
                viewHolder.checkBby.setVisibility(View.GONE);
            }

            // Both states are set explicitly because a recycled row keeps whatever check state it
            // showed before.
            if(folderData.isChecked()){
                viewHolder.checkBby.setChecked(true);
            }else{
                viewHolder.checkBby.setChecked(false);
            }
            KmGlide.setImageAutoUri(context, viewHolder.iconView, Uri.parse(folderData.getVideoLogoUri()),R.drawable.ys_channel_gv_item_default_logo);
            viewHolder.titleView.setText(folderData.getVideoName());
            viewHolder.sizeView.setVisibility(View.GONE);
            bindDownloadStatus(folderData,viewHolder);
        }

        return convertView;
    }

    public void bindDownloadStatus(final VideoInfoFolder folderData,DownloadingViewHolder viewHolder){
        // Each video goes into one of four lists by its numeric download state; states not listed
        // here go into none and only affect the final fallback.
        List downloadingVideos = new ArrayList<VideoInfo>(), stopVideos = new ArrayList<VideoInfo>(),
                waitVideos = new ArrayList<VideoInfo>(), errorVideos = new ArrayList<VideoInfo>();

        final List<VideoInfo> videos = folderData.getVideos();
        for (VideoInfo video: videos) {
            CiDownloadInfo loadInfo = video.getLoadInfo();
            // 正在下载
            if (loadInfo.getDownloadState() == 2) {
                downloadingVideos.add(video);
            } else if (loadInfo.getDownloadState() == 3) {
                stopVideos.add(video);

            } else if (loadInfo.getDownloadState() == 12
                    || loadInfo.getDownloadState() == 7
                    || loadInfo.getDownloadState() == 5
                    || loadInfo.getDownloadState() == 9
                    || loadInfo.getDownloadState() == 11) {
                    errorVideos.add(video);
            } else if (loadInfo.getDownloadState() == 1) {
                waitVideos.add(video);
            }
        }

        // Precedence is: any in the loading list, then any error, then any waiting, then all
        // paused, else fallback text. Example: three videos, one in state 3 and two in state 1,
        // gives the waiting status with a count of 2. With two in state 3 and one in an unlisted
        // state, none of the cases match, so the fallback text is shown.
        if(downloadingVideos.size() != 0){
            String infoStr = "";
            // Only types "tv" and "dm" (one counter word) and "zy" (another) get the phase suffix;
            // any other type leaves the right side empty.
            if(hasDownloading(folderData)){
                if("tv".equals(folderData.getType())||"dm".equals(folderData.getType())){
                    infoStr = "(正在下载第"+downloadingPhase(folderData)+"集)";
                }else if("zy".equals(folderData.getType())){
                    infoStr = "(正在下载第"+downloadingPhase(folderData)+"期)";
                }
            }
            setStatusText(loadingText, context.getResources().getString(R.string.dl_status_loading), infoStr,viewHolder);
        }else if (downloadingVideos.size() == 0 && errorVideos.size() != 0) {
            // The error line counts every video in the folder, not just the failed ones.
            String infoStr = "(共"+folderData.getVideos().size()+"个视频)";
            setStatusText(faultText, context.getResources().getString(R.string.dl_status_fault), infoStr,viewHolder);
        } else if (downloadingVideos.size() == 0 && errorVideos.size() ==0 && waitVideos.size() != 0) {
            String infoStr = "(共"+waitVideos.size()+"个视频)";
            setStatusText(loadingText, context.getResources().getString(R.string.dl_status_waiting), infoStr,viewHolder);
        } else if (downloadingVideos.size() == 0 && errorVideos.size() == 0 && waitVideos.size() == 0 &&stopVideos.size() ==folderData.getVideos().size()) {
            String infoStr = "(共"+stopVideos.size()+"个视频)";
            setStatusText(pauseText, context.getResources().getString(R.string.dl_status_pause), infoStr,viewHolder);

        } else {
            viewHolder.statusView.setText("正在获取下载地址..");

        }

    }

    /**
     * True as soon as any video is in state 2.
     */
    private boolean hasDownloading(VideoInfoFolder folderData){
        boolean hasDownloading =false;
        final List<VideoInfo> videos = folderData.getVideos();
        for (VideoInfo v : videos) {
            if (v.getLoadInfo().getDownloadState() == 2) {
                hasDownloading =true;
                break;
            }
        }
        return hasDownloading;
    }

    /**
     * Returns the phase of the first video in state 2, or an empty string if there is none.
     */
    private String downloadingPhase(VideoInfoFolder folderData){
        String downloadingPhase ="";
        final List<VideoInfo> videos = folderData.getVideos();
        for (VideoInfo v : videos) {
            if (v.getLoadInfo().getDownloadState() == 2) {
                downloadingPhase = v.getPhase();
                break;
            }
        }
        return downloadingPhase;

    }
    private void setStatusText(String template, String status, String rightContent,DownloadingViewHolder viewHolder) {
        // The LEFT and RIGHT placeholders get the status word and the suffix. The result is parsed
        // as HTML, so the template can carry markup such as colour.
        String statusStr =StringUtils.fillTemplate(template, new String[]{"LEFT", "RIGHT"}, new String[]{status, rightContent});
        viewHolder.statusView.setText(Html.fromHtml(statusStr));
    }

    /**
     * Negative input is clamped to 0, then the value is formatted to one decimal and parsed back,
     * for example 2.46 to "2.5" to 2.5. US symbols keep the decimal point a dot so parseDouble
     * accepts it in any locale. A null argument fails on unboxing.
     */
    public double roundOneDecimal(Double value) {
        if (value < 0) {
            value = 0.0;
        }

        DecimalFormat format = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));

        return Double.parseDouble(format.format(value));
    }


    /**
     * Scroll events are accepted but cause no work.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    /**
     * Names missing from the index are ignored. The indexed instance and the incoming one are both
     * passed to copy. The row view is updated only if it still shows a video with the same name,
     * since recycling may have moved it to another item.
     */
    private void refreshVideo(VideoInfo vInfo){
        VideoInfo tv= videoByName.get(vInfo.getVideoName());
        if(tv!=null){
            tv.copy(tv, vInfo);
            DownloadItemView view=itemViewMap.get(tv.getVideoName());
            if (view != null && view.getVideoInfo() != null && !android.text.TextUtils.isEmpty(view.getVideoInfo().getVideoName()) && view.getVideoInfo().getVideoName().equals(tv.getVideoName())) {
                view.updateVideoInfo(tv);
            }
        }
    }
    /**
     * Created without an explicit Looper, so it runs on the thread that built the adapter. This
     * lets callbacks from elsewhere trigger notifyDataSetChanged on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case refreshMessage:
                    notifyDataSetChanged();
                    break;
            }
        }
    };
    @Override
    public void onPlay(VideoInfo videoInfo) {
        refreshVideo(videoInfo);
        handler.sendEmptyMessage(refreshMessage);
    }

    @Override
    public void onPause(VideoInfo videoInfo) {
        refreshVideo(videoInfo);
        handler.sendEmptyMessage(refreshMessage);
    }

    @Override
    public void onNext(VideoInfo videoInfo) {

    }

    @Override
    public void onPrevious(VideoInfo videoInfo) {
        // Updates data and the mapped view only; no full redraw is posted.
        refreshVideo(videoInfo);
    }

    @Override
    public void onDownload(VideoInfo videoInfo) {
        // Removing the mapping first means refreshVideo updates only the indexed data, leaving no
        // view to push to until getItemView maps the name again.
        itemViewMap.remove(videoInfo.getVideoName());
        refreshVideo(videoInfo);
    }

    @Override
    public void onShare(VideoInfo videoInfo) {
        refreshVideo(videoInfo);
        handler.sendEmptyMessage(refreshMessage);
    }

    @Override
    public void onCollect(VideoInfo videoInfo) {
        refreshVideo(videoInfo);
        handler. sendEmptyMessage(refreshMessage);
        // Besides redrawing this list, the fragment callback is told to refresh.
        callback.refresh();
    }

    /**
     * Caches the folder row's child views so findViewById runs only when a row is first inflated.
     */
    static class DownloadingViewHolder {
        TextView titleView;
        TextView statusView;
        TextView sizeView;
        ImageView iconView;
        CheckBox checkBby;
    }


}
