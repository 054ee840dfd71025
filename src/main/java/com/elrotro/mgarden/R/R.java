package com.elrotro.mgarden.R;

public class R {
    public static  class window{
    	public static class anim{
    		public static final String MA_DOG_ATLAS = "window/anim/ma_dog.atlas";
    		public static final String MA_DOG_JSON = "window/anim/ma_dog.json";
    		public static final String MA_DOG_PNG = "window/anim/ma_dog.png";
    		public static final String RZ_BG_ATLAS = "window/anim/rz_bg.atlas";
    		public static final String RZ_BG_JSON = "window/anim/rz_bg.json";
    		public static final String RZ_BG_PNG = "window/anim/rz_bg.png";
    		public static final String RZ_FG_ATLAS = "window/anim/rz_fg.atlas";
    		public static final String RZ_FG_JSON = "window/anim/rz_fg.json";
    		public static final String RZ_FG_PNG = "window/anim/rz_fg.png";
    		public static final String WIN_ATLAS = "window/anim/win.atlas";
    		public static final String WIN_JSON = "window/anim/win.json";
    		public static final String WIN_PNG = "window/anim/win.png";
    		public static final String AGAIN_ATLAS = "window/anim/again.atlas";
    		public static final String AGAIN_JSON = "window/anim/again.json";
    		public static final String AGAIN_PNG = "window/anim/again.png";
    		public static final String EXIT_ATLAS = "window/anim/exit.atlas";
    		public static final String EXIT_JSON = "window/anim/exit.json";
    		public static final String EXIT_PNG = "window/anim/exit.png";
    		public static final String STAR_ATLAS = "window/anim/star.atlas";
    		public static final String STAR_JSON = "window/anim/star.json";
    		public static final String STAR_PNG = "window/anim/star.png";
    		public static final String LIGHT_ATLAS = "window/anim/light.atlas";
    		public static final String LIGHT_JSON = "window/anim/light.json";
    		public static final String LIGHT_PNG = "window/anim/light.png";
		}
    	public static class sound{
    		public static final String SVO_DOG_WIN_MP3 = "window/sound/svo_dog_win.mp3";
    		public static final String SFX_MA_DOG_MP3 = "window/sound/sfx_ma_dog.mp3";
    		public static final String SFX_EFFECT_MP3 = "window/sound/sfx_effect.mp3";
		}
    }
    public static class videos{
    	public static final String STARTUP_MP4 = "videos/startup.mp4";
    	public static final String FIVE_MINUTES_ATTENTION_MP4 = "videos/five_minutes_attention.mp4";
    	public static final String TIME_NOT_OK_MP4 = "videos/time_not_ok.mp4";
    	public static final String TIME_OUT_MP4 = "videos/time_out.mp4";
    }
    public static class parents{
    	public static final String BG_CONTENT_PNG = "parents/bg_content.png";
    	public static final String BG_SIDEBAR_PNG = "parents/bg_sidebar.png";
    	public static final String BUTTON_SIGN_OUT_PNG = "parents/button_sign_out.png";
    	public static final String BUTTON_UPDATE_PNG = "parents/button_update.png";
    	public static final String GENDER_SELECTED_PNG = "parents/gender_selected.png";
    	public static final String GENDER_UNSELECTED_PNG = "parents/gender_unselected.png";
    	public static final String IC_BACK_PNG = "parents/ic_back.png";
    	public static final String IC_CLASS_CENTRE_PNG = "parents/ic_class_centre.png";
    	public static final String IC_ENTER_PNG = "parents/ic_enter.png";
    	public static final String IC_INFORMATION_PNG = "parents/ic_information.png";
    	public static final String IC_SELECTED_PNG = "parents/ic_selected.png";
    	public static final String IC_SETTING_PNG = "parents/ic_setting.png";
    	public static final String IC_TIME_15_PNG = "parents/ic_time_15.png";
    	public static final String IC_TIME_30_PNG = "parents/ic_time_30.png";
    	public static final String IC_TIME_45_PNG = "parents/ic_time_45.png";
    	public static final String IC_TIME_60_PNG = "parents/ic_time_60.png";
    	public static final String PARENT_ATLAS = "parents/parent.atlas";
    	public static final String PARENT_PNG = "parents/parent.png";
    	public static final String SIDEBAR_ACCOUNT_SELECTED_PNG = "parents/sidebar_account_selected.png";
    	public static final String SIDEBAR_ACCOUNT_UNSELECTED_PNG = "parents/sidebar_account_unselected.png";
    	public static final String SIDEBAR_INFO_SELECTED_PNG = "parents/sidebar_info_selected.png";
    	public static final String SIDEBAR_INFO_UNSELECTED_PNG = "parents/sidebar_info_unselected.png";
    	public static final String SIDEBAR_SET_SELECTED_PNG = "parents/sidebar_set_selected.png";
    	public static final String SIDEBAR_SET_UNSELECTED_PNG = "parents/sidebar_set_unselected.png";
    	public static final String SIDEBAR_TIME_SELECTED_PNG = "parents/sidebar_time_selected.png";
    	public static final String SIDEBAR_TIME_UNSELECTED_PNG = "parents/sidebar_time_unselected.png";
    	public static final String SIDEBAR_VERSION_SELECTED_PNG = "parents/sidebar_version_selected.png";
    	public static final String SIDEBAR_VERSION_UNSELECTED_PNG = "parents/sidebar_version_unselected.png";
    	public static final String SWITCH_OFF_PNG = "parents/switch_off.png";
    	public static final String SWITCH_ON_PNG = "parents/switch_on.png";
    	public static final String TITLE_PARENT_PNG = "parents/title_parent.png";
    	public static final String TITLE_SETTING_PNG = "parents/title_setting.png";
    	public static final String TXT_ABUT_PNG = "parents/txt_abut.png";
    	public static final String TXT_BIRTHDAY_PNG = "parents/txt_birthday.png";
    	public static final String TXT_GENDER_BOY_PNG = "parents/txt_gender_boy.png";
    	public static final String TXT_GENDER_GIRL_PNG = "parents/txt_gender_girl.png";
    	public static final String TXT_GENDER_PNG = "parents/txt_gender.png";
    	public static final String TXT_MUSIC_PNG = "parents/txt_music.png";
    	public static final String TXT_NICKNAME_PNG = "parents/txt_nickname.png";
    	public static final String TXT_PASSWORD_MODIFY_PNG = "parents/txt_password_modify.png";
    	public static final String TXT_PASSWORD_PNG = "parents/txt_password.png";
    	public static final String TXT_TIME_PNG = "parents/txt_time.png";
    	public static final String TXT_TIME_SET_PNG = "parents/txt_time_set.png";
    	public static final String TXT_USER_MODIFY_PNG = "parents/txt_user_modify.png";
    	public static final String TXT_USER_PNG = "parents/txt_user.png";
    	public static final String USER_ATLAS = "parents/user.atlas";
    	public static final String USER_PNG = "parents/user.png";
    }
	public static class music{
    	public static final String MUSIC_ZIP = "music/music.zip";
    	public static class bgm{
        	public static final String BGM_LOGIN_MP3 = "music/bgm/bgm_login.mp3";
        	public static final String BGM_MAIN_MP3 = "music/bgm/bgm_main.mp3";
        	public static final String BGM_CLASS_MP3 = "music/bgm/bgm_class.mp3";
        	public static final String BGM_ENGLISH_MP3 = "music/bgm/bgm_english.mp3";
        	public static final String BGM_MP3 = "music/bgm/bgm.mp3";
		}
    	public static class en{
        	public static final String SVO_LETTER_10_MP3 = "music/en/svo_letter_10.mp3";
        	public static final String SVO_LETTER_11_MP3 = "music/en/svo_letter_11.mp3";
        	public static final String SVO_LETTER_12_MP3 = "music/en/svo_letter_12.mp3";
        	public static final String SVO_LETTER_13_MP3 = "music/en/svo_letter_13.mp3";
        	public static final String SVO_LETTER_14_MP3 = "music/en/svo_letter_14.mp3";
        	public static final String SVO_LETTER_15_MP3 = "music/en/svo_letter_15.mp3";
        	public static final String SVO_LETTER_16_MP3 = "music/en/svo_letter_16.mp3";
        	public static final String SVO_LETTER_17_MP3 = "music/en/svo_letter_17.mp3";
        	public static final String SVO_LETTER_18_MP3 = "music/en/svo_letter_18.mp3";
        	public static final String SVO_LETTER_19_MP3 = "music/en/svo_letter_19.mp3";
        	public static final String SVO_LETTER_1_MP3 = "music/en/svo_letter_1.mp3";
        	public static final String SVO_LETTER_20_MP3 = "music/en/svo_letter_20.mp3";
        	public static final String SVO_LETTER_21_MP3 = "music/en/svo_letter_21.mp3";
        	public static final String SVO_LETTER_22_MP3 = "music/en/svo_letter_22.mp3";
        	public static final String SVO_LETTER_23_MP3 = "music/en/svo_letter_23.mp3";
        	public static final String SVO_LETTER_24_MP3 = "music/en/svo_letter_24.mp3";
        	public static final String SVO_LETTER_2_MP3 = "music/en/svo_letter_2.mp3";
        	public static final String SVO_LETTER_3_MP3 = "music/en/svo_letter_3.mp3";
        	public static final String SVO_LETTER_4_MP3 = "music/en/svo_letter_4.mp3";
        	public static final String SVO_LETTER_5_MP3 = "music/en/svo_letter_5.mp3";
        	public static final String SVO_LETTER_6_MP3 = "music/en/svo_letter_6.mp3";
        	public static final String SVO_LETTER_7_MP3 = "music/en/svo_letter_7.mp3";
        	public static final String SVO_LETTER_8_MP3 = "music/en/svo_letter_8.mp3";
        	public static final String SVO_LETTER_9_MP3 = "music/en/svo_letter_9.mp3";
        	public static final String SVO_TITLE_01_MP3 = "music/en/svo_title_01.mp3";
        	public static final String SVO_TITLE_02_MP3 = "music/en/svo_title_02.mp3";
        	public static final String SVO_TITLE_03_MP3 = "music/en/svo_title_03.mp3";
        	public static final String SVO_TITLE_04_MP3 = "music/en/svo_title_04.mp3";
        	public static final String SVO_TITLE_05_MP3 = "music/en/svo_title_05.mp3";
        	public static final String SVO_TITLE_06_MP3 = "music/en/svo_title_06.mp3";
        	public static final String SVO_TITLE_07_MP3 = "music/en/svo_title_07.mp3";
        	public static final String SVO_TITLE_08_MP3 = "music/en/svo_title_08.mp3";
        	public static final String SVO_TITLE_09_MP3 = "music/en/svo_title_09.mp3";
        	public static final String SVO_TITLE_10_MP3 = "music/en/svo_title_10.mp3";
        	public static final String SVO_TITLE_11_MP3 = "music/en/svo_title_11.mp3";
        	public static final String SVO_TITLE_12_MP3 = "music/en/svo_title_12.mp3";
        	public static final String SVO_TITLE_13_MP3 = "music/en/svo_title_13.mp3";
        	public static final String SVO_TITLE_14_MP3 = "music/en/svo_title_14.mp3";
        	public static final String SVO_TITLE_15_MP3 = "music/en/svo_title_15.mp3";
        	public static final String SVO_TITLE_16_MP3 = "music/en/svo_title_16.mp3";
        	public static final String SVO_TITLE_17_MP3 = "music/en/svo_title_17.mp3";
        	public static final String SVO_TITLE_18_MP3 = "music/en/svo_title_18.mp3";
        	public static final String SVO_TITLE_19_MP3 = "music/en/svo_title_19.mp3";
        	public static final String SVO_TITLE_20_MP3 = "music/en/svo_title_20.mp3";
        	public static final String SVO_TITLE_21_MP3 = "music/en/svo_title_21.mp3";
        	public static final String SVO_TITLE_22_MP3 = "music/en/svo_title_22.mp3";
        	public static final String SVO_TITLE_23_MP3 = "music/en/svo_title_23.mp3";
        	public static final String SVO_TITLE_24_MP3 = "music/en/svo_title_24.mp3";
        	public static final String SVO_TITLE_25_MP3 = "music/en/svo_title_25.mp3";
        	public static final String SVO_TITLE_26_MP3 = "music/en/svo_title_26.mp3";
        	public static final String SVO_TITLE_27_MP3 = "music/en/svo_title_27.mp3";
        	public static final String SVO_TITLE_28_MP3 = "music/en/svo_title_28.mp3";
        	public static final String SVO_TITLE_29_MP3 = "music/en/svo_title_29.mp3";
        	public static final String SVO_TITLE_30_MP3 = "music/en/svo_title_30.mp3";
        	public static final String SVO_TITLE_31_MP3 = "music/en/svo_title_31.mp3";
        	public static final String SVO_TITLE_32_MP3 = "music/en/svo_title_32.mp3";
        	public static final String SVO_TITLE_33_MP3 = "music/en/svo_title_33.mp3";
        	public static final String SVO_TITLE_34_MP3 = "music/en/svo_title_34.mp3";
        	public static final String SVO_TITLE_35_MP3 = "music/en/svo_title_35.mp3";
        	public static final String SVO_TITLE_36_MP3 = "music/en/svo_title_36.mp3";
	    	public static class hihello{
	        	public static final String SVO_HIHELLO01_MP3 = "music/en/hihello/svo_hihello01.mp3";
	        	public static final String SVO_HIHELLO02_MP3 = "music/en/hihello/svo_hihello02.mp3";
	        	public static final String SVO_HIHELLO03_MP3 = "music/en/hihello/svo_hihello03.mp3";
	        	public static final String SVO_HIHELLO04_MP3 = "music/en/hihello/svo_hihello04.mp3";
	        	public static final String SVO_HIHELLO05_MP3 = "music/en/hihello/svo_hihello05.mp3";
			}
	    	public static class iam{
	        	public static final String SVO_IAM01_MP3 = "music/en/iam/svo_iam01.mp3";
	        	public static final String SVO_IAM02_MP3 = "music/en/iam/svo_iam02.mp3";
	        	public static final String SVO_IAM03_MP3 = "music/en/iam/svo_iam03.mp3";
	        	public static final String SVO_IAM04_MP3 = "music/en/iam/svo_iam04.mp3";
	        	public static final String SVO_IAM05_MP3 = "music/en/iam/svo_iam05.mp3";
			}
	    	public static class info{
	        	public static final String SVO_1_12_01_MP3 = "music/en/info/svo_1_12_01.mp3";
	        	public static final String SVO_1_12_02_MP3 = "music/en/info/svo_1_12_02.mp3";
	        	public static final String SVO_1_12_03_MP3 = "music/en/info/svo_1_12_03.mp3";
	        	public static final String SVO_1_12_04_MP3 = "music/en/info/svo_1_12_04.mp3";
	        	public static final String SVO_1_12_05_MP3 = "music/en/info/svo_1_12_05.mp3";
	        	public static final String SVO_1_12_06_MP3 = "music/en/info/svo_1_12_06.mp3";
	        	public static final String SVO_13_36_01_MP3 = "music/en/info/svo_13_36_01.mp3";
	        	public static final String SVO_13_36_02_MP3 = "music/en/info/svo_13_36_02.mp3";
	        	public static final String SVO_13_36_03_MP3 = "music/en/info/svo_13_36_03.mp3";
			}
		}
    	public static class py{
        	public static final String SVO_AAA_MP3 = "music/py/svo_aaa.mp3";
        	public static final String SVO_AIAIAI_MP3 = "music/py/svo_aiaiai.mp3";
        	public static final String SVO_ANANAN_MP3 = "music/py/svo_ananan.mp3";
        	public static final String SVO_ANGANGANG_MP3 = "music/py/svo_angangang.mp3";
        	public static final String SVO_AOAOAO_MP3 = "music/py/svo_aoaoao.mp3";
        	public static final String SVO_BBB_MP3 = "music/py/svo_bbb.mp3";
        	public static final String SVO_CCC_MP3 = "music/py/svo_ccc.mp3";
        	public static final String SVO_CHCHCH_MP3 = "music/py/svo_chchch.mp3";
        	public static final String SVO_CHICHICHI_MP3 = "music/py/svo_chichichi.mp3";
        	public static final String SVO_CICICI_MP3 = "music/py/svo_cicici.mp3";
        	public static final String SVO_DDD_MP3 = "music/py/svo_ddd.mp3";
        	public static final String SVO_EEE_MP3 = "music/py/svo_eee.mp3";
        	public static final String SVO_EIEIEI_MP3 = "music/py/svo_eieiei.mp3";
        	public static final String SVO_ENENEN_MP3 = "music/py/svo_enenen.mp3";
        	public static final String SVO_ENGENGENG_MP3 = "music/py/svo_engengeng.mp3";
        	public static final String SVO_ERERER_MP3 = "music/py/svo_ererer.mp3";
        	public static final String SVO_FFF_MP3 = "music/py/svo_fff.mp3";
        	public static final String SVO_GGG_MP3 = "music/py/svo_ggg.mp3";
        	public static final String SVO_HHH_MP3 = "music/py/svo_hhh.mp3";
        	public static final String SVO_IEIEIE_MP3 = "music/py/svo_ieieie.mp3";
        	public static final String SVO_III_MP3 = "music/py/svo_iii.mp3";
        	public static final String SVO_INGINGING_MP3 = "music/py/svo_inginging.mp3";
        	public static final String SVO_INININ_MP3 = "music/py/svo_ininin.mp3";
        	public static final String SVO_IUIUIU_MP3 = "music/py/svo_iuiuiu.mp3";
        	public static final String SVO_JJJ_MP3 = "music/py/svo_jjj.mp3";
        	public static final String SVO_KKK_MP3 = "music/py/svo_kkk.mp3";
        	public static final String SVO_LLL_MP3 = "music/py/svo_lll.mp3";
        	public static final String SVO_MMM_MP3 = "music/py/svo_mmm.mp3";
        	public static final String SVO_NNN_MP3 = "music/py/svo_nnn.mp3";
        	public static final String SVO_ONGONGONG_MP3 = "music/py/svo_ongongong.mp3";
        	public static final String SVO_OOO_MP3 = "music/py/svo_ooo.mp3";
        	public static final String SVO_OUOUOU_MP3 = "music/py/svo_ououou.mp3";
        	public static final String SVO_PPP_MP3 = "music/py/svo_ppp.mp3";
        	public static final String SVO_QQQ_MP3 = "music/py/svo_qqq.mp3";
        	public static final String SVO_RIRIRI_MP3 = "music/py/svo_ririri.mp3";
        	public static final String SVO_RRR_MP3 = "music/py/svo_rrr.mp3";
        	public static final String SVO_SHISHISHI_MP3 = "music/py/svo_shishishi.mp3";
        	public static final String SVO_SHSHSH_MP3 = "music/py/svo_shshsh.mp3";
        	public static final String SVO_SISISI_MP3 = "music/py/svo_sisisi.mp3";
        	public static final String SVO_SSS_MP3 = "music/py/svo_sss.mp3";
        	public static final String SVO_TTT_MP3 = "music/py/svo_ttt.mp3";
        	public static final String SVO_UEUEUE_MP3 = "music/py/svo_ueueue.mp3";
        	public static final String SVO_UIUIUI_MP3 = "music/py/svo_uiuiui.mp3";
        	public static final String SVO_UNUNUN_MP3 = "music/py/svo_ununun.mp3";
        	public static final String SVO_UUU_MP3 = "music/py/svo_uuu.mp3";
        	public static final String SVO_VNVNVN_MP3 = "music/py/svo_vnvnvn.mp3";
        	public static final String SVO_VVV_MP3 = "music/py/svo_vvv.mp3";
        	public static final String SVO_WUWUWU_MP3 = "music/py/svo_wuwuwu.mp3";
        	public static final String SVO_WWW_MP3 = "music/py/svo_www.mp3";
        	public static final String SVO_XXX_MP3 = "music/py/svo_xxx.mp3";
        	public static final String SVO_YEYEYE_MP3 = "music/py/svo_yeyeye.mp3";
        	public static final String SVO_YINGYINGYING_MP3 = "music/py/svo_yingyingying.mp3";
        	public static final String SVO_YINYINYIN_MP3 = "music/py/svo_yinyinyin.mp3";
        	public static final String SVO_YIYIYI_MP3 = "music/py/svo_yiyiyi.mp3";
        	public static final String SVO_YUANYUANYUAN_MP3 = "music/py/svo_yuanyuanyuan.mp3";
        	public static final String SVO_YUEYUEYUE_MP3 = "music/py/svo_yueyueyue.mp3";
        	public static final String SVO_YUNYUNYUN_MP3 = "music/py/svo_yunyunyun.mp3";
        	public static final String SVO_YUYUYU_MP3 = "music/py/svo_yuyuyu.mp3";
        	public static final String SVO_YYY_MP3 = "music/py/svo_yyy.mp3";
        	public static final String SVO_ZHIZHIZHI_MP3 = "music/py/svo_zhizhizhi.mp3";
        	public static final String SVO_ZHZHZH_MP3 = "music/py/svo_zhzhzh.mp3";
        	public static final String SVO_ZIZIZI_MP3 = "music/py/svo_zizizi.mp3";
        	public static final String SVO_ZZZ_MP3 = "music/py/svo_zzz.mp3";
		}
    	public static class voice{
        	public static final String SVO_WELCOME_EN_MP3 = "music/voice/svo_welcome_en.mp3";
        	public static final String SVO_WELCOME_MA_MP3 = "music/voice/svo_welcome_ma.mp3";
        	public static final String SVO_WELCOME_RZ_MP3 = "music/voice/svo_welcome_rz.mp3";
        	public static final String SVO_WELCOME_LO_MP3 = "music/voice/svo_welcome_lo.mp3";
        	public static final String SVO_WELCOME_SO_MP3 = "music/voice/svo_welcome_so.mp3";
        	public static final String SVO_WELCOME_ST_MP3 = "music/voice/svo_welcome_st.mp3";
        	public static final String SVO_WELCOME_BK_RIGHT_MP3 = "music/voice/svo_welcome_bk_right.mp3";
        	public static final String SVO_WELCOME_BK_LEFT_MP3 = "music/voice/svo_welcome_bk_left.mp3";
        	public static final String SVO_WELCOME_PY_MP3 = "music/voice/svo_welcome_py.mp3";
        	public static final String LVO_LOCK_MP3 = "music/voice/lvo_lock.mp3";
        	public static final String LVO_UNPAY_MP3 = "music/voice/lvo_unpay.mp3";
        	public static final String LVO_SPACE_LACK_MP3 = "music/voice/lvo_space_lack.mp3";
        	public static final String LVO_LOCK_4_MP3 = "music/voice/lvo_lock_4.mp3";
        	public static final String SFX_GOU_HUANCHANGJING_PAO_MP3 = "music/voice/sfx_gou_huanchangjing_pao.mp3";
        	public static final String SFX_GOUDAHA_XIN_MP3 = "music/voice/sfx_goudaha_xin.mp3";
        	public static final String SFX_GOUJIAO_XIN_MP3 = "music/voice/sfx_goujiao_xin.mp3";
        	public static final String SFX_GOUTUSHE_MP3 = "music/voice/sfx_goutushe.mp3";
        	public static final String SFX_GOU_CHUXIAN_MP3 = "music/voice/sfx_gou_chuxian.mp3";
        	public static final String SFX_GOU_WULIPAOCHULAI_MP3 = "music/voice/sfx_gou_wulipaochulai.mp3";
        	public static final String SFX_DIANJI_ZHISHIPAI_MP3 = "music/voice/sfx_dianji_zhishipai.mp3";
        	public static final String SFX_JISUANQI_CUOWU_MP3 = "music/voice/sfx_jisuanqi_cuowu.mp3";
        	public static final String SFX_JISUANQI_SHUZIANJIAN_MP3 = "music/voice/sfx_jisuanqi_shuzianjian.mp3";
        	public static final String SFX_JISUANQI_ZHENGQUE_MP3 = "music/voice/sfx_jisuanqi_zhengque.mp3";
        	public static final String SFX_KAIMEN_MP3 = "music/voice/sfx_kaimen.mp3";
        	public static final String SFX_GUANMEN_MP3 = "music/voice/sfx_guanmen.mp3";
        	public static final String SFX_KAIMENHOU_PAOJINQU_MP3 = "music/voice/sfx_kaimenhou_paojinqu.mp3";
        	public static final String SVO_KXTS_MP3 = "music/voice/svo_kxts.mp3";
        	public static final String SVO_CH_MP3 = "music/voice/svo_ch.mp3";
        	public static final String SVO_LS_MP3 = "music/voice/svo_ls.mp3";
        	public static final String SVO_SH_MP3 = "music/voice/svo_sh.mp3";
        	public static final String SVO_LJ_MP3 = "music/voice/svo_lj.mp3";
        	public static final String LVO_GUIDE_HOUSE_1_MP3 = "music/voice/lvo_guide_house_1.mp3";
        	public static final String LVO_GUIDE_HOUSE_2_MP3 = "music/voice/lvo_guide_house_2.mp3";
        	public static final String LVO_GUIDE_HOUSE_3_MP3 = "music/voice/lvo_guide_house_3.mp3";
        	public static final String LVO_GUIDE_CLASS_MP3 = "music/voice/lvo_guide_class.mp3";
        	public static final String LVO_GUIDE_BACK_MP3 = "music/voice/lvo_guide_back.mp3";
        	public static final String LVO_GUIDE_GUIDEPOST_MP3 = "music/voice/lvo_guide_guidepost.mp3";
        	public static final String LVO_GUIDE_MAIN_SLIDE_MP3 = "music/voice/lvo_guide_main_slide.mp3";
        	public static final String SFX_BUTTON_IN_MP3 = "music/voice/sfx_button_in.mp3";
		}
	}
    public static class main{
    	public static class anims{
    		public static class classes{
            	public static final String HOUSE1C_JSON = "main/anims/classes/house1c.json";
            	public static final String HOUSE1C_ATLAS = "main/anims/classes/house1c.atlas";
            	public static final String HOUSE1C_PNG = "main/anims/classes/house1c.png";
            	public static final String SGJ052_JSON = "main/anims/classes/sgj052.json";
            	public static final String SGJ052_ATLAS = "main/anims/classes/sgj052.atlas";
            	public static final String SGJ052_PNG = "main/anims/classes/sgj052.png";
            	public static final String KXTS052_JSON = "main/anims/classes/kxts052.json";
            	public static final String KXTS052_ATLAS = "main/anims/classes/kxts052.atlas";
            	public static final String KXTS052_PNG = "main/anims/classes/kxts052.png";
            	public static final String HOUSE3C052_JSON = "main/anims/classes/house3c052.json";
            	public static final String HOUSE3C052_ATLAS = "main/anims/classes/house3c052.atlas";
            	public static final String HOUSE3C052_PNG = "main/anims/classes/house3c052.png";
            	public static final String HOUSE2CC_JSON = "main/anims/classes/house2cc.json";
            	public static final String HOUSE2CC_ATLAS = "main/anims/classes/house2cc.atlas";
            	public static final String HOUSE2CC_PNG = "main/anims/classes/house2cc.png";
			}
    		public static class others{
            	public static final String HAND_JSON = "main/anims/others/hand.json";
            	public static final String HAND_ATLAS = "main/anims/others/hand.atlas";
            	public static final String HAND_PNG = "main/anims/others/hand.png";
            	public static final String PINYIN_JSON = "main/anims/others/pinyin.json";
            	public static final String PINYIN_ATLAS = "main/anims/others/pinyin.atlas";
            	public static final String PINYIN_PNG = "main/anims/others/pinyin.png";
            	public static final String DOG_SIDE_JSON = "main/anims/others/dog_side.json";
            	public static final String DOG_SIDE_ATLAS = "main/anims/others/dog_side.atlas";
            	public static final String DOG_SIDE_PNG = "main/anims/others/dog_side.png";
            	public static final String SHUXUE_JSON = "main/anims/others/shuxue.json";
            	public static final String SHUXUE_ATLAS = "main/anims/others/shuxue.atlas";
            	public static final String SHUXUE_PNG = "main/anims/others/shuxue.png";
            	public static final String YINGYU_JSON = "main/anims/others/yingyu.json";
            	public static final String YINGYU_ATLAS = "main/anims/others/yingyu.atlas";
            	public static final String YINGYU_PNG = "main/anims/others/yingyu.png";
            	public static final String TV_JSON = "main/anims/others/tv.json";
            	public static final String TV_ATLAS = "main/anims/others/tv.atlas";
            	public static final String TV_PNG = "main/anims/others/tv.png";
            	public static final String PLAN_JSON = "main/anims/others/plan.json";
            	public static final String PLAN_ATLAS = "main/anims/others/plan.atlas";
            	public static final String PLAN_PNG = "main/anims/others/plan.png";
            	public static final String RENZI_JSON = "main/anims/others/renzi.json";
            	public static final String RENZI_ATLAS = "main/anims/others/renzi.atlas";
            	public static final String RENZI_PNG = "main/anims/others/renzi.png";
            	public static final String SIWEI_JSON = "main/anims/others/siwei.json";
            	public static final String SIWEI_ATLAS = "main/anims/others/siwei.atlas";
            	public static final String SIWEI_PNG = "main/anims/others/siwei.png";
            	public static final String GUSHI_JSON = "main/anims/others/gushi.json";
            	public static final String GUSHI_ATLAS = "main/anims/others/gushi.atlas";
            	public static final String GUSHI_PNG = "main/anims/others/gushi.png";
            	public static final String FEIT_JSON = "main/anims/others/feit.json";
            	public static final String FEIT_ATLAS = "main/anims/others/feit.atlas";
            	public static final String FEIT_PNG = "main/anims/others/feit.png";
            	public static final String LUBIAO_JSON = "main/anims/others/lubiao.json";
            	public static final String LUBIAO_ATLAS = "main/anims/others/lubiao.atlas";
            	public static final String LUBIAO_PNG = "main/anims/others/lubiao.png";
            	public static final String ERGE_JSON = "main/anims/others/erge.json";
            	public static final String ERGE_ATLAS = "main/anims/others/erge.atlas";
            	public static final String ERGE_PNG = "main/anims/others/erge.png";
            	public static final String QIPAO_JSON = "main/anims/others/qipao.json";
            	public static final String QIPAO_ATLAS = "main/anims/others/qipao.atlas";
            	public static final String QIPAO_PNG = "main/anims/others/qipao.png";
            	public static final String GOU_JSON = "main/anims/others/gou.json";
            	public static final String GOU_ATLAS = "main/anims/others/gou.atlas";
            	public static final String GOU_PNG = "main/anims/others/gou.png";
			}
		}
    	public static class imgs{
    		public static final String LEVEL_CONTENT_FNT = "main/imgs/level_content.fnt";
    		public static final String LEVEL_CONTENT_PNG = "main/imgs/level_content.png";
    		public static final String LEVEL_TITLE_FNT = "main/imgs/level_title.fnt";
    		public static final String LEVEL_TITLE_PNG = "main/imgs/level_title.png";
    		public static final String STAR_PLIST = "main/imgs/star.plist";
    		public static final String STAR_PNG = "main/imgs/star.png";
    		public static final String AVATAR_ATLAS = "main/imgs/avatar.atlas";
    		public static final String AVATAR_PNG = "main/imgs/avatar.png";
    		public static final String BACKGROUND_PNG = "main/imgs/background.png";
    		public static final String RATING_BAR_FULL_PNG = "main/imgs/rating_bar_full.png";
    		public static final String RATING_BAR_NULL_PNG = "main/imgs/rating_bar_null.png";
    		public static final String UPDATE_ATLAS = "main/imgs/update.atlas";
    		public static final String UPDATE_PNG = "main/imgs/update.png";
    		public static final String BG2_PNG = "main/imgs/rgb565_bg2.png";
    		public static final String BG_BAIKE_PNG = "main/imgs/rgb4444_bg_baike.png";
    		public static final String LEAF_KUANG_PNG = "main/imgs/leaf_kuang.png";
    		public static final String LEAF_PNG = "main/imgs/leaf.png";
    		public static final String BUTTON_CANCEL_PNG = "main/imgs/button_cancel.png";
    		public static final String BUTTON_YES_PNG = "main/imgs/button_yes.png";
    		public static final String IC_CHANGE_PNG = "main/imgs/ic_change.png";
    		public static final String IC_PARENT_PNG = "main/imgs/ic_parent.png";
    		public static final String IC_CLASS_EDIT_PNG = "main/imgs/ic_class_edit.png";
    		public static final String IC_CLASS_LOCK_PNG = "main/imgs/ic_class_lock.png";
    		public static final String IC_CURRICULUM_PNG = "main/imgs/ic_curriculum.png";
    		public static final String IC_DETERMINE_PNG = "main/imgs/ic_determine.png";
    		public static final String IC_JICHU_PNG = "main/imgs/ic_jichu.png";
    		public static final String IC_JINJIE_PNG = "main/imgs/ic_jinjie.png";
    		public static final String IC_LEARN_REPORT_PNG = "main/imgs/ic_learn_report.png";
    		public static final String IC_ELROTRO_PNG = "main/imgs/ic_elrotro.png";
    		public static final String IC_RECEIVE_FAIL_PNG = "main/imgs/ic_receive_fail.png";
    		public static final String IC_RECEIVE_SUCCESS_PNG = "main/imgs/ic_receive_success.png";
    		public static final String IC_SELECTED_PNG = "main/imgs/ic_selected.png";
    		public static final String SHU_PNG = "main/imgs/shu.png";
    		public static final String CLOUD_PNG = "main/imgs/cloud.png";
    		public static final String FENGSHAN_PNG = "main/imgs/fengshan.png";
    		public static final String AD_CLOSE_PNG = "main/imgs/ad_close.png";
    		public static final String SKY_PNG = "main/imgs/sky.png";
    		public static final String BG_YUN_PNG = "main/imgs/bg_yun.png";
    		public static final String IC_TIGAO_PNG = "main/imgs/ic_tigao.png";
    		public static final String IC_ACTIVITY_PNG = "main/imgs/ic_activity.png";
    		public static final String SLIDE_GUIDE_PNG = "main/imgs/slide_guide.png";
    		public static final String IC_SYNC_PNG = "main/imgs/ic_sync.png";
    		public static final String PASSWORD_ATLAS = "main/imgs/password.atlas";
    		public static final String PASSWORD_PNG = "main/imgs/password.png";
    		public static final String HALO_BIG_PNG = "main/imgs/halo_big.png";
    		public static final String HALO_SMALL_PNG = "main/imgs/halo_small.png";
		}
	}
	public static class login{
		public static class anim{
        	public static final String ANNIU1052_ATLAS = "login/anim/anniu1052.atlas";
        	public static final String ANNIU1052_JSON = "login/anim/anniu1052.json";
        	public static final String ANNIU1052_PNG = "login/anim/anniu1052.png";
        	public static final String CAO1_JSON = "login/anim/cao1.json";
        	public static final String CAO1_ATLAS = "login/anim/cao1.atlas";
        	public static final String CAO1_PNG = "login/anim/cao1.png";
        	public static final String DC_JSON = "login/anim/dc.json";
        	public static final String DC_ATLAS = "login/anim/dc.atlas";
        	public static final String DC_PNG = "login/anim/dc.png";
        	public static final String CAO2_JSON = "login/anim/cao2.json";
        	public static final String CAO2_ATLAS = "login/anim/cao2.atlas";
        	public static final String CAO2_PNG = "login/anim/cao2.png";
        	public static final String MAOGOU_JSON = "login/anim/maogou.json";
        	public static final String MAOGOU_ATLAS = "login/anim/maogou.atlas";
        	public static final String MAOGOU_PNG = "login/anim/maogou.png";
        	public static final String TUZI_22052_JSON = "login/anim/tuzi_22052.json";
        	public static final String TUZI_22052_ATLAS = "login/anim/tuzi_22052.atlas";
        	public static final String TUZI_22052_PNG = "login/anim/tuzi_22052.png";
        	public static final String MAITIAN052_JSON = "login/anim/maitian052.json";
        	public static final String MAITIAN052_ATLAS = "login/anim/maitian052.atlas";
        	public static final String MAITIAN052_PNG = "login/anim/maitian052.png";
        	public static final String HULI_22052_JSON = "login/anim/huli_22052.json";
        	public static final String HULI_22052_ATLAS = "login/anim/huli_22052.atlas";
        	public static final String HULI_22052_PNG = "login/anim/huli_22052.png";
        	public static final String CAO3_JSON = "login/anim/cao3.json";
        	public static final String CAO3_ATLAS = "login/anim/cao3.atlas";
        	public static final String CAO3_PNG = "login/anim/cao3.png";
        	public static final String CAO4_JSON = "login/anim/cao4.json";
        	public static final String CAO4_ATLAS = "login/anim/cao4.atlas";
        	public static final String CAO4_PNG = "login/anim/cao4.png";
        	public static final String XIONG1_JSON = "login/anim/xiong1.json";
        	public static final String XIONG1_ATLAS = "login/anim/xiong1.atlas";
        	public static final String XIONG1_PNG = "login/anim/xiong1.png";
			public static final String SHU1_JSON = "login/anim/shu1.json";
			public static final String SHU1_PNG = "login/anim/shu1.png";
			public static final String SHU1_ATLAS = "login/anim/shu1.atlas";
		}
    	public static class img{
        	public static final String LOGIN_ATLAS = "login/img/login.atlas";
        	public static final String LOGIN_PNG = "login/img/login.png";
        	public static final String LOGIN2_PNG = "login/img/login2.png";
        	public static final String IC_LOGIN_PNG = "login/img/ic_login.png";
        	public static final String IC_ENTER_PNG = "login/img/ic_enter.png";
        	public static final String IC_REGISTER_PNG = "login/img/ic_register.png";
        	public static final String ROOTER_PNG = "login/img/rooter.png";
        	public static final String CLOUD_PNG = "login/img/cloud.png";
        	public static final String GROUND_PNG = "login/img/ground.png";
        	public static final String SKY_PNG = "login/img/sky.png";
        	public static final String IC_LOGIN_WEIXIN_PNG = "login/img/ic_login_weixin.png";
        	public static final String IC_HUAWEI_REGISTER_PNG = "login/img/ic_huawei_register.png";
        	public static final String IC_PHONE_HUAWEI_SIGN_PNG = "login/img/ic_phone_huawei_sign.png";
        	public static final String IC_HUAWEI_FONT_PNG = "login/img/ic_huawei_font.png";
        	public static final String HUAWEI_DIRECT_LOGIN_PNG = "login/img/huawei_direct_login.png";
        	public static final String HUAWEI_DIRECT_LOGIN_PRESS_PNG = "login/img/huawei_direct_login_press.png";
		}
		public static class py{
			public static class imgs{
            	public static final String BG_PY_PNG = "login/py/imgs/rgb888_bg_py.png";
			}
			public static class anims{
            	public static final String BIAOTI_JSON = "login/py/anims/biaoti.json";
            	public static final String BIAOTI_ATLAS = "login/py/anims/biaoti.atlas";
            	public static final String BIAOTI_PNG = "login/py/anims/biaoti.png";
            	public static final String HUOCHEGOU_JSON = "login/py/anims/huochegou.json";
            	public static final String HUOCHEGOU_ATLAS = "login/py/anims/huochegou.atlas";
            	public static final String HUOCHEGOU_PNG = "login/py/anims/huochegou.png";
            	public static final String LIPAO_JSON = "login/py/anims/lipao.json";
            	public static final String LIPAO_ATLAS = "login/py/anims/lipao.atlas";
            	public static final String LIPAO_PNG = "login/py/anims/lipao.png";
            	public static final String KAIGUAN_JSON = "login/py/anims/kaiguan.json";
            	public static final String KAIGUAN_ATLAS = "login/py/anims/kaiguan.atlas";
            	public static final String KAIGUAN_PNG = "login/py/anims/kaiguan.png";
            	public static final String GAIZI_JSON = "login/py/anims/gaizi.json";
            	public static final String GAIZI_ATLAS = "login/py/anims/gaizi.atlas";
            	public static final String GAIZI_PNG = "login/py/anims/gaizi.png";
            	public static final String ZHIMUA_JSON = "login/py/anims/zhimua.json";
            	public static final String ZHIMUA_ATLAS = "login/py/anims/zhimua.atlas";
            	public static final String ZHIMUA_PNG = "login/py/anims/zhimua.png";
			}
		}
		public static class en{
			public static class imgs{
            	public static final String BG_SKY_PNG = "login/en/imgs/rgb888_bg_sky.png";
            	public static final String BG_CLOUD_PNG = "login/en/imgs/bg_cloud.png";
            	public static final String BG_PNG = "login/en/imgs/bg.png";
			}
			public static class anims{
            	public static final String CHILDREN_JSON = "login/en/anims/children.json";
            	public static final String CHILDREN_ATLAS = "login/en/anims/children.atlas";
            	public static final String CHILDREN_PNG = "login/en/anims/children.png";
            	public static final String HULI_JSON = "login/en/anims/huli.json";
            	public static final String HULI_ATLAS = "login/en/anims/huli.atlas";
            	public static final String HULI_PNG = "login/en/anims/huli.png";
            	public static final String G_JSON = "login/en/anims/g.json";
            	public static final String G_ATLAS = "login/en/anims/g.atlas";
            	public static final String G_PNG = "login/en/anims/g.png";
            	public static final String MAIMAI_JSON = "login/en/anims/maimai.json";
            	public static final String MAIMAI_ATLAS = "login/en/anims/maimai.atlas";
            	public static final String MAIMAI_PNG = "login/en/anims/maimai.png";
            	public static final String BIAOTI_JSON = "login/en/anims/biaoti.json";
            	public static final String BIAOTI_ATLAS = "login/en/anims/biaoti.atlas";
            	public static final String BIAOTI_PNG = "login/en/anims/biaoti.png";
			}
		}
		public static class ma{
			public static class anims{
            	public static final String TUZI_JSON = "login/ma/anims/tuzi.json";
            	public static final String TUZI_ATLAS = "login/ma/anims/tuzi.atlas";
            	public static final String TUZI_PNG = "login/ma/anims/tuzi.png";
            	public static final String JIEM_JSON = "login/ma/anims/jiem.json";
            	public static final String JIEM_ATLAS = "login/ma/anims/jiem.atlas";
            	public static final String JIEM_PNG = "login/ma/anims/jiem.png";
            	public static final String SHUZI_JSON = "login/ma/anims/shuzi.json";
            	public static final String SHUZI_ATLAS = "login/ma/anims/shuzi.atlas";
            	public static final String SHUZI_PNG = "login/ma/anims/shuzi.png";
            	public static final String MAIMAIZ_JSON = "login/ma/anims/maimaiz.json";
            	public static final String MAIMAIZ_ATLAS = "login/ma/anims/maimaiz.atlas";
            	public static final String MAIMAIZ_PNG = "login/ma/anims/maimaiz.png";
			}
		}
		public static class lo{
			public static class anims{
            	public static final String WXR_JSON = "login/lo/anims/wxr.json";
            	public static final String WXR_ATLAS = "login/lo/anims/wxr.atlas";
            	public static final String WXR_PNG = "login/lo/anims/wxr.png";
            	public static final String BIAOTI_JSON = "login/lo/anims/biaoti.json";
            	public static final String BIAOTI_ATLAS = "login/lo/anims/biaoti.atlas";
            	public static final String BIAOTI_PNG = "login/lo/anims/biaoti.png";
            	public static final String CAT_JSON = "login/lo/anims/cat.json";
            	public static final String CAT_ATLAS = "login/lo/anims/cat.atlas";
            	public static final String CAT_PNG = "login/lo/anims/cat.png";
			}
			public static class imgs{
            	public static final String BACKGROUND_PNG = "login/lo/imgs/rgb888_background.png";
			}
		}
		public static class rz{
			public static class anims{
            	public static final String DUODUO_JSON = "login/rz/anims/duoduo.json";
            	public static final String DUODUO_ATLAS = "login/rz/anims/duoduo.atlas";
            	public static final String DUODUO_PNG = "login/rz/anims/duoduo.png";
            	public static final String MAIMAI_JSON = "login/rz/anims/maimai.json";
            	public static final String MAIMAI_ATLAS = "login/rz/anims/maimai.atlas";
            	public static final String MAIMAI_PNG = "login/rz/anims/maimai.png";
            	public static final String MYRZ_JSON = "login/rz/anims/myrz.json";
            	public static final String MYRZ_ATLAS = "login/rz/anims/myrz.atlas";
            	public static final String MYRZ_PNG = "login/rz/anims/myrz.png";
            	public static final String NANLAOSHI_JSON = "login/rz/anims/nanlaoshi.json";
            	public static final String NANLAOSHI_ATLAS = "login/rz/anims/nanlaoshi.atlas";
            	public static final String NANLAOSHI_PNG = "login/rz/anims/nanlaoshi.png";
            	public static final String NVLAOSHI_JSON = "login/rz/anims/nvlaoshi.json";
            	public static final String NVLAOSHI_ATLAS = "login/rz/anims/nvlaoshi.atlas";
            	public static final String NVLAOSHI_PNG = "login/rz/anims/nvlaoshi.png";
            	public static final String QIANJ_JSON = "login/rz/anims/qianj.json";
            	public static final String QIANJ_ATLAS = "login/rz/anims/qianj.atlas";
            	public static final String QIANJ_PNG = "login/rz/anims/qianj.png";
			}
			public static class imgs{
            	public static final String BACKGROUND_PNG = "login/rz/imgs/rgb888_background.png";
            	public static final String BG_CLOUD_PNG = "login/rz/imgs/rgb4444_bg_cloud.png";
            	public static final String BG_SCENE_PNG = "login/rz/imgs/rgb4444_bg_scene.png";
			}
		}
	}
	public static class loading{
		public static class anim{
        	public static final String DACHE_01052_JSON = "loading/anim/dache_01052.json";
        	public static final String DACHE_01052_ATLAS = "loading/anim/dache_01052.atlas";
        	public static final String DACHE_01052_PNG = "loading/anim/dache_01052.png";
        	public static final String MAOCHE052_JSON = "loading/anim/maoche052.json";
        	public static final String MAOCHE052_ATLAS = "loading/anim/maoche052.atlas";
        	public static final String MAOCHE052_PNG = "loading/anim/maoche052.png";
        	public static final String XIONGCHE052_JSON = "loading/anim/xiongche052.json";
        	public static final String XIONGCHE052_ATLAS = "loading/anim/xiongche052.atlas";
        	public static final String XIONGCHE052_PNG = "loading/anim/xiongche052.png";
		}
    }
    public static class common{
		public static final String BG_TIPS_GREEN_PNG = "common/bg_tips_green.png";
		public static final String BUTTON_TIPS_DETERMINE_PNG = "common/button_tips_determine.png";
		public static final String IC_LOADING_PNG = "common/ic_loading.png";
		public static final String IC_TIPS_BACK_PNG = "common/ic_tips_back.png";
		public static final String IC_PROGRESS_PNG = "common/ic_progress.png";
		public static final String BG_TIPS_WHITE_PNG = "common/bg_tips_white.png";
	}
    public static class classes{
    	public static class sinology{
    		public static class anims{
            	public static final String ANNIU_JSON = "classes/sinology/anims/anniu.json";
            	public static final String ANNIU_ATLAS = "classes/sinology/anims/anniu.atlas";
            	public static final String ANNIU_PNG = "classes/sinology/anims/anniu.png";
            	public static final String HU_JSON = "classes/sinology/anims/hu.json";
            	public static final String HU_ATLAS = "classes/sinology/anims/hu.atlas";
            	public static final String HU_PNG = "classes/sinology/anims/hu.png";
			}
    		public static class imgs{
            	public static final String BG1_1_PNG = "classes/sinology/imgs/rgb888_bg1_1.png";
            	public static final String BG1_2_PNG = "classes/sinology/imgs/rgb888_bg1_2.png";
            	public static final String BG1_3_PNG = "classes/sinology/imgs/rgb888_bg1_3.png";
            	public static final String BG1_4_PNG = "classes/sinology/imgs/rgb888_bg1_4.png";
            	public static final String BG1_5_PNG = "classes/sinology/imgs/rgb888_bg1_5.png";
            	public static final String BG1_6_PNG = "classes/sinology/imgs/rgb888_bg1_6.png";
            	public static final String BG1_7_PNG = "classes/sinology/imgs/rgb888_bg1_7.png";
            	public static final String SINOLOGY_ATLAS = "classes/sinology/imgs/sinology.atlas";
            	public static final String TITLE_RENZI_PNG = "classes/sinology/imgs/rgb4444_title_renzi.png";
            	public static final String SINOLOGY_PNG = "classes/sinology/imgs/sinology.png";
			}
		}
    	public static class logic{
    		public static class anims{
            	public static final String AN4_JSON = "classes/logic/anims/an4.json";
            	public static final String AN4_ATLAS = "classes/logic/anims/an4.atlas";
            	public static final String AN4_PNG = "classes/logic/anims/an4.png";
            	public static final String ANNIU_JSON = "classes/logic/anims/anniu.json";
            	public static final String ANNIU_ATLAS = "classes/logic/anims/anniu.atlas";
            	public static final String ANNIU_PNG = "classes/logic/anims/anniu.png";
            	public static final String FT_JSON = "classes/logic/anims/ft.json";
            	public static final String FT_ATLAS = "classes/logic/anims/ft.atlas";
            	public static final String FT_PNG = "classes/logic/anims/ft.png";
            	public static final String JIQI_006_YC_JSON = "classes/logic/anims/jiqi_006_yc.json";
            	public static final String JIQI_006_YC_ATLAS = "classes/logic/anims/jiqi_006_yc.atlas";
            	public static final String JIQI_006_YC_PNG = "classes/logic/anims/jiqi_006_yc.png";
            	public static final String MAO_JSON = "classes/logic/anims/mao.json";
            	public static final String MAO_ATLAS = "classes/logic/anims/mao.atlas";
            	public static final String MAO_PNG = "classes/logic/anims/mao.png";
            	public static final String R12HUANGCHUAN_JSON = "classes/logic/anims/12huangchuan.json";
            	public static final String R12HUANGCHUAN_ATLAS = "classes/logic/anims/12huangchuan.atlas";
            	public static final String R12HUANGCHUAN_PNG = "classes/logic/anims/12huangchuan.png";
			}
    		public static class imgs{
            	public static final String BG1_1_PNG = "classes/logic/imgs/rgb888_bg1_1.png";
            	public static final String BG1_2_PNG = "classes/logic/imgs/rgb888_bg1_2.png";
            	public static final String BG1_3_PNG = "classes/logic/imgs/rgb888_bg1_3.png";
            	public static final String BG1_4_PNG = "classes/logic/imgs/rgb888_bg1_4.png";
            	public static final String BG1_5_PNG = "classes/logic/imgs/rgb888_bg1_5.png";
            	public static final String BG1_6_PNG = "classes/logic/imgs/rgb888_bg1_6.png";
            	public static final String BG1_7_PNG = "classes/logic/imgs/rgb888_bg1_7.png";
            	public static final String LOGIC_ATLAS = "classes/logic/imgs/logic.atlas";
            	public static final String TITLE_LOGIC_PNG = "classes/logic/imgs/rgb4444_title_logic.png";
            	public static final String LOGIC_PNG = "classes/logic/imgs/logic.png";
			}
		}
    	public static class math{
    		public static class anims{
            	public static final String ANNIU_JSON = "classes/math/anims/anniu.json";
            	public static final String ANNIU_ATLAS = "classes/math/anims/anniu.atlas";
            	public static final String ANNIU_PNG = "classes/math/anims/anniu.png";
            	public static final String HU_JSON = "classes/math/anims/hu.json";
            	public static final String HU_ATLAS = "classes/math/anims/hu.atlas";
            	public static final String HU_PNG = "classes/math/anims/hu.png";
            	public static final String PAO_JSON = "classes/math/anims/pao.json";
            	public static final String PAO_ATLAS = "classes/math/anims/pao.atlas";
            	public static final String PAO_PNG = "classes/math/anims/pao.png";
            	public static final String QICHE1_JSON = "classes/math/anims/qiche1.json";
            	public static final String QICHE1_ATLAS = "classes/math/anims/qiche1.atlas";
            	public static final String QICHE1_PNG = "classes/math/anims/qiche1.png";
			}
    		public static class imgs{
            	public static final String BG1_1_PNG = "classes/math/imgs/rgb888_bg1_1.png";
            	public static final String BG1_2_PNG = "classes/math/imgs/rgb888_bg1_2.png";
            	public static final String BG1_3_PNG = "classes/math/imgs/rgb888_bg1_3.png";
            	public static final String BG1_4_PNG = "classes/math/imgs/rgb888_bg1_4.png";
            	public static final String BG1_5_PNG = "classes/math/imgs/rgb888_bg1_5.png";
            	public static final String BG1_6_PNG = "classes/math/imgs/rgb888_bg1_6.png";
            	public static final String BG1_7_PNG = "classes/math/imgs/rgb888_bg1_7.png";
            	public static final String MATH_ATLAS = "classes/math/imgs/math.atlas";
            	public static final String TITLE_MATH_PNG = "classes/math/imgs/rgb4444_title_math.png";
            	public static final String MATH_PNG = "classes/math/imgs/math.png";
			}
		}
    	public static class pinyin{
    		public static class anims{
            	public static final String ZHIMU2_PNG = "classes/pinyin/anims/zhimu2.png";
            	public static final String ZHIMU_JSON = "classes/pinyin/anims/zhimu.json";
            	public static final String ZHIMU_ATLAS = "classes/pinyin/anims/zhimu.atlas";
            	public static final String ZHIMU_PNG = "classes/pinyin/anims/zhimu.png";
			}
    		public static class imgs{
            	public static final String PIC_TABLE_FIRST_3_PNG = "classes/pinyin/imgs/pic_table_first_3.png";
            	public static final String PINYIN_ATLAS = "classes/pinyin/imgs/pinyin.atlas";
            	public static final String PINYIN_PNG = "classes/pinyin/imgs/pinyin.png";
            	public static final String UI_LOCK_PNG = "classes/pinyin/imgs/ui_lock.png";
            	public static final String IC_PAGE_BREAK_SELECTED_PNG = "classes/pinyin/imgs/ic_page_break_selected.png";
            	public static final String IC_PAGE_BREAK_UNSELECTED_PNG = "classes/pinyin/imgs/ic_page_break_unselected.png";
            	public static final String BG_GRASS_PNG = "classes/pinyin/imgs/bg_grass.png";
            	public static final String PIC_TABLE_FIRST_4_PNG = "classes/pinyin/imgs/pic_table_first_4.png";
            	public static final String PIC_TABLE_FIRST_5_PNG = "classes/pinyin/imgs/pic_table_first_5.png";
            	public static final String BG_CLOUD_PNG = "classes/pinyin/imgs/bg_cloud.png";
            	public static final String OPTION_PNG = "classes/pinyin/imgs/option.png";
            	public static final String BG_LAND_PNG = "classes/pinyin/imgs/bg_land.png";
            	public static final String PIC_TABLE_FOURTH_4_PNG = "classes/pinyin/imgs/pic_table_fourth_4.png";
            	public static final String PIC_TABLE_FOURTH_5_PNG = "classes/pinyin/imgs/pic_table_fourth_5.png";
            	public static final String PAN_PNG = "classes/pinyin/imgs/pan.png";
            	public static final String IC_FUXI_PNG = "classes/pinyin/imgs/ic_fuxi.png";
            	public static final String PIC_TABLE_SECOND_4_PNG = "classes/pinyin/imgs/pic_table_second_4.png";
            	public static final String PIC_TABLE_SECOND_5_PNG = "classes/pinyin/imgs/pic_table_second_5.png";
            	public static final String PIC_TABLE_THIRD_4_PNG = "classes/pinyin/imgs/pic_table_third_4.png";
            	public static final String TITLE_01_PNG = "classes/pinyin/imgs/title_01.png";
            	public static final String TITLE_02_PNG = "classes/pinyin/imgs/title_02.png";
            	public static final String TITLE_03_PNG = "classes/pinyin/imgs/title_03.png";
            	public static final String TITLE_04_PNG = "classes/pinyin/imgs/title_04.png";
            	public static final String TITLE_05_PNG = "classes/pinyin/imgs/title_05.png";
            	public static final String TITLE_06_PNG = "classes/pinyin/imgs/title_06.png";
            	public static final String TITLE_07_PNG = "classes/pinyin/imgs/title_07.png";
            	public static final String TITLE_08_PNG = "classes/pinyin/imgs/title_08.png";
            	public static final String TITLE_09_PNG = "classes/pinyin/imgs/title_09.png";
            	public static final String TITLE_10_PNG = "classes/pinyin/imgs/title_10.png";
            	public static final String TITLE_11_PNG = "classes/pinyin/imgs/title_11.png";
            	public static final String TITLE_12_PNG = "classes/pinyin/imgs/title_12.png";
            	public static final String TITLE_13_PNG = "classes/pinyin/imgs/title_13.png";
            	public static final String TITLE_14_PNG = "classes/pinyin/imgs/title_14.png";
            	public static final String TITLE_15_PNG = "classes/pinyin/imgs/title_15.png";
            	public static final String TITLE_16_PNG = "classes/pinyin/imgs/title_16.png";
            	public static final String TITLE_17_PNG = "classes/pinyin/imgs/title_17.png";
            	public static final String TITLE_18_PNG = "classes/pinyin/imgs/title_18.png";
            	public static final String OPTION_ATLAS = "classes/pinyin/imgs/option.atlas";
			}
		}
    	public static class videos{
        	public static final String VIDEO_ATLAS = "classes/videos/video.atlas";
        	public static final String VIDEO_PNG = "classes/videos/video.png";
        	public static final String BITMAPFONT_FNT = "classes/videos/bitmapfont.fnt";
        	public static final String BITMAPFONT_PNG = "classes/videos/bitmapfont.png";
        	public static final String BG_EG_PNG = "classes/videos/rgb888_bg_EG.png";
        	public static final String BG_LI_PNG = "classes/videos/rgb888_bg_LI.png";
        	public static final String BG_GE_PNG = "classes/videos/rgb888_bg_GE.png";
        	public static final String BG_SE_PNG = "classes/videos/rgb888_bg_SE.png";
        	public static final String BG_CH_PNG = "classes/videos/rgb888_bg_CH.png";
        	public static final String BG_HI_PNG = "classes/videos/rgb888_bg_HI.png";
		}
    	public static class enlish{
        	public static final String ENGLISH_ATLAS = "classes/enlish/english.atlas";
        	public static final String ENGLISH_PNG = "classes/enlish/english.png";
    		public static class imgs{
            	public static final String BG_ROAD_PNG = "classes/enlish/imgs/rgb888_bg_road.png";
            	public static final String BG_SCENE01_PNG = "classes/enlish/imgs/rgb4444_bg_scene01.png";
            	public static final String BG_SCENE02_PNG = "classes/enlish/imgs/rgb4444_bg_scene02.png";
            	public static final String BG_SCENE03_PNG = "classes/enlish/imgs/rgb4444_bg_scene03.png";
            	public static final String BG_SCENE04_PNG = "classes/enlish/imgs/rgb4444_bg_scene04.png";
            	public static final String BG_PROSPECT_PNG = "classes/enlish/imgs/rgb4444_bg_prospect.png";
            	public static final String BG_CLOUD_PNG = "classes/enlish/imgs/rgb4444_bg_cloud.png";
            	public static final String TITLE_ATLAS = "classes/enlish/imgs/title.atlas";
            	public static final String TITLE_PNG = "classes/enlish/imgs/title.png";
            	public static final String TITLE2_PNG = "classes/enlish/imgs/title2.png";
            	public static final String TITLE3_PNG = "classes/enlish/imgs/title3.png";
            	public static final String CONTENT_ATLAS = "classes/enlish/imgs/content.atlas";
            	public static final String CONTENT_PNG = "classes/enlish/imgs/content.png";
            	public static final String OPTION2_PNG = "classes/enlish/imgs/option2.png";
            	public static final String IC_PAGE_BREAK_UNSELECTED_PNG = "classes/enlish/imgs/ic_page_break_unselected.png";
            	public static final String OPTION_ATLAS = "classes/enlish/imgs/option.atlas";
            	public static final String OPTION_PNG = "classes/enlish/imgs/option.png";
            	public static final String IC_PAGE_BREAK_SELECTED_PNG = "classes/enlish/imgs/ic_page_break_selected.png";
			}
    		public static class anims{
            	public static final String R1_12_DUIHUA_JSON = "classes/enlish/anims/1_12_duihua.json";
            	public static final String R1_12_DUIHUA_ATLAS = "classes/enlish/anims/1_12_duihua.atlas";
            	public static final String R1_12_DUIHUA_PNG = "classes/enlish/anims/1_12_duihua.png";
            	public static final String R13_36_JUSHIDUIHUA_JSON = "classes/enlish/anims/13_36_jushiduihua.json";
            	public static final String R13_36_JUSHIDUIHUA_ATLAS = "classes/enlish/anims/13_36_jushiduihua.atlas";
            	public static final String R13_36_JUSHIDUIHUA_PNG = "classes/enlish/anims/13_36_jushiduihua.png";
            	public static final String R1_12_JUSHI_JSON = "classes/enlish/anims/1_12_jushi.json";
            	public static final String R1_12_JUSHI_ATLAS = "classes/enlish/anims/1_12_jushi.atlas";
            	public static final String R1_12_JUSHI_PNG = "classes/enlish/anims/1_12_jushi.png";
            	public static final String R13_36_ZIMUDUXIE_JSON = "classes/enlish/anims/13_36_zimuduxie.json";
            	public static final String R13_36_ZIMUDUXIE_ATLAS = "classes/enlish/anims/13_36_zimuduxie.atlas";
            	public static final String R13_36_ZIMUDUXIE_PNG = "classes/enlish/anims/13_36_zimuduxie.png";
            	public static final String R1_12_GUSHISHU_JSON = "classes/enlish/anims/1_12_gushishu.json";
            	public static final String R1_12_GUSHISHU_ATLAS = "classes/enlish/anims/1_12_gushishu.atlas";
            	public static final String R1_12_GUSHISHU_PNG = "classes/enlish/anims/1_12_gushishu.png";
            	public static final String R13_36_TINGGUSHIDANCI_JSON = "classes/enlish/anims/13_36_tinggushidanci.json";
            	public static final String R13_36_TINGGUSHIDANCI_ATLAS = "classes/enlish/anims/13_36_tinggushidanci.atlas";
            	public static final String R13_36_TINGGUSHIDANCI_PNG = "classes/enlish/anims/13_36_tinggushidanci.png";
            	public static final String R1_12_FUXI_JSON = "classes/enlish/anims/1_12_fuxi.json";
            	public static final String R1_12_FUXI_ATLAS = "classes/enlish/anims/1_12_fuxi.atlas";
            	public static final String R1_12_FUXI_PNG = "classes/enlish/anims/1_12_fuxi.png";
            	public static final String R1_12_XUEDANCI_JSON = "classes/enlish/anims/1_12_xuedanci.json";
            	public static final String R1_12_XUEDANCI_ATLAS = "classes/enlish/anims/1_12_xuedanci.atlas";
            	public static final String R1_12_XUEDANCI_PNG = "classes/enlish/anims/1_12_xuedanci.png";
            	public static final String R1_12_CHANGGE_JSON = "classes/enlish/anims/1_12_changge.json";
            	public static final String R1_12_CHANGGE_ATLAS = "classes/enlish/anims/1_12_changge.atlas";
            	public static final String R1_12_CHANGGE_PNG = "classes/enlish/anims/1_12_changge.png";
			}
		}
    	public static class common{
    		public static class sound{
            	public static final String SFX_BUTTON_IN_MP3 = "classes/common/sound/sfx_button_in.mp3";
            	public static final String SFX_DIAJI_UI_MP3 = "classes/common/sound/sfx_diaji_ui.mp3";
            	public static final String SFX_PAIZIDIAOXIALAI_MP3 = "classes/common/sound/sfx_paizidiaoxialai.mp3";
			}
    		public static class imgs{
            	public static final String IC_LOCK_BIG_PNG = "classes/common/imgs/ic_lock_big.png";
            	public static final String IC_LOCK_SMALL_PNG = "classes/common/imgs/ic_lock_small.png";
            	public static final String IC_SHOPPING_CART_BIG_PNG = "classes/common/imgs/ic_shopping_cart_big.png";
            	public static final String IC_SHOPPING_CART_SMALL_PNG = "classes/common/imgs/ic_shopping_cart_small.png";
            	public static final String PIC_BOOK_CLOSE_BOTTOM_PNG = "classes/common/imgs/pic_book_close_bottom.png";
            	public static final String PIC_BOOK_CLOSE_COVER_PNG = "classes/common/imgs/pic_book_close_cover.png";
            	public static final String PIC_BOOK_OPEN_BOTTOM_PNG = "classes/common/imgs/pic_book_open_bottom.png";
            	public static final String PIC_BOOK_OPEN_COVER_PNG = "classes/common/imgs/pic_book_open_cover.png";
            	public static final String PIC_BOOK_OPEN_SHOW_PNG = "classes/common/imgs/pic_book_open_show.png";
            	public static final String PROGRESS_BAR_SCALE_PNG = "classes/common/imgs/progress_bar_scale.png";
            	public static final String PROGRESS_BAR_TRACK_PNG = "classes/common/imgs/progress_bar_track.png";
			}
		}
	}
}
