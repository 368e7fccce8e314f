package se.telvavo;

public final class R {
  private R() {}

  public static final class color {
    public static int black=0x7f050021;

    public static int purple_200=0x7f050300;

    public static int purple_500=0x7f050301;

    public static int purple_700=0x7f050302;

    public static int teal_200=0x7f05030f;

    public static int teal_700=0x7f050310;

    public static int white=0x7f050315;

    private color() {}

  }

  public static final class drawable {
    public static int _1177_negativ=0x7f070029;

    public static int abt_favorite=0x7f070079;

    public static int abt_favorite_delete=0x7f07007a;

    public static int abt_favorite_edit=0x7f07007b;

    public static int baseline_print_24=0x7f07007e;

    public static int ic_launcher_background=0x7f0700ab;

    public static int ic_launcher_foreground=0x7f0700ac;

    public static int icl_display=0x7f0700b5;

    public static int icl_journal=0x7f0700b6;

    public static int icl_other_services=0x7f0700b7;

    public static int icl_recept=0x7f0700b8;

    public static int icm_favorite=0x7f0700b9;

    public static int icm_home=0x7f0700ba;

    public static int icm_info=0x7f0700bb;

    public static int icm_phone=0x7f0700bc;

    public static int ics_back=0x7f0700bd;

    public static int ics_delete=0x7f0700be;

    public static int ics_favorite_not_selected=0x7f0700bf;

    public static int ics_favorite_selected=0x7f0700c0;

    public static int ics_move_down=0x7f0700c1;

    public static int ics_move_up=0x7f0700c2;

    public static int lank_journal=0x7f0700c3;

    public static int lank_ovriga=0x7f0700c4;

    public static int lank_recept=0x7f0700c5;

    public static int lank_screen=0x7f0700c6;

    public static int logo4=0x7f0700c7;

    public static int move_down=0x7f0700dd;

    public static int move_up=0x7f0700de;

    public static int navmenu_favo=0x7f070105;

    public static int navmenu_home=0x7f070106;

    public static int navmenu_info=0x7f070107;

    public static int navmenu_ring_1177=0x7f070108;

    public static int outline_info_24=0x7f070116;

    public static int phone32=0x7f070117;

    public static int printer=0x7f070118;

    public static int radera=0x7f070119;

    public static int star_outline32=0x7f07011a;

    public static int top_banner_edited=0x7f07011e;

    public static int top_banner_ny=0x7f07011f;

    private drawable() {}

  }

  public static final class mipmap {
    public static int ic_launcher=0x7f0d0000;

    public static int ic_launcher_background=0x7f0d0001;

    public static int ic_launcher_foreground=0x7f0d0002;

    public static int ic_launcher_round=0x7f0d0003;

    private mipmap() {}

  }

  public static final class string {
    public static int app_name=0x7f0f001c;

    public static int home=0x7f0f004c;

    public static int web=0x7f0f00cd;

    private string() {}

  }

  public static final class style {
    public static int Theme_Native1177=0x7f100274;

    private style() {}

  }

  public static final class xml {
    public static int backup_rules=0x7f120000;

    public static int data_extraction_rules=0x7f120001;

    public static int network_security_config=0x7f120002;

    private xml() {}

  }
}
