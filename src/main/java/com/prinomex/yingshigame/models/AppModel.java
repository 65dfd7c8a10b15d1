/*
 * Serves app-store data to callers through a single shared instance, and keeps a local download
 * history. Each network method copies fields from its request object into form parameters,
 * including the request's sign, and posts them to one open-API endpoint. The anonymous JsonHandler
 * turns the library callbacks into the inherited sendStart, sendSuccess, sendError and sendFinish
 * calls on the caller's IHttpResponse. A reply counts as success only when its envelope code is
 * 200; otherwise the server's code and message, or code 0 with a fixed message, go to sendError.
 * The database methods are synchronized on the instance, work on the table download_history, and
 * open and close a database handle within each call.
 */
package com.prinomex.yingshigame.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.prinomex.yingshigame.db.DBOpenHelper;
import com.prinomex.yingshigame.entities.AppInfo;
import com.prinomex.yingshigame.entities.AppInfoRequest;
import com.prinomex.yingshigame.entities.AppInfoResponse;
import com.prinomex.yingshigame.entities.ChoicenessRequest;
import com.prinomex.yingshigame.entities.ChoicenessResponse;
import com.prinomex.yingshigame.entities.RankRequest;
import com.prinomex.yingshigame.entities.RankResponse;
import com.prinomex.yingshigame.entities.TagRequest;
import com.prinomex.yingshigame.entities.Type;
import com.prinomex.yingshigame.entities.TypeRequest;
import com.prinomex.yingshigame.entities.TypeResponse;
import com.prinomex.yingshigame.listener.IHttpResponse;
import com.prinomex.yingshigame.vendors.loopjhttp.HttpClientHandler;
import com.prinomex.yingshigame.vendors.loopjhttp.JsonHandler;
import com.prinomex.yingshigame.vendors.loopjhttp.RequestParams;

import java.util.ArrayList;

import org.json.JSONObject;

public class AppModel extends BaseModel {

    public static final String TAG = "AppModel";

    /**
     * Holds the application context taken in the constructor, not the caller's context, so this
     * long-lived singleton does not keep an Activity or other short-lived context alive.
     */
    private Context mContext;

    public static volatile AppModel instance = null;

    /**
     * The first call creates the instance from its context; every later call returns that instance
     * and ignores the context it is given.
     */
    public static synchronized AppModel getInstance(Context context) {
        if (instance == null) {
            synchronized (AppModel.class) {
                if (instance == null) {
                    instance = new AppModel(context);
                }
            }
        }
        return instance;
    }

    private AppModel(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Requests the recommended list (getRecom) for a page, type and channel. On success the
     * listener receives the whole ChoicenessResponse, not only its list.
     */
    public void getAppList(ChoicenessRequest request, final IHttpResponse iHttpResponse) {
        RequestParams params = new RequestParams();
        params.put("page", request.getPage() + "");
        params.put("type", request.getType());
        params.put("channel", request.getChannel());
        params.put("sign", request.getSign());
        // The handler is built per request and captures iHttpResponse, so each call reports only
        // to its own listener. The other network methods repeat this same mapping for their own
        // endpoints.
        HttpClientHandler.post("http://appstore.example/index.php?c=openApi&d=getRecom", params, new JsonHandler() {

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // Only this handler wraps parsing in try/catch, so here malformed JSON or a Gson
                // mapping error is reported as code 0 with "加载失败" ("load failed").
                try {
                    Gson gson = new Gson();
                    ChoicenessResponse choicenessResponse = gson.fromJson(response.toString(), ChoicenessResponse.class);
                    // A reply that parses but has no response envelope cannot be checked for a
                    // code, so it is reported as code 0 rather than passed on.
                    if (choicenessResponse == null || choicenessResponse.getResponse() == null) {
                        sendError(iHttpResponse, 0, "加载失败");
                        return;
                    }
                    if (choicenessResponse.getResponse().getCode() == 200) {
                        sendSuccess(iHttpResponse, choicenessResponse);
                    } else {
                        // A non-200 envelope passes the server's own code and message through, so
                        // the listener can tell server-side errors from the local code 0 failures.
                        sendError(iHttpResponse, choicenessResponse.getResponse().getCode(), choicenessResponse.getResponse().getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendError(iHttpResponse, 0, "加载失败");
                }

            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
                // Failures that arrive with a JSON error body are reported as a load failure.
                sendError(iHttpResponse, 0, "加载失败");
            }

            @Override
            public void onFailure(Throwable throwable, String responseString) {
                super.onFailure(throwable, responseString);
                // Failures that arrive with a plain string body are reported as "网络不可用" ("network
                // unavailable"). The message is the only thing that separates this from the JSON
                // failure case, since both use code 0.
                sendError(iHttpResponse, 0, "网络不可用");
            }

            @Override
            public void onStart() {
                super.onStart();
                // Forwards the start so the listener can react, for example by showing progress,
                // before any result or error arrives.
                sendStart(iHttpResponse);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Forwarded after the success or failure callback, so the listener can clear
                // in-progress state whatever the outcome.
                sendFinish(iHttpResponse);
            }
        });
    }

    /**
     * Requests a ranking page (getRank). It sends the same fields as getAppList plus sort, which
     * is turned into a string, and on success delivers the whole RankResponse.
     */
    public void getAppRankList(RankRequest request, final IHttpResponse iHttpResponse) {
        RequestParams params = new RequestParams();
        params.put("page", request.getPage() + "");
        params.put("type", request.getType());
        params.put("channel", request.getChannel());
        params.put("sort", request.getSort() + "");
        params.put("sign", request.getSign());
        HttpClientHandler.post("http://appstore.example/index.php?c=openApi&d=getRank", params, new JsonHandler() {

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Gson gson = new Gson();
                RankResponse rankResponse = gson.fromJson(response.toString(), RankResponse.class);
                if (rankResponse == null || rankResponse.getResponse() == null) {
                    sendError(iHttpResponse, 0, "加载失败");
                    return;
                }
                if (rankResponse.getResponse().getCode() == 200) {
                    sendSuccess(iHttpResponse, rankResponse);
                } else {
                    sendError(iHttpResponse, rankResponse.getResponse().getCode(), rankResponse.getResponse().getMessage());
                }
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
                sendError(iHttpResponse, 0, "加载失败");
            }

            @Override
            public void onFailure(Throwable throwable, String responseString) {
                super.onFailure(throwable, responseString);
                sendError(iHttpResponse, 0, "网络不可用");
            }

            @Override
            public void onStart() {
                super.onStart();
                sendStart(iHttpResponse);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                sendFinish(iHttpResponse);
            }
        });
    }

    /**
     * Requests categories and tags (getCateTag) for a type and channel. It sends no page, so the
     * server returns everything at once.
     */
    public void getTypeList(TypeRequest request, final IHttpResponse iHttpResponse) {
        RequestParams params = new RequestParams();
        params.put("type", request.getType());
        params.put("channel", request.getChannel());
        params.put("sign", request.getSign());
        HttpClientHandler.post("http://appstore.example/index.php?c=openApi&d=getCateTag", params, new JsonHandler() {

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Gson gson = new Gson();
                TypeResponse typeResponse = gson.fromJson(response.toString(), TypeResponse.class);
                if (typeResponse == null || typeResponse.getResponse() == null) {
                    sendError(iHttpResponse, 0, "加载失败");
                    return;
                }
                if (typeResponse.getResponse().getCode() == 200) {
                    // The reply's list is a map, and only its values are kept. The listener
                    // receives a plain ArrayList<Type> in the map's iteration order; an empty map
                    // gives an empty list.
                    ArrayList<Type> list = new ArrayList<>();
                    for (Type type : typeResponse.getList().values()) {
                        list.add(type);
                    }
                    sendSuccess(iHttpResponse, list);
                } else {
                    sendError(iHttpResponse, typeResponse.getResponse().getCode(), typeResponse.getResponse().getMessage());
                }
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
                sendError(iHttpResponse, 0, "加载失败");
            }

            @Override
            public void onFailure(Throwable throwable, String responseString) {
                super.onFailure(throwable, responseString);
                sendError(iHttpResponse, 0, "网络不可用");
            }

            @Override
            public void onStart() {
                super.onStart();
                sendStart(iHttpResponse);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                sendFinish(iHttpResponse);
            }
        });
    }

    /**
     * Requests one page of apps under a tag name (getListByTag). The reply has the same shape as a
     * ranking, so it is parsed as RankResponse and delivered whole.
     */
    public void getTagList(TagRequest request, final IHttpResponse iHttpResponse) {
        RequestParams params = new RequestParams();
        params.put("type", request.getType());
        params.put("page", request.getPage() + "");
        params.put("tagName", request.getTagName());
        params.put("channel", request.getChannel());
        params.put("sign", request.getSign());
        HttpClientHandler.post("http://appstore.example/index.php?c=openApi&d=getListByTag", params, new JsonHandler() {

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Gson gson = new Gson();
                RankResponse rankResponse = gson.fromJson(response.toString(), RankResponse.class);
                if (rankResponse == null || rankResponse.getResponse() == null) {
                    sendError(iHttpResponse, 0, "加载失败");
                    return;
                }
                if (rankResponse.getResponse().getCode() == 200) {
                    sendSuccess(iHttpResponse, rankResponse);
                } else {
                    sendError(iHttpResponse, rankResponse.getResponse().getCode(), rankResponse.getResponse().getMessage());
                }
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
                sendError(iHttpResponse, 0, "加载失败");
            }

            @Override
            public void onFailure(Throwable throwable, String responseString) {
                super.onFailure(throwable, responseString);
                sendError(iHttpResponse, 0, "网络不可用");
            }

            @Override
            public void onStart() {
                super.onStart();
                sendStart(iHttpResponse);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                sendFinish(iHttpResponse);
            }
        });
    }

    /**
     * Requests the details of one app by softId (getAppInfo). Unlike the list methods, success
     * delivers only getList() from the reply, not the wrapper.
     */
    public void getAppInfo(AppInfoRequest request, final IHttpResponse iHttpResponse) {
        RequestParams params = new RequestParams();
        params.put("softId", request.getSoftId() + "");
        params.put("channel", request.getChannel());
        params.put("sign", request.getSign());
        // Logs the outgoing parameters, sign included, under the tag "dev" before the request is
        // sent.
        Log.d("dev","response:"+params);
        HttpClientHandler.post("http://appstore.example/index.php?c=openApi&d=getAppInfo", params, new JsonHandler() {

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Gson gson = new Gson();
                AppInfoResponse appInfoResponse = gson.fromJson(response.toString(), AppInfoResponse.class);
                if (appInfoResponse == null || appInfoResponse.getResponse() == null) {
                    sendError(iHttpResponse, 0, "加载失败");
                    return;
                }
                if (appInfoResponse.getResponse().getCode() == 200) {
                    sendSuccess(iHttpResponse, appInfoResponse.getList());
                } else {
                    sendError(iHttpResponse, appInfoResponse.getResponse().getCode(), appInfoResponse.getResponse().getMessage());
                }
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
                // This handler also prints the throwable's stack trace, which gives more detail
                // than the fixed message sent to the listener.
                throwable.printStackTrace();
                sendError(iHttpResponse, 0, "加载失败");
            }

            @Override
            public void onFailure(Throwable throwable, String responseString) {
                super.onFailure(throwable, responseString);
                throwable.printStackTrace();
                sendError(iHttpResponse, 0, "网络不可用");
            }

            @Override
            public void onStart() {
                super.onStart();
                sendStart(iHttpResponse);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                sendFinish(iHttpResponse);
            }
        });


    }

    // 数据库操作方法
    public synchronized long insertAppInfo(AppInfo appInfo) {
        // Returns the row id from replace, or -1 when appInfo is null or the write throws. The
        // whole AppInfo is stored as Gson JSON in column appinfo, next to its sid, so it can be
        // read back without a column per field.
        long result = -1;
        if (appInfo != null) {
            SQLiteDatabase database = null;
            try {
                database = DBOpenHelper.getInstance(mContext).getWritableDatabase();
                ContentValues values = new ContentValues();
                Gson gson = new Gson();
                values.put("sid", appInfo.getSid());
                values.put("appinfo", gson.toJson(appInfo, AppInfo.class));
                // replace issues INSERT OR REPLACE. Whether a second save with the same sid
                // overwrites the old row depends on the table's constraints, which are defined in
                // DBOpenHelper.
                result = database.replace("download_history", null, values);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // The finally block closes the handle even when serializing or writing throws.
                if (database != null) {
                    database.close();
                }
            }
        }
        return result;
    }


    /**
     * Deletes history rows whose sid is in the given array and returns how many rows were removed.
     * It returns 0 for a null or empty array without opening the database.
     */
    public synchronized int deleteAppInfos(String[] sids) {
        int result = 0;
        if(sids != null && sids.length != 0) {
            int num = sids.length;
            StringBuilder sids_builder = new StringBuilder();
            String[] sids_args = new String[num];
            int i = 0;

            // one bound placeholder per sid
            for (sids_builder.append("("); i < num; ++i) {
                sids_builder.append("?");
                sids_args[i] = String.valueOf(sids[i]);
                // No comma is added after the last placeholder, so the list stays valid SQL.
                if (i != num - 1) {
                    sids_builder.append(",");
                }
            }
            sids_builder.append(")");
            String sids_str = sids_builder.toString();
            if(sids_str.length() <= 2){
                return result;
            }
            SQLiteDatabase database = DBOpenHelper.getInstance(mContext).getWritableDatabase();
            result = database.delete("download_history", "sid in " + sids_str, sids_args);
            database.close();
        }
        return result;
    }

    /**
     * Reads every stored entry back into AppInfo objects. When the table is empty or the cursor is
     * null, it returns null rather than an empty list, so callers must check for null.
     */
    public synchronized ArrayList<AppInfo> getAllAppInfo() {
        SQLiteDatabase database = DBOpenHelper.getInstance(mContext).getReadableDatabase();
        Cursor cursor = database.query("download_history", null, null, null, null, null, null);
        ArrayList<AppInfo> appInfoArrayList = null;
        if (cursor != null && cursor.getCount() > 0) {
            // Column indexes are looked up once by name, before the loop, and reused for every
            // row.
            int index_appinfo = cursor.getColumnIndex("appinfo");
            int index_sid = cursor.getColumnIndex("sid");
            Gson gson = new Gson();
            appInfoArrayList = new ArrayList<>();
            while (cursor.moveToNext()) {
                String appInfoStr = cursor.getString(index_appinfo);
                int sid = cursor.getInt(index_sid);
                // Rows with empty JSON or a sid of 0 or less are skipped instead of parsed. For
                // example, a row with sid 0 is left out even if its JSON is valid, so the list can
                // be shorter than the row count.
                if (!TextUtils.isEmpty(appInfoStr) && sid > 0) {
                    AppInfo appInfo = gson.fromJson(appInfoStr, AppInfo.class);
                    appInfoArrayList.add(appInfo);
                }
            }
        }
        // The cursor is closed before the database, and both close on every path, including an
        // empty table.
        if (cursor != null) {
            cursor.close();
        }
        database.close();
        return appInfoArrayList;
    }


}
