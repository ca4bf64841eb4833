/*
 * Shows a fixed description of the app in a TextView, with a back button that closes the screen.
 * stringFilter is a standalone helper that turns some full-width punctuation into ASCII and strips
 * 『 』 brackets.
 */
package com.selbemex.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selbemex.view.base.BaseActivity;
import com.wowsai.crafter4Android.hd.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityReadMe extends BaseActivity{
	
	
	private ImageButton ib_back;
	private TextView tv_brief1, tv_brief2;

    /**
     * Two paragraphs joined by a newline; initView shows the text exactly as written, without
     * passing it through stringFilter.
     */
    private String brief1 = "\"手工客\"是一款专注趣味手工教程制作分享的App，其内容与线上\"手工客（craftsite.example)\"网站保持同步。\"手工客\"聚集了国内众多的手工艺人和手工爱好者，是一个学习手工和分享手工作品的互动社区。\"手工客\"为您提供源源不断优秀的海内外手工教程和手工资讯，你可以轻松地浏览和查看，并且分享给你的好友。在这里，手工人不再是一个孤单的群体，你可以和其他手工人交流手工心得，分享手工生活。你也可以获取最新最有趣的手工资讯，享受手工带来的美好生活。\n"
            + "我们笃信，平凡的生活总是需要一点调味剂，而手工就是这幸福的\"调味剂\"。我们希望\"手工客\"能被更多的人发现和使用，让我们的生活不再只有平凡，还能得到一份属于自己的小幸福和小快乐。";
	
	
	@Override
	protected void mySetContentView() {
		setContentView(R.layout.crafter_brief);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initTitleView() {
		ib_back = (ImageButton) findViewById(R.id.ib_brief_back);
		
	}

	@Override
	protected void initView() {
		tv_brief1 = (TextView) findViewById(R.id.tv_brief_content);
		tv_brief1.setText(brief1);
		
	}

	@Override
	protected void layout() {
		
	}

	@Override
	protected void setListener() {
		ib_back.setOnClickListener(this);
	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_brief_back:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 去掉一些特殊符号
	 * @param text
	 */
	public String stringFilter(String text){
		// These characters are not regex metacharacters, so replaceAll treats them literally.
		// Example: "【Hi！】『x』 " becomes "[Hi!]『x』 " here, and the pattern removal plus trim below
		// then give "[Hi!]x".
		text = text.replaceAll("【", "[").replaceAll("】", "]")
				.replaceAll("！", "!").replaceAll("：", ":");
		
		// A character class that matches either corner bracket, so both are deleted outright
		// rather than swapped for ASCII.
		String regEx="[『』]"; //清除掉的特殊字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(text);
		return m.replaceAll("").trim();
	}

	@Override
	public void stopTask() {
		
	}
}
