/*
 * Holds resource names as string constants, grouped by resource kind, so views can look up strings
 * and drawables by name at runtime. Each value must match a resource name in the app exactly,
 * because the views pass these names to lookup helpers such as
 * EfunResourceUtil.findDrawableIdByName and EfunViewConstant.setClickState. Pressed and normal
 * images come in pairs that are handed to setClickState together.
 */
package com.talnora.krui.res;

public final class CocRes {
	/**
	 * Names for a fragment layout and an id inside it. The nested classes are static, so constants
	 * are reached as CocRes.Frament.X without an instance.
	 */
	public static class Frament {
		public static final String COC_LAYOUT_FRAGMENT = "efun_fragment";
		public static final String COC_ID_FRAGMENTID = "fragmentid";
	}
	
	/**
	 * CocLoginSelectView shows the Facebook option only when isEmpt returns false for the first
	 * string, and the Google option only when the second resolves to exactly Y. CocWebView loads
	 * COC_PROXY_LOAD_ERROR as the HTML body after a failed page load.
	 */
	public static class STRING {
		public static final String COC_STRING_FBID = "efunFBApplicationId";
		public static final String COC_STRING_GOOGLESHOW = "efun_show_google_login";
		public static final String COC_PROXY_NOTICE = "coc_proxy_notice";
		public static final String COC_PROXY_LOAD_ERROR = "coc_protocol_connect_error";
	}
	/**
	 * Callers refer to the constant names, so renaming a resource means changing only the value
	 * here.
	 */
	public static class Drawable {
		public static final String DRAWABLE_UI_BG = "coc_ui_bg";
		/**
		 * EfunViewTitle and EfunViewTitleWithText use this same name as a literal, so changing it
		 * here alone does not affect them.
		 */
		public static final String DRAWABLE_UI_TITLE_BG = "efun_kr_basetitlebg";
		public static final String DRAWABLE_UI_LINE_H = "coc_ui_line_h";
		public static final String DRAWABLE_UI_LINE_V = "coc_ui_line_v";
		public static final String DRAWABLE_UI_BACK_UP = "coc_ui_back_up";
		public static final String DRAWABLE_UI_BACK_DOWN = "coc_ui_back_down";
		public static final String DRAWABLE_UI_CLOSE_UP = "coc_ui_close_up";
		public static final String DRAWABLE_UI_CLOSE_DOWN = "coc_ui_close_down";
		public static final String DRAWABLE_UI_REGISTER_TITLE = "coc_ui_registertitle";
		public static final String DRAWABLE_UI_RESETPWD_TITLE = "coc_ui_forgetpwdtitle";
		public static final String DRAWABLE_UI_CHANGEPWD_TITLE = "coc_ui_changepwdtitle";
		public static final String DRAWABLE_UI_LOGIN_TITLE = "coc_ui_l_compant";
		public static final String DRAWABLE_UI_LOGIN_REGISTERTXT = "coc_ui_l_register_txt";// 用户注册连接
		public static final String DRAWABLE_UI_LOGIN_RESETPWDTXT = "coc_ui_l_resetpwd_txt";// 忘记密码连接
		public static final String DRAWABLE_UI_LOGIN_CHANGEPWDTXT = "coc_ui_l_changepwd_txt";// 修改密码连接

		public static final String DRAWABLE_UI_EIDTTEXT_NAME = "coc_editicon_username";// 用户图标
		public static final String DRAWABLE_UI_EIDTTEXT_PWD="coc_editicon_passward";
		public static final String DRAWABLE_UI_EIDTTEXT_EMAIL="coc_editicon_email";
		public static final String DRAWABLE_UI_EIDTTEXT_CLOSE_UP = "coc_editicon_close_up";
		public static final String DRAWABLE_UI_EIDTTEXT_CLOSE_DOWN = "coc_editicon_close_down";

		public static final String DRAWABLE_UI_CB_CHECKED = "coc_ui_cb_checked";// CHECKBOX选中
		public static final String DRAWABLE_UI_CB_UNCHECK = "coc_ui_cb_uncheck";// CHECKBOX未选中
		public static final String DRAWABLE_UI_LOGIN_LOGINBTN= "coc_ui_login_btn";//登陆界面 登陆按钮
		public static final String DRAWABLE_UI_LOGIN_LOGINBTN_DOWN = "coc_ui_l_login_btn_down";//登陆界面 登陆按钮
		public static final String DRAWABLE_UI_LOGIN_LOGINBTN_UP= "coc_ui_l_login_btn_up";//登陆界面 登陆按钮

		public static final String DRAWABLE_UI_LOGINSELECT_NOTICE = "coc_ui_selector_notice";
		/**
		 * Each login option has a normal name and a _DOWN name. CocLoginSelectView passes them in
		 * that order to setClickState to build one button's normal and pressed look.
		 */
		public static final String DRAWABLE_UI_LOGINSELECT_COC = "coc_ui_selector_coc";
		public static final String DRAWABLE_UI_LOGINSELECT_COC_DOWN = "coc_ui_selector_coc_down";
		public static final String DRAWABLE_UI_LOGINSELECT_GG = "coc_ui_selector_gg";
		public static final String DRAWABLE_UI_LOGINSELECT_GG_DOWN = "coc_ui_selector_gg_down";
		public static final String DRAWABLE_UI_LOGINSELECT_FB = "coc_ui_selector_fb";
		public static final String DRAWABLE_UI_LOGINSELECT_FB_DOWN = "coc_ui_selector_fb_down";
		public static final String DRAWABLE_UI_LOGINSELECT_GUEST = "coc_ui_selector_guest";
		public static final String DRAWABLE_UI_LOGINSELECT_GUEST_DOWN = "coc_ui_selector_guest_down";

		
		/**
		 * The dialog submit and bind buttons also come as up/down pairs for click-state
		 * backgrounds.
		 */
		public static final String DRAWABLE_DIALOG_BG = "coc_dialogbg";
		public static final String DRAWABLE_DIALOG_TITLE = "coc_dialogtitle";
		public static final String DRAWABLE_DIALOG_SUBMIT_UP = "coc_dialog_submit_up";
		public static final String DRAWABLE_DIALOG_SUBMIT_DOWN= "coc_dialog_submit_down";
		public static final String DRAWABLE_DIALOG_BIND_UP = "coc_dialog_bind_up";
		public static final String DRAWABLE_DIALOG_BIND_DOWN= "coc_dialog_bind_down";
		public static final String DRAWABLE_UI_SETTING_BIND="coc_ui_setting_bind";
		public static final String DRAWABLE_UI_SETTING_BIND_UNCLICK="coc_ui_setting_bind_unclick";
		public static final String DRAWABLE_UI_SETTING_ID="coc_ui_setting_id";
		public static final String DRAWABLE_UI_SETTING_LOGOUT="coc_ui_setting_logout";
	
		
		
		public static final String DRAWABLE_UI_SETTING_LOGINTYPE="coc_ui_setting_logintype";
		public static final String DRAWABLE_UI_SETTING_TITLE="coc_ui_setting_title";
		public static final String DRAWABLE_UI_SETTING_MAIL="coc_ui_setting_mail";
		public static final String DRAWABLE_UI_SETTING_EMAIL="coc_ui_setting_email";

		
		public static final String DRAWABLE_UI_SETTING_SERVICE="coc_ui_setting_service";
		
		public static final String DRAWABLE_UI_PROXY_GAME="coc_ui_proxy_game";
		public static final String DRAWABLE_UI_PROXY_NEXT="coc_ui_proxy_next";
		public static final String DRAWABLE_UI_PROXY_SUBMIT="coc_ui_proxy_submit";
		public static final String DRAWABLE_UI_PROXY_TITLE="coc_ui_proxy_title";
		public static final String DRAWABLE_UI_PROXY_USER="coc_ui_proxy_user";
		
		
	}
	
}
