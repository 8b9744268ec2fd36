package org.caldador.register;

import org.caldador.register.nmg.R;

/** Resource ids the screens look up, under the names of their R entries. */
public final class ResourceIds {

    public static final class ViewIds {
        public static final int btn_back = R.id.btn_back;
        public static final int btn_camer = R.id.btn_camer;
        public static final int btn_login = R.id.btn_login;
        public static final int btn_save = R.id.btn_save;
        public static final int btn_send = R.id.btn_send;
        public static final int btn_stop = R.id.btn_stop;
        public static final int btn_submit = R.id.btn_submit;
        public static final int btn_uplaod = R.id.btn_uplaod;
        public static final int cb_rember = R.id.cb_rember;
        public static final int cv_mycapView = R.id.cv_mycapView;
        public static final int il_address = R.id.il_address;
        public static final int il_anwser = R.id.il_anwser;
        public static final int il_bankcard = R.id.il_bankcard;
        public static final int il_code = R.id.il_code;
        public static final int il_email = R.id.il_email;
        public static final int il_idcard = R.id.il_idcard;
        public static final int il_loginname = R.id.il_loginname;
        public static final int il_mobile = R.id.il_mobile;
        public static final int il_name = R.id.il_name;
        public static final int il_phone = R.id.il_phone;
        public static final int il_pwd = R.id.il_pwd;
        public static final int il_question = R.id.il_question;
        public static final int il_repwd = R.id.il_repwd;
        public static final int il_username = R.id.il_username;
        public static final int iv_image = R.id.iv_image;
        public static final int iv_image_bg_nomal = R.id.iv_image_bg_nomal;
        public static final int iv_touch_image = R.id.iv_touch_image;
        public static final int pbt_table = R.id.pbt_table;
        public static final int rb_male = R.id.rb_male;
        public static final int rg_sex = R.id.rg_sex;
        public static final int rl_btn = R.id.rl_btn;
        public static final int rl_camer = R.id.rl_camer;
        public static final int sv_camer = R.id.sv_camer;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_info = R.id.tv_info;
        public static final int tv_mainInfo = R.id.tv_mainInfo;
        public static final int tv_name = R.id.tv_name;
        public static final int tv_notic_title = R.id.tv_notic_title;
        public static final int tv_org = R.id.tv_org;
        public static final int tv_secondInfo = R.id.tv_secondInfo;
        public static final int tv_state = R.id.tv_state;
        public static final int tv_time = R.id.tv_time;
    }

    public static final class Styleable {
        public static final int[] NomalInputLine = R.styleable.NomalInputLine;
    }
}
