/*
 * Wraps a subclass's content view and a ProgressBar in one FrameLayout and switches between them.
 * onCreateView builds the root and adds content at once only when the constructor flag asks for
 * it. It always adds the bar last, then calls onCreateViewRequestData unless setDelayAsyn(true)
 * has deferred that call to executeDelayAsyn. Each content view is inserted at index 0, so the bar
 * stays the last child that onLayout centres. After onDestroyView sets the stop flag,
 * loadingContent and restartLoadingContent return false.
 */
package com.renlabex.wisdomguardian.ui.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.renlabex.wisdomguardian.task.SimpleTask;
import com.renlabex.wisdomguardian.utils.DensityUtil;

import java.util.List;

/** 
 * Loading fragment base class.
 * 
 */
@SuppressLint("ParcelCreator")
public abstract class LoadingFragment extends Fragment implements SimpleTask.taskListener
{
	// 进度条默认不会显示，它只是占个位置
	protected ProgressBar mProgressBar = null;
	protected View mContent = null;
	protected FrameLayout mRoot = null;

	private SimpleTask mTask;

	/**
	 * Reset to false in every onCreateView, so a fragment whose view is rebuilt can load again. It
	 * is volatile so that isDestroyView sees the latest value from any thread.
	 */
	private volatile boolean isStop = false;				// 标记该对象是否已经被摧毁
	private boolean mMomentInit = true;						// 标记该对象是否立即初始化
	private boolean mDelayAsyn = false;						// 标记该对象创建时是否需要延迟请求数据，注意，延迟请求数据时对应的状态变量不会主动的获取，数据等待获取

	/**
	 * Kept from onCreateView so that a later loadingContent or restartLoadingContent can call
	 * onLoadingCreateView with the same arguments; cleared in onDestroyView.
	 */
	LayoutInflater mInflater;
	ViewGroup mContainer;
	Bundle mSavedInstanceState;

	/**
	 * With momentInit false, onCreateView adds only the progress bar, left at its default visible
	 * state, and the content waits for loadingContent.
	 */
	public LoadingFragment(boolean momentInit)
	{
		mMomentInit = momentInit;
	}

	/**
	 * Only takes effect if set before onCreateView, which reads the flag once.
	 */
	public void setDelayAsyn(boolean delayAsyn)
	{
		mDelayAsyn = delayAsyn;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// A new task is made each time the view is built; requestData uses it, so it must not be
		// called before onCreateView.
		mTask = new SimpleTask(getActivity());
		isStop = false;

		mInflater = inflater;
		mContainer = container;
		mSavedInstanceState = savedInstanceState;
		
		// 初始化
		FrameLayout root = new FrameLayout(getActivity())
		{
			@Override
			protected void onLayout(boolean changed, int left,
					int top, int right, int bottom)
			{
				super.onLayout(changed, left, top, right, bottom);

				// 进度条放中间
				View v = getChildAt(getChildCount() - 1);
				int rw = getMeasuredWidth() >> 1;
				int size = DensityUtil.dip2px(getActivity(), 20);
				int rh = getMeasuredHeight() >> 1 ;
				v.layout(rw - size, rh - size, rw + size, rh + size);
			}
		};
		mRoot = root;
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mProgressBar = new ProgressBar(getActivity());
		if (mMomentInit)
		{
			mContent = onLoadingCreateView(inflater, container, savedInstanceState);
			root.addView(mContent);
			
			mProgressBar.setVisibility(View.GONE);
		}
		root.addView(mProgressBar);

		// 创建时处理数据
		if (!mDelayAsyn)
		{
			onCreateViewRequestData();
		}
		
		return root;
	}

	// 延迟加载的对象，需要在延迟返回的时候，主动调用该方法
	public void executeDelayAsyn() 
	{
		if(mDelayAsyn) {
			onCreateViewRequestData();
			// Cleared after the request, so repeated calls do nothing.
			mDelayAsyn = false;
		}
	}

	public boolean isDestroyView()
	{
		return isStop;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		isStop = true;

		// 释放资源
		mContent = null;
		mInflater = null;
		mContainer = null;
		mSavedInstanceState = null;
		mRoot = null;
	}

	public abstract View onLoadingCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	/**加载内容
	 *
	 */
	public boolean loadingContent()
	{
		if(!isStop)
		{
			if(mContent == null)
			{
				// Built only on the first call; later calls just show the existing view again.
				mContent = onLoadingCreateView(mInflater, mContainer, mSavedInstanceState);
				// 需要addView到mRoot中，并且一直在第0个位置
				mRoot.addView(mContent, 0);
			}
			mContent.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	/**重新开始加载内容
	 *
	 */
	public boolean restartLoadingContent()
	{
		if(!isStop)
		{
			if (mContent != null)
			{
				mRoot.removeView(mContent);
			}
			// Unlike loadingContent, this always builds a fresh view and discards the old one.
			mContent = onLoadingCreateView(mInflater, mContainer, mSavedInstanceState);
			// 需要addView到mRoot中，并且一直在第0个位置
			mRoot.addView(mContent, 0);
			mContent.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			return true;
		}
		return false;
	}
	
	/**显示progressbar
	 *
	 */
	public void showProgressBar()
	{
		// Does nothing until content exists, for example before loadingContent when the
		// constructor flag was false.
		if(mContent != null && mProgressBar != null)
		{
			mContent.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}
	
	// 子类重载，在此方法中请求数据
	protected void onCreateViewRequestData()
	{
		
	}

	/// 简单异步任务 taskListener 方法接口

	@Override
	public void onTaskDoInBackground(int simpleTaskType, List<?> apis, SimpleTask.TransmitData transmitData)
	{

	}

	@Override
	public void onTaskPostExecute(int simpleTaskType, SimpleTask.TransmitData transmitData)
	{

	}

	/**执行异步任务
	 *
	 */
	public void requestData(int simpleTaskType, List<?> apis)
	{
		mTask.doTask(simpleTaskType, apis, false, this);
	}

	/**执行异步任务，并指定进度框消息
	 *
	 */
	public void requestData(int simpleTaskType, List<?> apis, String progressDialogMsg)
	{
		mTask.doTask(simpleTaskType, apis, progressDialogMsg, this);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	protected void readyGo(Class<?> clazz, Bundle bundle)
	{
		Intent intent = new Intent(getActivity(), clazz);
		if (bundle != null)
		{
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
}
