package com.selbemex.util;

/**
 * 泛型实例化对象
 *
 */
public class BeanFactory {
	@SuppressWarnings("unchecked")
	public static <T> T getImpl(Class<T> clazz) {
		// Matching is by simple name only, so two interfaces with the same name in different
		// packages map to the same implementation.
		String key = clazz.getSimpleName();	//传入接口的简单类名，如CommentEngine
		String value = "";
		
		// Each new engine needs its own branch here. An unlisted name leaves value empty.
		if(key.equals("FeaturedEngine")){
			value = "com.selbemex.engine.impl.FeaturedEngineImpl";
		}else if(key.equals("SearchEngine")){
			value = "com.selbemex.engine.impl.SearchEngineImpl";
		}else if(key.equals("GuideCateEngine")){
			value = "com.selbemex.engine.impl.GuideCateEngineImpl";
		}else if(key.equals("ThemeCateEngine")){
			value = "com.selbemex.engine.impl.ThemeCateEngineImpl";
		}else if(key.equals("GuideContentEngine")){
			value = "com.selbemex.engine.impl.GuideContentEngineImpl";
		}else if(key.equals("CommentEngine")){
			value = "com.selbemex.engine.impl.CommentEngineImpl";
		}else if(key.equals("UserEngine")){
			value = "com.selbemex.engine.impl.UserEngineImpl";
		}else if(key.equals("CreateGuideEngine")){
			value = "com.selbemex.engine.impl.CreateGuideEngineImpl";
		}else if(key.equals("NotificationEngine")){
			value = "com.selbemex.engine.impl.NotificationEngineImpl";
		}else if(key.equals("ActivityEngine")){
			value = "com.selbemex.engine.impl.ActivityEngineImpl";
		}else if(key.equals("AppListEngine")){
			value = "com.selbemex.engine.impl.AppListEngineImpl";
		}else if(key.equals("StatisticsEngine")){ 
			value = "com.selbemex.engine.impl.StatisticsEngineImpl";
		}else if(key.equals("ActivityCourserDetailEngine")){ 
			value = "com.selbemex.engine.impl.ActivityCourserDetailEngineImpl";
		}else if(key.equals("HomeFragmentEngine")){
			value = "com.selbemex.engine.impl.HomeFragmentEngineImpl";
		}

		Object object = null;
		try {
			// Needs a public no-arg constructor. Any failure is printed and null is returned, so
			// callers must handle null.
			object = Class.forName(value).newInstance();	//根据实现类的全名反射创建实例，未匹配或失败时返回null
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (T) object;	//返回实现类的实例
	}
}
