/*
 * Lists the user's saved bank cards, one row per CardInfo, showing bank name, card type name and
 * formatted card number. Rows are inflated once and recycled through a ViewHandler kept in the
 * view tag.
 */
package com.lanvelix.cyberpay.assist.ui.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cbframework.R;
import com.lanvelix.cyberpay.assist.common.util.Util;
import com.lanvelix.cyberpay.assist.model.CardInfo;

import java.util.List;

public class UsedBankInfoListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Raw list whose items must be CardInfo, since getView casts each item; it may be null, which
	 * counts as empty.
	 */
	private List list;

	public UsedBankInfoListAdapter(Context context, List list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		// A null or empty list gives zero rows, so the list shows nothing rather than failing on
		// size.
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
			// Inflating with the parent but attachToRoot false lets the row keep the layout
			// parameters from its XML inside the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.cyberpay_usedbank_item_layout, parent, false);
			viewHandler = new ViewHandler();
			viewHandler.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
			viewHandler.txt_bank_name = (TextView) convertView.findViewById(R.id.txt_bank_name);
			viewHandler.txt_card_name = (TextView) convertView.findViewById(R.id.txt_card_name);
			viewHandler.txt_card_no = (TextView) convertView.findViewById(R.id.txt_card_no);
			convertView.setTag(viewHandler);

		} else {
			viewHandler = (ViewHandler) convertView.getTag();
		}
		CardInfo card = (CardInfo) getItem(position);
		viewHandler.txt_bank_name.setText(card.getBANKNAME());
		viewHandler.txt_card_name.setText(Util.getCardTypeName(card.getCARDTYPE()));
		// The account number is passed through Util.getCardNo before it is formatted for display.
		viewHandler.txt_card_no.setText(Util.getFormatCardNo(Util.getCardNo(card.getACCNO())));

		return convertView;
	}

	static class ViewHandler {
		public ImageView img_icon;
		public TextView txt_bank_name;
		public TextView txt_card_name;
		public TextView txt_card_no;
	}

}
