/*
 * Shows three password fields and a confirm button, and checks the fields when the button is
 * pressed. The content is built during onCreateView, which also schedules a one-shot Timer to
 * toggle the soft keyboard 300 ms later; onDestroyView cancels that timer. A confirm click walks
 * the fields in order and shows a bottom toast for only the first problem it finds.
 */
package com.renlabex.wisdomguardian.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.flyco.roundview.RoundTextView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.renlabex.wisdomguardian.R;
import com.renlabex.wisdomguardian.ui.base.LoadingFragment;
import com.renlabex.wisdomguardian.utils.StringUtilNew;
import com.renlabex.wisdomguardian.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改密码
 *
 */
public class EditPwdFragment extends LoadingFragment implements View.OnClickListener
{
	private RoundTextView confirm_edit;
	private MaterialEditText et_old_pwd;
	private MaterialEditText et_new_pwd;
	private MaterialEditText et_confirm_pwd;
	private Timer timer;
	
	public EditPwdFragment()
	{
		// True makes the base class build content inside onCreateView, so the fields and the timer
		// exist before any click or onDestroyView.
		super(true);
	}
	@Override
	public View onLoadingCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState)
	{
		View root = inflater.inflate(R.layout.fragment_edit_pwd, null);
		confirm_edit = (RoundTextView)root.findViewById(R.id.confirm);
		et_old_pwd = (MaterialEditText) root.findViewById(R.id.editText);
		et_new_pwd = (MaterialEditText) root.findViewById(R.id.editText1);
		et_confirm_pwd = (MaterialEditText) root.findViewById(R.id.editText2);
		confirm_edit.setOnClickListener(this);
		/**
		 * 延迟300毫秒切换软键盘 
		 */
		final InputMethodManager inputManager = (InputMethodManager)getActivity()  
	             .getSystemService(Context.INPUT_METHOD_SERVICE);  
		timer = new Timer();  
	    timer.schedule(new TimerTask() {  
	         // Runs on the Timer's own thread, not the main thread.
	         public void run() {  
	             inputManager.toggleSoftInput(0,  
	            		 InputMethodManager.HIDE_NOT_ALWAYS);  
	         }  
    }, 300);  
		return root;
	}
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Stops the pending toggle if the view goes away within the 300 ms.
		timer.cancel();
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			
			case R.id.confirm:
				
				if (StringUtilNew.isEmpty(et_old_pwd.getText().toString())) {
					ToastUtil.toast2_bottom(getActivity(), "请输入旧密码");
				}else if (StringUtilNew.isEmpty(et_new_pwd.getText().toString())) {
					ToastUtil.toast2_bottom(getActivity(), "请输入新密码");
				}else if (StringUtilNew.isEmpty(et_confirm_pwd.getText().toString())) {
					ToastUtil.toast2_bottom(getActivity(), "请确认新密码");
				}else if (!et_new_pwd.getText().toString().equals(et_confirm_pwd.getText().toString())) {
					ToastUtil.toast2_bottom(getActivity(), "输入的新密码不一致，请重新输入！");
				}
				break;

			default:
				break;
		}
		
	}
	
}
