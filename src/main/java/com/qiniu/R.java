package com.qiniu;

public final class R {
    public static final class id {
        public static final int button1 = 2131558681;
        public static final int button2 = 2131558685;
        public static final int progressBar = 2131558684;
        public static final int textView = 2131558682;
        public static final int textView1 = 2131558683;
        public static final int textView2 = 2131558686;
    }

    public static final class layout {
        public static final int main = 2130903104;
        public static final int resumable = 2130903130;
    }

    public static final class string {
        public static final int app_name_qiniu = 2131099934;
        public static final int app_name_resumable_qiniu = 2131099935;
    }
}
