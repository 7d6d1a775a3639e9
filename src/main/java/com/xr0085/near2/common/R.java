package com.xr0085.near2.common;

public final class R {
    public static final class attr {
        public static final int mode = 0x7f010000;
        public static final int viewAbove = 0x7f010001;
        public static final int viewBehind = 0x7f010002;
        public static final int behindOffset = 0x7f010003;
        public static final int behindWidth = 0x7f010004;
        public static final int behindScrollScale = 0x7f010005;
        public static final int touchModeAbove = 0x7f010006;
        public static final int touchModeBehind = 0x7f010007;
        public static final int shadowDrawable = 0x7f010008;
        public static final int shadowWidth = 0x7f010009;
        public static final int fadeEnabled = 0x7f01000a;
        public static final int fadeDegree = 0x7f01000b;
        public static final int selectorEnabled = 0x7f01000c;
        public static final int selectorDrawable = 0x7f01000d;
        public static final int sidebuffer = 0x7f01000e;
        public static final int activeColor = 0x7f01000f;
        public static final int inactiveColor = 0x7f010010;
        public static final int radius = 0x7f010011;
        public static final int centered = 0x7f010012;
        public static final int fadeOut = 0x7f010013;
        public static final int inactiveType = 0x7f010014;
        public static final int activeType = 0x7f010015;
        public static final int circleSeparation = 0x7f010016;
        public static final int activeRadius = 0x7f010017;
    }
    public static final class color {
        public static final int viewfinder_mask=0x7f080000;
        public static final int result_view=0x7f080001;
        public static final int result_view1=0x7f080002;
        public static final int possible_result_points=0x7f080003;
        public static final int white=0x7f080004;
        public static final int White_99=0x7f080005;
        public static final int White_9e=0x7f080006;
        public static final int Transparent=0x7f080007;
        public static final int XTransparent=0x7f080009; 
        public static final int black=0x7f08000a;
        public static final int Red=0x7f08000b;
        public static final int Logo_color=0x7f08000c;
        public static final int hui=0x7f08000d;//系统
        public static final int setting=0x7f08000e;
        public static final int Setting_text=0x7f080008;
        public static final int Grey=0x7f08000f;
        public static final int line=0x7f080010;//灰色线
        public static final int titlebg=0x7f080011;
        public static final int title_color=0x7f080012;
        public static final int Black1=0x7f080013;
        public static final int loading_bg=0x7f080014;
        
        public static final int share_color_select = 0x7f08004d;
    }
    public static final class drawable {
        public static final int sys_button_codebg=0x7f0200d7;
        public static final int sys_button_flashbg=0x7f0200d8;
        public static final int sys_button_libbg=0x7f0200d9;
        public static final int sys_bg=0x7f0200d6;
        public static final int keyboard_key=0x7f020062;
        public static final int login_btn=0x7f02006d;
        public static final int login_btn_click_bg=0x7f02006e;
        public static final int login_btn_select=0x7f020071;
        public static final int loading_bg=0x7f02006b;
        public static final int mm_title_back_btn=0x7f02009e;
        public static final int mm_title_back_focused=0x7f02009f;
        public static final int mm_title_back_normal=0x7f0200a0;
        public static final int mm_title_back_pressed=0x7f0200a1;
        public static final int mm_title_btn_focused=0x7f0200a4;
        public static final int mm_title_btn_menu_normal=0x7f0200a5;
        public static final int mm_title_btn_normal=0x7f0200a6;
        public static final int mm_title_btn_pressed=0x7f0200a7;
        public static final int mm_title_right_btn=0x7f0200a8;
        public static final int titleback=0x7f0200e8;
        public static final int transparent=0x7f0200e9;
        public static final int line_login=0x7f020069; 
        public static final int logo=0x7f02007d; 
        public static final int tv_login=0x7f0200ea; 
        public static final int tv_login_bg=0x7f0200eb; 
        public static final int feed_back_edittext=0x7f020036;
        public static final int tvlogin=0x7f0200ec;
        public static final int offbtn=0x7f0200b4;
        public static final int onbtn=0x7f0200b5; 
        public static final int morentou=0x7f0200ab;
        public static final int bluebut=0x7f020005;
        public static final int bluebutpress=0x7f020006;
        public static final int setting_rel_click_bg=0x7f0200c7; 
        public static final int publicloading=0x7f0200bf;
        
        public static final int icon_cart = 0x7f02004c;
        public static final int myshare=0x7f0200ac;
        public static final int per_whl_pupup_shape=0x7f0200b9;
        public static final int menu_title=0x7f020089;
        
        public static final int ic_launcher = 0x7f02003d;
        
        //-----------系统---------
        public static final int sweeplib=0x7f0200d2;
        public static final int sweeplibpress=0x7f0200d3;
        public static final int sweeplight=0x7f0200d4;
        public static final int sweeplightpress=0x7f0200d5;
        public static final int sweepcode=0x7f0200d0;
        public static final int sweepcodepress=0x7f0200d1;
        public static final int bt_nobgd=0x7f020008;
        public static final int bt_nobgd1=0x7f020009;
        public static final int bt_nobgd2=0x7f02000a;
        public static final int system_pass_setting=0x7f0200da;
       public static final int share_strok=0x7f0200ce;
       public static final int boy=0x7f020007;
       public static final int girl=0x7f020037;
       public static final int buttcl_qu=0x7f02001f;
       
       public static final int corner_e0e0e0=0x7f020023;//0xe0e0e0  圆角
        public static final int corner_f2f2f2=0x7f020024;//  圆角
        public static final int corner_bdbdbd=0x7f020022;//  圆角
        public static final int corner_55acef=0x7f020021;// 圆角
        public static final int bg_white=0x7f020002;
        public static final int bg_transparent=0x7f020001;
        public static final int bg_hui=0x7f020000;
        
        public static final int butn_buy_colcor=0x7f02001e;
     public static final int but_buy_colcorpress=0x7f02001d;
     
     public static final int moren=0x7f0200aa;
    }
    public static final class dimen{
    	  public static final int login_logo_height=0x7f090000;
    	  public static final int login_logo_width=0x7f090001;
    	  
    	  public static final int imageSize=0x7f090002;
    	  public static final int key_height=0x7f090003;
    	  public static final int width_input_tv_cutline=0x7f090004;//分割线 宽度
    }
    public static final class id{
    	  public static final int left=0x7f070000;
    	    public static final int right=0x7f070001;
    	    public static final int margin=0x7f070002;
    	    public static final int fullscreen=0x7f070003;
    	    public static final int stroke=0x7f070004;
    	    public static final int fill=0x7f070005;
    	    public static final int auto_focus=0x7f070006;
    	    public static final int decode=0x7f070007;
    	    public static final int quit=0x7f070008;
    	    public static final int restart_preview=0x7f070009;
    	    public static final int return_scan_result=0x7f07000a;
    	    public static final int decode_succeeded=0x7f07000b;
    	    public static final int decode_failed=0x7f07000c;
    	    public static final int selected_view=0x7f07000e;
    	    public static final int launch_product_query=0x7f07000d;
    	    public static final int encode_failed=0x7f07000f;
    	    public static final int encode_succeeded=0x7f070010;
    	    public static final int search_book_contents_failed=0x7f070011;
    	    public static final int search_book_contents_succeeded=0x7f070012;
        public static final int gridview = 0x7f070013;
        public static final int webview = 0x7f070014;
        public static final int about_version_code = 0x7f070015;
     public static final int split=0x7f070016;
        public static final int dialog_view = 0x7f07008f;
        public static final int loading_img = 0x7f070090;
        public static final int tipTextView = 0x7f070091;
        public static final int ll_popup = 0x7f0700a4;
        public static final int updatePic_tp = 0x7f0700a5;
        public static final int updatePic_album = 0x7f0700a6;
        public static final int updatepic_cancel = 0x7f0700a7;
        public static final int notificationImage = 0x7f0700a8;
        public static final int notificationTitle = 0x7f0700a9;
        public static final int notificationPercent = 0x7f0700aa;
        public static final int notificationProgress = 0x7f0700ab;
        public static final int slidingmenumain = 0x7f0700cc;
        public static final int new_version_text = 0x7f0700dd;
        public static final int version_description = 0x7f0700de;
    public static final int text_next = 0x7f0700df;
    public static final int text_update = 0x7f0700e0;
     
    }
  public static final class string{
    	 public static final int app_name=0x7f0a0000;
    	    public static final int sysname=0x7f0a0002;//设置
    	    public static final int scan_text_sys=0x7f0a0003;//扫码
    	    public static final int net_error=0x7f0a0001;
    	    public static final int icon_leftmenu=0x7f0a0006;
    	    public static final int main_home=0x7f0a0005;
    	    public static final int icon_search=0x7f0a0007;
    	    public static final int icon_cart=0x7f0a0008;
    	    public static final int search_tips=0x7f0a0009;
    	    public static final int icon_search_text=0x7f0a000a;
    	    public static final int main_near=0x7f0a000b;//附近人
    	    public static final int main_scan=0x7f0a000c;//扫码
    	    public static final int web_share=0x7f0a000d;//App 分享
    	    public static final int web_share_info=0x7f0a000e;//App 分享描述
    	    public static final int app_namefu=0x7f0a0004;//app名称副标题
    	    public static final int tv_login_text=0x7f0a000f;//登录按钮
    	    public static final int tv_login_con=0x7f0a0010;//登录操作textview1
    	    public static final int tv_login_qut=0x7f0a0011;//登录操作textview1
    	    public static final int main_share=0x7f0a0012;//app 分享
    	    public static final int main_no=0x7f0a0013;//无结果
    	    public static final int main_discovery=0x7f0a0014;//app 发现
    	    public static final int main_more_setting=0x7f0a0015;//app 设置
    	    public static final int main_more_myshopping=0x7f0a0016;//我的购物车
    	    public static final int main_more_mygold=0x7f0a0017;//我的钱包
    	    public static final int main_more_mycard=0x7f0a0018;//我的优惠券
    	    public static final int main_more_mystore=0x7f0a001a;//我的店铺
    	    public static final int main_more_myshare=0x7f0a0019;//我的分享
    	    
    	    public static final int login_user_name=0x7f0a001b;
    	    public static final int login_user_password=0x7f0a001c;
    	    public static final int register_name_digits=0x7f0a001d;
    	    public static final int login_text=0x7f0a001e;
    	    public static final int login_reg_text=0x7f0a001f;
    	    public static final int submit_text=0x7f0a0020;
    	    public static final int login_verify_text_phone=0x7f0a0021;
    	    public static final int login_forget_password=0x7f0a0022;
    	    public static final int login_registration=0x7f0a0023;
    	    public static final int login_sina=0x7f0a0024;
    	    public static final int login_qq=0x7f0a0025;
    	    public static final int login_find_pass=0x7f0a0026;
    	    public static final int login_find_pass_phone=0x7f0a0027;
    	    
    	    public static final int find_pass_phone=0x7f0a0028;
    	    public static final int login_reg_pass=0x7f0a002a;
    	    public static final int login_verify_phone=0x7f0a0029;
    	    public static final int login_cofirm_pass=0x7f0a002b;
    	    public static final int login_pay_pass=0x7f0a002c;
    	    
    	    public static final int updatetip_title=0x7f0a002d;//提示框 标题
    	    public static final int updatetip_cancle=0x7f0a002e;//取消
    	    public static final int updatetip_ok=0x7f0a002f;//确定
    	    public static final int loadding_text=0x7f0a0034;//加载文件
    	    public static final int imagedesc=0x7f0a0035;
    	    public static final int insert_card=0x7f0a0030;//插入SD卡
    	    public static final int is_downing=0x7f0a0032;//正在下载
    	    public static final int down_sucess=0x7f0a0033;//下载成功
    	    public static final int down_fail=0x7f0a0031;//下载失败
    }
  public static final class style{
    public static final int AppBaseTheme=0x7f0b0000;
    public static final int Widget_KeyboardView=0x7f0b0001;//自定义数字键盘
    public static final int AppTheme=0x7f0b0002;
    public static final int DialogStyle=0x7f0b0003;//自定义dialog 加载样式
    public static final int MyDialog=0x7f0b0004;
    public static final int PopAnimation=0x7f0b0006;
    public static final int MenuDialogAnimation=0x7f0b0005;
    public static final int MenuDialogStyle=0x7f0b0007;
    public static final int login_button=0x7f0b0009;//登录
    public static final int login_logo_user=0x7f0b0008;//logobutton 边框
    public static final int login_logo_user_icon=0x7f0b000a;//登录 用户名图片
    public static final int login_logo_edit=0x7f0b000b; //输入框样式
    public static final int login_logo_line=0x7f0b000c;//分割线
    
    public static final int login_font=0x7f0b000d;//字体样式
    public static final int AppActivityTheme=0x7f0b000e;
    public static final int activityAnimation=0x7f0b000f;
    public static final int loading_dialog=0x7f0b0010;
  }
  public static final class styleable{
	  public static final int[] CircleFlowIndicator ={
		  0x7f01000f, 0x7f010010, 0x7f010011,//属性名字--该控件的哪个属性
		  0x7f010012, 0x7f010013,
		  0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017
  		};


  //属性的对应值的位置（该位置是CircleFlowIndicator所对应的属性集数组的下标）
  		public static final int CircleFlowIndicator_activeColor = 0;//  <!--the activeColor String attribute name -->
  		public static final int CircleFlowIndicator_inactiveColor = 1;//  <!--the inactiveColor String attribute name -->
  		public static final int CircleFlowIndicator_radius = 2;//  <!--the radius String dimension value -->
  		public static final int CircleFlowIndicator_centered = 3;//  <!--the centered String boolean value -->
  		public static final int CircleFlowIndicator_fadeOut = 4;//  <!--the fadeOut boolean value -->
  		public static final int CircleFlowIndicator_inactiveType = 5;//  <!--the inactiveType value-->
  		public static final int CircleFlowIndicator_activeType = 6;
  		public static final int CircleFlowIndicator_circleSeparation = 7;
  		public static final int CircleFlowIndicator_activeRadius = 8;
  		public static final int[] Gallery = {
  		 0x0101004c
  		};

//属性的对应值的位置 （该位置是Gallery所对应的属性集数组的下标）
    public static final int Gallery_android_galleryItemBackground =0;//  <!--android:galleryItemBackground-->
  		public static final int[] SlidingMenu = {
  		 0x7f010000, 0x7f010001, 0x7f010002, 
  		 0x7f010003, 0x7f010004, 0x7f010005,
  		 0x7f010006, 0x7f010007, 0x7f010008, 
  		 0x7f010009, 0x7f01000a, 0x7f01000b,
  		 0x7f01000c, 0x7f01000d
  		};
  		public static final int SlidingMenu_behindOffset = 3;// <!--behindOffset === behindWidth:as you like -->
  		public static final int SlidingMenu_behindScrollScale = 5;// <!--behindScrollScale == 0:stationary,(0,1):parallax scroll -->
  		public static final int SlidingMenu_behindWidth =4;//  <!--behindWidth === behindOffset:as you like -->
  		public static final int SlidingMenu_fadeDegree = 11;//  <!--fadeDegree = 0-1-->
  		public static final int SlidingMenu_fadeEnabled = 10;// <!--fadeEnabled = true or false-->
  		public static final int SlidingMenu_mode = 0;// <!--left, right, or left_right-->
  		public static final int SlidingMenu_selectorDrawable = 13;// <!-- selectorTop  ,selector of menu -->
      public static final int SlidingMenu_selectorEnabled = 12;// <!--selectorEnabled = true or false-->
  		public static final int SlidingMenu_shadowDrawable = 8;// <!--shadow will be 20dp-->
  		public static final int SlidingMenu_shadowWidth = 9;// <!--shadow will be 20dp-->
  		public static final int SlidingMenu_touchModeAbove = 6;// <!--margin, fullscreen, or selector-->
  		public static final int SlidingMenu_touchModeBehind = 7;//  <!--margin or fullscreen-->
  		public static final int SlidingMenu_viewAbove =1;//<!--the main layout,now menu -->
  		public static final int SlidingMenu_viewBehind = 2;// <!--the menu layout-->

  		public static final int[] ViewFlow = {
  		 0x7f01000e
  		};
  		public static final int ViewFlow_sidebuffer = 0;// <!--the sidebuffer String dimension value, use to decide how many "side items" you want to saved in window -->
    }
  public static final class raw{
    	 public static final int beep=0x7f060000;
    }
  public static final class anim{
	public static final int loading_animation = 0x7f040002;
		 public static final int dialog_enter=0x7f040000;
		 public static final int dialog_exit=0x7f040001;
		 public static final int per_whl_popup_anim_in=0x7f040003;//底部进入动画
		 public static final int per_whl_popup_anim_out=0x7f040004;//底部出去动画
		 public static final int slide_left_in=0x7f040008;
		 public static final int slide_left_out=0x7f040009;
		 public static final int slide_right_in=0x7f04000a;
		 public static final int slide_right_out=0x7f04000b;
  }
    
  public static final class xml{
	public static final int symbols_num = 0x7f050001;
  }
  public static final class layout{
	  public static final int loading_dialog=0x7f03001a;
	  public static final int more_updateheadpic=0x7f03002f;
	
    public static final int notification_item = 0x7f030030;
    public static final int slidingmenumain = 0x7f03003f;
    public static final int update_version = 0x7f030043;
  }
  
}
