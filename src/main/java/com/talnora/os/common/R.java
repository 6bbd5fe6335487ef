package com.talnora.os.common;

public final class R {
	public static final class attr {
	}

	public static final class style {
		public static final int AppTheme = 0x7f090008;
		public static final int MyDialogStyle = 0x7f090009;
		public static final int Efun_Theme_DeviceDefault = 0x7f09000a;
		public static final int Efun_Theme_DeviceDefault_Fullscreen = 0x7f09000b;
		public static final int Efun_Theme_DeviceDefault_Fullscreen_NoTranslucent = 0x7f09000c;
	}

	public static final class string {
		//GooglePlay商城支付配置
		public static final int efunGoogleStoreError = 0x7f080058;
		public static final int efunGoogleServerError = 0x7f080056;
		public static final int efunGoogleBuyFailError = 0x7f080057;

		public static final int license_failed = 0x7f08008f;
		public static final int gamehelper_sign_in_failed = 0x7f080089;
		public static final int gamehelper_license_failed = 0x7f08008b;
		public static final int serverUrl = 0x7f080083;
		public static final int cdnUrl = 0x7f080084;
		public static final int efun_activity_code = 0x7f080085;
		public static final int efunDynamicSpaUrl = 0x7f080087;
		public static final int efunDynamicPreUrl = 0x7f080086;
		public static final int wifi_error = 0x7f080077;
		public static final int app_misconfigured = 0x7f08008e;
		public static final int gamehelper_app_misconfigured = 0x7f08008a;
		public static final int sign_in_failed = 0x7f08008d;
		public static final int gamehelper_unknown_error = 0x7f08008c;
		public static final int unknown_error = 0x7f080090;
		public static final int titleName = 0x7f080088;
		
		public static final int efunGoogleAnalyticsTrackingId = 0x7f08003e;
		public static final int efunGameCode = 0x7f08003f;
		public static final int efunGameShortName = 0x7f080040;
		public static final int efunPlatformPartner = 0x7f080042;
		public static final int efunLoginPreferredUrl = 0x7f080044;
		public static final int efunLoginSpareUrl = 0x7f080045;
		public static final int efunAppPlatform = 0x7f080043;
		
		public static final int notify_account = 0x7f08005e;
		public static final int notify_password = 0x7f08005f;
		public static final int notify_confirm_new_password = 0x7f080060;
		public static final int notify_passwrod_different = 0x7f080061;
		public static final int notify_email = 0x7f080062;
		public static final int notify_new_password = 0x7f080063;
		public static final int notify_internet_time_out = 0x7f080064;
		public static final int notify_not_allow_proxy = 0x7f080065;
		public static final int efun_has_kakao_login = 0x7f08005c;
		public static final int progress_msg = 0x7f08005d;
		public static final int kakao_app_key = 0x7f08003b;
		public static final int facebook_app_name = 0x7f08003d;
		public static final int efun_honeyscreen_appkey = 0x7f08003c;
		public static final int kakao_scheme = 0x7f08005a;
		public static final int kakaolink_host = 0x7f08005b;
		public static final int efunCommonClass = 0x7f080059;
		public static final int efunPrefixName = 0x7f080055;
		public static final int efunLanguage = 0x7f080054;
		public static final int efunS2SListenerName = 0x7f080053;
		public static final int efunGAListenerName = 0x7f080052;
		public static final int efunGetCommand = 0x7f080050;
		public static final int efunCheckNetWork = 0x7f080051;
		public static final int efunFBApplicationId = 0x7f08003a;
		public static final int efunGameSpareDomainUrl = 0x7f08004d;
		public static final int efunGamePreferredDomainUrl = 0x7f08004c;
		public static final int efunAppKey = 0x7f080041;

		public static final int efunAdsPreferredUrl = 0x7f080048;
		public static final int efunAdsSpareUrl = 0x7f080049;
		public static final int efunPayPreferredUrl = 0x7f08004a;
		public static final int efunPaySpareUrl = 0x7f08004b;
		public static final int efunSystemPlatform = 0x7f08004e;
		public static final int Region = 0x7f08004f;

		public static final int efun_oldpassword_hint = 0x7f08006d;
		public static final int efunFbPreferredUrl = 0x7f080046;
		public static final int efunFbSpareUrl = 0x7f080047;

		public static final int efun_password_hint = 0x7f08006c;
		public static final int efun_username_hint = 0x7f08006b;
		public static final int efun_newpassword_hint = 0x7f08006e;
		public static final int efun_email_hint = 0x7f080070;
		public static final int efun_againpassword_hint = 0x7f08006f;
		public static final int efun_changepwd_text = 0x7f080071;
		public static final int efun_forgetpwd_text = 0x7f080072;
		public static final int efun_jifen_success_toast = 0x7f080073;
		public static final int efun_jifen_hasget_toast = 0x7f080074;
		public static final int efun_jifen_error_toast = 0x7f080075;
		public static final int efun_register_username_wrongful = 0x7f080078;
		public static final int efun_loginout_text = 0x7f080079;
		public static final int efun_loginout_message = 0x7f08007a;
		public static final int efun_loginout_againmessage = 0x7f08007b;
		public static final int efun_kr_thirdbindmac_message = 0x7f08007d;
		public static final int efun_kr_thirdbindmac_textview = 0x7f08007c;
		public static final int efun_thirdlogin_bindmac = 0x7f08007e;
		public static final int efun_persion_protocol = 0x7f080080;
		public static final int efun_protocol_connect_error = 0x7f080081;
		public static final int efun_maclogin_dialog = 0x7f080076;
		public static final int efun_nokakao_title = 0x7f080066;
		public static final int efun_nokakao_message = 0x7f080067;
		public static final int efun_nokakao_yes = 0x7f080068;
		public static final int efun_nokakao_no = 0x7f080069;
		public static final int efun_user_protocol = 0x7f08007f;
		public static final int efun_chagelogin_dialogmessage = 0x7f08006a;
		public static final int efunJifenURL = 0x7f080082;


	}

	public static final class layout {
		public static final int efun_fragment = 0x7f03000a; // 各种fragment的容器
	}

	public static final class id {
		public static final int fragmentid = 0x7f060021;
	}

	public static final class drawable {
		public static final int com_talnora_invite_activity_icon = 0x7f020013;
		public static final int efun_kr_back_web_down = 0x7f020014;
		public static final int efun_kr_back_web_up = 0x7f020015;
		public static final int efun_kr_base_popbg = 0x7f020016;
		public static final int efun_kr_base_popleft = 0x7f020017;
		public static final int efun_kr_basetitle_back_down = 0x7f020018;
		public static final int efun_kr_basetitle_back_up = 0x7f020019;
		public static final int efun_kr_basetitlebg = 0x7f02001a;
		public static final int efun_kr_bc_buttom = 0x7f02001b;
		public static final int efun_kr_bc_top = 0x7f02001c;
		public static final int efun_kr_bg = 0x7f02001d;
		public static final int efun_kr_btnlogin_down = 0x7f02001e;
		public static final int efun_kr_btnlogin_up = 0x7f02001f;
		public static final int efun_kr_btnregister_down = 0x7f020020;
		public static final int efun_kr_btnregister_up = 0x7f020021;
		public static final int efun_kr_changepwd_down = 0x7f020022;
		public static final int efun_kr_changepwd_up = 0x7f020023;
		public static final int efun_kr_changepwdtitle = 0x7f020024;
		public static final int efun_kr_checkbox_cancle = 0x7f020025;
		public static final int efun_kr_checkbox_no = 0x7f020026;
		public static final int efun_kr_checkbox_submit = 0x7f020027;
		public static final int efun_kr_checkbox_yes = 0x7f020028;
		public static final int efun_kr_close_top_down = 0x7f020029;
		public static final int efun_kr_close_top_up = 0x7f02002a;
		public static final int efun_kr_dialog_submit_down = 0x7f02002b;
		public static final int efun_kr_dialog_submit_up = 0x7f02002c;
		public static final int efun_kr_dialogbg = 0x7f02002d;
		public static final int efun_kr_dialogtitle = 0x7f02002e;
		public static final int efun_kr_editicon_account = 0x7f02002f;
		public static final int efun_kr_editicon_close_down = 0x7f020030;
		public static final int efun_kr_editicon_close_up = 0x7f020031;
		public static final int efun_kr_editicon_passwork = 0x7f020032;
		public static final int efun_kr_editicon_username = 0x7f020033;
		public static final int efun_kr_edittext = 0x7f020034;
		public static final int efun_kr_edittext_buttom = 0x7f020035;
		public static final int efun_kr_edittext_top = 0x7f020036;
		public static final int efun_kr_efuncheck_down = 0x7f020037;
		public static final int efun_kr_efuncheck_up = 0x7f020038;
		public static final int efun_kr_facebookwithefun = 0x7f020039;
		public static final int efun_kr_forgetpwd_down = 0x7f02003a;
		public static final int efun_kr_forgetpwd_up = 0x7f02003b;
		public static final int efun_kr_forgetpwdtitle = 0x7f02003c;
		public static final int efun_kr_google_down = 0x7f02003d;
		public static final int efun_kr_google_up = 0x7f02003e;
		public static final int efun_kr_googlewidthefun = 0x7f02003f;
		public static final int efun_kr_guestwithefun = 0x7f020040;
		public static final int efun_kr_hasget = 0x7f020041;
		public static final int efun_kr_jifen_bind_down = 0x7f020042;
		public static final int efun_kr_jifen_bind_up = 0x7f020043;
		public static final int efun_kr_jifen_get_down = 0x7f020044;
		public static final int efun_kr_jifen_get_up = 0x7f020045;
		public static final int efun_kr_jifen_icon = 0x7f020046;
		public static final int efun_kr_jifen_kefu_down = 0x7f020047;
		public static final int efun_kr_jifen_kefu_up = 0x7f020048;
		public static final int efun_kr_jifen_loginout_down = 0x7f020049;
		public static final int efun_kr_jifen_loginout_up = 0x7f02004a;
		public static final int efun_kr_jifen_logo = 0x7f02004b;
		public static final int efun_kr_jifen_luntan_down = 0x7f02004c;
		public static final int efun_kr_jifen_luntan_up = 0x7f02004d;
		public static final int efun_kr_jifen_notification = 0x7f02004e;
		public static final int efun_kr_jifen_pingtai_down = 0x7f02004f;
		public static final int efun_kr_jifen_pingtai_up = 0x7f020050;
		public static final int efun_kr_jifen_popmsg = 0x7f020051;
		public static final int efun_kr_jifentitle = 0x7f020052;
		public static final int efun_kr_kakaowithefun = 0x7f020053;
		public static final int efun_kr_line = 0x7f020054;
		public static final int efun_kr_login_proxytext = 0x7f020055;
		public static final int efun_kr_loginbg = 0x7f020056;
		public static final int efun_kr_logo = 0x7f020057;
		public static final int efun_kr_maclogin_down = 0x7f020058;
		public static final int efun_kr_maclogin_up = 0x7f020059;
		public static final int efun_kr_morelogin_text = 0x7f02005a;
		public static final int efun_kr_naverwidthefun = 0x7f02005b;
		public static final int efun_kr_pay_bg = 0x7f02005c;
		public static final int efun_kr_pay_cancel_down = 0x7f02005d;
		public static final int efun_kr_pay_cancel_up = 0x7f02005e;
		public static final int efun_kr_pay_submit_down = 0x7f02005f;
		public static final int efun_kr_pay_submit_up = 0x7f020060;
		public static final int efun_kr_proxy_checkboxtext = 0x7f020061;
		public static final int efun_kr_proxy_shuoming = 0x7f020062;
		public static final int efun_kr_proxy_title = 0x7f020063;
		public static final int efun_kr_pwd_down = 0x7f020064;
		public static final int efun_kr_pwd_up = 0x7f020065;
		public static final int efun_kr_registerbtn_down = 0x7f020066;
		public static final int efun_kr_registerbtn_up = 0x7f020067;
		public static final int efun_kr_registertitle = 0x7f020068;
		public static final int efun_kr_thirdbindmac_title = 0x7f020069;
		public static final int efun_kr_titlemsg_efunlogin = 0x7f02006a;
		public static final int efun_kr_tobindtext = 0x7f02006b;
		public static final int efun_kr_word = 0x7f02006c;
		public static final int efun_pushnotification = 0x7f02006d;
		public static final int efun_web_close_down = 0x7f02006e;
		public static final int efun_web_close_up = 0x7f02006f;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f070004;
		public static final int activity_vertical_margin = 0x7f070005;
		public static final int com_kakao_profile_property_margin = 0x7f070006;
		public static final int com_kakao_profile_property_text = 0x7f070007;
		public static final int com_kakao_padding = 0x7f070008;
	}

}
