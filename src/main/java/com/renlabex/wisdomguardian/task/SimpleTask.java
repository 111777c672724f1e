/*
 * Runs caller-supplied work on a new thread and returns its result to the thread that created the
 * instance. TagRunnable calls onTaskDoInBackground, puts the filled TransmitData and the tag in a
 * Bundle, and posts it to handler, which calls onTaskPostExecute and closes the progress dialog.
 * The listener and isShowProgress are instance fields that every doTask call overwrites, so
 * overlapping tasks on one instance report to the most recent listener.
 */
package com.renlabex.wisdomguardian.task;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import com.renlabex.wisdomguardian.utils.StringUtilNew;

import java.util.List;

/**
 * 后台任务类，以Tag来标识不同的任务
 *
 */
public class SimpleTask  {

    //任务数据的Tag标识
    private final String TAG_INDEX = "tag";

    //传递实体类的标签
    private final String TAG_TRANSMITDATA = "TransmitData";

    //传递数据类
    public class TransmitData implements Parcelable {
        /**
         * Stays null unless the background callback assigns it, and onTaskPostExecute then
         * receives that null.
         */
        public Object datas = null;

        public TransmitData() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parcel.writeValue throws for types it cannot write, so datas must be one of those
            // types whenever the parcel is written.
            dest.writeValue(this.datas);
        }
    }

    //回调监听
    public interface taskListener {
        /**
         * 在后台被调用,这里进行后台工作。注意此处是在非主线程中运行的
         * @param tag			区别标识
         * @param objDatas		传入的数据
         * @param transmitData	传出的数据,必须在这里被赋值！
         */
        public void onTaskDoInBackground(int tag, List<?> objDatas, TransmitData transmitData);

        /**
         * 运行在后台结束后，此处会被调用,与onTaskDoInBackground配对使用
         * @param tag			区别标识
         * @param transmitData  传出的数据
         */
        public void onTaskPostExecute(int tag, TransmitData transmitData);
    }

    protected Context mContext = null;

    /**
     * Must run on a thread that has a Looper, normally the main thread, because the handler field
     * is created during construction with the no-argument Handler constructor. A null context
     * leaves the dialog unset.
     */
    public SimpleTask(Context context) {
        mContext = context;
        if (mContext != null) {
            progressDialog = new ProgressDialog(context);
        }
    }

    public enum ReadDataType
    {
        CACHE,
        NETWORK
    }

    public enum CacheMode
    {
        //只读缓存
        ONLY_CACHE,
        //缓存并网络
        CACHE_AND_NETWORK,
        //只读网络
        ONLY_NETWORK,
        //周期性网络
        CYCLE_NETWORK
    }

    //侦听类
    private taskListener mListener = null;
    //后台工作线程,运行的对象,内部逻辑在上面定义的回调中实现
    private class TagRunnable implements Runnable
    {
        int mTag;
        List<?> mDatas = null;

        public TagRunnable(int tag, List<?> datas)
        {
            mTag = tag;
            this.mDatas = datas;
        }

        public void run()
        {
            // The message is posted even when there is no listener, so the tag still comes back
            // and any shown dialog still closes.
            TransmitData data = new TransmitData();
            if (mListener != null)
                mListener.onTaskDoInBackground(mTag, mDatas, data);

            // 发送消息，通知handler在主线程中更新UI
            Message msg = handler.obtainMessage();
            Bundle b = new Bundle();
            b.putInt(TAG_INDEX, this.mTag);
            b.putParcelable(TAG_TRANSMITDATA, data);
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }

    //后台运行结束后的消息执行,例如断开网络,显示创建后的数据操作等
    @SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            Bundle b = msg.getData();
            if (mListener != null)
                mListener.onTaskPostExecute(b.getInt(TAG_INDEX), b.<TransmitData>getParcelable(TAG_TRANSMITDATA));

            // Uses the isShowProgress set by the latest doTask call, not the one that started this
            // task.
            if (isShowProgress)
                progressClose();
        }
    };

    //进行线程后台任务
    /**
     * 后台Task开启
     * @param tag				后台Task业务逻辑的标识
     * @param datas				UI主界面需要传递给后台的数据对象,配合标识参数后台逻辑会获得相应数据
     * @param isShowProgress	是否显示进度圈
     * @param listener			后台线程业务回调
     */
    public void doTask(int tag, List<?> datas, boolean isShowProgress, taskListener listener) {
        // Without a Context nothing starts and neither callback runs.
        if(null==mContext)
            return;
        this.isShowProgress = isShowProgress;
        mListener = listener;
        if (this.isShowProgress)
            progressStart("");
        new Thread(new TagRunnable(tag, datas)).start();
    }
    /**
     * 后台Task开启
     * @param tag				后台Task业务逻辑的标识
     * @param datas				UI主界面需要传递给后台的数据对象,配合标识参数后台逻辑会获得相应数据
     * @param progressDialogMsg	进入的等待界面时加载的提示语
     * @param listener			后台线程业务回调
     */
    public void doTask(int tag, List<?> datas, String progressDialogMsg, taskListener listener) {
        if(null==mContext)
            return;
        // Any non-empty message shows the dialog with that text. A message that
        // StringUtilNew.isEmpty judges empty runs the task with no dialog.
        isShowProgress = true;
        if (StringUtilNew.isEmpty(progressDialogMsg))
            isShowProgress = false;

        mListener = listener;
        if (isShowProgress)
            progressStart(progressDialogMsg);
        new Thread(new TagRunnable(tag, datas)).start();
    }

    /* ********Progress ******** */
    // 进度圈
    private ProgressDialog progressDialog;

    // 是否显示进度圈
    private boolean isShowProgress = true;

    // 显示等待界面
    protected void progressStart(String string) {
        if (progressDialog != null) {
            progressDialog.setMessage(string);
            // A second task started while the dialog is up only changes its message.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    // 隐藏等待界面
    protected void progressClose() {
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
