/*
 * Runs a search screen with one text field and two result rows: a text watcher copies the trimmed
 * input into the `content` field and into both row labels as the user types. Pressing Enter opens
 * the guide result list with the field's current text. Tapping a row opens either the guide list
 * or the user list with `content`. Every search that opens a list also logs a "SearchClickCount"
 * analytics event with the search type and text, reusing one shared map.
 */
package com.selbemex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbemex.util.ActivityHandover;
import com.selbemex.util.NetUtil;
import com.selbemex.util.Utils;
import com.selbemex.view.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.wowsai.crafter4Android.hd.R;

import java.util.HashMap;

/**
 * 描述:搜索页面
 */
public class ActivitySearch extends BaseActivity {

    /**
     * Read by two paths: the text watcher, which mirrors it into `content`, and the Enter key
     * handler, which reads it directly.
     */
    private EditText et_searchContent;
    private RelativeLayout rl_searchGuides, rl_searchCrafter;
    private TextView tv_guideTitle, tv_crafterName;
    private InputMethodManager imm;
    /**
     * Trimmed text kept current by the watcher and used by the two row taps; it stays null until
     * the first edit, which is why the row branches check for null.
     */
    private String content;
    private Intent intent;
    /**
     * Analytics parameters, created on the first search and cleared on later ones so a single map
     * instance is reused.
     */
    private HashMap<String,String> statisicsMap;

    @Override
    protected void mySetContentView() {
        setContentView(R.layout.crafter_search);
    }

    @Override
    protected void initData() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void initTitleView() {
        // setListener dereferences this field, so initTitleView must have run before it.
        et_searchContent = (EditText) findViewById(R.id.et_search_content);
    }

    @Override
    protected void initView() {
        rl_searchGuides = (RelativeLayout) findViewById(R.id.rl_search_guides);
        rl_searchCrafter = (RelativeLayout) findViewById(R.id.rl_search_crafters);
        tv_guideTitle = (TextView) findViewById(R.id.tv_search_content1);
        tv_crafterName = (TextView) findViewById(R.id.tv_search_content2);
    }

    @Override
    protected void layout() {
    }

    @Override
    protected void setListener() {
        findViewById(R.id.bt_cancel).setOnClickListener(this);
        et_searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing "  vase " stores "vase", and each label becomes ` "vase "`,
                // because the prefix is a space plus a quote and the suffix is a space plus a
                // quote.
                content = s.toString().trim();
                tv_guideTitle.setText(" \"" + content + " \"");
                tv_crafterName.setText(" \"" + content + " \"");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        rl_searchGuides.setOnClickListener(this);
        rl_searchCrafter.setOnClickListener(this);
        et_searchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the key-down of Enter, so the matching key-up does not start a
                // second search.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Trimming makes whitespace-only input count as empty, so it leads to the
                    // prompt toast rather than a search.
                    String searchContent = et_searchContent.getText().toString().trim();
                    if (searchContent != null && searchContent.length() > 0) {
                        if (!NetUtil.cheackNet(context)) {
                            Utils.showToastReal(context, getString(R.string.net_out), 0);
                        } else {
                            // Hides the soft keyboard before the next activity starts.
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            intent = new Intent(context, ActivitySearchGuideList.class);
                            intent.putExtra("keyword",searchContent);
                            ActivityHandover.startActivity((Activity) context, intent);
                            if(statisicsMap==null){
                                statisicsMap = new HashMap<>();
                            }else{
                                statisicsMap.clear();
                            }
                            statisicsMap.put("search_type","guide");
                            statisicsMap.put("search_content",searchContent);
                            MobclickAgent.onEvent(context,"SearchClickCount",statisicsMap);
                        }
                    } else {
                        Utils.showToastReal(context, "请输入搜索内容", 0);
                    }
                }
                // Returning false leaves the key event unconsumed, so the EditText's own handling
                // of Enter still runs.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel:
                finish();
                break;
            case R.id.rl_search_guides:
                // With no network, a row tap returns without any message, unlike the Enter path,
                // which shows a toast.
                if(!NetUtil.cheackNet(context)){
                    return;
                }
                // The tap searches with the last watched text; it is empty or null if nothing
                // usable has been typed.
                if (content != null && content.length() > 0) {
                    intent = new Intent(context, ActivitySearchGuideList.class);
                    intent.putExtra("keyword",content);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    ActivityHandover.startActivity((Activity) context, intent);
                    if(statisicsMap==null){
                        statisicsMap = new HashMap<>();
                    }else{
                        statisicsMap.clear();
                    }
                    statisicsMap.put("search_type","guide");
                    statisicsMap.put("search_content",content);
                    MobclickAgent.onEvent(context,"SearchClickCount",statisicsMap);
                } else {
                    Utils.showToastReal(context, "请输入教程标题", 0);
                }
                break;
            // A user search opens ActivityOthersList with the keyword and the "isSearch" flag, and
            // is logged with type "crafter".
            case R.id.rl_search_crafters:
                if(!NetUtil.cheackNet(context)){
                    return;
                }
                if (content != null && content.length() > 0) {
                    intent = new Intent(context, ActivityOthersList.class);
                    intent.putExtra("keyword",content);
                    intent.putExtra("isSearch",true);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    ActivityHandover.startActivity((Activity) context, intent);
                    if(statisicsMap==null){
                        statisicsMap = new HashMap<>();
                    }else{
                        statisicsMap.clear();
                    }
                    statisicsMap.put("search_type","crafter");
                    statisicsMap.put("search_content",content);
                    MobclickAgent.onEvent(context,"SearchClickCount",statisicsMap);
                } else {
                    Utils.showToastReal(context, "请输入的用户名称", 0);
                }
                break;
        }
    }

    /**
     * Left empty because this screen starts no background work that needs cancelling.
     */
    @Override
    public void stopTask() {
    }

}
