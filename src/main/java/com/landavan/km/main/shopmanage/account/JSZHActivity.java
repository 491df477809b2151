/*
 * Hosts the settlement bank-account flow. It loads the saved bank record, picks a fragment from
 * the record's status, and sends new or edited account data to the server. Responses are told
 * apart by request code: 0 is the load, 1 the submission from uploadBankInfo, and 2 the edit from
 * updateBankInfo. Fragments go into the scrollView1 container either as a base (showFragment) or
 * as a back-stack step (replaceFragment), and handleBack depends on that depth.
 */
package com.landavan.km.main.shopmanage.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.landavan.km.BaseNetFragment;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.BankInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.main.accountmanage.OpenServiceActivity;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestBank;
import com.landavan.km.net.request.RequestFile;
import com.landavan.km.util.CommonUtils;

import java.io.File;
import java.util.HashMap;

public class JSZHActivity extends NetBaseActivity
{
	/**
	 * Starts as an empty BankInfo so the upload methods always have an object to read. It is
	 * replaced by the server result on code 0 or by the copy restored from saved state.
	 */
	protected BankInfo bankInfo = new BankInfo();
	/**
	 * After a successful submission, the value RegisterShopActivity sends the user on to
	 * OpenServiceActivity instead of showing the status step.
	 */
	private String from;

	private int type = 0;

	private void loadBankInfo()
	{
		RequestBank bankRequest = new RequestBank("/Settlement/SettleBankinfo");
		// Code 0 routes the response to the status-based fragment choice in netResultSuccess.
		sendRequest(new NetRequest(bankRequest, 0).buildUIFrame());
	}

	protected void handleBack()
	{
		// Only replaceFragment() calls addToBackStack((String) null); showFragment() does not.
		int count = getSupportFragmentManager().getBackStackEntryCount();
		CommonUtils.log("back= " + count);
		// Two back-stack entries finish the activity instead of popping, one entry is popped to
		// return a step, and zero finishes. For example, after two replaceFragment calls, back
		// closes the screen.
		if (count == 2)
		{
			finish();
		} else if (count > 0)
		{
			getSupportFragmentManager().popBackStack();
		} else
		{
			finish();
		}
	}

	protected void showFragment(Fragment fragment)
	{
		getSupportFragmentManager().beginTransaction().replace(R.id.scrollView1, fragment).commit();
	}

	protected void replaceFragment(Fragment fragment)
	{
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.activity_right_in, R.anim.activity_left_out, R.anim.activity_left_in,
				R.anim.activity_right_out);
		transaction.replace(R.id.scrollView1, fragment);
		transaction.addToBackStack((String) null);
		transaction.commit();
	}

	@Override
	public void netResultSuccess(Object result, NetRequest request)
	{
		super.netResultSuccess(result, request);
		if (request.getCode() == 0)
		{
			bankInfo = (BankInfo) result;
			BaseNetFragment fragment = null;
			int status = bankInfo.getStatus_code();
			// Status -1 and any unlisted value both open the first setup step. Status 0 shows the
			// status fragment with argument 1, and status 1 shows the saved details.
			if (status == -1)
			{
				fragment = AccountSetOneFragment.newInstance();
			} else if (status == 0)
			{
				fragment = AccountStatusFragment.newInstance(1);
			} else if (status == 1)
			{
				fragment = AccountDetailFragment.newInstance();
			} else
			{
				fragment = AccountSetOneFragment.newInstance();
			}

			showFragment(fragment);
		} else if (request.getCode() == 1)
		{
			if ("RegisterShopActivity".equals(from))
			{
				CommonUtils.startActivity(JSZHActivity.this, OpenServiceActivity.class);
				closeSelf();
			} else
			{
				replaceFragment(AccountStatusFragment.newInstance(0));
			}
		} else if (request.getCode() == 2)
		{
			CommonUtils.showToast(this, "修改成功");
			// After an edit, handleBack pops or finishes according to the current back-stack
			// depth.
			handleBack();
		}
	}

	@Override
	public void onBackPressed()
	{
		handleBack();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jszh);

		from = getIntent().getStringExtra("from");

		// If saved state holds a bankInfo, it is reused and no reload is sent. Otherwise a fresh
		// object is created and the record is loaded.
		if (savedInstanceState != null)
		{
			type = savedInstanceState.getInt(Key.TYPE);
			bankInfo = savedInstanceState.getParcelable(Key.DATA);
			if (bankInfo != null)
				return;
			bankInfo = new BankInfo();
		}
		loadBankInfo();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		loadBankInfo();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putInt(Key.TYPE, type);
		outState.putParcelable(Key.DATA, bankInfo);
		super.onSaveInstanceState(outState);
	}

	protected void uploadBankInfo()
	{
		showLoadingMessage("正在上传，请稍后...");
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("access_token", prefs.getString(Key.ACCESS_TOKEN));
		map.put("account_type", bankInfo.getAccount_type());
		map.put("bank_name", bankInfo.getBank_name());// 银行名称
		map.put("sub_bank", bankInfo.getSub_bank());// 开户支行
		map.put("prov", bankInfo.getProv()); // 省
		map.put("city", bankInfo.getCity()); // 市
		map.put("user_name", bankInfo.getUser_name()); // 开户名
		map.put("account", bankInfo.getAccount()); // 账号
		map.put("mobile", bankInfo.getMobile()); // 手机号
		map.put("contact", bankInfo.getContact());
		map.put("email", bankInfo.getEmail());
		// Image paths are attached as files only when set and not starting with http, so images
		// already held as URLs are not sent again. A failure here shows a toast and aborts the
		// whole upload.
		if (!TextUtils.isEmpty(bankInfo.getBank_card_img())
				&& !bankInfo.getBank_card_img().startsWith("http"))
		{
			try
			{
				map.put("bank_card_img", new File(bankInfo.getBank_card_img()));// 开户行银行卡照
			} catch (Exception e)
			{
				e.printStackTrace();
				CommonUtils.showToast(this, "上传图片异常，请重新选择图片");
				return;
			}
		}// 开户行银行卡照
		// Account type 1 also attaches the licence and organization images under the same rule.
		if (bankInfo.getAccount_type() == 1)
		{
			if (!TextUtils.isEmpty(bankInfo.getLic_img())
					&& !bankInfo.getLic_img().startsWith("http"))
			{
				try
				{
					map.put("lic_img", new File(bankInfo.getLic_img()));// 营业执照
				} catch (Exception e)
				{
					e.printStackTrace();
					CommonUtils.showToast(this, "上传图片异常，请重新选择图片");
					return;
				}
			}// 营业执照
			if (!TextUtils.isEmpty(bankInfo.getOrg_img())
					&& !bankInfo.getOrg_img().startsWith("http"))
			{
				try
				{
					map.put("org_img", new File(bankInfo.getOrg_img()));// 组织机构代码证
				} catch (Exception e)
				{
					e.printStackTrace();
					CommonUtils.showToast(this, "上传图片异常，请重新选择图片");
					return;
				}
			}// 组织机构代码证
		}
		RequestFile loginBean = new RequestFile("/Settlement/SetSettleBank");
		loginBean.setParams(map);
		sendRequest(new NetRequest(this, loginBean, 1).setMethod(NetRequest.METHOD.POST));
	}

	/**
	 * Edit path: sends only bank, branch, location and account fields plus a new card image,
	 * without a loading message, and its response arrives under code 2.
	 */
	protected void updateBankInfo() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("access_token", prefs.getString(Key.ACCESS_TOKEN));
		map.put("bank_name", bankInfo.getBank_name());// 银行名称
		map.put("sub_bank", bankInfo.getSub_bank());// 开户支行
		map.put("prov", bankInfo.getProv()); // 省
		map.put("city", bankInfo.getCity()); // 市
        map.put("account", bankInfo.getAccount()); // 账号
		if (!TextUtils.isEmpty(bankInfo.getBank_card_img()) && !bankInfo.getBank_card_img().startsWith("http"))
		{
			try
			{
				map.put("bank_card_img", new File(bankInfo.getBank_card_img()));// 开户行银行卡照
			} catch (Exception e)
			{
				e.printStackTrace();
				CommonUtils.showToast(this, "上传图片异常，请重新选择图片");
				return;
			}
		}// 开户行银行卡照
		RequestFile loginBean = new RequestFile("/settlement/UpdateBankInfo");
		loginBean.setParams(map);
		sendRequest(new NetRequest(this, loginBean, 2).setMethod(NetRequest.METHOD.POST));
	}

	protected void showStepOne()
	{
		replaceFragment(ContactInfoFragment.newInstance());
	}

	protected void showStepTwo()
	{
		replaceFragment(AccountEditFragment.newInstance());
	}
}
