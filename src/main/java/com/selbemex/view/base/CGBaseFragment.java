/*
 * Base fragment whose onCreateView collects the host activity as context, the application cast to
 * CrafterApp, the window and input-method services and the screen size in pixels. It then builds
 * the root view through getfragView and runs the subclass hooks in a fixed order: initData,
 * initTitleView, layout, initView, setListener. onPause and onResume call the subclass hooks first
 * and report page end or start to MobclickAgent under the concrete class's canonical name. The
 * guide id is read and written on the host activity, which must be an ActivityCreateGuide.
 * MyHttpTask adds a network check in front of AsyncTask.execute.
 */
package com.selbemex.view.base;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.selbemex.app.CrafterApp;
import com.selbemex.manager.PromptManager;
import com.selbemex.util.NetUtil;
import com.selbemex.util.Utils;
import com.selbemex.view.ActivityCreateGuide;
import com.umeng.analytics.MobclickAgent;

public abstract class CGBaseFragment  extends Fragment implements View.OnClickListener {
    protected final int THREAD_MAX_COUNT = 3;
    protected WindowManager wm;
    protected LayoutInflater inflater;
    protected View view;
    public Context context;
    protected CrafterApp app;
    /**
     * Screen width and height in pixels, taken from the default display's metrics in onCreateView
     * before any hook runs, so every hook can read them.
     */
    protected int winWithd, windHeight;
    protected OnEnableUpListener onEnableUpListener;
    protected boolean isOpenMenu = false;

    protected Handler myHandler;

    protected InputMethodManager imm;
    protected String guideId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        app = (CrafterApp) context.getApplicationContext();
        wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        imm = (InputMethodManager) context.getSystemService
                (Context.INPUT_METHOD_SERVICE);
        this.inflater = inflater;
        // The root view is built before the hooks run, so findViewById already works inside
        // initData, initView and the others.
        view = getfragView(inflater);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        winWithd = dm.widthPixels;
        windHeight = dm.heightPixels;

        // The hooks always run in this order, so a later hook can rely on fields set by an earlier
        // one; for example, data prepared in initData is ready when setListener runs.
        initData();
        initTitleView();
        layout();
        initView();
        setListener();
        return view;
    }

    public abstract View getfragView(LayoutInflater inflater);

    protected abstract void initData();

    protected abstract void initTitleView();

    protected abstract void layout();

    protected abstract void initView();

    protected abstract void setListener();

    /**
     * Looks up ids inside the fragment's root view, so it only works after onCreateView has
     * assigned view.
     */
    public View findViewById(int id) {
        return view.findViewById(id);
    }

    @Override
    public void onPause() {
        // The subclass pause hook runs before the framework's onPause, and the page-end report
        // comes last; onResume pairs with this by reporting page start under the same canonical
        // name.
        onfragPause();
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getCanonicalName());
    }

    @Override
    public void onResume() {
        onfragResume();
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getCanonicalName());
    }

    /**
     * 当执行Pause的时候调用
     */
    public abstract void onfragPause();

    /**
     * 当执行Resume的时候调用
     */
    public abstract void onfragResume();

    public interface OnEnableUpListener {
        void onCurrentStepDataEnable();

        void onCurrentStepDataUnEnable();
    }

    public void setOnEnableUpListener(OnEnableUpListener onEnableUpListener) {
        this.onEnableUpListener = onEnableUpListener;
    }

    /* 获取guideId */
    public String getGuideId() {
        // The local variable shadows the field, and the value comes from the host activity, so a
        // host that is not an ActivityCreateGuide throws ClassCastException. A null or empty id
        // shows an error toast and returns null, so callers must handle null.
        String guideId = null;
        if (!TextUtils.isEmpty((((ActivityCreateGuide) getActivity())
                .guideId))) {
            guideId = ((ActivityCreateGuide) getActivity()).guideId;
        } else {
            Utils.showToastReal(context, "出错了亲~请退出重新创建", Toast.LENGTH_SHORT);
        }
        return guideId;
    }

    /**
     * A null or empty id is not stored; an error toast is shown and the activity's existing
     * guideId stays unchanged.
     */
    public void setGuideId(String id) {
        if (!TextUtils.isEmpty(id)) {
            ((ActivityCreateGuide) getActivity()).guideId = id;
        } else {
            Utils.showToastReal(context, "出错了亲~请退出重新创建", Toast.LENGTH_SHORT);
        }
    }

    public void setHandler(Handler handler) {
        myHandler = handler;
    }

    public abstract void doResult(Message msg);

    public abstract void changeNextBtState();


    /**
     * Inner, non-static class, so it uses the enclosing fragment's context. When the network check
     * fails, executeProxy shows the no-network prompt and returns null without starting the task,
     * so callers must check the result for null.
     */
    public abstract class MyHttpTask<Params, Result> extends
            AsyncTask<Params, Void, Result> {
        public final AsyncTask<Params, Void, Result> executeProxy(Params... parmas) {
            if (NetUtil.cheackNet(context)) {
                return execute(parmas);
            } else {
                PromptManager.showNoNetWork(context);
                return null;
            }
        }
    }
}
