package com.dallarix.guanyinshan.property.activities.repair;

import android.app.Dialog;
import android.content.Context;

import com.dallarix.guanyinshan.property.R;

/**
 * 报修界面用到的图片查看对话框; 调用方只用到 PicBuilder。
 */
public class RepairActivity2 {

    /**
     * 建一个无标题、背景透明的空对话框，内容由调用方加入。
     */
    public static class PicBuilder {

        private final Context context;

        public PicBuilder(Context context) {
            this.context = context;
        }

        public Dialog create() {
            return new Dialog(context, R.style.style_ios);
        }
    }
}
