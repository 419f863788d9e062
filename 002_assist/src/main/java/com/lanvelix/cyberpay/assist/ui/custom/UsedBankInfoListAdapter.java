package com.lanvelix.cyberpay.assist.ui.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class UsedBankInfoListAdapter extends BaseAdapter {
	private Context context;
	private List list;

	public UsedBankInfoListAdapter(Context context, List list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		if (list != null && list.size() > 0) {
			return list.size();
		} else {
			return 0;
		}
	}

	public Object getItem(int position) {
		if (list != null && list.size() > 0) {
			return list.get(position);
		} else {
			return null;
		}
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHandler viewHandler = null;

		if (convertView == null) {
			viewHandler = new ViewHandler();
			convertView.setTag(viewHandler);

		} else {
			viewHandler = (ViewHandler) convertView.getTag();
		}

		return convertView;
	}

	static class ViewHandler {
		public ImageView img_icon;
		public TextView txt_bank_name;
		public TextView txt_card_name;
		public TextView txt_card_no;
	}

}
