package ellero.terremoti.italia;

public final class R {
    public static final class array {
        public static final int pref_aggiornamento=0x7f050005;
        public static final int pref_aggiornamento_nome=0x7f050006;
        public static final int pref_max_ricerche=0x7f050002;
        public static final int pref_min_grado=0x7f050000;
        public static final int pref_min_grado_name=0x7f050001;
        public static final int pref_regione=0x7f050003;
        public static final int pref_regione_nome=0x7f050004;
    }
    public static final class attr {
        public static final int animation=0x7f010002;
        public static final int banner_type=0x7f010001;
        public static final int canShowMR=0x7f010004;
        public static final int placementType=0x7f010003;
        public static final int test_mode=0x7f010000;
    }
    public static final class drawable {
        public static final int atomica=0x7f020000;
        public static final int btn_custom=0x7f020001;
        public static final int btn_custom_normal=0x7f020002;
        public static final int btn_custom_normal_disable=0x7f020003;
        public static final int btn_custom_pressed=0x7f020004;
        public static final int btn_custom_selected=0x7f020005;
        public static final int distanza=0x7f020006;
        public static final int gialla=0x7f020007;
        public static final int ic_launcher=0x7f020008;
        public static final int info=0x7f020009;
        public static final int info_app=0x7f02000a;
        public static final int info_email=0x7f02000b;
        public static final int info_facebook=0x7f02000c;
        public static final int info_item=0x7f02000d;
        public static final int info_mattia=0x7f02000e;
        public static final int info_pro=0x7f02000f;
        public static final int info_vota=0x7f020010;
        public static final int nero=0x7f020011;
        public static final int notification=0x7f020012;
        public static final int posizione_no=0x7f020013;
        public static final int posizione_si=0x7f020014;
        public static final int pulsante_dettagli=0x7f020015;
        public static final int rossa=0x7f020016;
        public static final int sfondo_listview=0x7f020017;
        public static final int testata=0x7f020018;
        public static final int tnt=0x7f020019;
        public static final int verde=0x7f02001a;
    }
    public static final class id {
        public static final int Bcerca=0x7f0a001b;
        public static final int Iinfo=0x7f0a001c;
        public static final int ImostraDettagli=0x7f0a0011;
        public static final int ImostraMappaDettagli=0x7f0a000c;
        public static final int Ititolo1=0x7f0a0000;
        public static final int Ivotami=0x7f0a000f;
        public static final int LLatomica_visible=0x7f0a0007;
        public static final int ListView=0x7f0a0021;
        public static final int RLayout_sotto=0x7f0a0016;
        public static final int RelativeLayout02=0x7f0a0013;
        public static final int Tatomica=0x7f0a0008;
        public static final int Tcategoria=0x7f0a000a;
        public static final int Tdata=0x7f0a0004;
        public static final int Tdata_e_luogo=0x7f0a001f;
        public static final int Tdistanza=0x7f0a0017;
        public static final int Tdove=0x7f0a000b;
        public static final int Tgiorni_indietro=0x7f0a0002;
        public static final int Tgrado=0x7f0a0005;
        public static final int Tkm=0x7f0a0009;
        public static final int Tmagnitudo=0x7f0a0018;
        public static final int Tmagnitudo_km=0x7f0a0020;
        public static final int Tora=0x7f0a0003;
        public static final int Ttnt=0x7f0a0006;
        public static final int adwhirl_layout2=0x7f0a0015;
        public static final int banner=0x7f0a001e;
        public static final int linearLayout1=0x7f0a0001;
        public static final int linearLayoutmain=0x7f0a0012;
        public static final int mapView=0x7f0a0014;
        public static final int mia_posizione=0x7f0a0019;
        public static final int progressBar1=0x7f0a001d;
        public static final int progressBar2=0x7f0a001a;
        public static final int Ialtre_app=0x7f0a0010;
        public static final int Ifacebook=0x7f0a000e;
        public static final int menu_mail=0x7f0a0023;
        public static final int menu_opzione=0x7f0a0022;
        public static final int Imail=0x7f0a000d;
    }
    public static final class layout {
        public static final int energia=0x7f030000;
        public static final int info_contatti_xml=0x7f030001;
        public static final int item=0x7f030002;
        public static final int lista=0x7f030003;
        public static final int main=0x7f030004;
    }
    public static final class menu {
        public static final int menu_main=0x7f090000;
    }
    public static final class string {
        public static final int abilita=0x7f070026;
        public static final int app_name=0x7f070002;
        public static final int cookies_body=0x7f070000;
        public static final int cookies_close=0x7f070001;
        public static final int disabilita=0x7f070027;
        public static final int errore2_message=0x7f070006;
        public static final int errore2_title=0x7f070005;
        public static final int errore3_message=0x7f070008;
        public static final int errore3_title=0x7f070007;
        public static final int errore4_message=0x7f07000a;
        public static final int errore4_title=0x7f070009;
        public static final int errore_annulla=0x7f07000c;
        public static final int errore_ritorna=0x7f07000b;
        public static final int info_help=0x7f070010;
        public static final int info_istruzioni=0x7f07000f;
        public static final int info_message=0x7f07000e;
        public static final int info_title=0x7f07000d;
        public static final int info_video=0x7f070003;
        public static final int info_video_message=0x7f070004;
        public static final int menu_aggiorna=0x7f070014;
        public static final int menu_cancella=0x7f070012;
        public static final int menu_esci=0x7f070011;
        public static final int menu_help=0x7f070016;
        public static final int menu_info=0x7f070013;
        public static final int menu_option=0x7f070018;
        public static final int menu_torna=0x7f070015;
        public static final int menu_torna_lista=0x7f070017;
        public static final int opzioni=0x7f070028;
        public static final int preferences_cronologia1=0x7f07001f;
        public static final int preferences_cronologia2=0x7f070020;
        public static final int preferences_cronologia3=0x7f070021;
        public static final int preferences_info2=0x7f070022;
        public static final int preferences_istruzioni1=0x7f070023;
        public static final int preferences_istruzioni2=0x7f070024;
        public static final int preferences_minuti=0x7f070019;
        public static final int preferences_preavviso1=0x7f07001d;
        public static final int preferences_preavviso2=0x7f07001e;
        public static final int preferences_sonoro1=0x7f07001a;
        public static final int preferences_sonoro2=0x7f07001b;
        public static final int preferences_tipo=0x7f07001c;
        public static final int set_preferences=0x7f070035;
        public static final int sveglia_avviso24_body=0x7f07002a;
        public static final int sveglia_avviso24_title=0x7f070029;
        public static final int sveglia_botton_disattiva=0x7f070031;
        public static final int sveglia_botton_gia_puntata=0x7f070032;
        public static final int sveglia_botton_punta=0x7f070030;
        public static final int sveglia_notification_cancellata=0x7f070034;
        public static final int sveglia_notification_puntata=0x7f070033;
        public static final int sveglia_suonera_alle=0x7f07002b;
        public static final int sveglia_suonera_fra=0x7f07002c;
        public static final int sveglia_text_fermata_corrente=0x7f07002e;
        public static final int sveglia_text_per=0x7f07002f;
        public static final int sveglia_text_sveglia_corrente=0x7f07002d;
        public static final int visualizza_ultima_stazione=0x7f070025;
        public static final int contatti_mail=0x7f070036;
        public static final int contatti_facebook=0x7f070037;
        public static final int contatti_altre_app=0x7f070038;
    }
    public static final class style {
        public static final int AlertDialogCustom=0x7f080001;
        public static final int MyButtonStyle=0x7f080000;
        public static final int Presage_Theme_Transparent=0x7f080002;
    }
    public static final class styleable {
        public static final int[] AdView={
        0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
        0x7f010004
        };
        public static final int AdView_animation=2;
        public static final int AdView_banner_type=1;
        public static final int AdView_test_mode=0;
        public static final int AdView_canShowMR=4;
        public static final int AdView_placementType=3;
    }

    public static final class xml {
        public static final int preferences=0x7f040000;
    }

    public static final class dimen {
        public static final int dp1 = 0x7f060000;
        public static final int dp10 = 0x7f060006;
        public static final int dp100 = 0x7f060013;
        public static final int dp15 = 0x7f060007;
        public static final int dp150 = 0x7f060014;
        public static final int dp2 = 0x7f060001;
        public static final int dp20 = 0x7f060008;
        public static final int dp200 = 0x7f060015;
        public static final int dp25 = 0x7f060009;
        public static final int dp250 = 0x7f060016;
        public static final int dp3 = 0x7f060002;
        public static final int dp30 = 0x7f06000a;
        public static final int dp300 = 0x7f060017;
        public static final int dp35 = 0x7f06000b;
        public static final int dp350 = 0x7f060018;
        public static final int dp4 = 0x7f060003;
        public static final int dp40 = 0x7f06000c;
        public static final int dp45 = 0x7f06000d;
        public static final int dp5 = 0x7f060004;
        public static final int dp50 = 0x7f06000e;
        public static final int dp60 = 0x7f06000f;
        public static final int dp70 = 0x7f060010;
        public static final int dp80 = 0x7f060011;
        public static final int dp90 = 0x7f060012;
        public static final int menodp5 = 0x7f060005;
        public static final int text_size10 = 0x7f060019;
        public static final int text_size100 = 0x7f060026;
        public static final int text_size15 = 0x7f06001a;
        public static final int text_size150 = 0x7f060027;
        public static final int text_size20 = 0x7f06001b;
        public static final int text_size200 = 0x7f060028;
        public static final int text_size25 = 0x7f06001c;
        public static final int text_size30 = 0x7f06001d;
        public static final int text_size35 = 0x7f06001e;
        public static final int text_size40 = 0x7f06001f;
        public static final int text_size45 = 0x7f060020;
        public static final int text_size50 = 0x7f060021;
        public static final int text_size60 = 0x7f060022;
        public static final int text_size70 = 0x7f060023;
        public static final int text_size80 = 0x7f060024;
        public static final int text_size90 = 0x7f060025;
    }

}
