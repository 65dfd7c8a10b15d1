/*
 * Sliding definition picker shown on a details page: it lists the available definitions, shows how
 * much video-cache storage is used, and reports the tapped entry to a DefinitionListener. setData
 * relabels and renumbers the entries on the calling thread, then posts the adapter refresh and the
 * storage-size update to the main looper. A row tap checks that entry, records that a selection is
 * pending, notifies the listener and hides the view. clearPendingSelection later clears the check
 * marks left by that tap.
 */
package com.albenex.dex_second.detailsview;

import android.content.Context;
import android.os.Handler;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.adapter.DefinitionListAdapter;
import com.albenex.activity.MyApplicationLike;
import com.albenex.dex_second.bean.details.DefinitionEntity;
import com.albenex.dex_second.detail.listener.BaseFragmentListener;
import com.albenex.dex_second.navigation.AnimationHelper;
import com.albenex.dex_second.navigation.ShareUtil;
import com.albenex.util.Logger;
import com.albenex.util.StoragePaths;
import com.albenex.widget.DetailsCommTitleVIew;

import java.util.ArrayList;
import java.util.List;

public class DetailsDefinitionView extends RelativeLayout {
    private Context context;
    private List<DefinitionEntity> definitions = new ArrayList<DefinitionEntity>();

    private DefinitionListAdapter definitionAdapter = null;

    private DetailsCommTitleVIew titleView;
    private ProgressBar sdcardProgressBar;
    private TextView sdcardSizeText;
    private FrameLayout sdcardSizePanel;
    /**
     * Optional; while it is null a tap only checks the entry and hides the view.
     */
    private DefinitionListener onDefinitionListener= null;

    public interface DefinitionListener {

        public void onDefinitionSelected(DefinitionEntity entity);

        public void onDefinitionChosen(String siteName, String siteKey, String definition, String definitionName);
    }
    /**
     * True from a row tap until clearPendingSelection runs, so clearing happens only after an
     * actual tap.
     */
    private boolean pendingSelection = false;

    public DetailsDefinitionView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public DetailsDefinitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public DetailsDefinitionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        initViews();
    }

    /**
     * 设置点播数据
     */
    public void setData(ArrayList<DefinitionEntity> data) {

        // The caller's list is kept rather than copied, and the loop below changes its entities in
        // place.
        definitions = data;
        if (null == definitions) {
            definitions = new ArrayList<DefinitionEntity>();
        }
        int size = definitions.size();
        // Every entry must be non-null, because unlike DefinitionPanel there is no null check
        // before the setters.
        for (int i = 0; i < size; i++) {
            DefinitionEntity entity = definitions.get(i);
            entity.setDefinitionName(ShareUtil.getVideoQualityLabel(entity.getDefinition()));
            // The entry's name becomes its 1-based position as text; for example the third entry
            // gets "3".
            entity.name = ""+(i+1);
        }

        // Posting to the main looper means the adapter and the storage views are updated on the UI
        // thread even when setData is called from another thread.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (definitionAdapter != null) {
                    definitionAdapter.setData(definitions);
                }
                // 存储单元大小更新
                updateSdcardSize();
            }
        });
    }


    /**
     * 组件初始化
     */
    private void initViews() {

            // Inflates the layout into this view itself, so the findViewById calls below search
            // this view's own children.
            LayoutInflater.from(context).inflate(R.layout.ys_comm_difination_view, this);

        titleView = (DetailsCommTitleVIew) findViewById(R.id.details_definition_title);

        ListView listView = (ListView) findViewById(R.id.comm_defination_lsv);
        sdcardProgressBar = (ProgressBar) findViewById(R.id.definition_sdcard_size_progressbar);
        sdcardSizeText = (TextView) findViewById(R.id.definition_sdcard_size_text);
        sdcardSizePanel = (FrameLayout) findViewById(R.id.definition_sdcard_size_panel);

        definitionAdapter = new DefinitionListAdapter(context,
                definitions);
        listView.setAdapter(definitionAdapter);
        listView.setOnItemClickListener(onItemClickListener);
    }

    public void setTitle(String title) {
        titleView.setFunctionName(title);
    }
    public void setBaseFragmentListener(BaseFragmentListener listener) {
        titleView.setBaseFragmentListener(listener);
    }
    /**
     * 更新存储单元的显示大小
     */
    private void updateSdcardSize() {
        // Both values stay 0 if StoragePaths throws before assigning them, and in that case the
        // bar and text show empty storage.
        long totalSize = 0;
        long availableSize = 0;
        try {
            totalSize = StoragePaths
                    .getTotalSize(MyApplicationLike.VideoCacheDir);
            availableSize = StoragePaths
                    .getAvailableSize(MyApplicationLike.VideoCacheDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String totalText = Formatter.formatFileSize(getContext(), totalSize);
        String availableText = Formatter
                .formatFileSize(getContext(), availableSize);
        String sdSize = "" +totalText + "" + availableText;
        sdcardSizeText.setText(sdSize);
        // The bar works in MiB: for 32 GiB total and 8 GiB available, max is 32768 and progress
        // (the used part) is 24576.
        sdcardProgressBar.setMax((int) (totalSize / 1024 / 1024));
        sdcardProgressBar
                .setProgress((int) ((totalSize - availableSize) / 1024 / 1024));
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long id) {
            setCheckedIndex(position);
            DefinitionEntity entity = definitions.get(position);
            // Records the tap so that a later clearPendingSelection clears these check marks.
            pendingSelection = true;
            Logger.logError("info", "DefinitionEntity = " + entity);
            Logger.logError("info", "mOnDifinationListener = " + onDefinitionListener);
            if (null != entity && null != onDefinitionListener) {
                onDefinitionListener.onDefinitionSelected(entity);
            }
            hide();
        }
    };

    private void setCheckedIndex(int index) {
        // The given index is checked and all others are cleared; -1 matches no index, which is how
        // clearPendingSelection clears them all.
        if (null != definitions && definitions.size() > 0) {
            int size = definitions.size();
            for (int i = 0; i < size; i++) {
                if (i == index) {
                    definitions.get(i).setCheck(true);
                } else {
                    definitions.get(i).setCheck(false);
                }
            }
        }
    }

    /**
     * 清除点击后留下的选中状态
     */
    public void clearPendingSelection() {
        if (pendingSelection) {
            setCheckedIndex(-1);
            pendingSelection = false;
        }
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Becomes visible before the slide-in animation starts; clearAnimation first stops any slide
     * still running.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        clearAnimation();
        startAnimation(AnimationHelper.pushUpFastInAnimation(getContext(), null));
    }

    public void hide() {
        setVisibility(View.GONE);
        clearAnimation();
        startAnimation(AnimationHelper.pushDownFastOutAnimation(getContext(), null));
    }

    public void setOnDifinationListener(DefinitionListener listener) {
        this.onDefinitionListener= listener;
    }

    /**
     * Consumes every touch so taps on empty parts of this view do not reach views beneath it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
