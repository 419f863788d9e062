/*
 * Shows the banks that support payment, loaded once from the server, with a search box that
 * narrows the list by name. onCreate shows a progress dialog and fetches the list on a worker
 * thread, fills banks, then posts what 100 on success or 101 with the ResponseInfo otherwise.
 * bussnessHandlerMassage hides the dialog and either builds the screen through initUI or shows an
 * error dialog that closes it. BanksAdapter starts on the shared banks list and is pointed at
 * filteredBanks or back at banks as the search text changes.
 */
package com.lanvelix.cyberpay.assist.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelix.cbframework.R;
import com.lanvelix.cyberpay.assist.common.UniqueKey;
import com.lanvelix.cyberpay.assist.common.manager.FrameworkManager;
import com.lanvelix.cyberpay.assist.common.util.DialogCreater;
import com.lanvelix.cyberpay.assist.common.util.LoggerUtil;
import com.lanvelix.cyberpay.assist.common.util.ProgressDialogCreater;
import com.lanvelix.cyberpay.assist.common.util.ThreadUtil;
import com.lanvelix.cyberpay.assist.common.util.Util;
import com.lanvelix.cyberpay.assist.model.ResponseInfo;
import com.lanvelix.cyberpay.assist.model.SupportBanksInfo;
import com.lanvelix.cyberpay.assist.ui.view.RemoteImageView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持银行界面
 * 
 */
public class CyberPaySupportBanksActivity extends CyberPayBaseActivity {
	/**
	 * Set to a fresh object at the start of the load, so the failure message carries an object
	 * even when the request throws before a response is parsed.
	 */
	ResponseInfo responseInfo;
	/**
	 * Full list from the server; filled on the worker thread, read on the UI thread only after
	 * message 100, and handed by reference to the adapter.
	 */
	List<SupportBanksInfo> banks = new ArrayList<SupportBanksInfo>();
	/**
	 * Created on a search when it is null or empty, reused otherwise; holds the banks whose name
	 * contains the search text.
	 */
	List<SupportBanksInfo> filteredBanks = null;
	private ListView listView = null;
	BanksAdapter adapter = null;
	private EditText searchEdit = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cyberpay_pay_supportbanks_layout);

		ProgressDialogCreater.showProgressDialog(CyberPaySupportBanksActivity.this);
		ThreadUtil.run(new Runnable() {
			public void run() {
				try {
					responseInfo = new ResponseInfo();
					// 拼凑请求报文
					JSONObject requestObj = new JSONObject();
					// The customer number is sent empty and the channel is the mobile one.
					requestObj.put("CSTNO", "");
					requestObj.put("PAYCHANNEL", UniqueKey.PAY_CHANNEL_MOBILE);
					LoggerUtil.warn("获取支持银行列表请求头:", requestObj+"");
					// 交易请求
					JSONObject resObj = FrameworkManager.requestBL(requestObj, UniqueKey.INTERFACE_QUERY_PAY_SURRPORTBANKS);
					LoggerUtil.warn("获取支持银行列表:", resObj+"");
					responseInfo = FrameworkManager.getResponseInfo(resObj);
					// resultList is read only on success; a JSON error inside it falls into the
					// catch and ends in message 101.
					if (responseInfo.isSuccsess()) {
						JSONArray data = resObj.getJSONArray("resultList");
						// Cleared in place rather than replaced, so an adapter already holding
						// this list sees the new content.
						if (!banks.isEmpty()) {
							banks.clear();
						}
						for (int i = 0; i < data.length(); i++) {
							JSONObject obj = data.getJSONObject(i);
							SupportBanksInfo bank = new SupportBanksInfo();
							// BANKIMGNAME becomes the image name each list row later passes to
							// RemoteImageView.
							bank.setName(Util.getjsonObj(obj, "BANKNAME"));
							bank.setId(Util.getjsonObj(obj, "BANKNO"));
							bank.setImg_url(Util.getjsonObj(obj, "BANKIMGNAME"));
							banks.add(bank);
						}
						handler.sendEmptyMessage(100);
						// Returning here skips the failure message below, so a load that reaches
						// this point sends 100 and not 101.
						return;
					}
				} catch (Exception e) {
					LoggerUtil.exception(e);
				}
				sendMsg(101, responseInfo);
			}
		});
	}

	/**
	 * Called from the success branch of bussnessHandlerMassage, so banks is already filled when
	 * the adapter wraps it.
	 */
	protected void initUI() {
		TextView txt_title = (TextView) findViewById(R.id.id_common_header_txt_title);
		txt_title.setText(R.string.cyberpay_pay_common_supportbanks);

		searchEdit = (EditText) findViewById(R.id.edt_searchbank_name);
		listView = (ListView) findViewById(R.id.list_supportbanks);
		adapter = new BanksAdapter(CyberPaySupportBanksActivity.this, banks);
		listView.setAdapter(adapter);

		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Filtering is a case-sensitive substring match on the bank name; with banks named
				// "AB Bank" and "CD Bank", typing "Bank" keeps both and "AB" keeps one, while
				// empty text restores the full list.
				String searchString = s.toString();
				if (!TextUtils.isEmpty(searchString)) {
					int count = banks.size();
					// A null or empty list is replaced by a new one, otherwise it is cleared in
					// place; the adapter is re-pointed at it either way.
					if (filteredBanks != null && filteredBanks.size() > 0) {
						filteredBanks.clear();
					} else {
						filteredBanks = new ArrayList<SupportBanksInfo>();
					}
					for (int i = 0; i < count; i++) {
						SupportBanksInfo bank = banks.get(i);

						if (bank.getName().indexOf(searchString) != -1) {
							filteredBanks.add(bank);
						}
					}
					// changeList only swaps the reference, so notifyDataSetChanged is needed for
					// the ListView to redraw.
					adapter.changeList(filteredBanks);
					adapter.notifyDataSetChanged();
					return;
				}
				adapter.changeList(banks);
				adapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled on key down by closing the screen directly, without passing the key to
		// the base class.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean bussnessHandlerMassage(Message msg) {
		switch (msg.what) {
		// Success: the views and adapter are built only now that banks holds data.
		case 100:
			ProgressDialogCreater.hideProgressDialog();
			initUI();
			break;
		case 101:
			ProgressDialogCreater.hideProgressDialog();
			// The error text is the ResponseInfo's toString; confirming the dialog closes the
			// screen.
			DialogCreater.showOneBtnDialogForErrorWithImg(CyberPaySupportBanksActivity.this,
					((ResponseInfo) msg.obj).toString(), new OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Adapter over whichever list it was last given; it never copies, so changes to that list show
	 * up after notifyDataSetChanged.
	 */
	static class BanksAdapter extends BaseAdapter {
		final CyberPaySupportBanksActivity activity;
		List<SupportBanksInfo> banks = null;

		public BanksAdapter(final CyberPaySupportBanksActivity activity, List<SupportBanksInfo> banks) {
			this.activity = activity;
			this.banks = banks;
		}

		public void changeList(List<SupportBanksInfo> banks) {
			this.banks = banks;
		}

		public List<SupportBanksInfo> getCurrentList() {
			return banks;
		}

		public int getCount() {
			return banks.size();
		}

		public Object getItem(int position) {
			return banks.get(position);
		}

		public long getItemId(int position) {
			// Ids are not used to tell rows apart; every row reports 0.
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			SupportBanksInfo bank = banks.get(position);
			// Recycled rows reuse the ViewHolder stored in their tag, so the two child lookups
			// happen once per inflated row.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.cyberpay_pay_supportlbanks_single_layout, null);
				holder = new ViewHolder();
				holder.imgBankLogo = (RemoteImageView) convertView.findViewById(R.id.img_bank_logo);
				holder.txtBankName = (TextView) convertView.findViewById(R.id.txt_bank_name);
				convertView.setTag(holder);
			}
			// Both fields are set on every call so a recycled row does not keep showing a previous
			// bank.
			holder.imgBankLogo.setImageViewName(bank.getImg_url());
			holder.txtBankName.setText(bank.getName());
			return convertView;
		}
	}

	static class ViewHolder {
		TextView txtBankName;
		RemoteImageView imgBankLogo;
	}
}
