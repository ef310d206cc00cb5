package com.belvadex.flowadapter;

public final class R {
	public static final class attr {
		public static final int fastScrollEnabled=2130968819;
		public static final int fastScrollHorizontalThumbDrawable=2130968820;
		public static final int fastScrollHorizontalTrackDrawable=2130968821;
		public static final int fastScrollVerticalThumbDrawable=2130968822;
		public static final int fastScrollVerticalTrackDrawable=2130968823;
		public static final int font=2130968826;
		public static final int fontProviderAuthority=2130968828;
		public static final int fontProviderCerts=2130968829;
		public static final int fontProviderFetchStrategy=2130968830;
		public static final int fontProviderFetchTimeout=2130968831;
		public static final int fontProviderPackage=2130968832;
		public static final int fontProviderQuery=2130968833;
		public static final int fontStyle=2130968834;
		public static final int fontWeight=2130968835;
		public static final int layoutManager=2130968872;
		public static final int reverseLayout=2130968999;
		public static final int spanCount=2130969016;
		public static final int stackFromEnd=2130969022;
	}
	public static final class bool {
		public static final int abc_action_bar_embed_tabs=2131034112;
	}
	public static final class color {
		public static final int notification_action_color_filter=2131099806;
		public static final int notification_icon_bg_color=2131099807;
		public static final int ripple_material_light=2131099832;
		public static final int secondary_text_default_material_light=2131099835;
	}
	public static final class dimen {
		public static final int compat_button_inset_horizontal_material=2131165295;
		public static final int compat_button_inset_vertical_material=2131165296;
		public static final int compat_button_padding_horizontal_material=2131165297;
		public static final int compat_button_padding_vertical_material=2131165298;
		public static final int compat_control_corner_material=2131165299;
		public static final int fastscroll_default_thickness=2131165342;
		public static final int fastscroll_margin=2131165343;
		public static final int fastscroll_minimum_range=2131165344;
		public static final int item_touch_helper_max_drag_scroll_per_frame=2131165357;
		public static final int item_touch_helper_swipe_escape_max_velocity=2131165358;
		public static final int item_touch_helper_swipe_escape_velocity=2131165359;
		public static final int notification_action_icon_size=2131165366;
		public static final int notification_action_text_size=2131165367;
		public static final int notification_big_circle_margin=2131165368;
		public static final int notification_content_margin_start=2131165369;
		public static final int notification_large_icon_height=2131165370;
		public static final int notification_large_icon_width=2131165371;
		public static final int notification_main_column_padding_top=2131165372;
		public static final int notification_media_narrow_margin=2131165373;
		public static final int notification_right_icon_size=2131165374;
		public static final int notification_right_side_padding_top=2131165375;
		public static final int notification_small_icon_background_padding=2131165376;
		public static final int notification_small_icon_size_as_large=2131165377;
		public static final int notification_subtext_size=2131165378;
		public static final int notification_top_pad=2131165379;
		public static final int notification_top_pad_large_text=2131165380;
	}
	public static final class drawable {
		public static final int notification_action_background=2131231099;
		public static final int notification_bg=2131231100;
		public static final int notification_bg_low=2131231101;
		public static final int notification_bg_low_normal=2131231102;
		public static final int notification_bg_low_pressed=2131231103;
		public static final int notification_bg_normal=2131231104;
		public static final int notification_bg_normal_pressed=2131231105;
		public static final int notification_icon_background=2131231106;
		public static final int notification_template_icon_bg=2131231107;
		public static final int notification_template_icon_low_bg=2131231108;
		public static final int notification_tile_bg=2131231109;
		public static final int notify_panel_notification_icon_bg=2131231110;
	}
	public static final class id {
		public static final int action_container=2131361809;
		public static final int action_divider=2131361811;
		public static final int action_image=2131361812;
		public static final int action_text=2131361819;
		public static final int actions=2131361820;
		public static final int async=2131361851;
		public static final int blocking=2131361860;
		public static final int chronometer=2131361911;
		public static final int forever=2131362001;
		public static final int icon=2131362036;
		public static final int icon_group=2131362037;
		public static final int info=2131362047;
		public static final int italic=2131362075;
		public static final int item_touch_helper_previous_elevation=2131362078;
		public static final int line1=2131362111;
		public static final int line3=2131362112;
		public static final int normal=2131362222;
		public static final int notification_background=2131362223;
		public static final int notification_main_column=2131362224;
		public static final int notification_main_column_container=2131362225;
		public static final int right_icon=2131362343;
		public static final int right_side=2131362344;
		public static final int text=2131362463;
		public static final int text2=2131362464;
		public static final int time=2131362472;
		public static final int title=2131362473;
	}
	public static final class integer {
		public static final int status_bar_notification_info_maxnum=2131427341;
	}
	public static final class layout {
		public static final int notification_action=2131492994;
		public static final int notification_action_tombstone=2131492995;
		public static final int notification_template_custom_big=2131493002;
		public static final int notification_template_icon_group=2131493003;
		public static final int notification_template_part_chronometer=2131493007;
		public static final int notification_template_part_time=2131493008;
	}
	public static final class string {
		public static final int app_name=2131689542;
		public static final int status_bar_notification_info_overflow=2131689889;
	}
	public static final class style {
		public static final int TextAppearance_Compat_Notification=2131755285;
		public static final int TextAppearance_Compat_Notification_Info=2131755286;
		public static final int TextAppearance_Compat_Notification_Line2=2131755288;
		public static final int TextAppearance_Compat_Notification_Time=2131755291;
		public static final int TextAppearance_Compat_Notification_Title=2131755293;
		public static final int Widget_Compat_NotificationActionContainer=2131755416;
		public static final int Widget_Compat_NotificationActionText=2131755417;
	}
	public static final class styleable {
		public static final int[] FontFamilyFont={
				16844082, 16844083, 16844095, 2130968826,
				2130968834, 2130968835
		};
		public static final int FontFamilyFont_android_font=0;
		public static final int FontFamilyFont_android_fontStyle=2;
		public static final int FontFamilyFont_android_fontWeight=1;
		public static final int FontFamilyFont_font=3;
		public static final int FontFamilyFont_fontStyle=4;
		public static final int FontFamilyFont_fontWeight=5;
		public static final int[] FontFamily={
				2130968828, 2130968829, 2130968830, 2130968831,
				2130968832, 2130968833
		};
		public static final int FontFamily_fontProviderAuthority=0;
		public static final int FontFamily_fontProviderCerts=1;
		public static final int FontFamily_fontProviderFetchStrategy=2;
		public static final int FontFamily_fontProviderFetchTimeout=3;
		public static final int FontFamily_fontProviderPackage=4;
		public static final int FontFamily_fontProviderQuery=5;
		public static final int[] RecyclerView={
				16842948, 16842993, 2130968819, 2130968820,
				2130968821, 2130968822, 2130968823, 2130968872,
				2130968999, 2130969016, 2130969022
		};
		public static final int RecyclerView_android_descendantFocusability=1;
		public static final int RecyclerView_android_orientation=0;
		public static final int RecyclerView_fastScrollEnabled=2;
		public static final int RecyclerView_fastScrollHorizontalThumbDrawable=3;
		public static final int RecyclerView_fastScrollHorizontalTrackDrawable=4;
		public static final int RecyclerView_fastScrollVerticalThumbDrawable=5;
		public static final int RecyclerView_fastScrollVerticalTrackDrawable=6;
		public static final int RecyclerView_layoutManager=7;
		public static final int RecyclerView_reverseLayout=8;
		public static final int RecyclerView_spanCount=9;
		public static final int RecyclerView_stackFromEnd=10;
	}
}
