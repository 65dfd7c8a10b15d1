/*
 * A settings panel that inflates its own layout and wires up three tab indicators and two seek
 * bars. init looks up the child views, hides the source section, attaches arrow and selection
 * listeners to each indicator and sets the seek bar ranges. It then calls initTabs, which opens
 * the preferences editor, restores brightness and volume, and fills the definition and size tabs.
 * Brightness is kept as a 0–255 progress value in the "data" preferences and applied to the
 * hosting Activity's window as progress/255. Volume is read from and written to the music stream
 * without being stored, and the context must be an Activity because brightness goes through its
 * window.
 */
package com.albenex.activity.cibn.videosetting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.albenex.R;

import java.util.ArrayList;
import java.util.List;

public class VideoSettings extends RelativeLayout {
	
    /**
     * 片源、清晰度和画面比例的标题列表
     */
    private List<String> mSourceTiles = new ArrayList<>();
    private List<String> mDefinitionTitles = new ArrayList<>();
    private List<String> mSizeTitle = new ArrayList<>();
    
    /**
     * 
     * 音量改变的SeekBar
     */
    private SeekBar mVolSeekBar;
    /**
     * 系统服务接口，用于调节音量大小
     */
    private AudioManager mAudioManager;
    /**
     * 
     * 屏幕亮度改变的SeekBar
     */
    private SeekBar mLightSeekBar;
    
    public SharedPreferences preferences;
    /**
     * Preferences file name shared by the editor in initTabs and the reader in restoreSettings.
     */
    private String SETTING_DATA = "data";
    
    private RelativeLayout sourceLayout;
    /**
     * 通用选项卡
     */
    private UniversalIndicator commonTabs;
    /**
     * 画面比例
     */
    private UniversalIndicator sizeTabs;
    /**
     * 清晰度
     */
    private UniversalIndicator definitionTabs;
    
    /**
     * 最大音量
     */
    private int maxVolume;
    /**
     * 设置数据的编辑器
     */
    private SharedPreferences.Editor editor;
    /**
     * Cast to Activity wherever the window brightness is read or set.
     */
    private Context context;

    /**
     * 屏幕亮度
     */
    private final static String KEYSP_LIGHT = "light_num";

    /**
     * 右边箭头的图片
     * */
    private ImageView sizeArrow;
    private ImageView definitionArrow;
    private ImageView rightArrow;
    
    
	public VideoSettings(Context context) {
		
		super(context);
		init(context);
		
	}

	public VideoSettings(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		init(context);
		
	}

	public VideoSettings(Context context, AttributeSet attrs, int defStyle) {
		
		super(context, attrs, defStyle);
		init(context);
		
	}

	@SuppressWarnings("deprecation")
	private void init(Context context) {
		
		this.context = context;
		// Fetched first because maxVolume sets the volume seek bar's range further down.
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE); 
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
        
		LayoutInflater.from(context).inflate(R.layout.ys_video_setting,this);
		sourceLayout = (RelativeLayout) findViewById(R.id.ys_videosettings_source_rlyt);
		sourceLayout.setVisibility(View.GONE);
		
		rightArrow = (ImageView) findViewById(R.id.ys_videosettings_nav_right);
		
		//画面比例
		sizeArrow = (ImageView) findViewById(R.id.ys_videosettings_size_nav_right);
		//画面的清晰度
		definitionArrow = (ImageView) findViewById(R.id.ys_videosettings_definition_nav_right);
		
		commonTabs = (UniversalIndicator) findViewById(R.id.ys_videosettings_commtabs);
		// Each indicator gets its own arrow listener, so only the arrow beside that row changes.
		commonTabs.setUpdateInde(rightArrowListener);
		commonTabs.setOnTabSelectChangedListener(commomTabListener);

		
		
		//清晰度
		definitionTabs = (UniversalIndicator) findViewById(R.id.ys_videosettings_definition_commtabs);
		definitionTabs.setUpdateInde(definitionArrowListener);
		definitionTabs.setOnTabSelectChangedListener(definitionTabListener);
		
		//画面的比例
		sizeTabs = (UniversalIndicator) findViewById(R.id.ys_videosettings_size_commtabs);
		sizeTabs.setUpdateInde(sizeArrowListener);
		sizeTabs.setOnTabSelectChangedListener(sizeTabListener);
		
		//设置亮度
		mLightSeekBar = (SeekBar) findViewById(R.id.ys_videosetting_light_seekbar);
		// maxBrightness is static and already 255 here, although it is declared further down.
		mLightSeekBar.setMax((int)maxBrightness);
		mLightSeekBar.setOnSeekBarChangeListener(lightSeekListener);
		//设置音量
		mVolSeekBar = (SeekBar) findViewById(R.id.ys_videosetting_volume_seekbar);
		mVolSeekBar.setMax(maxVolume);
		mVolSeekBar.setOnSeekBarChangeListener(volumSeekListener);
		
		// Runs last: restoreSettings calls setProgress on both seek bars, and their listeners, set
		// just above, then apply the values.
		initTabs();
	}
	private void initTabs(){
		// The editor must exist before restoreSettings runs, since on first run it calls
		// saveBrightness.
		editor = context.getSharedPreferences(SETTING_DATA, context.MODE_PRIVATE).edit();
		//进行参数恢复，亮度与音量的恢复
		restoreSettings();
		// commonTabs gets no titles here; definitionTabs gets one and sizeTabs gets two.
		mDefinitionTitles.add("高清");
		
		mSizeTitle.add("16:9");
		mSizeTitle.add("4:3");
		definitionTabs.setTitles(mDefinitionTitles);
		sizeTabs.setTitles(mSizeTitle);
	}
	

	/**
	 * Each arrow listener only toggles its own ImageView between VISIBLE and GONE.
	 */
	private UniversalIndicator.ArrowVisibilityListener rightArrowListener = new UniversalIndicator.ArrowVisibilityListener() {
		@Override
		public void showRightArrow() {
			rightArrow.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void hideRightArrow() {
			rightArrow.setVisibility(View.GONE);
		}
	};
	private UniversalIndicator.ArrowVisibilityListener definitionArrowListener = new UniversalIndicator.ArrowVisibilityListener() {
		@Override
		public void showRightArrow() {
			definitionArrow.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void hideRightArrow() {
			definitionArrow.setVisibility(View.GONE);
		}
	};
	
	private UniversalIndicator.OnTabSelectChangedListener definitionTabListener = new UniversalIndicator.OnTabSelectChangedListener() {

        @Override
        public void onTabSelected(View tab, int position){
        	// Shows the selected index; it also fires for tab 0 when setTitles builds the tabs.
        	Toast.makeText(context, "选中"+position, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onTabUnselected(View tab, int position){
        }
        
    };
	private UniversalIndicator.OnTabSelectChangedListener commomTabListener = new UniversalIndicator.OnTabSelectChangedListener() {

        @Override
        public void onTabSelected(View tab, int position){
        	Toast.makeText(context, "选中"+position, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onTabUnselected(View tab, int position){
        }
        
    };
    private UniversalIndicator.ArrowVisibilityListener sizeArrowListener = new UniversalIndicator.ArrowVisibilityListener() {
		@Override
		public void showRightArrow() {
			sizeArrow.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void hideRightArrow() {
			sizeArrow.setVisibility(View.GONE);
		}
	};
    private UniversalIndicator.OnTabSelectChangedListener sizeTabListener = new UniversalIndicator.OnTabSelectChangedListener() {

        @Override
        public void onTabSelected(View tab, int position){
        	Toast.makeText(context, "选中"+position, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onTabUnselected(View tab, int position){
        }
        
    };
    
    /**
     * For brightness, a stored level wins; otherwise a level is derived and stored. For volume,
     * the current music volume, clamped to at least 0, is pushed back to both the bar and the
     * stream.
     */
    private void restoreSettings(){
    	// A window without a brightness override reports -1. On first run the system brightness
    	// is used then; otherwise the 0–1 fraction is scaled to the 0–255 bar range.
    	float light = ((Activity)context).getWindow().getAttributes().screenBrightness;
    	int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
        if(volume < 0){
            volume = 0;
        }
        preferences = context.getSharedPreferences(SETTING_DATA, context.MODE_PRIVATE);
        // -1 marks that no value is stored; saveBrightness writes nothing below 5, so a stored
        // level cannot collide with it.
        if(preferences.getInt(KEYSP_LIGHT, -1) != -1){
            int surLight = preferences.getInt(KEYSP_LIGHT, -1);
            setScreenBrightness((float) surLight / maxBrightness);
            mLightSeekBar.setProgress(surLight);
        }else{
        	// Example: a window brightness of 0.5 gives round(127.5) = 128; with no override the
        	// system setting is used, defaulting to 255 if it is absent.
        	int level = light < 0 ? Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, (int)maxBrightness) : Math.round(light * maxBrightness);
        	mLightSeekBar.setProgress(level);
            setScreenBrightness((float) level / maxBrightness);
            // Stores the derived level so later runs take the first branch.
            saveBrightness(level);
        }
        mVolSeekBar.setProgress(volume);
        // Flag 0 changes the volume without showing the system volume UI.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }
    
    /**
     * Writes a 0–1 fraction into the window attributes; setAttributes is needed for the change to
     * take effect.
     */
    private void setScreenBrightness(float brightnessValue){
        WindowManager.LayoutParams layoutParams = ((Activity)context).getWindow().getAttributes();
        layoutParams.screenBrightness = brightnessValue;
        ((Activity)context).getWindow().setAttributes(layoutParams);
    }
    
    private static float maxBrightness = 255.0f;
    
    /**
     * 屏幕亮度的的seekbar的listener
     */
    private SeekBar.OnSeekBarChangeListener lightSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Saved only when the drag ends, not on every step.
            saveBrightness(seekBar.getProgress());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        // Also runs for programmatic setProgress calls, since fromUser is not checked.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            /*
             * 在SeekBar改变时就改变屏幕亮度 progress:0~255(min-max)
             */
            setScreenBrightness((float) progress / maxBrightness);
        }
    };
    
    public void saveBrightness(int brightness) {
    	// Example: a progress of 2 is stored as 5 while the window was already set to 2/255, so
    	// the next start restores 5.
    	if (brightness < 5) {
			brightness = 5;
		}
        editor.putInt(KEYSP_LIGHT, brightness);
        // commit writes synchronously before returning.
        editor.commit();
    }
    
    private SeekBar.OnSeekBarChangeListener volumSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        // progress is used directly as the stream index, because the bar's maximum is the stream
        // maximum.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            /*
             * progress:0~maxVolume(min-max)
             */
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        }
    };
    
}
