package com.dallarix.guanyinshan.property.easemob.utils.async;

import android.os.AsyncTask;

/**
 * 后台加载任务
 */
public abstract class AsyncLoadTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
