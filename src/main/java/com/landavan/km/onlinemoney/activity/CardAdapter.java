/*
 * Backs a single-choice list of cards in which each row shows a card's name, a type label and a
 * radio button whose checked state is read from checkedStates rather than kept by the view. The
 * constructor preselects row 0. Tapping an unchecked radio button calls setSelectedPosition, which
 * rewrites every flag so only the chosen row is true and refreshes the list. Every tap, checked
 * row or not, then reaches the host SFYZActivity through showCard. getSelectedCard reads the
 * chosen CardInfo back through selectedPosition.
 */
package com.landavan.km.onlinemoney.activity;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.CardInfo;

import java.util.ArrayList;

public class CardAdapter extends BaseAdapter {
	private ArrayList<CardInfo> cards;
	private Context context;
	/**
	 * Starts at -1, but the constructor sets it to 0, so getSelectedCard returns the first card
	 * until another row is tapped.
	 */
	private int selectedPosition = -1;// 选中的位置
	/**
	 * Keys that were never put read as false, so such rows are drawn unchecked.
	 */
	private SparseBooleanArray checkedStates;// 用于记录每个RadioButton的状态，并保证只可选一个
	class CardViewHolder {
		TextView typeView, nameView;
		RadioButton radioButton;
	}

	public CardAdapter(ArrayList<CardInfo> cards, Context context) {
		this.cards = cards;
		this.context = context;
		this.checkedStates = new SparseBooleanArray();
		this.selectedPosition = 0;
		this.checkedStates.put(0, true);
	}
	
	public CardInfo getSelectedCard() {
		if (this.selectedPosition >= 0) {
			return this.getCard(this.selectedPosition);
		}
		return null;
	}

	/**
	 * The loop touches every index from 0 to getCount()-1, so a previously checked row is cleared;
	 * for example, with three cards and position 2 the flags become false, false, true.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		for (int i = 0; i < getCount(); i++) {
			// 如果相等，说明是被选中的，更新缓存为true
			if (i == position) {
				this.checkedStates.put(i, true);
			} else {
				// 否则的话，说明没有选中，有可能是其他的被选中了，要把原来选中的更新状态
				this.checkedStates.put(i, false);
			}
		}
		// Redraws the visible rows so their radio buttons pick up the new flags.
		this.notifyDataSetChanged();
	}

	public CardInfo getCard(int position) {
		return this.cards.get(position);
	}

	@Override
	public int getCount() {
		return this.cards.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getCard(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CardViewHolder holder;
		if (convertView == null) {
			holder = new CardViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_zxsy_nckyz, null);
			holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.radioButton = (RadioButton) convertView.findViewById(R.id.rb0);
			convertView.setTag(holder);
		} else {
			holder = (CardViewHolder) convertView.getTag();
		}

		CardInfo card = this.getCard(position);
		holder.nameView.setText(card.card_name);
		// card_type 0 shows 年卡, 1 shows 月卡, and any other value falls through to 次卡.
		holder.typeView.setText(card.card_type == 0 ? "年卡" : card.card_type == 1 ? "月卡" : "次卡");
		// 设置RadioButton的状态
		holder.radioButton.setChecked(this.checkedStates.get(position));
		// The listener is set again on every bind because a recycled row view would otherwise keep
		// a listener that captured an older position.
		holder.radioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clicking a row that is already checked leaves the selection as it is, but the
				// host's showCard still runs.
				if (!checkedStates.get(position)) {
					setSelectedPosition(position);
				}
				// The host is found through the view's context, so inside any other activity a tap
				// only changes the selection.
				Context ctx = view.getContext();
				if (ctx instanceof SFYZActivity) {
					((SFYZActivity) ctx).showCard(position);
				}
			}
		});
		return convertView;
	}
}
