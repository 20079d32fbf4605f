package dancing.love.valentine.day;

public final class R {
    public static final class array {
        public static final int livewallpaper_testpattern_names=0x7f060000;
        public static final int livewallpaper_testpattern_prefix=0x7f060001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int all_axiss_hearts=0x7f020000;
        public static final int all_axiss_heartsm=0x7f020001;
        public static final int all_axiss_heartss=0x7f020002;
        public static final int heart_bk1=0x7f020003;
        public static final int heart_bk2=0x7f020004;
        public static final int heart_icon=0x7f020005;
        public static final int heart_icon_luncher=0x7f020006;
        public static final int ic_action_search=0x7f020007;
        public static final int ic_launcher=0x7f020008;
        public static final int valentine_back=0x7f020009;
        public static final int x_line_hearts12=0x7f02000a;
        public static final int x_line_hearts12s=0x7f02000b;
        public static final int x_line_heartsm12=0x7f02000c;
        public static final int y_line_hearts=0x7f02000d;
        public static final int y_line_heartsm=0x7f02000e;
        public static final int y_line_heartss=0x7f02000f;
    }
    public static final class id {
        public static final int menu_settings=0x7f090000;
    }
    public static final class layout {
        public static final int activity_valentine=0x7f030000;
    }
    public static final class menu {
        public static final int activity_valentine=0x7f080000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int first_name=0x7f050009;
        public static final int livewallpaper_settings=0x7f050004;
        public static final int livewallpaper_settings_summary_names_font=0x7f050007;
        public static final int livewallpaper_settings_summary_sentences_font=0x7f050008;
        public static final int livewallpaper_settings_title_names_font=0x7f050005;
        public static final int livewallpaper_settings_title_sentences_font=0x7f050006;
        public static final int menu_settings=0x7f050001;
        public static final int name_fonts_key=0x7f05000e;
        public static final int name_text_size=0x7f05000c;
        public static final int second_name=0x7f05000a;
        public static final int sentence=0x7f05000b;
        public static final int sentence_text_size=0x7f05000d;
        public static final int sentense_font_key=0x7f05000f;
        public static final int title=0x7f050003;
        public static final int title_activity_valentine=0x7f050002;
        public static final int title_first_name=0x7f050010;
        public static final int title_name_text_size=0x7f050013;
        public static final int title_second_name=0x7f050011;
        public static final int title_sentences_text_size=0x7f050014;
        public static final int title_seperate_by_comma=0x7f050012;
    }
    public static final class style {
        public static final int AppTheme=0x7f070000;
    }
    public static final class xml {
        public static final int livewallpaper_settings=0x7f040000;
        public static final int mywallpaper=0x7f040001;
    }
}
