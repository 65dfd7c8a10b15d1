/*
 * Shows an input dialog that posts a comment or a reply, or, in barrage mode, hands the text to a
 * feedback dialog. Callers chain the setters (action type, video, reply target, user, listeners)
 * before show. initViews reads actionType when the view is created to choose the hint and tip.
 * Pressing send checks the network, empty text and, for comments, a five-second gap, then posts an
 * entity built from the fields and reports the action. commentCallback tracks loading, parses the
 * status, notifies SentListener and dismisses; show and dismiss maintain isShowing and hasSent.
 */
package com.albenex.dex_second.detail.model;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.activity.DetailsFragmentActivity;
import com.albenex.config.ContentType2;
import com.albenex.dex_second.bean.details.VideoCommentEntity;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.dex_second.detail.helper.DetailModelHelper;
import com.albenex.dex_second.navigation.ApiResponses;
import com.albenex.dex_second.widget.CommDlgLoading;
import com.albenex.report.RecommendReporter;
import com.albenex.util.DialogUtils;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.StringUtils;
import com.albenex.util.ToastUtils2;
import com.albenex.util.Logger;
import com.pelvivia.log.Statistics;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

public class CommentDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener,View.OnClickListener{
    private Context context;
    private EditText inputEdit;//回复输入框
    private TextView sendView;//发送按钮，点击可发送评论或者回复
    private CommDlgLoading loadingView;//评论加载浮层
    private TextView tipView;//tip提示

    private DismissListener dismissListener;
    private SentListener sentListener;

    //action类型
    public static final int MODE_COMMENT = 0;
    public static final int MODE_REPLY = 1;
    public static final int MODE_BARRAGE = 2;
    /**
     * Instance constant equal to MODE_COMMENT, so a dialog that never gets setActionType behaves
     * as a plain comment box.
     */
    public final int defaultType = MODE_COMMENT;

    private int actionType = defaultType;//评论 or 回复
    private int videoId;//视频id
    private String videoType;
    private String sourceId ;//节目id
    private String sourceUrl ;//用来做反馈
    private String sourceTitle ;//节目标题，用来做反馈
    private boolean isVip;//是否是vip
    private String replyId;//评论id
    private String replyUid;//被回复人id
    private String replyName;//被回复人名
    private UserInfo userInfo;
    /**
     * Set only after a successful comment, not a reply; because it is an instance field, a new
     * fragment instance starts with no limit.
     */
    private long lastCommentTime = 0;//限制评论速度用
    private boolean isShowing = false;//判断弹窗是否处于显示状态
    /**
     * Reset to false by show and set true after a successful post or a barrage send, and dismiss
     * clears the input only when it is true.
     */
    private boolean hasSent = false;//是否有发送评论
    private String source;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Toasts, the network check and the keyboard handler all use this context, so they need
        // the fragment to have been attached.
        context = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(android.support.v4.app.DialogFragment.STYLE_NORMAL,R.style.details_comment_dialog_fragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //输入法弹出时调整布局大小
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return inflater.inflate(R.layout.ys_detail_pop_edit_layout, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        tipView = (TextView) getView().findViewById(R.id.pop_des);
        tipView.setVisibility(View.GONE);
        inputEdit = (EditText) getView().findViewById(R.id.ys_comment_view_edit);
        sendView = (TextView) getView().findViewById(R.id.ys_comment_view_send);
        loadingView = (CommDlgLoading) getView().findViewById(R.id.ys_comment_submit_loading);
        loadingView.setTips("");

        // Touches that reach the root view without being handled by a child close the dialog, and
        // returning true consumes them.
        getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });

        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Message 0 is handled by the handler below, which opens the soft keyboard for
                    // inputEdit 100 ms after the field gains focus.
                    handler.sendEmptyMessageDelayed(0,100);
                }
            }
        });
        // A non-cancelable dialog is not cancelled by the back key, so onKey handles back itself
        // and closes through dismiss, which also runs dismissListener.
        getDialog().setCancelable(false);

        getDialog().setOnKeyListener(this);
        sendView.setOnClickListener(this);

        // actionType is read only here, when the view is built, so setActionType must be called
        // before show for the hint and tip to match the mode.
        switch (actionType){
            case MODE_COMMENT:
                tipView.setVisibility(View.GONE);
                inputEdit.setHint("优质的评论会被优先展示");
                break;
            case MODE_REPLY:
                tipView.setVisibility(View.GONE);
                inputEdit.setHint(""+replyName);
                break;
            case MODE_BARRAGE:
                tipView.setVisibility(View.VISIBLE);
                inputEdit.setHint("");
                break;
        }
    }

    public CommentDialogFragment setSentListener(SentListener sentListener) {
        this.sentListener = sentListener;
        return this;
    }

    public CommentDialogFragment setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after super.dismiss and needs inputEdit, so it relies on the views having been
        // created.
        if (hasSent){
            inputEdit.setText("");
        }
        isShowing = false;
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public boolean isShowing() {
        return isShowing;
    }

    public CommentDialogFragment setActionType(int type) {
        actionType = type;
        return this;
    }

    /**
     * 所有视频使用的参数
     */
    public CommentDialogFragment setVideoInfo(int videoId, String videoType, String sourceId, String sourceUrl, String sourceTitle, String source) {
        this.videoId = videoId;
        this.videoType = videoType;
        this.sourceId = sourceId;
        this.sourceUrl = sourceUrl;
        this.sourceTitle = sourceTitle;
        this.source = source;
        return this;
    }

    public CommentDialogFragment setVip(boolean vip) {
        isVip = vip;
        return this;
    }

    public CommentDialogFragment setReplyInfo(String replyId, String replyUid, String replyName) {
        // Null or empty arguments become empty strings, so once this setter has run buildEntity
        // never copies a null reply id or uid.
        if (StringUtils.isNullOrEmpty(replyId)) {
            replyId = "";
        }
        if (StringUtils.isNullOrEmpty(replyUid)) {
            replyUid = "";
        }
        if (StringUtils.isNullOrEmpty(replyName)) {
            replyName = "";
        }
        this.replyId = replyId;
        this.replyUid = replyUid;
        this.replyName = replyName;
        return this;
    }

    public CommentDialogFragment setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        return this;
    }

    /**
     * 根据评论、动作生成单条评论
     */
    public VideoCommentEntity buildEntity(String contentString) {
        // Copies the configured fields into a new entity; the int videoId becomes text, for
        // example 42 becomes "42", while the source fields and replyName are not included.
        VideoCommentEntity entity = new VideoCommentEntity();
        entity.videoId = String.valueOf(videoId);
        entity.videoType = videoType;
        entity.userInfo = userInfo;
        entity.actionType = actionType;
        entity.content = contentString;
        entity.isVip = isVip;
        entity.replyId = replyId;
        entity.replyUid = replyUid;
        return entity;
    }


    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.ys_comment_view_send){
            if (!NetworkUtils2.isNetworkAvailable(context)) {//无网，提示过后，不请求数据
                Toast.makeText(context, "没有可用网络", Toast.LENGTH_SHORT).show();
                return;
            }
            String contentString = inputEdit.getText().toString();
            // Only zero-length text is rejected, so input made only of spaces is still sent.
            if (contentString == null || contentString.length() < 1) {
                ToastUtils2.showToast(context, "输入内容不能为空");
                return;
            }
            try {
                if (actionType != MODE_BARRAGE) {//普通评论 或者 回复

                    if (actionType == MODE_COMMENT){//普通评论 不能频繁
                        long curTime = System.currentTimeMillis();
                        // The throttle applies to comments only; with the last success at 10000
                        // ms, a click at 13000 gives 3000 < 5000 and is refused, while a click at
                        // 15000 gives 5000 and passes.
                        if(curTime - lastCommentTime < 5*1000){
                            ToastUtils2.showToast(context.getApplicationContext(),"5秒内不能多次提交评论哦~");
                            return;
                        }
                    }
                    // Disabling the button blocks a second submit while the request is in flight;
                    // onFinish turns it back on.
                    sendView.setEnabled(false);//commentCallback会判断完成后重新enable
                    DetailModelHelper.postComment(buildEntity(contentString),commentCallback);
                    LinkedHashMap<String,String> extra = new LinkedHashMap<>();
                    extra.put("source",source);
                    extra.put("comment",contentString);
                    // The report key is videoType and videoId joined with no separator, and extra
                    // keeps "source" before "comment" because LinkedHashMap preserves insertion
                    // order.
                    RecommendReporter.reportAction(videoType+""+videoId,"",DetailsFragmentActivity.sessionId,extra);

                }else {//发弹幕（仅反馈）
                    // hasSent is set before dismiss so the input is cleared; the feedback dialog
                    // then uses the stored context and source fields, not a server request.
                    hasSent = true;
                    dismiss();

                    DialogUtils.showFeedbackDialog(context,videoId,sourceId,sourceUrl,sourceTitle,contentString);
                    String str = String.format(context.getResources().getString(R.string.detai_play_comment_send),
                            ContentType2.getTypeLabel(videoType),"");
                    Statistics.onEvent(context,str);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private com.albenex.net.callback.SimpleCallback commentCallback = new com.albenex.net.callback.SimpleCallback() {

        @Override
        public void onStart() {
            loadingView.showLoading();
        }

        @Override
        public void onSuccess(Call call, int statusCode, Object r) {
            String responseString = (String) r;
            // The status is parsed only for a non-null body, and the short-circuit makes
            // code.equals run only then; success needs the exact status "200".
            String code = responseString != null ? parseStatusCode(responseString) :null;
            if (responseString != null && code.equals("200")){//发送成功
                hasSent = true;
                // The entity is rebuilt from the input's text when the response arrives, before
                // dismiss clears it because hasSent is now true.
                VideoCommentEntity entity = buildEntity(inputEdit.getText().toString());
                if (actionType == MODE_REPLY) {
                    if (sentListener != null) {//回调新回复
                        sentListener.onSent(entity);
                    }
                    Toast.makeText(context, "发表回复成功",Toast.LENGTH_SHORT).show();
                } else {
                    if (sentListener != null) {//评论回调新评论
                        sentListener.onSent(entity);
                    }
                    // The else branch covers comments, since barrage sends never post; only here
                    // is the five-second throttle clock restarted.
                    lastCommentTime = System.currentTimeMillis();
                    Toast.makeText(context, "发表评论成功",Toast.LENGTH_SHORT).show();
                }
                dismiss();
                String str = String.format(context.getResources().getString(R.string.detai_play_comment_send),
                        ContentType2.getTypeLabel(videoType),getModeHint()+"");
                Statistics.onEvent(context,str);
            } else {//发送失败或返回内容为空
                String tip = "";
                // For a failed comment, the toast uses the notice text taken from the response
                // body when one was returned.
                if (actionType == MODE_COMMENT) {//评论：取返回内容中的提示文案
                    if (responseString!=null){
                        tip = ApiResponses.getNotice(responseString);
                    }
                    if (TextUtils.isEmpty(tip)){
                        tip = "";
                    }
                } else {
                    tip = "";
                }
                Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
                String str = String.format(context.getResources().getString(R.string.detai_play_comment_send),
                        ContentType2.getTypeLabel(videoType),getModeHint()+"");
                Statistics.onEvent(context,str);
            }
        }

        @Override
        public void onFailed(Call call, Exception e) {
            String tip = "";
            if (actionType == MODE_COMMENT) {//普通评论
                tip = "";
            } else {
                tip = "";
            }
            Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
            String str = String.format(context.getResources().getString(R.string.detai_play_comment_send),
                    ContentType2.getTypeLabel(videoType),getModeHint()+"");
            Statistics.onEvent(context,str);
        }

        @Override
        public void onFinish() {
            loadingView.hideLoading();
            // Re-enables the send button disabled in onClick and hides the overlay shown in
            // onStart.
            sendView.setEnabled(true);
        }

        /**
         * 获取请求返回statusCode返回码
         */
        private String parseStatusCode(String responseString) {
            // "status":"200" 判断成功
            String code = "";
            // The loop keeps the last match, so a body like {"status":"200","data":{"status":"5"}}
            // yields "5"; no match, or an unquoted number such as "status":200, yields "" and
            // counts as failure.
            String regex = "\"status\":\"([0-9]+)\"";
            Pattern p = Pattern.compile(regex);
            Matcher matcher = p.matcher(responseString);
            while (matcher.find()) {
                code = matcher.group(1);
            }
            return code;
        }

        public String getModeHint(){
            String str = "";
            switch (actionType){
                case MODE_COMMENT:
                    str = "";
                    break;
                case MODE_REPLY:
                    str = "";
                    break;
                case MODE_BARRAGE:
                    str = "";
                    break;
            }
            return str;
        }
    };

    /**
     * Created without an explicit Looper, so it runs on the thread that constructs the fragment
     * and shows the keyboard for message 0.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0){
                //弹出输入法
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputEdit,0);
            }
        }
    };

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        Logger.logDebug("","onKey "+isVisible());
        // The back key closes the dialog through dismiss and returns true to consume the event;
        // other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Both flags are set after super.show, so a new session starts not sent and dismiss will
        // not clear text typed in it unless a send succeeds.
        isShowing = true;
        hasSent = false;
    }

    public interface SentListener {
        /**
         * Receives the entity built on a successful comment or reply, for the caller to add to its
         * list.
         */
        void onSent(VideoCommentEntity addComment);
    }

    public interface DismissListener {
        void onDismiss();
    }
}
