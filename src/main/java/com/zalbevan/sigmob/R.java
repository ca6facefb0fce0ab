package com.zalbevan.sigmob;

public final class R {
   private R() {}

   public static final class anim {
      public static final int sigmob_dialog_slide_in_bottom = 2130772047;
      public static final int sigmob_dialog_slide_out_bottom = 2130772048;

      private anim() {}
   }

   public static final class string {
      public static final int sig_ad = 2131690646;
      public static final int sig_back = 2131690647;
      public static final int sig_close = 2131690648;
      public static final int sig_close_ad_cancel = 2131690649;
      public static final int sig_close_ad_message = 2131690650;
      public static final int sig_close_ad_ok = 2131690651;
      public static final int sig_close_ad_title = 2131690652;
      public static final int sig_close_args = 2131690653;
      public static final int sig_skip_ad_args = 2131690654;
      public static final int sig_skip_args_1 = 2131690655;
      public static final int sig_skip_args_2 = 2131690656;

      private string() {}
   }

   public static final class style {
      public static final int SigMobCustomDialog = 2131755285;
      public static final int SigMobDialogWindowAnim = 2131755286;

      private style() {}
   }

   public static final class xml {
      public static final int cad_sigmob_file_paths = 2131886085;
      public static final int network_security_config = 2131886094;
      public static final int sigmob_provider_paths = 2131886096;

      private xml() {}
   }
}
