package com.calmeria.aizizhu;

public final class R {

	
	public static final class style {
		public static final int Aliwx_ChattingDetailStyle_default = 2131492870;
		public static final int Aliwx_ChattingDetailStyle_green = 2131492872;
		public static final int Aliwx_ChattingDetailStyle_orange = 2131492873;
		public static final int Aliwx_ContentOverlay = 2131492868;
		public static final int Aliwx_ContentOverlay_default = 2131492871;
		public static final int Aliwx_ConverationStyle_default = 2131492869;
		public static final int Aliwx_DialogWindowTitle = 2131492900;
		public static final int Aliwx_Theme_Translucent = 2131492897;
		public static final int Aliwx_WXAnimation_Activity = 2131492874;
		public static final int AnimBottom = 2131492927;
		public static final int AnimationActivity = 2131492925;
		public static final int AppBaseTheme = 2131492918;
		public static final int AppTheme = 2131492919;
		public static final int Dialog = 2131492929;
		public static final int MyDialog = 2131492917;
		public static final int MyDialogStyleBottom = 2131492928;
		public static final int NavPage = 2131492931;

		public static final int SwipeBackLayout = 2131492920;
		public static final int Transparent = 2131492926;
		public static final int aliwx_My_Theme_Dialog_Alert = 2131492899;
		public static final int aliwx_chatting_detail_chat_send_style = 2131492894;
		public static final int aliwx_chatting_detail_expand_style = 2131492891;
		public static final int aliwx_chatting_detail_input_text_style = 2131492890;
		public static final int aliwx_chatting_detail_item_style = 2131492901;
		public static final int aliwx_chatting_detail_phrase_style = 2131492892;
		public static final int aliwx_chatting_detail_record_button_style = 2131492889;
		public static final int aliwx_chatting_detail_record_style = 2131492893;
		public static final int aliwx_chatting_detail_show_time_style = 2131492885;
		public static final int aliwx_chatting_detail_sysmsg_style = 2131492888;
		public static final int aliwx_chatting_detail_text_left_style = 2131492887;
		public static final int aliwx_chatting_detail_text_right_style = 2131492886;
		public static final int aliwx_check_code_question_style = 2131492898;
		public static final int aliwx_column_first_grade_style = 2131492909;
		public static final int aliwx_column_first_grade_with_click_style = 2131492910;
		public static final int aliwx_column_msg_style_1_line = 2131492883;
		public static final int aliwx_column_msg_time_style = 2131492884;
		public static final int aliwx_column_msg_title_style = 2131492882;
		public static final int aliwx_column_second_grade_style = 2131492914;
		public static final int aliwx_column_second_grade_with_click_style = 2131492915;
		public static final int aliwx_column_third_grade_style = 2131492911;
		public static final int aliwx_column_third_grade_with_click_style = 2131492912;
		public static final int aliwx_common_first_text_style = 2131492865;
		public static final int aliwx_common_head_style = 2131492867;
		public static final int aliwx_common_head_view_style = 2131492896;
		public static final int aliwx_common_head_view_style_external = 2131492916;
		public static final int aliwx_common_popup_bg_animation = 2131492907;
		public static final int aliwx_common_text_shadow_white_offset_0_2_75_down = 2131492913;
		public static final int aliwx_common_title_left_btn_shadow = 2131492877;
		public static final int aliwx_common_title_right_btn_shadow = 2131492878;
		public static final int aliwx_common_title_style = 2131492875;
		public static final int aliwx_common_title_style_blue = 2131492876;
		public static final int aliwx_common_title_text_shadow = 2131492879;
		public static final int aliwx_common_white_btn_text_style = 2131492866;
		public static final int aliwx_dividedListStyle = 2131492864;
		public static final int aliwx_messageactivity_menu_animation = 2131492908;
		public static final int aliwx_pull_to_refresh_text_sytle = 2131492895;
		public static final int aliwx_radio_button_style = 2131492881;
		public static final int aliwx_self_title_text_shadow = 2131492880;
		public static final int dialog = 2131492930;
		public static final int faceRatingBar = 2131492924;
		public static final int goods_focus_price_style = 2131492906;
		public static final int mypopwindow_anim_style = 2131492932;
		public static final int order_focus_grey_style = 2131492905;
		public static final int order_focus_id_grey_style = 2131492903;
		public static final int order_focus_id_style = 2131492904;

		public static final int roomRatingBar = 2131492921;
		public static final int roomRatingBarSmall = 2131492923;
		public static final int roomSupperRatingBar = 2131492922;
		public static final int trade_focus_title_style = 2131492902;
	}

	public static final class styleable {
		public static final int FlowLayout_horizontalSpacing = 0;
		public static final int FlowLayout_verticalSpacing = 1;
		public static final int[] FlowLayout = { 2130772019, 2130772020 };

		public static final int NavigationTabView_color = 1;
		public static final int NavigationTabView_icon = 0;
		public static final int NavigationTabView_show_point = 4;
		public static final int NavigationTabView_text = 2;
		public static final int NavigationTabView_text_size = 3;
		public static final int[] NavigationTabView = { 2130772008, 2130772009,
				2130772010, 2130772011, 2130772012 };

		public static final int NumberPicker_isEnable = 9;
		public static final int NumberPicker_itemNumber = 5;
		public static final int NumberPicker_lineColor = 6;
		public static final int NumberPicker_maskHight = 7;
		public static final int NumberPicker_noEmpty = 8;
		public static final int NumberPicker_normalTextColor = 0;
		public static final int NumberPicker_normalTextSize = 1;
		public static final int NumberPicker_selecredTextColor = 2;
		public static final int NumberPicker_selecredTextSize = 3;
		public static final int NumberPicker_unitHight = 4;
		public static final int[] NumberPicker = { 2130771998, 2130771999,
				2130772000, 2130772001, 2130772002, 2130772003, 2130772004,
				2130772005, 2130772006, 2130772007 };

		public static final int RoundedImageView_android_scaleType = 0;
		public static final int RoundedImageView_riv_border_color = 7;
		public static final int RoundedImageView_riv_border_width = 6;
		public static final int RoundedImageView_riv_corner_radius = 1;
		public static final int RoundedImageView_riv_corner_radius_bottom_left = 4;
		public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;
		public static final int RoundedImageView_riv_corner_radius_top_left = 2;
		public static final int RoundedImageView_riv_corner_radius_top_right = 3;
		public static final int RoundedImageView_riv_mutate_background = 8;
		public static final int RoundedImageView_riv_oval = 9;
		public static final int RoundedImageView_riv_tile_mode = 10;
		public static final int RoundedImageView_riv_tile_mode_x = 11;
		public static final int RoundedImageView_riv_tile_mode_y = 12;
		public static final int[] RoundedImageView = { 16843037, 2130772021,
				2130772022, 2130772023, 2130772024, 2130772025, 2130772026,
				2130772027, 2130772028, 2130772029, 2130772030, 2130772031,
				2130772032 };

		public static final int SwipeBackLayout_edge_flag = 1;
		public static final int SwipeBackLayout_edge_size = 0;
		public static final int SwipeBackLayout_shadow_bottom = 4;
		public static final int SwipeBackLayout_shadow_left = 2;
		public static final int SwipeBackLayout_shadow_right = 3;
		public static final int[] SwipeBackLayout = { 2130772013, 2130772014,
				2130772015, 2130772016, 2130772017 };
	}

	public static final class xml {
		public static final int preferences = 2131034112;
	}
}
