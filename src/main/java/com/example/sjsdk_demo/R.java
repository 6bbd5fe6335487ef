package com.example.sjsdk_demo;

public final class R {
	public static final class attr {
	}

	public static final class drawable {
		public static final int unisdk_protocol_green_btn_selector = 0x7f02000b;
		public static final int unisdk_protocol_left = 0x7f02000c;
		public static final int unisdk_protocol_left_white = 0x7f02000d;
		public static final int unisdk_protocol_line = 0x7f02000e;
		public static final int unisdk_protocol_logo = 0x7f02000f;
		public static final int unisdk_protocol_red_btn_selector = 0x7f020010;
		public static final int unisdk_protocol_right = 0x7f020011;
		public static final int unisdk_protocol_right_white = 0x7f020012;
	}

	public static final class string {
		public static final int unisdk_protocol_title = 0x7f080036;
		public static final int unisdk_protocol_confirm = 0x7f080037;
		public static final int unisdk_protocol_accept = 0x7f080038;
		public static final int unisdk_protocol_reject = 0x7f080039;
		public static final int efunFBApplicationId = 0x7f08003a;
		public static final int kakao_app_key = 0x7f08003b;
	}

	public static final class style {
		public static final int AppTheme = 0x7f090008;
		public static final int MyDialogStyle = 0x7f090009;
		public static final int unisdk_protocol_dialog = 0x7f090006;
		public static final int Efun_Theme_DeviceDefault = 0x7f09000a;
		public static final int Efun_Theme_DeviceDefault_Fullscreen = 0x7f09000b;
		public static final int Efun_Theme_DeviceDefault_Fullscreen_NoTranslucent = 0x7f09000c;
		public static final int unisdk_webview_dialog = 0x7f09000d;
	}

	public static final class dimen {
		public static final int unisdk_protocol_view_top_height = 0x7f070001;
		public static final int unisdk_protocol_view_bottom_height = 0x7f070002;
		public static final int unisdk_protocol_view_btn_width = 0x7f070003;
	}

	public static final class color {
		public static final int unisdk_protocol_color_white = 0x7f050004;
		public static final int unisdk_protocol_color_light_green = 0x7f050005;
		public static final int unisdk_protocol_color_dark_green = 0x7f050006;
		public static final int unisdk_protocol_color_light_red = 0x7f050007;
		public static final int unisdk_protocol_color_dark_red = 0x7f050008;
	}

	public static final class layout {
		public static final int unisdk_protocol_view = 0x7f030006;
		public static final int unisdk_webview_progressdialog = 0x7f030007;
	}

	public static final class id {
		public static final int unisdk_protocol_page_tv = 0x7f06000e;
		public static final int unisdk_protocol_botttom_layout = 0x7f06000f;
		public static final int unisdk_protocol_confirm_btn = 0x7f060010;
		public static final int unisdk_protocol_reject_btn = 0x7f060011;
		public static final int unisdk_protocol_accept_btn = 0x7f060012;
		public static final int unisdk_protocol_top_layout = 0x7f06000d;
		public static final int protocol_center_layout = 0x7f060013;
		public static final int unisdk_protocol_left_btn = 0x7f060014;
		public static final int unisdk_protocol_right_btn = 0x7f060015;
		public static final int unisdk_protocol_tv = 0x7f060016;
		public static final int progressBar1 = 0x7f060017;
		public static final int unisdk_protocol_confirm_ll = 0x7f06001e;
		public static final int unisdk_protocol_reject_ll = 0x7f06001f;
		public static final int unisdk_protocol_accept_ll = 0x7f060020;
	}

	public static final class bool {
		public static final int unisdk_common_isTablet = 0x7f0a0000;
	}
}
