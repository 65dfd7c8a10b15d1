/*
 * Lists apps that earn coins and keeps each row in step with download events. The adapter
 * registers itself with DownloadEventBus when it is built and stays registered until unregister is
 * called. Each callback names an app by the path string, which updateDownloadState matches against
 * AppEntity names to store status and progress and to rebind that app's holder from holderMap.
 * bindView picks the progress view state in a fixed order: is_get equal to 1, a true preference
 * stored under the app id, the package installed, an APK file on disk, and otherwise the entity's
 * own download status and progress. onFinish also requests coins for the finished app.
 */
package com.albenex.dex_second.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.config.AppConfig;
import com.albenex.dex_second.bean.secondex.AppEntity;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.AppUtils;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.SharedPrefsUtil;
import com.albenex.util.ToastUtils2;
import com.albenex.widget.AppDownloadProgressView;
import com.download.DownloadController;
import com.download.DownloadEventBus;
import com.download.DownloadStatus;
import com.prinomex.yingshigame.glide.KmGlide;
import com.prinomex.yingshigame.utils.IConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 应用宝列表适配器
 * 
 * 
 */
public class AppListAdapter extends BaseAdapter implements DownloadStatus {

	private Context context;

	private ArrayList<AppEntity> appList;

	private View.OnClickListener itemClickListener;
	
	/**
	 * Keyed by app name and filled in bindView. Views are recycled, so an entry can point to a
	 * holder that now shows another app, which is why updateDownloadState checks the name text
	 * before rebinding.
	 */
	private Map<String, AppViewHolder> holderMap;

	public AppListAdapter(Context context, ArrayList<AppEntity> list) {
		this.context = context;
		this.appList = list;
		holderMap = new HashMap<String, AppViewHolder>();
		// The bus keeps a reference to this adapter until unregister is called.
		DownloadEventBus.getInstance().register(this);
	}

	/**
	 * addApps appends to the current list object, while setApps swaps in the caller's list itself.
	 */
	public void addApps(ArrayList<AppEntity> list) {
		appList.addAll(list);
		notifyDataSetChanged();
	}

	public void setApps(ArrayList<AppEntity> list) {
		this.appList = list;
		notifyDataSetChanged();
	}

	public void setItemClickListener(View.OnClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public int getCount() {
		// Both branches return the size.
		return appList.size() == 0 ? 0 : appList.size();
	}

	@Override
	public Object getItem(int i) {
		return appList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		AppViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ys_item_app, null);
			holder = new AppViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.iv_app_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_app_name);
			holder.desc = (TextView) convertView.findViewById(R.id.tv_app_desc);
			holder.coin = (TextView) convertView
					.findViewById(R.id.app_yingbi);
			holder.downloadView = (AppDownloadProgressView) convertView
					.findViewById(R.id.app_download);
			convertView.setTag(holder);
		} else {
			holder = (AppViewHolder) convertView.getTag();
		}

		bindView(appList.get(i), holder);
		
		return convertView;
	}

	@Override
	public void onFinish(String path) {
		Logger.logError("duyp", "onFinish");
		updateDownloadState(path, 3, 0);
		
		for (AppEntity mApp : appList) {
			// The path is compared with the app's display name, not with a file path. Unlike
			// updateDownloadState, this loop does not stop at the first match, so every app with
			// that name gets a coin request and a stored time.
			String apkName = path;
			if (apkName.equals(mApp.getName())) {
				obtainCoin(mApp.getId());
				// The finish time is stored under the package name in milliseconds since the
				// epoch.
				SharedPrefsUtil.putLong(MyApplicationLike.mContext, mApp.getPackage_name(), System.currentTimeMillis());
			}
		}
		
		DownloadController.getInstance(MyApplicationLike.mContext).cancelNotification();
	}

	@Override
	public void onFailure(String path) {
		Logger.logError("duyp", "onFailure");
		// Failure and cancel both store state 1 and reset the progress to 0.
		updateDownloadState(path, 1, 0);
	}
	
	@Override
	public void onCancel(String path) {
		Logger.logError("duyp", "onCancle");
		updateDownloadState(path, 1, 0);
	}

	@Override
	public void onProgress(String path, int progress) {
		Logger.logError("duyp", "onProgress");
		updateDownloadState(path, 2, progress);
	}

	@Override
	public void onStart(String path) {
		Logger.logError("duyp", "onStar");
		// Start uses the same state as progress, with progress 0.
		updateDownloadState(path, 2, 0);
	}
	
	public void unregister() {
		DownloadEventBus.getInstance().unregister(this);
	}
	
	/**
	 * 下载完成之后给相应的应宝加金币
	 * @param appId 应宝的id
	 */
	private void obtainCoin(String appId) {
	    // Without a network nothing is sent and only a toast appears. With one, the request's
	    // callbacks ignore every outcome.
	    if(NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
	        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
	        params.put("appid", appId);
	        RequestBuilder builder = ApiRequests.buildRequest();
	        builder.setVersionName(MyApplicationLike.versionName);
	        builder.setUrl(AppConfig.ADD_DOWNLOAD_URL);
	        builder.setParams(params);
	        OkHttpManager.getAsync(builder, new SimpleCallback() {

	            @Override
	            public void onSuccess(Call call, int code, Object obj) {

	            }
	            
	            @Override
	            public void onStart() {
	                
	            }

	            @Override
	            public void onFinish() {

	            }

	            @Override
	            public void onFailed(Call call, Exception e) {

	            }
	        });
	    } else {
	        ToastUtils2.showToast(MyApplicationLike.mContext, "没有可用网络");
	    }
    }
	
	/**
     * 将应用数据绑定到列表项
     */
    private void bindView(AppEntity bean, AppViewHolder holder) {
    	if(!TextUtils.isEmpty(bean.getPic())) {
            KmGlide.setImageAutoUri(context, holder.icon, Uri.parse(bean.getPic()), R.drawable.ys_app_icon_default_bg);
        }else {
            holder.icon.setBackgroundResource(R.drawable.ys_app_icon_default_bg);
        }
		holder.name.setText(bean.getName());
		holder.desc.setText(bean.getDescription());
		// Example: a coin value of 20 becomes "+20", is placed into the template with
		// String.format, and the result is rendered as HTML.
		holder.coin.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.app_get_yingbi), "+" + bean.getCoin())));
		if(bean.getIs_get() == 1){
			holder.downloadView.setState(5, 0);
		}else {
			// The preference is read under the app id, and false is the default when nothing is
			// stored.
			if(SharedPrefsUtil.getBooleanSafe(MyApplicationLike.mContext, bean.getId(), false)) {
				holder.downloadView
				.setState(
						5,
						0);
			}else {
				if(AppUtils.isPackageInstalled(context, bean.getPackage_name())) {
					holder.downloadView
					.setState(
							4,
							0);
				} else {
					// The APK is looked up at APK_DIR followed by the app name and ".apk".
					if(AppUtils.getArchivePackageInfo(context, IConstant.IO.APK_DIR + bean.getName() + ".apk") != null) {
						holder.downloadView.setState(3, 0);
					} else {
						holder.downloadView.setState(bean.getDownloadStatus(), bean.getDownloadProgress());
					}
				}
			}
		}
		// The tag carries the bean, so the shared click listener from setItemClickListener can
		// tell which app was tapped.
		holder.downloadView.setTag(bean);
		holderMap.put(bean.getName(), holder);
		holder.downloadView.setOnClickListener(itemClickListener);

    }
    
    /**
     * Stores the new status on the first entity with that name, then rebinds its row only if the
     * mapped holder still shows that name. Rows off screen pick up the stored status at their next
     * getView.
     */
    private void updateDownloadState(String path, int state, int progress) {
		for (AppEntity mApp : appList) {
			String apkName = path;
			if (apkName.equals(mApp.getName())) {//通过对比应用名判断是否是同一应用
				mApp.setDownloadStatus(state);
				mApp.setDownloadProgress(progress);
				if(holderMap != null && holderMap.get(path) != null){
					if(path.equals(holderMap.get(path).name.getText())) {
						bindView(mApp, holderMap.get(path));
					}
				}
				break;
			}
		}
	}

    class AppViewHolder{
        ImageView icon;
        TextView name;
        TextView desc;
        TextView coin;
        AppDownloadProgressView downloadView;
    }

}
